/*
 * Holds one registration for layout updates: the activity watched, the executor and consumer that
 * deliver updates, and the last layout reported for it, which stays null until one arrives.
 */
package camera.plugin;

import android.app.Activity;

public final class ActivityRecord {
    public final Activity activity;
    public final platform.ValueConsumer callback;
    public final executor.TaskExecutor executor;
    public layout.LayoutInfo window;

    public ActivityRecord(Activity activity, executor.TaskExecutor executor, platform.ValueConsumer callback) {
        this.activity = activity;
        this.callback = callback;
        this.executor = executor;
    }
}
