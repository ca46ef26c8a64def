package app.history;

// Continuation state for the suspending SessionRepository.readPreferences call.
public final class ReadContinuation extends Q0.b_2 {
    public final SessionRepository state;
    public SessionRepository currentState;
    public Object value;
    public int flags;

    public ReadContinuation(SessionRepository state, O0.d_2 completion) {
        super(completion);
        this.state = state;
    }

    @Override
    public final Object q(Object obj) {
        // Keeps the resumed result, sets the top bit of flags, then re-enters readPreferences with
        // this object.
        this.value = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.state.readPreferences(this);
    }
}
