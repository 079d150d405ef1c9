/*
 * An ImageView that, after its own handling of a view animation's start and end, forwards each
 * event to one optional listener.
 */
package cn.norvavio.moffice.documentmanager.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GalleryTopView extends ImageView {

    private OnGalleryTopAnimationListener animationListener;

    public GalleryTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GalleryTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs the ImageView's end handling first, so the listener sees the view in its finished
     * state; with no listener set nothing more happens.
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd2();
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart2();
        }
    }

    /**
     * Holds one listener only, so a new call replaces the previous one, and passing null stops the
     * forwarding.
     */
    public void setOnGalleryTopAnimationListener(
            OnGalleryTopAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public interface OnGalleryTopAnimationListener {
        void onAnimationEnd2();
        
        void onAnimationStart2();
    }

}
