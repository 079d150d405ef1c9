// Stand-in for the DMC analytics and cloud-config SDK, which no registry serves. Plain: it keeps its settings in memory and sends nothing.
// Values come from the app's settings under "cloud.GROUP.KEY", else the default.
package unnamed;

import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;

public class CloudConfigProxy {
    private static SharedPreferences p() { return OfficeApp.getInstance().getPrefs(); }

    public static int getInt(Integer id, String group, String key, int def) {
        return p().getInt("cloud." + group + "." + key, def);
    }
    public static String getString(Integer id, String group, String key, String def) {
        return p().getString("cloud." + group + "." + key, def);
    }
    public static boolean getBoolean(Integer id, String group, String key, boolean def) {
        return p().getBoolean("cloud." + group + "." + key, def);
    }
}
