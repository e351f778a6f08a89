package executor;

/** The executor a caller hands in with its callback. */
public interface TaskExecutor extends java.util.concurrent.Executor {
}
