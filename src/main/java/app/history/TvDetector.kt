/*
 * Decides television mode from the type bits of the configuration's uiMode, so night-mode bits do
 * not change the answer.
 */
package app.history

import android.content.Context
import android.content.res.Configuration

class TvDetector(private val context: Context) {
    // True when the UI mode is television.
    @Suppress("RedundantSuspendModifier")
    suspend fun isTv(): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK ==
            Configuration.UI_MODE_TYPE_TELEVISION
}
