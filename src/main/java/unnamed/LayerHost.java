package unnamed;

import android.graphics.Rect;

/** Holds the two quads of a slide transition (previous and current slide) and draws them. */
public interface LayerHost {
    TexturedQuad getCurrentQuad();

    TexturedQuad getPreviousQuad();

    void setHostLocked(boolean locked);

    void setQuadsVisible(boolean front, boolean back);

    void renderQuads(RenderMatrix renderer);

    void completeAnimation();

    Rect getHostFrame();

    /** Told whether the transition being played has an effect (else the slide shows at once). */
    void setEffectActive(boolean active);

    LayerHostController getController();

    int getId();
}
