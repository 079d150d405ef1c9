package cn.norvavio.core.runtime;

import cn.norvavio.moffice.OfficeApp;
import unnamed.ConfigStore;

/** The running app as the shared code sees it: its context and its configuration. */
public final class Platform {
    private Platform() {
    }

    public static Object getContext() {
        return OfficeApp.getInstance();
    }

    public static ConfigStore getConfigStore() {
        return new ConfigStore(OfficeApp.getInstance());
    }

    // --- writer ---
    /** The app's folder for temporary files (no trailing separator). */
    public static String getTempDirectory() {
        OfficeApp app = OfficeApp.getInstance();
        java.io.File dir = app != null ? new java.io.File(app.getCacheDir(), "temp")
                : new java.io.File(System.getProperty("java.io.tmpdir"));
        dir.mkdirs();
        return dir.getPath();
    }

    /** Reads a picture file's size and type. */
    public static unnamed.ImageInfoReader getImageService() {
        return unnamed.ImageInfoReader.INSTANCE;
    }

    // --- shell (ads) ---
    /** Plug-ins come from an external library file only when the setting "external_libs" says so. */
    public static boolean isExternalLibsEnabled() {
        return OfficeApp.getInstance().getPrefs().getBoolean("external_libs", false);
    }

    /** The UI language as the servers want it, e.g. "zh_CN". */
    public static String getLocale() {
        return java.util.Locale.getDefault().toString();
    }
}
