package unnamed;

import android.os.Build;

import java.util.Locale;

/** Language of the interface and the user agent the app sends. */
public final class AppConstants {
    public enum UILanguage {
        UILanguage_chinese, UILanguage_english, UILanguage_japan
    }

    /** COMPACT on screens under 360dp wide, where bars narrow their buttons. */
    public enum LayoutMode {
        NORMAL, COMPACT
    }

    public static LayoutMode layoutMode = android.content.res.Resources.getSystem().getConfiguration().screenWidthDp < 360
            ? LayoutMode.COMPACT : LayoutMode.NORMAL;

    /** Taken from the device language when the app starts. */
    public static UILanguage uiLanguage = language(Locale.getDefault());

    public static final String userAgent = "MOffice/1.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";

    /** Log tag of the app's network and utility code. */
    public static final String TAG = "MOffice";

    private AppConstants() {
    }

    static UILanguage language(Locale locale) {
        String code = locale.getLanguage();
        return "ja".equals(code) ? UILanguage.UILanguage_japan : "zh".equals(code) ? UILanguage.UILanguage_chinese : UILanguage.UILanguage_english;
    }
}
