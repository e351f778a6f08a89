package suspension;

/** The marker a suspending call returns when it has suspended. */
public enum SuspendState {
    COROUTINE_SUSPENDED
}
