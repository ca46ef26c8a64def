/*
 * Starts MainActivity under Robolectric against ServiceStub started without arguments. It waits
 * for the first request and a label, then prints the label, the box state and the button text as a
 * text picture of the screen.
 */
package com.mivitec.app

import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import service.ServiceStub

/**
 * The app's start (README): Robolectric hosts MainActivity, the service stand-in of stubs/ answers
 * it, and the main screen is printed. The test run leaves it out (pom.xml).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        ServiceStub.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val label = activity.vb.contentView as TextView
        until { ServiceStub.requests.isNotEmpty() && label.text.isNotEmpty() }
        // The pause and an idle of the main looper let any remaining posted updates run before
        // anything is printed.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        val box = activity.vb.checkBox as CheckBox
        println("StreamApp main screen")
        println("  label:  ${label.text}")
        println("  box:    [${if (box.isChecked) "x" else " "}] ${box.text}")
        println("  button: ${(activity.vb.topView as Button).text}")
    }
}
