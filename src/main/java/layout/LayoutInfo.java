package layout;

import java.util.List;

/** The layout of a window: its display features, such as folds and hinges. */
public final class LayoutInfo {
    public final List displayFeatures;

    public LayoutInfo(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
