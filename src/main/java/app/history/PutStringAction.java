/*
 * Edit block for a preferences DataStore that writes one string under the repository's stringKey.
 * create returns a copy that carries the MutablePreferences to edit. invoke runs that copy at
 * once, and invokeSuspend sets the key. The block has no suspension point, so the write is
 * finished when invoke returns.
 */
package app.history;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

// Stores the given string under the repository's string key in the edited preferences.
public final class PutStringAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SessionRepository store;
    public final String token;
    /**
     * value is null until create assigns it. invokeSuspend relies on it holding the
     * MutablePreferences for this edit.
     */
    public Object value;

    public PutStringAction(SessionRepository store, String token, Continuation completion) {
        // Arity two stands for the preferences argument and the continuation.
        super(2, completion);
        this.store = store;
        this.token = token;
    }

    @Override
    public final Continuation create(final Object preferences, final Continuation completion) {
        final PutStringAction action = new PutStringAction(this.store, this.token, completion);
        action.value = preferences;
        return action;
    }

    @Override
    public final Object invoke(final Object preferences, final Object completion) {
        // Always returns Unit.INSTANCE once the write is done.
        final MutablePreferences prefs = (MutablePreferences) preferences;
        final PutStringAction action = (PutStringAction) this.create(prefs, (Continuation) completion);
        final Unit unit = Unit.INSTANCE;
        // The copy's own Unit result is ignored, and the same Unit is returned here instead.
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        ResultKt.throwOnFailure(result);
        // Writes the given string, held in token, under store.stringKey; result is only passed to
        // ResultKt.throwOnFailure.
        final MutablePreferences prefs = (MutablePreferences) this.value;
        final Preferences.Key key = this.store.stringKey;
        final String token = this.token;
        Intrinsics.checkNotNullParameter(key, "key");
        prefs.set(key, token);
        return Unit.INSTANCE;
    }
}
