package app.history;

import androidx.lifecycle.LifecycleOwnerKt;

import com.mivitec.app.WebActivity;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

// Supplies the object selected by index for WebActivity; the last index starts a page load instead.
public final class WebActivityFactory extends Lambda<Object> implements Function0<Object> {
    public final WebActivity activity;
    public final int index;

    public WebActivityFactory(WebActivity webActivity, int index) {
        super(0);
        this.index = index;
        this.activity = webActivity;
    }

    @Override
    public final Object invoke() {
        // Indices 0 to 4 each return a new object; any other index launches WebPageLoader for the
        // activity and returns Unit.INSTANCE.
        switch (this.index) {
            case 0:
                return new TvDetector(this.activity);
            case 1:
                return new AdBlockRules(this.activity);
            case 2:
                return new SessionLoader(this.activity);
            case 3:
                return new ServiceHolder(this.activity);
            case 4:
                return new SessionRepository(this.activity);
            default: {
                // A new load starts on every call with such an index; nothing is cached.
                WebActivity webActivity = this.activity;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(webActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> WebPageLoaderKt.WebPageLoader(webActivity, c));
                return Unit.INSTANCE;
            }
        }
    }
}
