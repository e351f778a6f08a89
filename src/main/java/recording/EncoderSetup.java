package recording;

/** The setup of a video encoder, terminated when its configuration fails. */
public final class EncoderSetup {
    public boolean terminated;

    public void terminate() {
        terminated = true;
    }
}
