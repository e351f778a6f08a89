package tasks;

/** A task that runs once its operation succeeds. */
public interface PendingTask {
    void run();
}
