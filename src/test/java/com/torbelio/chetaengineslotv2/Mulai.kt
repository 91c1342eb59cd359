package com.torbelio.chetaengineslotv2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// The app's start under Robolectric (README's start command, not a test): does the host's part
// only: launches the manifest's launcher activity, lets its main looper run, saves a PNG of the screen.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Mulai {

    @Test
    fun mulai() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val kelas = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(kelas, intent).setup().get()
        repeat(20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val layar = activity.window.decorView
        val bitmap = Bitmap.createBitmap(layar.width, layar.height, Bitmap.Config.ARGB_8888)
        layar.draw(Canvas(bitmap))
        val file = File("target/layar.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Layar: " + file.absolutePath)
    }
}
