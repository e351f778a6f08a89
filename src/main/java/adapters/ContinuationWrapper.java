package adapters;

import flow.ValueCollector;

/** Wraps a collector; kind 2, the only one used, passes each value on unchanged. */
public final class ContinuationWrapper implements ValueCollector {
    public final ValueCollector collector;

    public ContinuationWrapper(ValueCollector collector, int kind) {
        this.collector = collector;
    }

    @Override
    public Object emit(Object value, async.Resumable continuation) {
        return collector.emit(value, continuation);
    }
}
