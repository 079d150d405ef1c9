package unnamed;

import android.app.Activity;

import cn.norvavio.moffice.OfficeApp;

public final class ActivityUtil {
    private ActivityUtil() {
    }

    /** The path of the document an editor activity has open, from the intent that opened it. */
    public static String getEditingFile(Activity activity) {
        return OfficeApp.getInstance().getFilePathFromIntent(activity);
    }
}
