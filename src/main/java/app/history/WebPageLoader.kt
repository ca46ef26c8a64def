/*
 * Runs PageLoadBlock for the activity on the IO dispatcher and suspends until it completes.
 */
package app.history

import com.mivitec.app.WebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WebPageLoader(activity: WebActivity) {
    withContext(Dispatchers.IO) { PageLoadBlock(activity) }
}
