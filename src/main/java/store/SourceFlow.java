package store;

/** A flow that hands its values to a collector. */
public interface SourceFlow {
    Object collectInto(flow.ValueCollector collector, async.Resumable continuation);
}
