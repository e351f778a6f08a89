package runtime;

/** Thrown when a value matches none of the branches that expect it. */
public class UnmatchedBranchException extends RuntimeException {
}
