/*
 * Shared test helpers: the Robolectric application, a wait that drives the main looper, and the
 * store reset run before each test.
 */
package com.mivitec.app

import android.app.Application
import android.os.Looper
import app.history.DataStoreKt
import app.history.SessionRepository
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: Application get() = RuntimeEnvironment.getApplication()

/** Runs the main looper's tasks one at a time until [done] holds; fails after 10 s. */
fun until(done: () -> Boolean) {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Running one task at a time lets the condition be rechecked after every main-thread step.
        // When nothing is queued, a 5 ms sleep leaves time for background work to post.
        if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
    }
}

/** Empties the app's "ds" store, then stores [token] and [enabled] where given. */
fun resetStore(token: String? = null, enabled: Boolean? = null) {
    val keys = SessionRepository(app)
    runBlocking {
        DataStoreKt.getDs(app).edit {
            // Clearing first means keys that are not given are absent, so reads fall back to an
            // empty token and false.
            it.clear()
            if (token != null) it[keys.stringKey] = token
            if (enabled != null) it[keys.booleanKey] = enabled
        }
    }
}
