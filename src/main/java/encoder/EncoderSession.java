package encoder;

import java.util.concurrent.CompletableFuture;

/** The result of one encoder operation. */
public class EncoderSession extends CompletableFuture<Object> {
}
