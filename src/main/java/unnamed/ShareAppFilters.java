/*
 * Holds fixed package and activity-name lists for recognising particular share targets, plus a
 * regex check on package names.
 */
package unnamed;

import java.util.regex.Pattern;

public final class ShareAppFilters {

    /**
     * Each entry is a whole regex; its dots are unescaped, so each dot matches any character.
     */
    public static final String[] weiboPatterns = { "^com.sina.\\w*weibo\\w*" };

    /**
     * Returns true on the first pattern matching the entire package name, which must be non-null.
     * Example: com.sina.weibo matches, but com.sina.weibo.lite does not, because \w* cannot take
     * the dot.
     */
    public static boolean matchesWeiboPattern(String pack) {
        boolean isWeibo = false;
        for (int i = 0; i < weiboPatterns.length; i++) {
            // The pattern is compiled again for each entry on every call.
            if (Pattern.compile(weiboPatterns[i]).matcher(pack).matches()) {
                isWeibo = true;
                break;
            }
        }
        return isWeibo;
    }

    //Facebook
    public static final String[] facebookPackages = { "com.facebook.katana" };

    //Google+
    public static final String[] googlePlusPackages = { "com.google.android.apps.plus" };

    //短信
    public static final String[] smsActivities = {
            "com.android.mms.ui.ConversationComposer",
            "com.motorola.blur.conversations.ui.ComposeMessageActivity",
            "com.android.mms.ui.ComposeMessageActivity",
            "com.android.mms.ui.ComposeMessageRouterActivity",
            "com.sonyericsson.conversations.ui.ConversationListActivity",
            "com.jb.gosms.ui.ComposeMessageActivity",
            "com.android.mms.ui.ComposeMessageModeActivity",
            "com.android.mms.ui.ComposeMessageActivity" };

    //短信
    public static final String[] smsPackages = { "com.android.mms",
            "com.motorola.blur.conversations", "com.android.mms",
            "com.android.mms", "com.sonyericsson.conversations", "com.jb.gosms",
            "com.android.mms", "com.android.contacts" };

}
