package recording;

/** Records video; its active recording is finished when the encodings end. */
public final class VideoRecorder {
    public ActiveRecording activeRecording;
    public Throwable encoderError;
    public int stopReason;
    public Throwable stopError;

    public void finishRecording(int finalState, Throwable error) {
        activeRecording.finalized = true;
        activeRecording.finalState = finalState;
        activeRecording.error = error;
    }
}
