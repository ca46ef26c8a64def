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
import androidx.activity.addCallback
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBindings
import core.AdBlockConfig
import core.ChromeClient
import core.CookieStore
import core.JsBridge
import core.JsInterface
import app.history.KeyEventListener
import core.PageLoader
import core.SiteWebViewClient
import core.TvDetector
import core.VipStatusStore
import databinding.ActivityBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class WebActivity : ComponentActivity() {
    lateinit var binding: ActivityBinding
    var isTv: Boolean = false
    var insetsHelper: WindowInsetsControllerCompat? = null

    // Fullscreen-видео (<video> в WebView переходит в fullscreen-режим)
    var customView: View? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null
    var chromeClient: ChromeClient? = null
    val tvCheckModel by lazy { TvDetector(this) }
    val adBlockModel by lazy { AdBlockConfig() }
    val cookieModel by lazy { CookieStore(this) }
    val subscriptionModel by lazy { VipStatusStore(this) }
    val loadModel by lazy { PageLoader(this) }
    val homeUrl = "https://streamapp.example/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_web, null, false)
        val container = ViewBindings.findChildViewById<FrameLayout>(view, R.id.container)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.container))
        val webView = ViewBindings.findChildViewById<WebView>(view, R.id.web_view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.web_view))

        binding = ActivityBinding(
            view as FrameLayout,
            container,
            webView,
            1
        )
        setContentView(view)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.statusBarColor = Color.parseColor("#222222")
        insetsHelper = WindowInsetsControllerCompat(window, binding.topView as FrameLayout).also {
            it.isAppearanceLightStatusBars = false
        }
        insetsHelper = WindowInsetsControllerCompat(window, binding.topView as FrameLayout)

        // Определяем, запущено ли приложение на Android TV
        val detector = tvCheckModel
        isTv = runCatching { runBlocking { detector.isTv() } }.getOrDefault(false)

        val web = binding.contentView as WebView
        val settings = web.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = false
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.userAgentString = WebSettings.getDefaultUserAgent(this) +
            if (isTv) " StreamAppTV/1.0 (AndroidTV)" else " StreamApp/1.0"

        // Компенсируем системный масштаб шрифта
        val fontScale = resources.configuration.fontScale.takeIf { it > 0f }
        settings.textZoom = (100 / (fontScale ?: 1f)).toInt()
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        web.setInitialScale(0)
        web.isScrollbarFadingEnabled = false
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(web, true)
        if (Build.VERSION.SDK_INT <= 26) {
            web.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        } else {
            web.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        web.setBackgroundColor(Color.BLACK)

        // JS-мост и клиенты WebView
        web.addJavascriptInterface(JsInterface(JsBridge(this)) { isTv }, "AndroidApp")
        web.webViewClient = SiteWebViewClient(this)
        chromeClient = ChromeClient(this)
        web.webChromeClient = chromeClient

        // Android TV (≤25): ввод через настоящий фокус + native KeyEvent,
        // в страницу добавляется помощник window.__kg_key для пульта.
        if (isTv) {
            if (Build.VERSION.SDK_INT <= 25) {
                web.isFocusable = true
                web.isFocusableInTouchMode = true
                web.requestFocus()
                web.settings.setNeedInitialFocus(true)
                (web.parent as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                web.setOnKeyListener(KeyEventListener(web, 0))
                web.evaluateJavascript(
                    "(function(){\n  if (window.__kg_key) return;\n  function fire(key,type){\n    var ev = new KeyboardEvent(type, {key:key, code:key, bubbles:true});\n    var t = document.activeElement || document.body;\n    t.dispatchEvent(ev);\n  }\n  window.__kg_key = function(key){\n    fire(key,'keydown'); fire(key,'keyup');\n    if (key==='Enter') {\n      var t = document.activeElement;\n      if (t && typeof t.click === 'function') t.click();\n    }\n  };\n  if(!document.activeElement || document.activeElement===document.body){\n    var f = document.querySelector('[autofocus], a, button, [role=\"button\"], input, select, textarea');\n    if (f) f.focus();\n  }\n})();",
                    null
                )
            } else {
                web.isFocusable = true
                web.isFocusableInTouchMode = true
                web.requestFocus()
                web.setOnKeyListener(KeyEventListener(web, 1))
            }
        }
        onBackPressedDispatcher.addCallback(this, true) {
            if (web.canGoBack()) web.goBack() else finish()
        }
        (binding.contentView as WebView).loadUrl(homeUrl)
    }

    override fun onDestroy() {
        val webView = binding.contentView as WebView
        webView.loadUrl("about:blank")
        webView.stopLoading()
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        webView.destroy()
        super.onDestroy()
    }

    suspend fun injectAdBlockCss() {
        val enabled = subscriptionModel.started.get() as Boolean
        if (!enabled) return

        // Инициализация модели блокировки рекламы
        adBlockModel

        // CSS-правила для блокировки рекламных элементов
        val css = if ("streamapp.example".contains("streamapp.example", false)) {
            "[id*=\"ad\"], [class*=\"ad\"], .banner, .adsbox, .yandex-rtb { display:none !important; }"
        } else ""

        if (css.isBlank()) return

        // Правила кладутся в <style id="kg-css"> на странице
        val js = """
            (function(){
              var s = document.getElementById('kg-css');
              if(!s){ s=document.createElement('style'); s.id='kg-css'; document.head.appendChild(s); }
              s.textContent = `$css`;
            })();
        """.trimIndent()

        withContext(Dispatchers.Main) {
            (binding.contentView as WebView).evaluateJavascript(js, null)
        }
    }

    override fun onPause() {
        super.onPause()
        (binding.contentView as WebView).onPause()
    }

    override fun onResume() {
        super.onResume()
        (binding.contentView as WebView).onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == 4) {
            val webView = binding.contentView as WebView
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

}
