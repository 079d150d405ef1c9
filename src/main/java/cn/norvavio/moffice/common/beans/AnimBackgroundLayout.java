package cn.norvavio.moffice.common.beans;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layout behind a cover animation: shows the picture of the screen the document was opened
 * from, so the cover seems to grow out of it.
 */
public class AnimBackgroundLayout extends FrameLayout {
    private Activity activity;

    public AnimBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Shows the image file as background; a missing or unreadable file leaves it as it is. */
    public void setFilePath(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }
}
