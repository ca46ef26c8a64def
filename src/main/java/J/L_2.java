package J;

import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

import androidx.core.view.ContentInfoCompat;

import java.util.Objects;

public final class L_2 implements OnReceiveContentListener {
    public final androidx.core.view.OnReceiveContentListener a;

    public L_2(androidx.core.view.OnReceiveContentListener receiver) {
        a = receiver;
    }

    public final ContentInfo onReceiveContent(View view, ContentInfo contentInfo) {
        ContentInfoCompat payload = ContentInfoCompat.toContentInfoCompat(contentInfo);
        // An unchanged payload returns the original ContentInfo, keeping its identity.
        ContentInfoCompat onReceive = a.onReceiveContent(view, payload);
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
