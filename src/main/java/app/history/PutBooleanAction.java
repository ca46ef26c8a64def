/*
 * Edit block for a preferences DataStore that writes one boolean under the repository's
 * booleanKey. create makes a new copy that holds the MutablePreferences being edited. invoke runs
 * that copy straight away, and invokeSuspend performs the set. The block never suspends, so invoke
 * returns once the value is written.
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

// Stores the given flag under the repository's boolean key in the edited preferences.
public final class PutBooleanAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SessionRepository store;
    public final boolean enabled;
    /**
     * value stays null until create assigns it. invokeSuspend casts it to MutablePreferences, so
     * it must be run on a copy made by create.
     */
    public Object value;

    public PutBooleanAction(SessionRepository store, boolean enabled, Continuation completion) {
        // Arity two covers the preferences argument and the continuation.
        super(2, completion);
        this.store = store;
        this.enabled = enabled;
    }

    @Override
    public final Continuation create(final Object preferences, final Continuation completion) {
        final PutBooleanAction action = new PutBooleanAction(this.store, this.enabled, completion);
        action.value = preferences;
        return action;
    }

    @Override
    public final Object invoke(final Object preferences, final Object completion) {
        // Always returns Unit.INSTANCE once the write is done.
        final MutablePreferences prefs = (MutablePreferences) preferences;
        final PutBooleanAction action = (PutBooleanAction) this.create(prefs, (Continuation) completion);
        final Unit unit = Unit.INSTANCE;
        // The copy runs synchronously. Its return value is dropped because the write produces
        // nothing to report.
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        ResultKt.throwOnFailure(result);
        // Writes the given flag, held in enabled, under store.booleanKey; result is only passed
        // to ResultKt.throwOnFailure.
        final MutablePreferences prefs = (MutablePreferences) this.value;
        final Preferences.Key key = this.store.booleanKey;
        final Boolean value = this.enabled;
        Intrinsics.checkNotNullParameter(key, "key");
        prefs.set(key, value);
        return Unit.INSTANCE;
    }
}
