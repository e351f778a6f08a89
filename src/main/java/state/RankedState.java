package state;

/** A state that only a higher level replaces. */
public final class RankedState extends RecordingState {
    public RankedState(int level) {
        super(level);
    }
}
