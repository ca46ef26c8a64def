/*
 * Runs PageLoadBlock for the activity on the IO dispatcher, the same way WebPageLoader does.
 */
package app.history

import com.mivitec.app.WebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WebPageReloader(activity: WebActivity) {
    withContext(Dispatchers.IO) { PageLoadBlock(activity) }
}
