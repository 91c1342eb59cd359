package com.torbelio.chetaengineslotv2

// Jawaban API: URL halaman game
class JablayKebon(private val url: String?) {

    fun bohayBanget(): String? {
        return url
    }
}
