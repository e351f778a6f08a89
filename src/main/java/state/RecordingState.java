package state;

/** A state of the recorder, ranked by its level. */
public abstract class RecordingState {
    public final int level;

    protected RecordingState(int level) {
        this.level = level;
    }
}
