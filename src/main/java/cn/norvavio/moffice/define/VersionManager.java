package cn.norvavio.moffice.define;

import java.util.Locale;

import cn.norvavio.moffice.OfficeApp;

/** Which edition this build is: by language (Chinese, Japanese or international) and device. */
public final class VersionManager {
    private VersionManager() {
    }

    private static String language() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isJapaneseVersion() {
        return "ja".equals(language());
    }

    /** The international edition: neither the Chinese nor the Japanese one. */
    public static boolean isI18nVersion() {
        return !"zh".equals(language()) && !isJapaneseVersion();
    }

    /** Internal (test) builds use their own update server keys; this is not one. */
    public static boolean isInternalVersion() {
        return false;
    }

    public static boolean isPadVersion() {
        return OfficeApp.getInstance() != null && OfficeApp.isPad(OfficeApp.getInstance());
    }

    /** Builds for an allow-list of devices check the device on a crash; this build has no such list. */
    public static boolean isDeviceCheckRequired() {
        return false;
    }

    /** Restricted builds offer no online region features; this is not one. */
    public static boolean isRestrictedVersion() {
        return false;
    }

    public static boolean isTvVersion() {
        return false;
    }

    /** The grid shows its selection only while it has the focus (keys move it: the TV edition). */
    public static boolean isFocusRequired() {
        return isTvVersion();
    }

    // --- writer ---
    private static final VersionManager INSTANCE = new VersionManager();

    public static VersionManager getInstance() {
        return INSTANCE;
    }

    /** Editions without a sensor-driven screen (TV) keep the orientation fixed. */
    public boolean isAutoRotateDisabled() {
        return isTvVersion();
    }

    // --- spreadsheet sheet tabs ---
    /** Read-only builds open documents without editing; this is not one. */
    public static boolean isReadOnlyVersion() {
        return false;
    }

    /** Builds driven by a remote's keys (TV) move focus between the tabs and the grid. */
    public static boolean isKeyNavigationMode() {
        return isTvVersion();
    }

    /** A beta build: its version name says "beta". */
    public static boolean isBetaVersion() {
        try {
            android.content.Context c = cn.norvavio.moffice.OfficeApp.getInstance();
            String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return name != null && name.toLowerCase().contains("beta");
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Share play (showing a presentation on other devices) has no service in this build: its menu row is hidden. */
    public static boolean isSharePlayHidden() {
        return !isSharePlayEnabled();
    }

    public static boolean isSharePlayEnabled() {
        return false;
    }
}
