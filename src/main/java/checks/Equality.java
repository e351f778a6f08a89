/*
 * Two nulls are equal; otherwise the first argument's equals decides.
 */
package checks;

/** Null-safe equality. */
public final class Equality {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
