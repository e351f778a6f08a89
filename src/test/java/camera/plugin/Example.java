package camera.plugin;

import android.graphics.Rect;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launches MainActivity and makes the host engine's and the device's calls. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.cursor.setCursorIcon("grab");
        System.out.println("pointer icon on the view: " + activity.view.getPointerIcon().getType());
        System.out.println("app_name in fr: " + activity.strings.getStringResource("app_name", "fr"));
        System.out.println("app_name by default: " + activity.strings.getStringResource("app_name", null));

        // The device reports a vertical fold down the middle of the window.
        WindowLayoutSource source = (WindowLayoutSource) ActivityTracker.instance.lifecycleSource;
        source.onLayoutChanged(activity.getWindow().getAttributes().token,
                Collections.singletonList(new Rect(540, 0, 540, 1920)));
        System.out.println("layout received: " + activity.layoutInfo.displayFeatures);
    }
}
