package app.history

import com.mivitec.app.WebActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
suspend fun WebCacheClearJob(activity: WebActivity) {
    // Runs CacheClearBlock on the main dispatcher and suspends until it finishes.
    withContext(Dispatchers.Main, CacheClearBlock(activity, null) as suspend CoroutineScope.() -> Unit)
}
