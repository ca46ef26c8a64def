package app.history;

// Stores the given flag under the repository's boolean key in the edited preferences.
public final class PutBooleanAction extends Q0.g_2 implements W0.p_2 {
    public final SessionRepository store;
    public final boolean enabled;
    public Object value;

    public PutBooleanAction(SessionRepository state, boolean flag, O0.d_2 completion) {
        super(2, completion);
        this.store = state;
        this.enabled = flag;
    }

    @Override
    public final O0.d_2 c(final O0.d_2 completion, final Object obj) {
        // A fresh action is bound to the given preferences, so each run reads its own value, not a
        // shared one.
        final PutBooleanAction action = new PutBooleanAction(this.store, this.enabled, completion);
        action.value = obj;
        return action;
    }

    @Override
    public final Object g(final Object obj, final Object obj2) {
        // Always returns K0.h_2.a once the write is done.
        final W.b_2 prefs = (W.b_2) obj;
        final PutBooleanAction action = (PutBooleanAction) this.c((O0.d_2) obj2, (Object) prefs);
        final K0.h_2 unit = K0.h_2.a;
        action.q(unit);
        return unit;
    }

    @Override
    public final Object q(final Object obj) {
        x1.d_2.h0(obj);
        // Writes the constructor flag, held in enabled, under store.booleanKey; obj is only passed
        // to x1.d_2.h0.
        final W.b_2 prefs = (W.b_2) this.value;
        final W.e_2 key = this.store.booleanKey;
        final Boolean value = this.enabled;
        X0.h_2.e(key, "key");
        prefs.c(key, value);
        return K0.h_2.a;
    }
}
