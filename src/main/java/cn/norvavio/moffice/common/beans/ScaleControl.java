package cn.norvavio.moffice.common.beans;

/**
 * Zoom between a view that can be scaled and the zoom panel: the view's side and listener, and
 * the mapping between a scale in [min, max] and the panel's seek bar progress in [0, STEPS].
 */
public final class ScaleControl {
    public static final int STEPS = 100;

    /** A view whose content can be zoomed. */
    public interface Scalable {
        float getScale();

        void setScale(float scale);

        /** Scales so that a whole page fits the view. */
        void setFitPage();

        /** Scales so that the page spans the view's width. */
        void setFitContent();

        boolean isFitPage();

        boolean isFitContent();
    }

    public interface OnScaleChangeListener {
        /** changedByView: the view changed its scale itself (pinch, double tap, fit). */
        void onScaleChanged(boolean changedByView);

        void onScaleRangeChanged(float minScale, float maxScale);
    }

    public static int toProgress(float scale, float min, float max) {
        if (max <= min) {
            return 0;
        }
        int progress = Math.round((scale - min) / (max - min) * STEPS);
        return Math.max(0, Math.min(STEPS, progress));
    }

    public static float toScale(int progress, float min, float max) {
        return min + (max - min) * progress / STEPS;
    }
}
