package cn.norvavio.moffice.main.startpage.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The splash picture of the start page. */
public class SplashView extends ImageView {
    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
