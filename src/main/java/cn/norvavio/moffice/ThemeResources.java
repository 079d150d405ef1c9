package cn.norvavio.moffice;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Drawables of the app's theme for the context menu bars. */
public final class ThemeResources {
    private static final ThemeResources INSTANCE = new ThemeResources();

    public static ThemeResources getInstance() {
        return INSTANCE;
    }

    /** Dark button, lighter while pressed. */
    public Drawable getButtonBackground() {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xFF3A7BD5));
        d.addState(new int[0], new ColorDrawable(0xE0303030));
        return d;
    }

    public Drawable getDividerDrawable() {
        return new ColorDrawable(0xFF808080);
    }

    public Drawable getHyperlinkIcon() {
        return new ColorDrawable(0xFF3A7BD5);
    }
}
