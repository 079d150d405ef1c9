package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

/** Sizes of pictures. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** Gives a measured image view the height its width calls for at width:height = ratio. */
    public static void setAspectRatio(ImageView view, float ratio) {
        int width = view.getMeasuredWidth();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (width > 0 && lp != null) {
            lp.height = Math.round(width / ratio);
            view.setLayoutParams(lp);
        }
    }
}
