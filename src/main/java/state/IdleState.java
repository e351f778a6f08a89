package state;

/** The recorder is idle. */
public final class IdleState extends RecordingState {
    public IdleState(int level) {
        super(level);
    }
}
