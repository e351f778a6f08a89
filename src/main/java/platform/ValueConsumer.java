package platform;

/** A callback that accepts one value. */
public interface ValueConsumer {
    void accept(Object value);
}
