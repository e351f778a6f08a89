/*
 * Runs MainActivity and bare activities under Robolectric. The tests check how window layouts
 * travel from WindowLayoutSource through ActivityTracker to registered callbacks, and how the
 * cursor and string handlers answer. They also check the tracker's rules for shared registration,
 * executors, its static lock and contexts it cannot track. Tests that build MainActivity reach the
 * shared tracker created in onCreate; the others build their own tracker around a fresh source.
 */
package camera.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Window layouts, cursor and strings through MainActivity, and the layout tracker's rules. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One zero-width rectangle at x 540, spanning y 0 to 1920, used as a reported display feature.
     */
    private static final List FOLD = Collections.singletonList(new Rect(540, 0, 540, 1920));

    /**
     * Works only after a MainActivity has been created, since onCreate is what sets
     * ActivityTracker.instance.
     */
    private static WindowLayoutSource source() {
        return (WindowLayoutSource) ActivityTracker.instance.lifecycleSource;
    }

    @Test
    public void windowLayoutsReachMainActivityUntilItIsDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // No window token yet: registration waits for the decor view to attach.
        assertNull(activity.layoutInfo);
        // Once the activity is visible its decor view attaches, registration happens, and
        // WindowLayoutSource.register reports an empty feature list first.
        controller.start().resume().visible();
        assertTrue(activity.layoutInfo.displayFeatures.isEmpty());

        IBinder token = activity.getWindow().getAttributes().token;
        assertNotNull(token);
        source().onLayoutChanged(token, FOLD);
        assertEquals(FOLD, activity.layoutInfo.displayFeatures);

        // Destroying the activity unregisters its callback, which is expected to drop the activity
        // from the source's registrations.
        controller.pause().stop().destroy();
        assertTrue(!source().activities.containsValue(activity));
    }

    @Test
    public void cursorNamesSetSystemPointerIcons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A known cursor name and an unknown one are expected to set two different pointer types
        // on the render view.
        activity.cursor.setCursorIcon("grab");
        assertEquals(1020, activity.view.getPointerIcon().getType());
        activity.cursor.setCursorIcon("no such cursor");
        assertEquals(1000, activity.view.getPointerIcon().getType());
    }

    @Test
    public void stringsComeInTheRequestedLanguage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fr language gives the French string and a null language gives the default one, while
        // an unknown name gives null.
        assertEquals("Caméra", activity.strings.getStringResource("app_name", "fr"));
        assertEquals("Camera", activity.strings.getStringResource("app_name", null));
        assertNull(activity.strings.getStringResource("no_such_string", "fr"));
    }

    @Test
    public void callbacksOfOneActivityShareItsRegistration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IBinder token = activity.getWindow().getAttributes().token;
        WindowLayoutSource source = new WindowLayoutSource();
        ActivityTracker tracker = new ActivityTracker(source);
        List first = new ArrayList();
        List second = new ArrayList();
        platform.ValueConsumer firstCallback = first::add;
        platform.ValueConsumer secondCallback = second::add;

        // The first callback gets the empty layout at registration and then the fold, two values
        // in all.
        tracker.registerCallback(activity, Runnable::run, firstCallback);
        source.onLayoutChanged(token, FOLD);
        tracker.registerCallback(activity, Runnable::run, secondCallback);
        // The later callback gets the last layout at once, without a second registration.
        assertEquals(2, first.size());
        assertSame(first.get(1), second.get(0));

        // Dropping one callback keeps the activity registered while the other still needs it, so
        // the later change reaches only the second callback.
        tracker.unregisterCallback(firstCallback);
        assertTrue(source.activities.containsValue(activity));
        source.onLayoutChanged(token, Collections.emptyList());
        assertEquals(2, first.size());
        assertEquals(2, second.size());
        // With its last callback gone, the activity leaves the source.
        tracker.unregisterCallback(secondCallback);
        assertTrue(source.activities.isEmpty());
    }

    @Test
    public void callbacksRunOnTheirExecutorAndUnregisteringWaitsForTheLock() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowLayoutSource source = new WindowLayoutSource();
        ActivityTracker tracker = new ActivityTracker(source);
        List<Runnable> queued = new ArrayList<>();
        List received = new ArrayList();
        platform.ValueConsumer callback = received::add;
        // queued::add defers delivery, and registering the same callback twice is expected to
        // queue two deliveries.
        tracker.registerCallback(activity, queued::add, callback);
        tracker.registerCallback(activity, queued::add, callback);
        assertTrue(received.isEmpty());
        queued.forEach(Runnable::run);
        assertEquals(2, received.size());

        // A registration in progress holds the lock; unregistering waits for it.
        Thread unregistering = new Thread(() -> tracker.unregisterCallback(callback));
        // Holding the static lock here blocks the other thread's unregister, so after 200 ms the
        // activity is still registered.
        ActivityTracker.lock.lock();
        try {
            unregistering.start();
            unregistering.join(200);
            assertTrue(source.activities.containsValue(activity));
        } finally {
            ActivityTracker.lock.unlock();
        }
        // Once the lock is released, the unregister finishes and the source is empty.
        unregistering.join();
        assertTrue(source.activities.isEmpty());
    }

    @Test
    public void contextsThatCannotBeTrackedGetAnEmptyLayout() {
        List<Runnable> queued = new ArrayList<>();
        List received = new ArrayList();
        // An application context is not an activity, so there is no window to follow.
        new ActivityTracker(new WindowLayoutSource()).registerCallback(RuntimeEnvironment.getApplication(), queued::add, received::add);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A tracker built with a null source cannot register the activity either.
        new ActivityTracker(null).registerCallback(activity, queued::add, received::add);
        // Both callbacks are still expected to get one empty layout each, through the executor.
        assertTrue(received.isEmpty());
        queued.forEach(Runnable::run);
        assertEquals(2, received.size());
        for (Object layoutInfo : received) {
            assertTrue(((layout.LayoutInfo) layoutInfo).displayFeatures.isEmpty());
        }
    }
}
