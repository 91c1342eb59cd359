package com.torbelio.chetaengineslotv2

import androidx.appcompat.app.AppCompatActivity

class KelakuanManeh : AppCompatActivity()
