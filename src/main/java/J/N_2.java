package J;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.WeakHashMap;

public final class N_2 {
    public static final ArrayList d = new ArrayList();
    public WeakReference c;
    public SparseArray b;
    public WeakHashMap a;


    /**
     * Returns null when the map is missing or lacks the view. Children are searched from the last
     * index down, and the first non-null match wins over the view's own tag list.
     */
    public final View a(View view) {
        final WeakHashMap map = this.a;
        if (!(map != null && map.containsKey(view))) {
            return null;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = viewGroup.getChildCount() - 1; i >= 0; --i) {
                final View pendingView = this.a(viewGroup.getChildAt(i));
                if (pendingView != null) {
                    return pendingView;
                }
            }
        }
        final ArrayList list = (ArrayList) view.getTag(2131231127);
        if (list == null) {
            return null;
        }
        final int last = list.size() - 1;
        if (last >= 0) {
            Objects.requireNonNull(list.get(last));
            throw null;
        }
        return null;
    }


}
