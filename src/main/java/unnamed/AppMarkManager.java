package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Rating the app in an app store: possible where an app store on the device takes market:// links. */
public final class AppMarkManager {
    private static final AppMarkManager INSTANCE = new AppMarkManager();

    public static AppMarkManager getInstance() {
        return INSTANCE;
    }

    static Intent marketIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    public boolean isMarkAvailable(Context context) {
        return marketIntent(context).resolveActivity(context.getPackageManager()) != null;
    }
}
