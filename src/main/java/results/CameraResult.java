package results;

/** The result of a camera operation. */
public class CameraResult {
}
