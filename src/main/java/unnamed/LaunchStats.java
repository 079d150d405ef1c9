package unnamed;

import android.content.Intent;

/** Counts screens opened from a notification (the intent carries "from_push"). */
public final class LaunchStats {
    private LaunchStats() {
    }

    public static void reportFromIntent(Intent intent, String event) {
        if (intent != null && intent.getBooleanExtra("from_push", false)) StatisticsUtil.onEvent(event);
    }
}
