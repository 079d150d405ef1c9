package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens an ad's link. */
public final class AdLinkOpener {
    private AdLinkOpener() {
    }

    /** In the browser (outside the app); an empty link opens nothing. */
    public static void openExternal(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            DebugLog.logError();
        }
    }

    /** An ad's page; this build has no in-app browser, so it opens like openExternal. */
    public static void open(Context context, String url) {
        openExternal(context, url);
    }
}
