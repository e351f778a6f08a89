package core;

/** A capture session that can be closed. */
public interface SessionCloseable {
    void close();
}
