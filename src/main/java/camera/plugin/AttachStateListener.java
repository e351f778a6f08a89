/*
 * Waits for a view to attach to a window, then registers the activity under its window token with
 * the given WindowLayoutSource and stops listening; detaching does nothing.
 */
package camera.plugin;

import android.app.Activity;
import android.view.View;

/** Registers an activity with its window token once its decor view attaches. */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final WindowLayoutSource source;
    public final Activity activity;

    public AttachStateListener(WindowLayoutSource source, Activity activity) {
        this.source = source;
        this.activity = activity;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        source.register(activity.getWindow().getAttributes().token, activity);
        // Removing itself limits registration to the first attach.
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
