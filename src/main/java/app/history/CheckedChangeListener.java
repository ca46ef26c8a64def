/*
 * Reacts to a compound button being toggled. For kind 0 the target is treated as a MainActivity,
 * and MainSyncJob is launched on that activity's lifecycle scope with the new checked state.
 */
package app.history;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import androidx.lifecycle.LifecycleOwnerKt;

import com.mivitec.app.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

// Handles checked changes for a MainActivity box.
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public CheckedChangeListener(final KeyEvent.Callback target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Any kind other than 0 matches no case, so the toggle is ignored.
        switch (this.kind) {
            case 0: {
                final MainActivity activity = (MainActivity) this.target;
                // isChecked is captured by the lambda, so each toggle starts its own job with the
                // value it had at that moment. The job belongs to the activity's lifecycle scope
                // and ends when that scope is cancelled.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> MainSyncJobKt.MainSyncJob(activity, isChecked, c));
                break;
            }
        }
    }
}
