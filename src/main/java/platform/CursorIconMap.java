package platform;

import java.util.HashMap;

/** The table from cursor names to system pointer icon ids. */
public class CursorIconMap extends HashMap<String, Integer> {
    public CursorIconMap(int initialCapacity) {
        super(initialCapacity);
    }
}
