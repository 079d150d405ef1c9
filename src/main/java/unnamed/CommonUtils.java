package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Common Utils
 */
public final class CommonUtils {
    /**
     * TAG, for log
     */
    private static final String TAG = AppConstants.TAG;


    /**
     * convert null String to empty String
     *
     * @param s String to convert
     * @return empty String if null is supplied
     */
    public static String nullToEmpty(String s) {
        // A non-null argument is returned as the same instance.
        return (s == null) ? "" : s;
    }



    /**
     * if current channel is "DEBUG" (case-insensitive) or empty
     */
    public static boolean isDebugOrEmptyChannel(Context context) {
        String channel = ChannelInfoProvider.getInstance(context).getChannel();

        // A null or empty channel counts as debug, as does "debug" in any letter case.
        return "DEBUG".equalsIgnoreCase(channel) || TextUtils.isEmpty(channel);
    }

    /**
     * Always returns false.
     */
    public static boolean isDisabled() {
        return false;
    }
}
