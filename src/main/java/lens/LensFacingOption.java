package lens;

/** A lens facing that a camera selector asks for. */
public final class LensFacingOption {
    public final int lensFacing;

    public LensFacingOption(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
