package core;

/** A camera that can be closed. */
public interface CameraCloseable {
    void close();
}
