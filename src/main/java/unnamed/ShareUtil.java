package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;

/** The apps a text or mail can be shared to, with their labels and icons. */
public final class ShareUtil {
    private ShareUtil() {
    }

    /** The installed mail apps (a list the caller may change). */
    public static List<ResolveInfo> queryMailActivities() {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        return new ArrayList<>(OfficeApp.getInstance().getPackageManager()
                .queryIntentActivities(mail, PackageManager.MATCH_DEFAULT_ONLY));
    }

    public static String getAppLabel(Context context, ResolveInfo info) {
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static Drawable getAppIcon(Context context, ResolveInfo info) {
        return info.loadIcon(context.getPackageManager());
    }

    /** A plain-text share intent. */
    public static Intent createShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        return intent;
    }
}
