/*
 * Holds one value behind the object's lock and pushes each change to every registered collector
 * along with its continuation. A null is stored as a marker and unwrapped before any caller or
 * collector sees it.
 */
package flow;

import java.util.ArrayList;

/** A state value whose collectors get each change; null is held as NullMarkers.NULL. */
public final class MutableState implements store.SourceFlow {
    private Object value;
    private final ArrayList collectors = new ArrayList();

    public MutableState(Object initial) {
        value = initial == null ? internal.NullMarkers.NULL : initial;
    }

    public synchronized Object getValue() {
        return value == internal.NullMarkers.NULL ? null : value;
    }

    /**
     * Returns false when the current value differs from expected. An update to an equal value
     * returns true without notifying anyone; for example, with value A, compareAndSet(A, A) emits
     * nothing.
     */
    public boolean compareAndSet(Object expected, Object updated) {
        Object[][] receivers;
        synchronized (this) {
            if (!checks.Equality.areEqual(value, expected)) {
                return false;
            }
            if (checks.Equality.areEqual(value, updated)) {
                return true;
            }
            value = updated;
            // Collectors are copied while locked and called after unlocking, so emit runs without
            // the lock held.
            receivers = (Object[][]) collectors.toArray(new Object[0][]);
        }
        for (Object[] receiver : receivers) {
            ((ValueCollector) receiver[0]).emit(updated == internal.NullMarkers.NULL ? null : updated, (async.Resumable) receiver[1]);
        }
        return true;
    }

    @Override
    public Object collectInto(ValueCollector collector, async.Resumable continuation) {
        synchronized (this) {
            collectors.add(new Object[] {collector, continuation});
        }
        collector.emit(getValue(), continuation);
        // A state never completes, so its collection stays suspended.
        return suspension.SuspendState.COROUTINE_SUSPENDED;
    }
}
