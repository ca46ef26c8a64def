/*
 * Runs the launcher screen. It inflates a layout holding a button, a checkbox and a label, wraps
 * them in an ActivityBinding and styles the status bar dark. At creation it starts two independent
 * coroutines in the lifecycle scope, one constructing MainStartupJob and one constructing
 * CheckBoxBinder. Tapping the binding's top view opens WebActivity. A payment-success deep link,
 * whether it arrives in onCreate or onNewIntent, launches MainStartupJob again, and
 * refreshVipStatus writes the VIP flag read from the lazily built SessionLoader into the label.
 */
package com.mivitec.app

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.history.CheckBoxBinder
import app.history.MainActivityFactory
import app.history.MainStartupJob
import app.history.SessionLoader
import app.history.SessionRepository
import databinding.ActivityBinding
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class MainActivity : ComponentActivity() {
    lateinit var vb: ActivityBinding
    /**
     * Both models come from the factory, with an index selecting which one. The cast treats the
     * factory as a zero-argument supplier, so nothing is built until .value is first read.
     */
    val vipViewModel = lazy(MainActivityFactory(this, 0) as () -> SessionLoader)
    val settingModel = lazy(MainActivityFactory(this, 1) as () -> SessionRepository)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflating with a null parent and attachToRoot false gives a detached root. Each required
        // child is looked up by id, and a missing one throws with its resource name, so a layout
        // without it fails at startup.
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        val button = ViewBindings.findChildViewById<Button>(view, R.id.button)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.button))
        val checkBox = ViewBindings.findChildViewById<CheckBox>(view, R.id.checkBox)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.checkBox))
        val label = ViewBindings.findChildViewById<TextView>(view, R.id.label)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.label))

        // The layout root must be a LinearLayout, or this cast throws ClassCastException before
        // setContentView runs.
        vb = ActivityBinding(
            view as LinearLayout,
            button,
            checkBox,
            label
        )
        setContentView(view)

        // Содержимое не заходит под системные бары
        WindowCompat.setDecorFitsSystemWindows(window, true)

        // Статус-бар — тёмный, под цвет приложения
        window.statusBarColor = Color.parseColor("#111111")

        // Светлые значки статус-бара на тёмном фоне
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

        // Обновляем VIP-статус
        lifecycleScope.launch {
            // Neither launch waits for the other, so no code here may assume the startup job
            // finishes before CheckBoxBinder runs.
            MainStartupJob(this@MainActivity)
        }
        lifecycleScope.launch {
            CheckBoxBinder(this@MainActivity)
        }
        vb.topView.setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java))
        }

        // Deep link из intent
        intent?.data?.let { handlePaymentUri(it) }
    }

    /**
     * This catches intents delivered to an already running instance, so a payment redirect reaches
     * handlePaymentUri even when onCreate is not called again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.data?.let { handlePaymentUri(it) }
    }

    // Показываем текущий VIP-статус
    suspend fun refreshVipStatus() {
        // This call suspends until the flag is read. The label is then reached through
        // contentView, which must be a TextView.
        val isVip = vipViewModel.value.vip.get()
        (vb.contentView as TextView).text =
            if (isVip) "VIP: активен"
            else "VIP: нет"
    }

    // streamapp://pay/success — возврат после оплаты
    fun handlePaymentUri(uri: Uri) {
        if (uri.scheme == "streamapp" && uri.host == "pay" && uri.path == "/success") {
            lifecycleScope.launch {
                MainStartupJob(this@MainActivity)
            }
        }
    }

}
