/*
 * Platform OnReceiveContentListener that forwards each delivery to an androidx receiver: the
 * ContentInfo is wrapped, the receiver answers, and its answer is unwrapped.
 * ReceiveContentHelper's identity check on the view's result depends on this adapter returning the
 * very same ContentInfo when the receiver hands back its input unchanged.
 */
package J;

import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

import androidx.core.view.ContentInfoCompat;

import java.util.Objects;

public final class ReceiveContentListenerAdapter implements OnReceiveContentListener {
    public final androidx.core.view.OnReceiveContentListener receiver;

    public ReceiveContentListenerAdapter(androidx.core.view.OnReceiveContentListener receiver) {
        this.receiver = receiver;
    }

    public final ContentInfo onReceiveContent(View view, ContentInfo contentInfo) {
        ContentInfoCompat payload = ContentInfoCompat.toContentInfoCompat(contentInfo);
        // An unchanged payload returns the original ContentInfo, keeping its identity.
        ContentInfoCompat onReceive = receiver.onReceiveContent(view, payload);
        if (onReceive == null) {
            return null;
        } else if (onReceive == payload) {
            return contentInfo;
        } else {
            ContentInfo returned = onReceive.toContentInfo();
            Objects.requireNonNull(returned);
            return returned;
        }
    }
}
