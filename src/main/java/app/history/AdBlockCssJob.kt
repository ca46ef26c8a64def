/*
 * Suspend entry point that has the web activity inject its ad-blocking stylesheet.
 */
package app.history

import com.mivitec.app.WebActivity

suspend fun AdBlockCssJob(activity: WebActivity) {
    // Runs on the caller's dispatcher because no context switch is made.
    activity.injectAdBlockCss()
}
