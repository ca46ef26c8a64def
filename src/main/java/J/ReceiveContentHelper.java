/*
 * Static calls that route a view's content-receiving API through androidx types. Setting a
 * listener wraps the androidx receiver in ReceiveContentListenerAdapter. Performing a receive
 * converts the payload to a platform ContentInfo, lets the view dispatch it, and converts what
 * remains back to the compat type.
 */
package J;

import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

import androidx.core.view.ContentInfoCompat;

import java.util.Objects;

public abstract class ReceiveContentHelper {
    public static void setOnReceiveContentListener(View view, String[] mimeTypes, androidx.core.view.OnReceiveContentListener receiver) {
        // A null receiver clears the view's listener for these types.
        OnReceiveContentListener listener = receiver == null ? null : new ReceiveContentListenerAdapter(receiver);
        view.setOnReceiveContentListener(mimeTypes, listener);
    }
    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat payload) {
        ContentInfo contentinfo = payload.toContentInfo();
        // The converted payload must be a non-null platform object; a null fails here with a
        // NullPointerException before the view is reached.
        Objects.requireNonNull(contentinfo);
        ContentInfo perform = view.performReceiveContent(contentinfo);
        // null means everything was consumed and the same instance means nothing was; only a
        // changed result gets a new wrapper.
        if (perform == null) {
            return null;
        } else if (perform == contentinfo) {
            return payload;
        } else {
            return ContentInfoCompat.toContentInfoCompat(perform);
        }
    }
    public static String[] getReceiveContentMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }

}
