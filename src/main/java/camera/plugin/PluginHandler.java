/*
 * Packs many small, unrelated callbacks into one class, chosen by an integer kind and a single
 * target object. onSuccess and onFailure switch on kind to report results or exceptions through
 * EncoderCallbacks, finish a recording, close resources or run a pending task. Every other method
 * ignores kind and casts target to the one type it needs: an ActivityTracker for layout updates, a
 * cursor controller, output options, a mutable recording state, a localization handler, an entry
 * owner, a lens-facing set, a camera session or a source flow. Each method must therefore be
 * called on an instance built around the matching target type, or its cast throws
 * ClassCastException.
 */
package camera.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.os.StatFs;
import android.view.PointerIcon;

import adapters.ContinuationWrapper;

import results.CameraResult;

import flow.MutableState;
import flow.StateFlowHolder;

import lens.LensFacingOption;

import logging.Logger;

import io.flutter.view.w_2;

import platform.CursorIconMap;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import listeners.ListenerEntry;

import recording.VideoRecorder;
import recording.OutputOptions;

import state.ActiveState;
import state.IdleState;
import state.RecordingState;
import state.InitialState;

import core.CameraCloseable;
import core.CameraException;
import core.CameraSession;
import core.CaptureResult;

import encoder.EncoderSession;
import encoder.EncoderCallbacks;

public final class PluginHandler implements futures.ResultCallback, flow.ValueSource, w_2 {
    // Selects which of the merged behaviours this instance performs.
    public final int kind;
    /**
     * Its runtime type must match whatever the invoked method casts it to.
     */
    public final Object target;

    /**
     * Kind 10 seeds a LinkedHashSet for addLensFacing, kind 9 a state holder starting at
     * InitialState for getState and updateState, and any other kind an AtomicInteger at 0.
     */
    public PluginHandler(int kindValue) {
        kind = kindValue;
        switch (kindValue) {
            case 10:
                target = new LinkedHashSet();
                break;
            case 9:
                target = StateFlowHolder.create(InitialState.INSTANCE);
                break;
            default:
                target = new AtomicInteger(0);
                break;
        }
    }

    /**
     * Builds the kind 6 instance whose options getAvailableBytes reads.
     */
    public PluginHandler(OutputOptions options) {
        kind = 6;
        // Fails fast on null options before getAvailableBytes reads them.
        options.getClass();
        target = options;
    }

    /**
     * General constructor; ActivityTracker uses kind 0 with itself as target.
     */
    public PluginHandler(int kindValue, Object targetValue) {
        kind = kindValue;
        target = targetValue;
    }

    private final void ignoreError(Throwable ignored) {
    }

    /**
     * Runs outside the tracker lock on the copy-on-write snapshot; each matching record first
     * stores the layout, which registerCallback later copies to new records of the same activity,
     * then receives it on its own executor.
     */
    public void onLayoutChanged(android.app.Activity activity, layout.LayoutInfo layoutInfo) {
        ActivityTracker tracker = (ActivityTracker) target;
        for (Object next : tracker.records) {
            ActivityRecord record = (ActivityRecord) next;
            if (record.activity.equals(activity)) {
                record.window = layoutInfo;
                record.executor.execute(() -> record.callback.accept(layoutInfo));
            }
        }
    }

