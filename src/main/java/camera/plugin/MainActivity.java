/*
 * Sets up the render view and two handlers for the host engine's calls, then makes sure a shared
 * ActivityTracker exists and subscribes to its window layouts until the activity is destroyed. The
 * last layout delivered is kept in layoutInfo.
 */
package camera.plugin;

import android.app.Activity;
import android.os.Bundle;

import display.RenderView;
import io.flutter.view.w_2;
import layout.LayoutInfo;
import localization.LocalizationHandler;
import mouse.CursorController;

/** The launcher activity: shows the render view and holds the handlers the host engine calls. */
public class MainActivity extends Activity {
    public RenderView view;
    public w_2 cursor;
    public w_2 strings;
    public LayoutInfo layoutInfo;
    /**
     * Kept in a final field so that onDestroy unregisters the same instance that onCreate
     * registered.
     */
    private final platform.ValueConsumer layoutCallback = value -> layoutInfo = (LayoutInfo) value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new RenderView(this);
        setContentView(view);
        cursor = new PluginHandler(1, new CursorController(view));
        strings = new PluginHandler(4, new LocalizationHandler(this));

        // The lock makes the null check and the creation one step, so activities created
        // concurrently share a single tracker.
        ActivityTracker.lock.lock();
        try {
            if (ActivityTracker.instance == null) {
                ActivityTracker.instance = new ActivityTracker(new WindowLayoutSource());
            }
        } finally {
            ActivityTracker.lock.unlock();
        }
        ActivityTracker.instance.registerCallback(this, Runnable::run, layoutCallback);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.instance.unregisterCallback(layoutCallback);
        super.onDestroy();
    }
}
