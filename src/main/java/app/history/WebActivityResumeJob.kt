package app.history

import com.mivitec.app.WebActivity

suspend fun WebActivityResumeJob(activity: WebActivity) {
    // Runs on the caller's dispatcher because no context switch is made.
    activity.injectAdBlockCss()
}
