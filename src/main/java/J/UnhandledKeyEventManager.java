/*
 * Searches a view tree for a view registered with an unhandled-key listener. The
 * viewsContainingListeners map serves as the set of views worth visiting, and the
 * tag_unhandled_key_listeners tag holds each view's listener list. The search is recursive and
 * depth-first, and a view is entered only when the map holds it.
 */
package J;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.mivitec.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.WeakHashMap;

public final class UnhandledKeyEventManager {
    public static final ArrayList viewsWithListeners = new ArrayList();
    public WeakReference lastDispatchedEvent;
    public SparseArray capturedKeys;
    public WeakHashMap viewsContainingListeners;


    /**
     * Returns null when the map is missing or lacks the view. Children are searched from the last
     * index down, and the first non-null match wins over the view's own tag list.
     */
    public final View findListenerView(View view) {
        final WeakHashMap map = this.viewsContainingListeners;
        // Children are reached only through this recursion, so a view missing from the map prunes
        // its whole subtree. A parent in the map whose children are not listed therefore finds no
        // child match.
        if (!(map != null && map.containsKey(view))) {
            return null;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = viewGroup.getChildCount() - 1; i >= 0; --i) {
                final View pendingView = this.findListenerView(viewGroup.getChildAt(i));
                if (pendingView != null) {
                    return pendingView;
                }
            }
        }
        final ArrayList list = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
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
