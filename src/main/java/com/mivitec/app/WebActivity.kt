/*
 * Shows the streaming site in a WebView. onCreate inflates the layout, detects Android TV,
 * configures JavaScript, storage, cookies, the user agent and text zoom, installs the AndroidApp
 * JS bridge and the web and chrome clients, and then loads homeUrl. On TV it sets up focus and key
 * listeners, and on API 25 or lower it also fills tvKeyScript with a remote-control helper for
 * pages. injectAdBlockCss is a suspend step that, for VIP users only, writes hiding rules into a
 * style element on the current page on the main thread. Lifecycle callbacks forward pause and
 * resume to the WebView and tear it down on destroy.
 */
package com.mivitec.app

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBindings
import app.history.ActivityLambda
import app.history.AdBlockRules
import app.history.AndroidBridge
import app.history.AppChromeClient
import app.history.AppWebViewClient
import app.history.KeyEventListener
import app.history.ScriptEvalCoroutine
import app.history.ServiceHolder
import app.history.SessionLoader
import app.history.SessionRepository
import app.history.TvDetector
import app.history.WebActivityFactory
import app.history.WebLambda
import databinding.ActivityBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
class WebActivity : ComponentActivity() {
    lateinit var vb: ActivityBinding
    /**
     * Stays false unless detection succeeds, and every TV-specific branch in onCreate reads it.
     */
    var isTv: Boolean = false
    lateinit var insetsController: WindowInsetsControllerCompat

