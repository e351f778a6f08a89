package core;

/** A failure reported by the camera. */
public class CameraException extends Exception {
    public CameraException(String message) {
        super(message);
    }
}
