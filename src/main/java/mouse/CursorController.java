package mouse;

import android.view.View;

/** Sets the mouse pointer icon on one view. */
public final class CursorController {
    public static platform.CursorIconMap cursorIcons;
    public final View view;

    public CursorController(View view) {
        this.view = view;
    }
}
