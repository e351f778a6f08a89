package state;

/** The state before anything is recorded. */
public final class InitialState extends RecordingState {
    public static final InitialState INSTANCE = new InitialState();

    private InitialState() {
        super(0);
    }
}
