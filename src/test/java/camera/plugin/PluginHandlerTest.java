/*
 * Exercises one handler class under Robolectric, built with a numeric kind and the object it acts
 * on, and checks what each kind does with its calls. The cases cover free space in a recording's
 * folder, a recording state flow with ranking rules, and listener removal. They also cover lens
 * facing options, pending camera values, finishing a recording, encoder setup, closing on failure,
 * running a task and completing encoder sessions. The helpers at the end build a recorder with an
 * active recording and complete a session through a given kind.
 */
package camera.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import core.CameraException;
import core.CameraSession;
import core.CaptureResult;
import encoder.EncoderSession;
import listeners.ListenerEntry;
import recording.ActiveRecording;
import recording.OutputOptions;
import recording.VideoRecorder;
import state.ActiveState;
import state.IdleState;
import state.InitialState;
import state.RankedState;
import state.RecordingState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The handlers that the camera pipeline calls, by kind. */
@RunWith(RobolectricTestRunner.class)
public class PluginHandlerTest {
    @Test
    public void availableBytesOfTheOutputFolder() {
        // The shadow reports 10 available blocks for /videos, so the expected answer is 10 × 4096
        // = 40960 bytes. A bare file name has no parent folder and is expected to give
        // Long.MAX_VALUE.
        ShadowStatFs.registerStats("/videos", 100, 20, 10);
        assertEquals(10L * 4096, new PluginHandler(new OutputOptions(new File("/videos/a.mp4"))).getAvailableBytes());
        assertEquals(Long.MAX_VALUE, new PluginHandler(new OutputOptions(new File("a.mp4"))).getAvailableBytes());
    }

    @Test
    public void recordingStateReachesCollectorsNowAndAtEachChange() {
        PluginHandler handler = new PluginHandler(9);
        List collected = new ArrayList();
        // The collector is expected to get the current state, InitialState, at once, and collect
        // is expected to return the suspended marker.
        Object result = handler.collect((value, continuation) -> collected.add(value), null);
        assertSame(suspension.SuspendState.COROUTINE_SUSPENDED, result);

        RankedState ranked = new RankedState(2);
        // The update then reaches the same collector, which ends up holding two states in order.
        handler.updateState(ranked);
        assertSame(ranked, handler.getState());
        assertEquals(List.of(InitialState.INSTANCE, ranked), collected);
    }

    @Test
    public void updateStateKeepsTheRankingRules() {
        PluginHandler handler = new PluginHandler(9);
        IdleState idle = new IdleState(5);
        // Traced: idle at level 5 gives way to ranked at level 1. Another ranked at level 1 does
        // not replace it, active at level 2 does, and ranked at level 9 does not replace active.
        handler.updateState(idle);
        RankedState low = new RankedState(1);
        handler.updateState(low);
        assertSame(low, handler.getState());
        handler.updateState(new RankedState(1));
        assertSame(low, handler.getState());
        ActiveState active = new ActiveState(2);
        handler.updateState(active);
        assertSame(active, handler.getState());
        handler.updateState(new RankedState(9));
        assertSame(active, handler.getState());

        PluginHandler unknown = new PluginHandler(9);
        // An unknown RecordingState subclass as the current state makes the next update fail with
        // UnmatchedBranchException.
        unknown.updateState(new RecordingState(1) { });
        assertThrows(runtime.UnmatchedBranchException.class, () -> unknown.updateState(idle));
    }

    @Test
    public void removeEntryLeavesStickyEntries() {
        store.EntryOwner owner = new store.EntryOwner();
        ListenerEntry sticky = new ListenerEntry(true);
        ListenerEntry plain = new ListenerEntry(false);
        owner.entries.add(sticky);
        owner.entries.add(plain);
        // Removing both entries should leave only the sticky one in the owner's list.
        PluginHandler handler = new PluginHandler(0, owner);
        handler.removeEntry(sticky);
        handler.removeEntry(plain);
        assertEquals(List.of(sticky), owner.entries);
    }

