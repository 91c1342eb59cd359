package com.torbelio.chetaengineslotv2

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    // Alamat API; bawaannya server di mesin ini (stubs/ApiServer.java)
    var baseUrl = "http://127.0.0.1:8080/"

    fun getClient(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
