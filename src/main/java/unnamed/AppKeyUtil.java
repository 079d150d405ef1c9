package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** The channel this build was shipped through, as the ad SDK wants it. */
public final class AppKeyUtil {
    private AppKeyUtil() {
    }

    public static String getChannelId() {
        return OfficeApp.getInstance().getChannel();
    }
}
