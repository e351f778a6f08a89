/*
 * Forwards an operation's outcome to an EncoderSession future: a value or a boxed long completes
 * it normally, and a throwable completes it exceptionally.
 */
package encoder;

/** Completes an encoder session from an operation's outcome. */
public final class EncoderCallbacks {
    public static void setResult(Object result, EncoderSession session) {
        session.complete(result);
    }

    public static void setLongResult(long result, EncoderSession session) {
        session.complete(result);
    }

    public static void setException(Throwable error, EncoderSession session) {
        session.completeExceptionally(error);
    }
}
