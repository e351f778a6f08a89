package core;

/** The result of a capture. */
public class CaptureResult {
}
