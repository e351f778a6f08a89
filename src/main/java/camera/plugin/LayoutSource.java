package camera.plugin;

/** A source of window layouts for the activities that ActivityTracker follows. */
public interface LayoutSource {
}
