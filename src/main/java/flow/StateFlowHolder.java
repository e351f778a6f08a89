/*
 * Returns a fresh MutableState holding the initial value, null included.
 */
package flow;

/** Creates state flows. */
public final class StateFlowHolder {
    public static MutableState create(Object initial) {
        return new MutableState(initial);
    }
}
