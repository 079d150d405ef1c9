package unnamed;

import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;

/** Runtime state of the app's online services: the signed-in user. */
public final class AppRuntime {
    private static final AppRuntime instance = new AppRuntime();
    public final UserManager userManager = new UserManager();

    public static AppRuntime getInstance() {
        return instance;
    }

    /** The signed-in user, kept in the settings (user_id, user_name); null when nobody is signed in. */
    public static final class UserManager {
        public UserInfo getUserInfo() {
            SharedPreferences p = OfficeApp.getInstance().getPrefs();
            String id = p.getString("user_id", null);
            if (id == null) return null;
            UserInfo u = new UserInfo();
            u.userId = id;
            u.userName = p.getString("user_name", null);
            return u;
        }
    }
}
