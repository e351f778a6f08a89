package flow;

/** A flow of values that a collector can collect. */
public interface ValueSource {
    Object collect(ValueCollector collector, async.Resumable continuation);
}
