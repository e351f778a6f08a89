package flow;

/** Receives the values of a flow. */
public interface ValueCollector {
    Object emit(Object value, async.Resumable continuation);
}
