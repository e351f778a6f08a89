/*
 * Tracks which activities have listeners for window layout and fans layout changes out to them.
 * registerCallback appends an ActivityRecord on every call but registers an activity with the
 * WindowLayoutSource only for its first record; later records for the same activity are instead
 * primed with the last layout already stored. unregisterCallback removes records by callback
 * identity and unregisters an activity from the source once no remaining record refers to it. The
 * source reports back through a PluginHandler holding this tracker, whose onLayoutChanged stores
 * each new layout on matching records and dispatches it. Both entry points run under one static
 * lock.
 */
package camera.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import collections.EmptyItems;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class ActivityTracker implements backend.LayoutBackend {
    /**
     * Static, so registration and unregistration are serialized across all ActivityTracker
     * instances, not per tracker.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    public static volatile ActivityTracker instance;

    public final LayoutSource lifecycleSource;
    /**
     * Holds ActivityRecord entries; copy-on-write lets PluginHandler.onLayoutChanged iterate a
     * snapshot without taking the lock while register and unregister change the list.
     */
    public final CopyOnWriteArrayList records;

    public ActivityTracker(WindowLayoutSource source) {
        this.lifecycleSource = source;
        this.records = new CopyOnWriteArrayList();

        // A null source leaves the tracker inert: registerCallback then answers with an empty
        // layout and unregisterCallback returns at once.
        if (source != null) {
            // Kind 0 handler whose target is this tracker; PluginHandler.onLayoutChanged casts
            // target back to ActivityTracker.
            source.setCallback(new PluginHandler(0, this));
        }
    }

    /**
     * Contexts that are not activities cannot be tracked, so they get one LayoutInfo built from
     * EmptyItems.INSTANCE on the given executor and nothing is stored.
     */
    @Override
    public final void registerCallback(Context context, executor.TaskExecutor executor, platform.ValueConsumer callback) {
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }

        EmptyItems noDisplayFeatures = EmptyItems.INSTANCE;
        if (activity != null) {
            ReentrantLock lock = ActivityTracker.lock;
            lock.lock();

            try {
                LayoutSource source = this.lifecycleSource;
                if (source == null) {
                    // Without a source no layout can ever arrive, so the caller gets an empty
                    // layout once; the return still passes through finally and releases the lock.
                    executor.execute(() -> callback.accept(new layout.LayoutInfo(noDisplayFeatures)));
                    return;
                }

                CopyOnWriteArrayList records = this.records;
                // Looks for an existing record of the same activity by equals; the result chooses
                // between registering with the source and replaying a stored layout.
                boolean alreadyTracking = false;
                if (records == null || !records.isEmpty()) {
                    Iterator iterator = records.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break;
                        }

                        Object next = iterator.next();
                        ActivityRecord currentRecord = (ActivityRecord) next;
                        Activity currentActivity = currentRecord.activity;
                        if (currentActivity.equals(activity)) {
                            alreadyTracking = true;
                            break;
                        }
                    } while (true);
                }

                // The record is added in both branches, so one activity can hold several records,
                // one per registerCallback call, even for the same callback.
                ActivityRecord newRecord = new ActivityRecord(activity, executor, callback);
                records.add(newRecord);

                if (alreadyTracking) {
                    // Reuse the layout already reported for this activity.
                    Iterator iterator = records.iterator();
                    // Because add appends, the first match found here is an older record and never
                    // newRecord itself, e.g. records [A1] plus new A2 yields A1.
                    ActivityRecord foundRecord = null;

                    do {
                        if (!iterator.hasNext()) {
                            break;
                        }

                        Object next = iterator.next();
                        ActivityRecord currentRecord = (ActivityRecord) next;
                        Activity currentActivity = currentRecord.activity;
                        if (activity.equals(currentActivity)) {
                            foundRecord = currentRecord;
                            break;
                        }
                    } while (true);

                    if (foundRecord != null) {
                        layout.LayoutInfo existingWindow = foundRecord.window;
                        // If the earlier record has no layout yet, the new caller gets nothing now
                        // and waits for the next onLayoutChanged.
                        if (existingWindow != null) {
                            newRecord.window = existingWindow;
                            executor.execute(() -> newRecord.callback.accept(existingWindow));
                        }
                    }
                } else {
                    // First record for this activity: the activity is handed to the source,
                    // together with its window token when one can be read.
                    WindowLayoutSource lifecycleSource = (WindowLayoutSource) source;
                    Window window = activity.getWindow();

                    // Null attributes or a null token both lead to the listener branch below
                    // instead of a direct register call.
                    IBinder token = null;
                    if (window != null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        if (attributes != null) {
                            token = attributes.token;
                        }
                    }

                    if (token != null) {
                        lifecycleSource.register(token, activity);
                    } else {
                        // Without a token, registration is left to an AttachStateListener on the
                        // decor view, built from the same source and activity.
                        View decor = activity.getWindow().getDecorView();
                        View.OnAttachStateChangeListener listener = new AttachStateListener(lifecycleSource, activity);
                        decor.addOnAttachStateChangeListener(listener);
                    }
                }
            } finally {
                lock.unlock();
            }
            return;
        }

        executor.execute(() -> callback.accept(new layout.LayoutInfo(noDisplayFeatures)));
    }

    /**
     * Removes every record whose callback is the same object (identity, not equals), then asks the
     * source to unregister each affected activity that no remaining record still refers to.
     */
    @Override
    public final void unregisterCallback(platform.ValueConsumer callback) {
        lock.lock();
        try {
            LayoutSource lifecycleSource = this.lifecycleSource;
            if (lifecycleSource == null) {
                return;
            }

            // Matches are gathered first and removed with one removeAll, so the copy-on-write list
            // is copied once rather than once per match.
            ArrayList removedRecords = new ArrayList();
            CopyOnWriteArrayList records = this.records;

            for (ActivityRecord record : (CopyOnWriteArrayList<ActivityRecord>) records) {
                if (record.callback == callback) {
                    removedRecords.add(record);
                }
            }

            records.removeAll(removedRecords);
            LayoutSource safeLifecycleSource = lifecycleSource;

            int count = removedRecords.size();
            for (int i = 0; i < count; i++) {
                Object next = removedRecords.get(i);
                ActivityRecord record = (ActivityRecord) next;
                Activity activity = record.activity;
                // The check runs against the list after removal, so an activity still used by
                // another callback stays registered; e.g. records A/cb1 and A/cb2, unregistering
                // cb1 leaves A/cb2 and unregister is skipped.
                boolean isActivityUsed = false;

                CopyOnWriteArrayList currentRecords = this.records;
                if (currentRecords == null || !currentRecords.isEmpty()) {
                    Iterator iterator = currentRecords.iterator();
                    do {
                        if (iterator.hasNext()) {

                            Object item = iterator.next();
                            ActivityRecord current = (ActivityRecord) item;
                            Activity currentActivity = current.activity;

                            if (currentActivity.equals(activity)) {
                                isActivityUsed = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    } while (true);
                }

                if (isActivityUsed == false) {
                    if (safeLifecycleSource != null) {
                        ((WindowLayoutSource) safeLifecycleSource).unregister(activity);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
