/*
 * Gets the history service from the activity's model and runs the upload on the IO dispatcher,
 * suspending until it returns.
 */
package app.history

import com.mivitec.app.WebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HistorySaveCoroutine(
    activity: WebActivity,
    url: String,
    title: String,
    positionMs: Int,
    durationMs: Int,
) {
    val service = activity.historyModel.value

    withContext(Dispatchers.IO) {
        HistoryUploader(service, url, title, positionMs, durationMs)
    }
}
