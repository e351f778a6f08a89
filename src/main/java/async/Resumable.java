package async;

/** Where a suspended collection resumes. */
public interface Resumable {
}
