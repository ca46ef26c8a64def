/*
 * Robolectric tests for the main screen against ServiceStub. Each test starts the stub with
 * vip-token as its VIP token and empties the store, then drives MainActivity and reads its label,
 * box and button. The stub's request log records the path plus the token, which shows how many
 * entitlement checks ran and with which token.
 */
package com.mivitec.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.history.SessionRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import service.ServiceStub

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val entitlement = "/api/entitlement.php"

    @Before
    fun setUp() {
        ServiceStub.start("vip-token")
        resetStore()
    }

    private fun label(activity: MainActivity) = (activity.vb.contentView as TextView).text.toString()

    /** Waits until the service has answered [checks] entitlement calls and the label shows. */
    private fun shownAfter(activity: MainActivity, checks: Int): String {
        // Counting requests alone could read the label before the answer lands. The short sleep
        // and a final idle of the main looper run anything posted late, so the label read here is
        // the settled one.
        until { ServiceStub.requests.count { it.startsWith(entitlement) } >= checks && label(activity).isNotEmpty() }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        return label(activity)
    }

    @Test
    fun startShowsVipStatusOfStoredToken() {
        resetStore(token = "vip-token")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { label(activity) == "VIP: активен" }
        // The request carries the stored token after the path, separated by one space.
        assertEquals("$entitlement vip-token", ServiceStub.requests[0])
        assertEquals("Открыть сайт", (activity.vb.topView as Button).text.toString())
        assertEquals("Включено", (activity.vb.checkBox as CheckBox).text.toString())
    }

    @Test
    fun noTokenOtherTokenOrServiceDownShowNoVip() {
        val none = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("VIP: нет", shownAfter(none, 1))
        // An empty store still sends a check, with an empty token after the space.
        assertEquals("$entitlement ", ServiceStub.requests[0])

        resetStore(token = "other")
        val other = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("VIP: нет", shownAfter(other, 2))
        assertEquals("$entitlement other", ServiceStub.requests[1])

        // With the stub stopped, no request is counted, so shownAfter waits only for the label.
        // The activity must show no VIP and stay open.
        ServiceStub.stop()
        resetStore(token = "vip-token")
        val down = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("VIP: нет", shownAfter(down, 0))
        assertFalse(down.isFinishing)
    }

    @Test
    fun settingBoxShowsAndStoresTheSetting() {
        resetStore(enabled = true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val box = activity.vb.checkBox as CheckBox
        until { box.isChecked }
        box.performClick()
        // The click is stored asynchronously, so the test polls the repository until the setting
        // reads false. A new activity must then show the box unchecked.
        until { !runBlocking { SessionRepository(app).isEnabled() } }
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Two checks by now, one from each activity started in this test.
        shownAfter(again, 2)
        assertFalse((again.vb.checkBox as CheckBox).isChecked)
    }

    @Test
    fun buttonOpensWebActivity() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (activity.vb.topView as Button).performClick()
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun paymentReturnLinkRechecksStatusOtherLinksDoNot() {
        resetStore(token = "paid")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertEquals("VIP: нет", shownAfter(activity, 1))
        // Marking paid as VIP only after the first check means the answer changes only on a later
        // check.
        ServiceStub.vipTokens.add("paid")

        // A failure link must not trigger a check, so the request count stays at one. The success
        // link triggers a second check, which now answers VIP.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("streamapp://pay/fail")))
        assertEquals("VIP: нет", shownAfter(activity, 1))
        assertEquals(1, ServiceStub.requests.size)

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("streamapp://pay/success")))
        until { label(activity) == "VIP: активен" }
        assertTrue(ServiceStub.requests.size == 2)
    }
}
