package store;

import java.util.ArrayList;

/** Owns a list of listener entries. */
public final class EntryOwner {
    public final ArrayList entries = new ArrayList();
}
