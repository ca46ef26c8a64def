/*
 * Suspend entry point for the web activity's viewport step. The cast hands ViewportFixCoroutine to
 * withContext as a CoroutineScope block.
 */
package app.history

import com.mivitec.app.WebActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
suspend fun ViewportFixJob(activity: WebActivity) {
    // Runs ViewportFixCoroutine on the main dispatcher and suspends until it finishes.
    withContext(Dispatchers.Main, ViewportFixCoroutine(activity, null) as suspend CoroutineScope.() -> Unit)
}
