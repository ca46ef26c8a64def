/*
 * Robolectric tests for helper classes used by the two activities: the object pool, the
 * themed-context helper, the insets and receive-content adapters, the unhandled-key search,
 * WebLambda and the suspend-function continuations. Results are checked by identity where objects
 * are meant to pass through unchanged.
 */
package app

import android.content.ClipData
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ContentInfoCompat
import androidx.core.view.WindowInsetsCompat
import app.history.MainActivityContinuation
import app.history.WebActivityContinuation
import app.history.WebLambda
import app.pool.ObjectPool
import com.mivitec.app.MainActivity
import com.mivitec.app.WebActivity
import com.mivitec.app.app
import J.InsetsListenerAdapter
import J.ReceiveContentHelper
import J.UnhandledKeyEventManager
import kotlinx.coroutines.sync.Semaphore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import theme.ThemeHelper
import java.util.WeakHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {
    @Test
    fun objectPoolIsLifoBoundedAndRefusesDuplicates() {
        // With capacity 2, a and b fill the pool, so release of c is dropped without an error.
        // tryRelease of a throws because a is already pooled, and d returns false. Acquire then
        // yields b before a and clears the slot it took.
        val pool = ObjectPool<String>(2)
        assertNull(pool.acquire())
        assertTrue(pool.tryRelease("a"))
        pool.release("b")
        pool.release("c")
        assertThrows(IllegalStateException::class.java) { pool.tryRelease("a") }
        assertFalse(pool.tryRelease("d"))
        assertEquals("b", pool.acquire())
        assertNull(pool.items[1])
        assertEquals("a", pool.acquire())
        assertNull(pool.acquire())

        // The no-argument pool holds 256 items: values 0 to 255 fit, 256 is refused, and the last
        // value in comes out first.
        val shared = ObjectPool<Int>()
        repeat(256) { assertTrue(shared.tryRelease(it)) }
        assertFalse(shared.tryRelease(256))
        assertEquals(255, shared.acquire())
    }

    @Test
    fun themeHelperLeavesAContextWithoutStyleAsItIs() {
        // With a null attribute set and zero style arguments, the same context instance comes back
        // unwrapped.
        assertSame(app, ThemeHelper.resolveThemedContext(app, null, 0, 0))
    }

    @Test
    fun viewHelpersHandOnTheCompatTypes() {
        val view = View(app)
        val insets = WindowInsets.Builder().build()
        var given: WindowInsetsCompat? = null
        // The listener records the compat insets and returns them as they are. The platform insets
        // therefore come back as the same object, and lastInsets is the very instance the listener
        // saw.
        val insetsListener = InsetsListenerAdapter(view) { _, compat -> given = compat; compat }
        assertSame(insets, insetsListener.onApplyWindowInsets(view, insets))
        assertSame(given, insetsListener.lastInsets)

        val payload = ContentInfoCompat.Builder(ClipData.newPlainText("", "x"), ContentInfoCompat.SOURCE_APP).build()
        val changed = ContentInfoCompat.Builder(ClipData.newPlainText("", "y"), ContentInfoCompat.SOURCE_APP).build()
        // Three receivers in turn: one consumes everything and the result is null; one returns its
        // input and the same payload comes back; one returns a different payload and its text y
        // arrives.
        ReceiveContentHelper.setOnReceiveContentListener(view, arrayOf("text/*")) { _, _ -> null }
        assertArrayEquals(arrayOf("text/*"), ReceiveContentHelper.getReceiveContentMimeTypes(view))
        assertNull(ReceiveContentHelper.performReceiveContent(view, payload))
        ReceiveContentHelper.setOnReceiveContentListener(view, arrayOf("text/*")) { _, same -> same }
        assertSame(payload, ReceiveContentHelper.performReceiveContent(view, payload))
        ReceiveContentHelper.setOnReceiveContentListener(view, arrayOf("text/*")) { _, _ -> changed }
        assertEquals("y", ReceiveContentHelper.performReceiveContent(view, payload)!!.clip.getItemAt(0).text)
        // With the listener cleared, the payload is expected back as the same instance.
        ReceiveContentHelper.setOnReceiveContentListener(view, arrayOf("text/*"), null)
        assertSame(payload, ReceiveContentHelper.performReceiveContent(view, payload))

        val listeners = UnhandledKeyEventManager()
        // With no map, the search stops at once. Once only the parent is in the map, the child is
        // pruned, and the parent's own search also finds nothing.
        assertNull(listeners.findListenerView(view))
        val parent = FrameLayout(app).apply { addView(View(app)); addView(view) }
        listeners.viewsContainingListeners = WeakHashMap<View, Any>().apply { put(parent, true) }
        assertNull(listeners.findListenerView(view))
        assertNull(listeners.findListenerView(parent))
    }

    @Test
    fun webLambdaBodies() {
        val list = mutableListOf<Any>()
        // Index 1 is expected to return its argument as given, except that the captured list
        // itself reads as (this Collection). Index 3 slices the captured string by the range, so
        // indices 2 to 4 of abcdefg give cde.
        assertEquals("(this Collection)", WebLambda(1, list).invoke(list))
        assertEquals("x", WebLambda(1, list).invoke("x"))
        assertEquals("cde", WebLambda(3, "abcdefg").invoke(2..4))
        // The semaphore starts with its one permit taken; index 4 is expected to raise the
        // available count from 0 to 1.
        val semaphore = Semaphore(1, 1)
        WebLambda(4, semaphore).invoke(null)
        assertEquals(1, semaphore.availablePermits)
    }

    @Test
    fun continuationsReenterTheirSuspendFunction() {
        // Completion continuation that ignores its result.
        val done = object : Continuation<Any?> {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: Result<Any?>) {}
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // With vip set beforehand, one invokeSuspend call is expected to finish and return Unit
        // rather than suspend. It leaves flags at Int.MIN_VALUE and the label showing the active
        // VIP text.
        main.vipViewModel.value.vip.set(true)
        val mainState = MainActivityContinuation(main, done)
        assertSame(Unit, mainState.invokeSuspend(Unit))
        assertEquals(Int.MIN_VALUE, mainState.flags)
        assertEquals("VIP: активен", (main.vb.contentView as TextView).text.toString())

        val web = Robolectric.buildActivity(WebActivity::class.java).create().get()
        assertSame(Unit, WebActivityContinuation(web, done).invokeSuspend(Unit))
    }
}
