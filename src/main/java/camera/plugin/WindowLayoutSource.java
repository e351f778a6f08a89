package camera.plugin;

import android.app.Activity;
import android.os.IBinder;

import collections.EmptyItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** Reports the window layout of each registered activity to the kind-0 handler. */
public final class WindowLayoutSource implements LayoutSource {
    public PluginHandler callback;
    public final HashMap activities = new HashMap();

    public void setCallback(PluginHandler callback) {
        this.callback = callback;
    }

    public synchronized void register(IBinder token, Activity activity) {
        activities.put(token, activity);
        // No display feature is known until the device reports one.
        callback.onLayoutChanged(activity, new layout.LayoutInfo(EmptyItems.INSTANCE));
    }

    public synchronized void unregister(Activity activity) {
        Iterator iterator = activities.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == activity) {
                iterator.remove();
            }
        }
    }

    /** Called by the device when the display features (folds, hinges) of a window change. */
    public synchronized void onLayoutChanged(IBinder token, List displayFeatures) {
        Activity activity = (Activity) activities.get(token);
        if (activity != null) {
            callback.onLayoutChanged(activity, new layout.LayoutInfo(displayFeatures));
        }
    }
}
