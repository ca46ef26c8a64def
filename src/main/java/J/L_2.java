package J;

import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

import java.util.Objects;

public final class L_2 implements OnReceiveContentListener {
    public final p_2 a;

    public L_2(p_2 receiver) {
        a = receiver;
    }

    public final ContentInfo onReceiveContent(View view, ContentInfo contentInfo) {
        f payload = new f(new B.h_2(contentInfo));
        // The receiver must be a P.s_2 or this cast fails. An unchanged payload returns the
        // original ContentInfo, keeping its identity.
        f onReceive = ((P.s_2) a).a(view, payload);
        if (onReceive == null) {
            return null;
        } else if (onReceive == payload) {
            return contentInfo;
        } else {
            ContentInfo returned = onReceive.a.x();
            Objects.requireNonNull(returned);
            return returned;
        }
    }
}