    // Fullscreen-видео (<video> в WebView переходит в fullscreen-режим)
    @JvmField
    var customView: View? = null
    /**
     * This is the callback WebChromeClient passes with a custom view; calling its
     * onCustomViewHidden is how the WebView is told fullscreen has ended.
     */
    @JvmField
    var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Kept in a field as well as installed on the WebView, so the same client instance stays
     * reachable from the activity.
     */
    lateinit var chrome: AppChromeClient
    /**
     * Null except on TV devices at API 25 or lower, where onCreate assigns the key helper script.
     */
    @JvmField
    var tvKeyScript: String? = null
    /**
     * Each model is built by the factory from its index on first .value. Only tvCheckModel is read
     * during onCreate.
     */
    val tvCheckModel = lazy(WebActivityFactory(this, 0) as () -> TvDetector)
    @JvmField
    val adBlockModel = lazy(WebActivityFactory(this, 1) as () -> AdBlockRules)
    val cookieModel = lazy(WebActivityFactory(this, 4) as () -> SessionRepository)
    @JvmField
    val subscriptionModel = lazy(WebActivityFactory(this, 2) as () -> SessionLoader)
    val historyModel = lazy(WebActivityFactory(this, 3) as () -> ServiceHolder)
    val homeUrl = "https://streamapp.example/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout needs container and web_view children, and its root must be a FrameLayout for
        // the cast below.
        val view = layoutInflater.inflate(R.layout.activity_web, null, false)
        val container = ViewBindings.findChildViewById<FrameLayout>(view, R.id.container)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.container))
        val webView = ViewBindings.findChildViewById<WebView>(view, R.id.web_view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.web_view))

        vb = ActivityBinding(
            view as FrameLayout,
            container,
            webView,
            1
        )
        setContentView(view)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.statusBarColor = Color.parseColor("#222222")
        insetsController = WindowInsetsControllerCompat(window, vb.topView).also {
            it.isAppearanceLightStatusBars = false
        }
        insetsController = WindowInsetsControllerCompat(window, vb.topView)

        // Определяем, запущено ли приложение на Android TV
        val detector = tvCheckModel.value
        // runBlocking holds the main thread until isTv returns. Any exception is caught by
        // runCatching and counted as not-a-TV, so failed detection falls back to phone behaviour.
        isTv = runCatching { runBlocking { detector.isTv() } }.getOrDefault(false)

        val web = vb.contentView as WebView
        val settings = web.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Lets media start without a tap, so embedded video can autoplay.
        settings.mediaPlaybackRequiresUserGesture = false
        // Compatibility mode lets an HTTPS page load some insecure subresources, such as images or
        // media.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = false
        // With multiple windows supported, window.open and target=_blank are routed to the chrome
        // client's onCreateWindow instead of navigating in place.
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.userAgentString = WebSettings.getDefaultUserAgent(this) +
            if (isTv) " StreamAppTV/1.0 (AndroidTV)" else " StreamApp/1.0"

        // Компенсируем системный масштаб шрифта
        val fontScale = resources.configuration.fontScale.takeIf { it > 0f }
        // Dividing by the system font scale cancels it. For example, at 1.3, 100 / 1.3 = 76.9,
        // which truncates to 76. A zero or negative scale falls back to 1, giving 100.
        settings.textZoom = (100 / (fontScale ?: 1f)).toInt()
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        web.setInitialScale(0)
        web.isScrollbarFadingEnabled = false
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(web, true)
        // API 26 and below render the WebView in software; newer versions use a hardware layer.
        if (Build.VERSION.SDK_INT <= 26) {
            web.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        } else {
            web.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        web.setBackgroundColor(Color.BLACK)

        // JS-мост и клиенты WebView
        web.addJavascriptInterface(AndroidBridge(ActivityLambda(this), WebActivityFactory(this, 5)), "AndroidApp")
        web.webViewClient = AppWebViewClient(this)
        chrome = AppChromeClient(this)
        web.webChromeClient = chrome

        // Android TV (≤25): ввод через настоящий фокус + native KeyEvent,
        // в каждую загруженную страницу добавляется помощник window.__kg_key для пульта.
        if (isTv) {
            // Old TV WebViews get explicit focus, initial focus on load, and a parent that lets
            // descendants take focus after itself, so remote keys reach the page.
            if (Build.VERSION.SDK_INT <= 25) {
                web.isFocusable = true
                web.isFocusableInTouchMode = true
                web.requestFocus()
                web.settings.setNeedInitialFocus(true)
                (web.parent as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                web.setOnKeyListener(KeyEventListener(web, 0))
                // The script returns early if window.__kg_key exists, so running it on every load
                // is harmless. It fires keydown then keyup at the focused element or body, clicks
                // on Enter, and focuses the first autofocus, link, button or form field when
                // nothing is focused.
                tvKeyScript = "(function(){\n  if (window.__kg_key) return;\n  function fire(key,type){\n    var ev = new KeyboardEvent(type, {key:key, code:key, bubbles:true});\n    var t = document.activeElement || document.body;\n    t.dispatchEvent(ev);\n  }\n  window.__kg_key = function(key){\n    fire(key,'keydown'); fire(key,'keyup');\n    if (key==='Enter') {\n      var t = document.activeElement;\n      if (t && typeof t.click === 'function') t.click();\n    }\n  };\n  if(!document.activeElement || document.activeElement===document.body){\n    var f = document.querySelector('[autofocus], a, button, [role=\"button\"], input, select, textarea');\n    if (f) f.focus();\n  }\n})();"
            } else {
                // Newer TVs get focus and a key listener in mode 1 but no helper script, so
                // tvKeyScript stays null.
                web.isFocusable = true
                web.isFocusableInTouchMode = true
                web.requestFocus()
                web.setOnKeyListener(KeyEventListener(web, 1))
            }
        }
        // The callback is enabled at once and removed automatically with this activity's
        // lifecycle.
        onBackPressedDispatcher.addCallback(this, true, WebLambda(0, this) as OnBackPressedCallback.() -> Unit)
        (vb.contentView as WebView).loadUrl(homeUrl)
    }

    override fun onDestroy() {
        val webView = vb.contentView as WebView
        // Loading about:blank and stopping first halts page scripts and media. Plain clients
        // replace the custom ones so late callbacks no longer reach this activity. destroy runs
        // before super.
        webView.loadUrl("about:blank")
        webView.stopLoading()
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        webView.destroy()
        super.onDestroy()
    }

    suspend fun injectAdBlockCss() {
        // Non-VIP users return here, and no CSS is injected.
        val enabled = subscriptionModel.value.vip.get()
        if (!enabled) return

        // Инициализация модели блокировки рекламы
        adBlockModel.value

        // CSS-правила для блокировки рекламных элементов
        val css = if ("streamapp.example".contains("streamapp.example", false)) {
            "[id*=\"ad\"], [class*=\"ad\"], .banner, .adsbox, .yandex-rtb { display:none !important; }"
        } else ""

        // A blank rule set skips injection entirely.
        if (css.isBlank()) return

        // Правила кладутся в <style id="kg-css"> на странице
        val js = """
            (function(){
              var s = document.getElementById('kg-css');
              if(!s){ s=document.createElement('style'); s.id='kg-css'; document.head.appendChild(s); }
              s.textContent = `$css`;
            })();
        """.trimIndent()

        // Running on Dispatchers.Main is required because WebView calls must happen on the UI
        // thread. Reusing the kg-css element means repeated calls replace the rules rather than
        // stacking style tags.
        withContext(Dispatchers.Main, ScriptEvalCoroutine(this, js, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Pausing the WebView with the activity suspends its timers and media while it is hidden.
     */
    override fun onPause() {
        super.onPause()
        (vb.contentView as WebView).onPause()
    }

    override fun onResume() {
        super.onResume()
        (vb.contentView as WebView).onResume()
    }

    /**
     * BACK first walks WebView history and consumes the key. With no history left, default
     * handling applies, which ends in the registered back callback.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val webView = vb.contentView as WebView
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

}
