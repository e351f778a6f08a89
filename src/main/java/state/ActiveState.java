package state;

/** The recorder is active. */
public final class ActiveState extends RecordingState {
    public ActiveState(int level) {
        super(level);
    }
}
