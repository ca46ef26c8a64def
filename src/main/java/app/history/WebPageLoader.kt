package app.history

import com.mivitec.app.WebActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
suspend fun WebPageLoader(activity: WebActivity) {
    // Runs PageLoadBlock on IO and suspends until it completes.
    withContext(Dispatchers.IO, PageLoadBlock(activity, null) as suspend CoroutineScope.() -> Unit)
}
