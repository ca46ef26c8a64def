package app.history;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.mivitec.app.MainActivity;

// Handles checked changes for a MainActivity switch or forwards them to a Chip's own listener.
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public CheckedChangeListener(final KeyEvent.Callback target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        switch (this.kind) {
            case 0: {
                final MainActivity activity = (MainActivity) this.target;
                // Each toggle launches a separate MainSyncJob carrying the new checked state;
                // earlier jobs are not cancelled here.
                g1.w_2.i(androidx.lifecycle.H_2.e(activity), null, 0, new MainSyncJob(activity, isChecked, null), 3);
                break;
            }
            default: {
                final Chip chip = (Chip) this.target;
                // A Chip without its own listener (null) simply drops the change.
                final CompoundButton.OnCheckedChangeListener listener = chip.j;
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
                break;
            }
        }
    }
}
