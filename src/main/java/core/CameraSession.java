package core;

import java.util.concurrent.atomic.AtomicReference;

/** A value applied to the camera one request at a time. */
public final class CameraSession {
    // The value of the request in flight, null when none.
    public final AtomicReference pendingValue = new AtomicReference();
    public int value;

    public int currentValue() {
        return value;
    }

    public void applyPendingValue() {
        pendingValue.set(value);
    }
}
