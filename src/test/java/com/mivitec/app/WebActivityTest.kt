/*
 * Robolectric tests for the web screen. Each test starts ServiceStub with vip-token as the VIP
 * token, empties the store and fully builds WebActivity. The tests then check the WebView setup,
 * the login and history bridge, ad blocking, page scripts, outside links, fullscreen video, back
 * handling, permissions, television keys and the lifecycle. Helpers reach the WebView, its bridge
 * object and its clients through Robolectric shadows, and read the key listener by reflection
 * because View offers no getter for it.
 */
package com.mivitec.app

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import app.history.AndroidBridge
import app.history.AppWebViewClient
import app.history.HistoryUploader
import app.history.KeyEventListener
import app.history.PageLoadBlock
import app.history.ServiceHolder
import app.history.SessionRepository
import app.history.WebActivityFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import service.ServiceStub

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @Before
    fun setUp() {
        ServiceStub.start("vip-token")
        resetStore()
    }

    private fun start() = Robolectric.buildActivity(WebActivity::class.java).setup()
    private fun web(activity: WebActivity) = activity.vb.web as WebView
    private fun bridge(activity: WebActivity) = shadowOf(web(activity)).getJavascriptInterface("AndroidApp") as AndroidBridge
    private fun client(activity: WebActivity) = shadowOf(web(activity)).webViewClient
    /**
     * Reads through a fresh SessionRepository, so it sees whatever any code wrote to the shared
     * store.
     */
    private fun token() = runBlocking { SessionRepository(app).loadToken() }
    private fun vip(activity: WebActivity) = activity.subscriptionModel.value.vip.get()
    /**
     * Reads View's private listener-info object and its key-listener field by name.
     */
    private fun keys(web: WebView) = ReflectionHelpers.getField<View.OnKeyListener>(
        ReflectionHelpers.getField<Any>(web, "mListenerInfo"), "mOnKeyListener") as KeyEventListener
    private fun down(code: Int) = KeyEvent(KeyEvent.ACTION_DOWN, code)

    /**
     * A main-frame GET with no headers, gesture or redirect, so only the URL varies between calls.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** VIP as the app learns it: the service's answer for the stored token. */
    private fun makeVip(activity: WebActivity) {
        // VIP comes from a real service answer for the stored token rather than being set
        // directly.
        resetStore(token = "vip-token")
        runBlocking { activity.subscriptionModel.value.load() }
        assertTrue(vip(activity))
    }

    @Test
    fun startsWebViewOnHomeWithBridgeAndClients() {
        val activity = start().get()
        val web = web(activity)
        // The user agent gets the app suffix appended, the home page loads first, and the bridge's
        // listener is the factory entry with index 5.
        assertTrue(web.settings.javaScriptEnabled && web.settings.domStorageEnabled)
        assertTrue(web.settings.userAgentString.endsWith(" StreamApp/1.0"))
        assertEquals("https://streamapp.example/", shadowOf(web).lastLoadedUrl)
        assertEquals(5, (bridge(activity).listener as WebActivityFactory).index)
        assertTrue(client(activity) is AppWebViewClient)
        assertSame(activity.chrome, shadowOf(web).webChromeClient)
    }

    @Test
    fun loginStoresTheSiteTokenAndRechecksVip() {
        val activity = start().get()
        // With no login cookie, nothing is stored, yet a check is still sent with an empty token.
        runBlocking { PageLoadBlock(activity) }
        assertEquals("", token())
        assertFalse(vip(activity))
        assertEquals("/api/entitlement.php ", ServiceStub.requests.last())

        // Once the cookie exists, the bridge's didLogin must lead to the token being stored and
        // VIP being reported.
        CookieManager.getInstance().setCookie("https://streaming.example", "token=vip-token")
        bridge(activity).didLogin()
        until { vip(activity) }
        assertEquals("vip-token", token())
    }

    @Test
    fun videoProgressUploadsWithTokenAndNothingWithout() {
        resetStore(token = "viewer")
        val activity = start().get()
        // Progress reported through the bridge must reach the service's history under the stored
        // token, keyed by page URL, with the title, position and duration as sent.
        bridge(activity).onVideoProgress("https://streaming.example/film/1", "Фильм", 15000, 5400000)
        until { ServiceStub.history["viewer"]?.get("https://streaming.example/film/1") != null }
        val entry = ServiceStub.history["viewer"]!!["https://streaming.example/film/1"]!!
        assertEquals("Фильм", entry.getString("title"))
        assertEquals(15000, entry.getInt("position_ms"))
        assertEquals(5400000, entry.getInt("duration_ms"))

        resetStore()
        // Called directly with no token stored, the uploader is expected to send nothing, so the
        // upsert count stays at the one from above.
        runBlocking { HistoryUploader(ServiceHolder(app), "https://streaming.example/film/2", "", 1, 2) }
        assertEquals(1, ServiceStub.requests.count { it.startsWith("/api/history_upsert.php") })
    }

    @Test
    fun adsAreBlockedOnlyWhileVip() {
        val activity = start().get()
        val web = web(activity)
        // The blocked list covers a host and its subdomain, an upper-case ads path, an image named
        // ad plus a digit and a ban query. The loaded list holds near misses: a host that merely
        // ends the same way, a stylesheet named ad, and paths that only contain the letters.
        val blocked = listOf(
            "https://doubleclick.net/x", "https://sub.doubleclick.net/x", "https://cdn.example/ADS/1",
            "https://cdn.example/img/ad1.png", "https://cdn.example/b.js?ban=1",
        )
        val loaded = listOf(
            "https://notdoubleclick.net/x", "https://cdn.example/logo.png", "https://cdn.example/ad.css",
            "https://cdn.example/upload/header.jpg",
        )
        // Before VIP, nothing is intercepted, so every request goes to the network.
        for (url in blocked + loaded) assertNull(url, client(activity).shouldInterceptRequest(web, request(url)))

        makeVip(activity)
        for (url in blocked) {
            // While VIP, a blocked request gets an empty plain-text response, so the first read of
            // its body returns -1.
            val response = client(activity).shouldInterceptRequest(web, request(url))
            assertEquals(url, "text/plain", response?.mimeType)
            assertEquals(-1, response!!.data.read())
        }
        for (url in loaded) assertNull(url, client(activity).shouldInterceptRequest(web, request(url)))
    }

    @Test
    fun siteFinishedPagesGetTheirScriptsAndVipCheck() {
        val activity = start().get()
        val web = web(activity)
        // The shadow exposes only the last evaluated script, so each poll adds it to seen,
        // catching scripts that were replaced in between.
        val seen = mutableSetOf<String>()
        fun sawAll(vararg marks: String): Boolean {
            shadowOf(web).lastEvaluatedJavascript?.let { seen.add(it) }
            return marks.all { mark -> seen.any { it.contains(mark) } }
        }
        // A site page finishing must inject the viewport and history scripts and run a check. It
        // must not inject the ad stylesheet while the user is not VIP.
        client(activity).onPageFinished(web, "https://streaming.example/film/1")
        until { sawAll("kg-viewport-fix", "__kg_hist") && ServiceStub.requests.isNotEmpty() }
        assertFalse(sawAll("kg-css"))

        makeVip(activity)
        val checks = ServiceStub.requests.size
        // After VIP, the next finish must add the stylesheet and send one more check carrying the
        // stored token.
        client(activity).onPageFinished(web, "https://streaming.example/film/2")
        until { sawAll("kg-css") && ServiceStub.requests.size > checks }
        assertEquals("/api/entitlement.php vip-token", ServiceStub.requests.last())

        shadowOf(Looper.getMainLooper()).idle()
        // A home page finishing must run no script, so the marker stays last, and it must send no
        // further check.
        web.evaluateJavascript("mark", null)
        client(activity).onPageFinished(web, "https://streamapp.example/")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("mark", shadowOf(web).lastEvaluatedJavascript)
        assertEquals(checks + 1, ServiceStub.requests.size)
    }

    @Test
    fun paymentAndOwnLinksLeaveTheWebView() {
        val activity = start().get()
        // Each payment host and the app's own scheme must leave the WebView through an ACTION_VIEW
        // intent. The intent carries a custom-tabs session extra and an Accept-Language header
        // bundle.
        for (url in listOf("https://yookassa.ru/checkout/1", "https://unitpay.money/pay/2", "streamapp://pay/success")) {
            assertTrue(url, client(activity).shouldOverrideUrlLoading(web(activity), request(url)))
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
            assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"))
            assertNotNull(intent.getBundleExtra("com.android.browser.headers")!!.getString("Accept-Language"))
        }
        // A site link stays in the WebView and starts nothing.
        assertFalse(client(activity).shouldOverrideUrlLoading(web(activity), request("https://streaming.example/film")))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun fullscreenVideoShowsRefusesASecondAndBackLeavesIt() {
        val activity = start().get()
        val container = activity.vb.fullscreen as FrameLayout
        val video = View(activity)
        var hidden = 0
        var refused = 0
        // Showing a custom view puts it in the fullscreen container, hides the WebView and keeps
        // the screen on.
        activity.chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden++ })
        assertSame(video, container.getChildAt(0))
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(View.GONE, web(activity).visibility)
        assertTrue(shadowOf(activity.window).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))

        // A second custom view while one is shown has its callback fired at once and is not added.
        activity.chrome.onShowCustomView(View(activity), WebChromeClient.CustomViewCallback { refused++ })
        assertEquals(1, refused)
        assertEquals(1, container.childCount)

        // Keys are dispatched to the video view. Enter is consumed and the view stays shown. Back
        // hides it, calls its callback once, and restores the WebView and the screen flag.
        assertTrue(video.dispatchKeyEvent(down(KeyEvent.KEYCODE_ENTER)))
        assertSame(video, container.getChildAt(0))
        assertTrue(video.dispatchKeyEvent(down(KeyEvent.KEYCODE_BACK)))
        assertEquals(1, hidden)
        assertNull(activity.customView)
        assertEquals(View.GONE, container.visibility)
        assertEquals(View.VISIBLE, web(activity).visibility)
        assertFalse(shadowOf(activity.window).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))
    }

    @Test
    fun backLeavesFullscreenThenGoesBackThenFinishes() {
        val activity = start().get()
        val web = shadowOf(web(activity))
        activity.chrome.onShowCustomView(View(activity), WebChromeClient.CustomViewCallback {})
        web.setCanGoBack(true)
        // The first back only leaves fullscreen and does not call goBack. The next back press and
        // a back key both go back in history. Once history is empty, back finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertNull(activity.customView)
        assertEquals(0, web.goBackInvocations)

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(2, web.goBackInvocations)
        assertFalse(activity.isFinishing)

        web.setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun permissionsGrantedToTheSiteOnly() {
        val activity = start().get()
        class Request(val from: Uri?) : PermissionRequest() {
            var granted: Array<String>? = null
            var denied = false
            override fun getOrigin() = from
            override fun getResources() = arrayOf(RESOURCE_PROTECTED_MEDIA_ID)
            override fun grant(resources: Array<String>) { granted = resources }
            override fun deny() { denied = true }
        }
        val site = Request(Uri.parse("https://streaming.example"))
        activity.chrome.onPermissionRequest(site)
        assertEquals(listOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID), site.granted?.toList())
        // Only the exact site origin gets the protected-media grant. Another port, plain http,
        // another host and a null origin are all denied.
        for (origin in listOf("https://streaming.example:8443", "http://streaming.example", "https://other.example", null)) {
            val other = Request(origin?.let(Uri::parse))
            activity.chrome.onPermissionRequest(other)
            assertTrue("$origin", other.denied && other.granted == null)
        }
    }

    /**
     * The television qualifier must bring the TV agent suffix and key listener kind 1.
     */
    @Test
    @Config(qualifiers = "television")
    fun televisionGetsTvAgentAndRemoteKeys() {
        val activity = start().get()
        val web = web(activity)
        assertTrue(web.settings.userAgentString.endsWith(" StreamAppTV/1.0 (AndroidTV)"))
        val keys = keys(web)
        assertEquals(1, keys.kind)
        // Kind 1 consumes D-pad presses. Back is passed on when there is no history and becomes
        // goBack when there is. A key-up is not consumed.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_DPAD_DOWN, down(KeyEvent.KEYCODE_DPAD_DOWN)))
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_DPAD_RIGHT, down(KeyEvent.KEYCODE_DPAD_RIGHT)))
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK)))
        shadowOf(web).setCanGoBack(true)
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK)))
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN)))
    }

    @Test
    @Config(qualifiers = "television")
    fun oldTelevisionGetsTheKeyHelperOnEveryPageAndSendsKeysToIt() {
        // With SDK_INT forced to 25, the key helper script must be injected on every finished
        // page, even the home page.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
        val activity = start().get()
        val web = web(activity)
        web.evaluateJavascript("mark", null)
        client(activity).onPageFinished(web, "https://streamapp.example/")
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("window.__kg_key = function"))

        val script = keys(web)
        assertEquals(0, script.kind)
        // Kind 0 turns D-pad keys into calls to the page's __kg_key helper with DOM key names,
        // guarded so a page without the helper ignores them. Other keys and key-ups are not
        // consumed.
        assertTrue(script.onKey(web, KeyEvent.KEYCODE_DPAD_UP, down(KeyEvent.KEYCODE_DPAD_UP)))
        assertEquals("window.__kg_key && __kg_key('ArrowUp');", shadowOf(web).lastEvaluatedJavascript)
        assertTrue(script.onKey(web, KeyEvent.KEYCODE_DPAD_CENTER, down(KeyEvent.KEYCODE_DPAD_CENTER)))
        assertEquals("window.__kg_key && __kg_key('Enter');", shadowOf(web).lastEvaluatedJavascript)
        assertFalse(script.onKey(web, KeyEvent.KEYCODE_A, down(KeyEvent.KEYCODE_A)))
        assertFalse(script.onKey(web, KeyEvent.KEYCODE_DPAD_UP, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP)))
    }

    @Test
    fun pauseResumeAndDestroyReachTheWebView() {
        // setup has already resumed the activity, so the WebView's onResume must have run. pause,
        // stop and destroy must then reach its onPause and destroy.
        val controller = start()
        val web = shadowOf(web(controller.get()))
        assertTrue(web.wasOnResumeCalled())
        controller.pause()
        assertTrue(web.wasOnPauseCalled())
        controller.stop().destroy()
        assertTrue(web.wasDestroyCalled())
    }
}
