package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvavio.moffice.R;

/** The user forum: its page in the browser (the string forum_server_url, empty where there is no forum). */
public final class ForumUtil {
    private ForumUtil() {
    }

    public static boolean isForumEnabled() {
        return !TextUtils.isEmpty(cn.norvavio.moffice.OfficeApp.getInstance().getString(R.string.forum_server_url));
    }

    public static void openForum(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.forum_server_url))));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(activity, R.string.public_error, 0);
        }
    }
}
