package display;

import android.content.Context;
import android.view.View;

/** The view the app renders into. */
public class RenderView extends View {
    public RenderView(Context context) {
        super(context);
    }
}
