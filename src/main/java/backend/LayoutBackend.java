package backend;

/** A backend that delivers window layouts to registered callbacks. */
public interface LayoutBackend {
    void registerCallback(android.content.Context context, executor.TaskExecutor executor, platform.ValueConsumer callback);

    void unregisterCallback(platform.ValueConsumer callback);
}