    public void setCursorIcon(String cursor) {
        display.RenderView holder = (display.RenderView) ((mouse.CursorController) target).view;

        // The icon table is built on first use and kept in a static field on CursorController;
        // several names share an icon, e.g. move and allScroll both give TYPE_ALL_SCROLL,
        // forbidden and noDrop both give TYPE_NO_DROP.
        if (mouse.CursorController.cursorIcons == null) {
            CursorIconMap mapping = new CursorIconMap(0);
            mapping.put("alias", PointerIcon.TYPE_ALIAS);
            mapping.put("allScroll", PointerIcon.TYPE_ALL_SCROLL);
            mapping.put("basic", PointerIcon.TYPE_ARROW);
            mapping.put("cell", PointerIcon.TYPE_CELL);
            mapping.put("click", PointerIcon.TYPE_HAND);
            mapping.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU);
            mapping.put("copy", PointerIcon.TYPE_COPY);
            mapping.put("forbidden", PointerIcon.TYPE_NO_DROP);
            mapping.put("grab", PointerIcon.TYPE_GRAB);
            mapping.put("grabbing", PointerIcon.TYPE_GRABBING);
            mapping.put("help", PointerIcon.TYPE_HELP);
            mapping.put("move", PointerIcon.TYPE_ALL_SCROLL);
            mapping.put("none", PointerIcon.TYPE_NULL);
            mapping.put("noDrop", PointerIcon.TYPE_NO_DROP);
            mapping.put("precise", PointerIcon.TYPE_CROSSHAIR);
            mapping.put("text", PointerIcon.TYPE_TEXT);
            mapping.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            mapping.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            mapping.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            mapping.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            mapping.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            mapping.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            mapping.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            mapping.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            mapping.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            mapping.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            mapping.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            mapping.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            mapping.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            mapping.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            mapping.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT);
            mapping.put("wait", PointerIcon.TYPE_WAIT);
            mapping.put("zoomIn", PointerIcon.TYPE_ZOOM_IN);
            mapping.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT);
            mouse.CursorController.cursorIcons = mapping;
        }

        // Names missing from the table fall back to TYPE_DEFAULT, e.g. an unrecognised name such
        // as spin.
        int fallback = PointerIcon.TYPE_DEFAULT;
        int id = mouse.CursorController.cursorIcons.getOrDefault(cursor, fallback);
        Context context = holder.getContext();
        // The system icon is resolved against the view's own context.
        holder.setPointerIcon(PointerIcon.getSystemIcon(context, id));
    }

    /**
     * Reports free space on the volume holding the output file's parent directory; any
     * RuntimeException, such as the NullPointerException when the file has no parent (a bare
     * clip.mp4), is logged and turned into Long.MAX_VALUE.
     */
    public long getAvailableBytes() {
        OutputOptions options = (OutputOptions) target;
        try {
            // AssertionError is an Error, not a RuntimeException, so it escapes the catch below.
            if (!(options instanceof OutputOptions)) {
                throw new AssertionError("Unknown OutputOptions: " + options);
            }

            File parentFile = options.fileOutput.file.getParentFile();
            // These getClass calls throw NullPointerException on null, routing such cases into the
            // catch.
            parentFile.getClass();
            String path = parentFile.getPath();
            path.getClass();

            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes();
        } catch (RuntimeException exception) {
            Logger.warn("OutputStorageImpl", "Fail to access the available bytes.", exception);
            return Long.MAX_VALUE;
        }
    }

    /**
     * The cast assumes the holder only stores RecordingState values.
     */
    public RecordingState getState() {
        return (RecordingState) ((MutableState) target).getValue();
    }

    /**
     * A non-null languageCode builds a configuration context with that locale so the lookup
     * follows its resources; the identifier is resolved in the base context's package, and 0 means
     * not found and yields null.
     */
    public String getStringResource(String name, String languageCode) {
        localization.LocalizationHandler handler = (localization.LocalizationHandler) target;
        Context context = handler.context;

        Context localizedContext;
        if (languageCode != null) {
            Locale locale = localization.LocalizationHandler.localeFromTag(languageCode);
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            Context config = context.createConfigurationContext(configuration);
            localizedContext = config;
        } else {
            localizedContext = context;
        }

        String packageName = context.getPackageName();
        int identifier = localizedContext.getResources().getIdentifier(name, "string", packageName);
        if (identifier != 0) {
            String result = localizedContext.getResources().getString(identifier);
            return result;
        }

        return null;
    }

    /**
     * Sticky entries are never removed here; others are removed while holding the list's own
     * monitor.
     */
    public void removeEntry(ListenerEntry entry) {
        if (entry.sticky) {
            return;
        }

        store.EntryOwner owner = (store.EntryOwner) target;
        synchronized ((ArrayList) owner.entries) {
            ((ArrayList) owner.entries).remove(entry);
        }
    }

    /**
     * checkState receives false for -1, the unspecified value; any other code is wrapped and added
     * to the insertion-ordered set.
     */
    public void addLensFacing(int lensFacing) {
        int unspecifiedCode = -1;
        String errorMessage = "The specified lens facing is invalid.";
        boolean isValid = lensFacing != unspecifiedCode;
        core.Checks.checkState(errorMessage, isValid);

        LinkedHashSet linkedHashSet = (LinkedHashSet) target;
        LensFacingOption option = new LensFacingOption(lensFacing);
        linkedHashSet.add(option);
    }

    /**
     * Applies the new state in a compare-and-set retry loop, so a change made by another thread
     * between reading and writing causes a re-read instead of a lost update; getClass rejects a
     * null newState up front.
     */
    public void updateState(RecordingState newState) {
        RecordingState validatedNewState = newState;
        validatedNewState.getClass();

        MutableState stateFlow = (MutableState) target;
        while (true) {
            Object currentValue = stateFlow.getValue();
            RecordingState currentState = (RecordingState) currentValue;

            // Idle and initial states are always replaced; ranked states only by a higher level.
            boolean shouldUpdate;
            if (currentState instanceof IdleState) {
                shouldUpdate = true;
            } else {
                boolean isInitial = checks.Equality.areEqual(currentState, InitialState.INSTANCE);
                if (isInitial) {
                    shouldUpdate = true;
                } else if (currentState instanceof state.RankedState) {
                    int newId = validatedNewState.level;
                    int oldId = currentState.level;
                    if (newId <= oldId) {
                        shouldUpdate = false;
                    } else {
                        shouldUpdate = true;
                    }
                } else if (currentState instanceof ActiveState) {
                    shouldUpdate = false;
                } else {
                    // Any other state type ends in UnmatchedBranchException.
                    throw new runtime.UnmatchedBranchException();
                }
            }

            // When no update is due, the loop still writes the current value back, which succeeds
            // only if nothing changed meanwhile.
            RecordingState nextState = shouldUpdate ? validatedNewState : currentState;

            Object expectedValue = currentValue;
            // Null is swapped for the NullMarkers.NULL sentinel on both sides of compareAndSet.
            if (currentValue == null) {
                expectedValue = internal.NullMarkers.NULL;
            }

            Object updatedValue = nextState;
            if (nextState == null) {
                updatedValue = internal.NullMarkers.NULL;
            }

            boolean updated = stateFlow.compareAndSet(expectedValue, updatedValue);
            if (updated) {
                break;
            }
        }
    }

    /**
     * Under the pendingValue monitor, takes and clears any pending Integer in one step;
     * applyPendingValue runs only when it differs from session.currentValue(), e.g. pending 3 with
     * current 3 is just cleared.
     */
    public void clearPendingState() {
        CameraSession session = (CameraSession) target;
        synchronized (session.pendingValue) {
            Integer prevValue = (Integer) session.pendingValue.getAndSet(null);
            if (prevValue != null) {
                if (prevValue.intValue() != session.currentValue()) {
                    session.applyPendingValue();
                }
            }
        }
    }

    /**
     * Kinds 17 and 18 share the default branch.
     */
    @Override
    public void onFailure(Throwable throwable) {
        Throwable error = throwable;
        switch (kind) {
            // Kind 2: the recording must still be in progress; a finalized recording ignores the
            // failure, otherwise it finishes with code 8 when recorder.encoderError is null and 6
            // when it is set, passing the error along.
            case 2: {
                core.Checks.checkState("In-progress recording shouldn't be null", ((VideoRecorder) target).activeRecording != null);

                VideoRecorder recorder = (VideoRecorder) target;
                if (recorder.activeRecording.finalized) {
                    break;
                }

                Logger.debug("Recorder", "Encodings end with error: " + error);

                int finalState = recorder.encoderError == null ? 8 : 6;
                recorder.finishRecording(finalState, error);
                break;
            }
            case 15:
                EncoderCallbacks.setException(error, (EncoderSession) target);
                break;
            case 3:
                // Kind 3 logs and terminates the encoder setup rather than reporting through
                // EncoderCallbacks.
                Logger.warn("VideoEncoderSession", "VideoEncoder configuration failed.", error);
                ((recording.EncoderSetup) target).terminate();
                break;
            case 18:
            case 17:
            default:
                // In the default branch a CameraException completes the session with a null result
                // instead of an exception, e.g. kind 17 treats it as plain completion.
                if (error instanceof CameraException) {
                    EncoderCallbacks.setResult(null, (EncoderSession) target);
                    break;
                }

                EncoderCallbacks.setException(error, (EncoderSession) target);
                break;
            // Kinds 11 and 12 close their target on failure; kind 14 ignores failure.
            case 11:
                ((CameraCloseable) target).close();
                break;
            case 12:
                ((core.SessionCloseable) target).close();
                break;
            case 16:
                EncoderCallbacks.setException(error, (EncoderSession) target);
                break;
            case 14:
                break;
            case 19:
                EncoderCallbacks.setException(error, (EncoderSession) target);
                break;

        }
    }

    /**
     * The result's type depends on kind and is cast to match.
     */
    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 2: {
                List events = (List) result;
                Logger.debug("Recorder", "Encodings end successfully.");

                VideoRecorder recorder = (VideoRecorder) target;
                // Kind 2 ignores the event list and finishes with the stop reason and error
                // already stored on the recorder.
                recorder.finishRecording(recorder.stopReason, recorder.stopError);
                break;
            }
            case 3:
                CameraResult cameraResult = (CameraResult) result;
                break;
            case 18:
                // Kind 18 forwards the CaptureResult; kinds 15, 16, 17 and 19 complete with null.
                EncoderCallbacks.setResult((CaptureResult) result, (EncoderSession) target);
                break;
            case 17:
            case 15:
            case 16:
            case 19:
                EncoderCallbacks.setResult(null, (EncoderSession) target);
                break;
            case 11:
                break;
            case 12:
                break;
            case 14:
                ((tasks.PendingTask) target).run();
                break;
            default:
                // Any other kind expects an Integer result, widened to long, e.g. 7 becomes 7L.
                EncoderCallbacks.setLongResult(((Integer) result).longValue(), (EncoderSession) target);
                break;
        }
    }

    /**
     * Collects the source flow into the collector wrapped in a ContinuationWrapper; a
     * COROUTINE_SUSPENDED result is passed up so the caller suspends too, and any other result is
     * replaced by UnitValue.INSTANCE.
     */
    @Override
    public Object collect(flow.ValueCollector collector, async.Resumable continuation) {
        ContinuationWrapper wrappedCollector = new ContinuationWrapper(collector, 2);
        Object result = ((store.SourceFlow) target).collectInto(wrappedCollector, continuation);
        suspension.SuspendState suspended = suspension.SuspendState.COROUTINE_SUSPENDED;
        if (result == suspended) {
            return result;
        }

        return runtime.UnitValue.INSTANCE;
    }
}
