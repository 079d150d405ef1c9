package unnamed;

import android.graphics.Canvas;

/** The transform a quad is drawn with during a transition, and the canvas quads are drawn onto. */
public class RenderMatrix {
    public Canvas canvas;
}
