package cn.norvavio.moffice.documentmanager.history;

import android.graphics.Rect;
import android.view.animation.ScaleAnimation;

/**
 * Geometry of a cover animation between a gallery item's rectangle and the screen: where the
 * cover lies once enlarged, and the scale animation that takes it there (or back).
 */
public interface GalleryAnimationHelper {
    Rect getLayoutRect(Rect gallerySelectedRect, int topSpace);

    ScaleAnimation createAnimation(Rect gallerySelectedRect, int topSpace);
}
