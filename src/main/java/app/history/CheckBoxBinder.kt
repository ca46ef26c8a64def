package app.history

import android.widget.CheckBox
import com.mivitec.app.MainActivity

suspend fun CheckBoxBinder(activity: MainActivity) {
    val binding = activity.vb

    // The box is set from the store before the listener is attached, so the initial value never
    // triggers MainSyncJob.
    val store = activity.settingModel.value

// initial UI state
    (binding.checkBox as CheckBox).isChecked = store.isEnabled()

// store the new state when the user toggles the box
    (activity.vb.checkBox as CheckBox).setOnCheckedChangeListener(CheckedChangeListener(activity, 0))

    // Runs after binding, so status reflects the current view.
    activity.refreshVipStatus()
}
