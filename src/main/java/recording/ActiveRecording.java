package recording;

/** The recording in progress and how it was finalized. */
public final class ActiveRecording {
    public boolean finalized;
    public int finalState;
    public Throwable error;
}
