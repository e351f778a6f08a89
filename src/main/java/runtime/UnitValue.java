package runtime;

/** The single value of a call that returns nothing. */
public enum UnitValue {
    INSTANCE
}
