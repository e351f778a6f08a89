package listeners;

/** A listener entry; sticky entries stay in their owner. */
public final class ListenerEntry {
    public final boolean sticky;

    public ListenerEntry(boolean sticky) {
        this.sticky = sticky;
    }
}
