package app.history;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for the suspending SessionRepository.isEnabled call.
public final class StateContinuation extends ContinuationImpl {
    public final SessionRepository state;
    public SessionRepository currentState;
    public Object value;
    public int flags;

    public StateContinuation(SessionRepository state, Continuation completion) {
        super(completion);
        this.state = state;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Keeps the resumed result, sets the top bit of flags, then re-enters isEnabled with this
        // object.
        this.value = result;
        this.flags |= Integer.MIN_VALUE;
        return this.state.isEnabled(this);
    }
}
