package app.history

import android.widget.CheckBox
import androidx.lifecycle.lifecycleScope
import com.mivitec.app.MainActivity
import kotlinx.coroutines.launch

suspend fun CheckBoxBinder(activity: MainActivity) {
    val b = activity.vb

    // The box is set from the store before the listener is attached, so the initial value never
    // triggers MainSyncJob.
    val store = activity.payViewModel.value

// initial UI state
    (b.checkBox as CheckBox).isChecked = store.isEnabled()

// store the new state when the user toggles the box
    (activity.vb.checkBox as CheckBox).setOnCheckedChangeListener { _, checked ->
        activity.lifecycleScope.launch { MainSyncJob(activity, checked) }
    }

    // Runs after binding, so status reflects the current view.
    activity.refreshVipStatus()
}
