/*
 * Loads the VIP view model, then calls refreshVipStatus after the load finishes.
 */
package app.history

import com.mivitec.app.MainActivity

suspend fun MainStartupJob(activity: MainActivity) {
    activity.vipViewModel.value.load()
    activity.refreshVipStatus()
}
