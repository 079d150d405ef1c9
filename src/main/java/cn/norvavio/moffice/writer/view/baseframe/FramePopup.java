package cn.norvavio.moffice.writer.view.baseframe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel shown over the writer's frame: added to the frame container at a gravity and size,
 * removed again by hide.
 */
public class FramePopup {
    /** Width of a side panel, in pixels at density 1 (scaled by the display). */
    public static final int PANEL_WIDTH = -3;
    private final ViewGroup container;
    private final View content;
    private final int gravity;
    private final int width;
    private final int height;

    public FramePopup(ViewGroup container, View content, int gravity, int width, int height) {
        this.container = container;
        this.content = content;
        this.gravity = gravity;
        this.width = width;
        this.height = height;
    }

    public boolean isShowing() {
        return content.getParent() == container;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        int w = width == PANEL_WIDTH ? (int) (240 * container.getResources().getDisplayMetrics().density) : width;
        container.addView(content, new FrameLayout.LayoutParams(w, height, gravity));
    }

    public void hide() {
        if (isShowing()) {
            container.removeView(content);
        }
    }
}
