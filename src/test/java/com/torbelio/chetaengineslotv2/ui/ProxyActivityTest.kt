package com.torbelio.chetaengineslotv2.ui

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.torbelio.chetaengineslotv2.ApiClient
import com.torbelio.chetaengineslotv2.KelakuanManeh
import com.torbelio.chetaengineslotv2.R
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProxyActivityTest {

    private val server = MockWebServer()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        // The media player is the host's: give it the sound's media info
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        server.start()
        ApiClient.baseUrl = server.url("/").toString()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun launch(gameUrl: String = "http://game.test/lobby.html"): ProxyActivity {
        server.enqueue(MockResponse().setBody("""{"url":"$gameUrl"}"""))
        return Robolectric.buildActivity(ProxyActivity::class.java).setup().get()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            looper.idle()
        }
    }

    // The host's web engine: wait for the API's URL, then finish loading `url`
    private fun pageFinished(activity: ProxyActivity, url: String): WebView {
        val webView = activity.findViewById<WebView>(R.id.web_view)
        waitFor { shadowOf(webView).webViewClient.javaClass != WebViewClient::class.java }
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        return webView
    }

    private fun firstPopup(): android.app.Dialog? {
        repeat(120) {
            looper.idleFor(Duration.ofSeconds(1))
            ShadowDialog.getLatestDialog()?.let { return it }
        }
        return null
    }

    @Test
    fun proxyScreenShowsIpAddressAndCountries() {
        val activity = launch()
        val ip = activity.findViewById<TextView>(R.id.ip_address).text.toString()
        assertTrue(ip, ip == "Tidak Diketahui" || Regex("""\d+\.\d+\.\d+\.\d+""").matches(ip))
        assertFalse(ip.startsWith("127."))
        val adapter = activity.findViewById<Spinner>(R.id.modal_input).adapter
        assertEquals(10, adapter.count)
        assertEquals("Indonesia", adapter.getItem(0))
        assertEquals("Brunei", adapter.getItem(9))
    }

    @Test
    fun connectPlaysSoundShowsGifAndThenTheCard() {
        val activity = launch()
        activity.findViewById<View>(R.id.submit_button).performClick()
        val player = activity.mMediaPlayer!!
        assertEquals(R.raw.suara, shadowOf(player).sourceResId)
        assertTrue(player.isPlaying)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.submit_button).visibility)
        waitFor { activity.findViewById<ImageView>(R.id.mulaiproxy).drawable is GifDrawable }

        val card = activity.findViewById<View>(R.id.popupproxy)
        looper.idleFor(Duration.ofMillis(7900))
        assertEquals(View.GONE, card.visibility)
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(View.VISIBLE, card.visibility)
    }

    @Test
    fun goOnOpensKelakuanManehAndStopsSound() {
        val activity = launch()
        activity.findViewById<View>(R.id.submit_button).performClick()
        looper.idleFor(Duration.ofSeconds(8))
        activity.findViewById<View>(R.id.action_button).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(KelakuanManeh::class.java.name, started.component!!.className)
        assertTrue(activity.isFinishing)
        assertFalse(activity.mMediaPlayer!!.isPlaying)
        Robolectric.buildActivity(KelakuanManeh::class.java, started).setup()
    }

    @Test
    fun backGoesBackInWebHistoryElseCloses() {
        val activity = launch()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        val naga = activity.findViewById<View>(R.id.naga)
        naga.visibility = View.VISIBLE
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(View.GONE, naga.visibility)
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun gamePageFromApiShowsNagaAndSchedulesPopups() {
        for (page in listOf("74/index.html", "65/index.html")) {
            val url = "http://game.test/$page"
            val activity = launch(url)
            val webView = pageFinished(activity, url)
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.naga).visibility)
            assertTrue(firstPopup()!!.isShowing)
            ShadowDialog.reset()
        }
    }

    @Test
    fun otherPageShowsNoNagaAndNoPopup() {
        val activity = launch()
        pageFinished(activity, "http://game.test/lobby.html")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.naga).visibility)
        assertNull(firstPopup())
    }

    @Test
    fun playStoreLinkOpensViewIntentInsteadOfLoading() {
        val activity = launch()
        val webView = pageFinished(activity, "http://game.test/lobby.html")
        val link = "https://play.google.com/store/apps/details?id=game"
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(link, intent.dataString)
        assertFalse(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "http://game.test/x"))
    }

    private fun popupBet(modalAmount: Int): String {
        RuntimeEnvironment.getApplication().getSharedPreferences("SpaceManPrefs", Context.MODE_PRIVATE)
            .edit().putInt("modal_amount", modalAmount).commit()
        pageFinished(launch(), "http://game.test/74/index.html")
        val popup = firstPopup()!!
        val multiplier = popup.findViewById<TextView>(R.id.text_take_profit_multiplier).text.toString()
        assertTrue(multiplier, multiplier in listOf("10", "30", "50", "80", "1000"))
        val bet = popup.findViewById<TextView>(R.id.text_nominal_bet).text.toString()
        popup.findViewById<View>(R.id.button_place_bet).performClick()
        assertEquals("Taruhan sebesar $bet Silahkan lakukan sekarang!", ShadowToast.getTextOfLatestToast())
        assertFalse(popup.isShowing)
        ShadowDialog.reset()
        return bet
    }

    @Test
    fun predictionBetIsLargestReferenceWithinThreePercentElseOnePercent() {
        assertEquals("20000", popupBet(1_000_000))
        assertEquals("330", popupBet(33_000))
    }

    @Test
    fun redCircleScriptCallsAndroidInterfaceWhichToasts() {
        val activity = launch()
        val webView = pageFinished(activity, "http://game.test/lobby.html")
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("Android.onNewCircleDetected()"))
        val android = shadowOf(webView).getJavascriptInterface("Android")
        val method = android.javaClass.getMethod("onNewCircleDetected")
        assertTrue(method.isAnnotationPresent(JavascriptInterface::class.java))
        method.isAccessible = true
        method.invoke(android)
        looper.idle()
        assertEquals("Lingkaran baru terdeteksi!", ShadowToast.getTextOfLatestToast())
    }
}
