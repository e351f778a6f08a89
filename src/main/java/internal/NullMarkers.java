package internal;

/** Markers that stand for null where null cannot be stored. */
public final class NullMarkers {
    public static final Object NULL = new Object();
}
