package com.torbelio.chetaengineslotv2

import retrofit2.Call
import retrofit2.http.GET

interface SiManis {

    @GET(".")
    fun trobosAja(): Call<JablayKebon>
}
