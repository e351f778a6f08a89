package platform;

/** Something that holds the context of a view. */
public interface ViewContextHolder {
    android.content.Context getContext();
}