    @Test
    public void lensFacingsKeepTheirOrderAndMinusOneIsRejected() {
        PluginHandler handler = new PluginHandler(10);
        // Facings are expected in insertion order, 1 then 0, in the handler's LinkedHashSet
        // target, and -1 is rejected with a fixed message.
        handler.addLensFacing(1);
        handler.addLensFacing(0);
        List<Integer> facings = new ArrayList<>();
        for (Object option : (LinkedHashSet) handler.target) {
            facings.add(((lens.LensFacingOption) option).lensFacing);
        }
        assertEquals(List.of(1, 0), facings);
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> handler.addLensFacing(-1));
        assertEquals("The specified lens facing is invalid.", error.getMessage());
    }

    @Test
    public void clearPendingStateReappliesAChangedValue() {
        CameraSession session = new CameraSession();
        PluginHandler handler = new PluginHandler(0, session);
        // With 3 pending and a current value of 5, the pending value is reset to 5. On the next
        // call the pending value equals the current one, and it is cleared to null.
        session.value = 5;
        session.pendingValue.set(3);
        handler.clearPendingState();
        assertEquals(5, session.pendingValue.get());
        handler.clearPendingState();
        assertNull(session.pendingValue.get());
    }

    @Test
    public void recordingFinishesWhenEncodingsEnd() {
        VideoRecorder recorder = recorder();
        // On success with an empty list, the recording is finalized with the recorder's stop
        // reason 4 and its stop error. On failure it takes state 8 and the failure itself.
        recorder.stopReason = 4;
        recorder.stopError = new RuntimeException("stopped");
        new PluginHandler(2, recorder).onSuccess(Collections.emptyList());
        assertTrue(recorder.activeRecording.finalized);
        assertEquals(4, recorder.activeRecording.finalState);
        assertSame(recorder.stopError, recorder.activeRecording.error);

        RuntimeException failure = new RuntimeException("encodings failed");
        VideoRecorder failed = recorder();
        new PluginHandler(2, failed).onFailure(failure);
        assertEquals(8, failed.activeRecording.finalState);
        assertSame(failure, failed.activeRecording.error);
    }

    @Test
    public void recordingFailureRules() {
        VideoRecorder encoderFailed = recorder();
        // An encoder error that is already set is expected to give final state 6 instead of 8.
        encoderFailed.encoderError = new RuntimeException("encoder");
        new PluginHandler(2, encoderFailed).onFailure(new RuntimeException());
        assertEquals(6, encoderFailed.activeRecording.finalState);

        // A finalized recording ignores a late failure.
        new PluginHandler(2, encoderFailed).onFailure(new RuntimeException());
        assertEquals(6, encoderFailed.activeRecording.finalState);

        // Without an active recording, a failure is expected to raise IllegalStateException.
        PluginHandler noRecording = new PluginHandler(2, new VideoRecorder());
        assertThrows(IllegalStateException.class, () -> noRecording.onFailure(new RuntimeException()));
    }

    @Test
    public void failedEncoderConfigurationTerminatesTheSetup() {
        recording.EncoderSetup setup = new recording.EncoderSetup();
        // Success leaves the setup running, and failure terminates it.
        new PluginHandler(3, setup).onSuccess(new results.CameraResult());
        assertFalse(setup.terminated);
        new PluginHandler(3, setup).onFailure(new RuntimeException());
        assertTrue(setup.terminated);
    }

    @Test
    public void cameraAndSessionCloseOnFailureOnly() {
        int[] closed = new int[2];
        core.CameraCloseable camera = () -> closed[0]++;
        core.SessionCloseable session = () -> closed[1]++;
        // The camera and the session are each closed once, and only by onFailure.
        new PluginHandler(11, camera).onSuccess(null);
        new PluginHandler(12, session).onSuccess(null);
        assertEquals(0, closed[0] + closed[1]);
        new PluginHandler(11, camera).onFailure(new RuntimeException());
        new PluginHandler(12, session).onFailure(new RuntimeException());
        assertEquals(1, closed[0]);
        assertEquals(1, closed[1]);
    }

    @Test
    public void taskRunsOnSuccessOnly() {
        int[] runs = new int[1];
        tasks.PendingTask task = () -> runs[0]++;
        // The task runs only on success.
        new PluginHandler(14, task).onFailure(new RuntimeException());
        assertEquals(0, runs[0]);
        new PluginHandler(14, task).onSuccess(null);
        assertEquals(1, runs[0]);
    }

    @Test
    public void encoderSessionsCompleteFromTheOutcome() throws Exception {
        // Kinds 15, 16, 17 and 19 complete with null whatever they receive. Kind 18 passes the
        // capture result through, and kind 20 completes with the value as a boxed Long 7.
        for (int kind : new int[] {15, 16, 17, 19}) {
            assertNull(succeed(kind, new Object()).get());
        }
        CaptureResult capture = new CaptureResult();
        assertSame(capture, succeed(18, capture).get());
        assertEquals(7L, succeed(20, 7).get());

        RuntimeException failure = new RuntimeException();
        for (int kind : new int[] {15, 16, 17, 18, 19, 20}) {
            EncoderSession session = new EncoderSession();
            new PluginHandler(kind, session).onFailure(failure);
            // join wraps the exceptional outcome, so its cause is compared with the exact failure
            // passed in.
            assertSame(failure, assertThrows(Exception.class, session::join).getCause());
        }
    }

    @Test
    public void cameraExceptionCountsAsNullResultWhereTheCodeSaysSo() throws Exception {
        // For kinds 17, 18 and 20, a CameraException completes the session normally with null,
        // while kind 15 still completes it exceptionally.
        for (int kind : new int[] {17, 18, 20}) {
            EncoderSession session = new EncoderSession();
            new PluginHandler(kind, session).onFailure(new CameraException("closed"));
            assertNull(session.get());
        }
        EncoderSession session = new EncoderSession();
        new PluginHandler(15, session).onFailure(new CameraException("closed"));
        assertTrue(session.isCompletedExceptionally());
    }

    /**
     * Builds a recorder with a fresh active recording, which finishRecording writes into.
     */
    private static VideoRecorder recorder() {
        VideoRecorder recorder = new VideoRecorder();
        recorder.activeRecording = new ActiveRecording();
        return recorder;
    }

    /**
     * Completes a new session through onSuccess with the given kind and returns it for inspection.
     */
    private static EncoderSession succeed(int kind, Object result) {
        EncoderSession session = new EncoderSession();
        new PluginHandler(kind, session).onSuccess(result);
        return session;
    }
}
