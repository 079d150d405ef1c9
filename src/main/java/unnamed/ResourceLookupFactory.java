package unnamed;

/** Makes the resource lookup of the running app. */
public final class ResourceLookupFactory {
    private ResourceLookupFactory() {
    }

    public static ResourceLookup create() {
        return new ResourceLookup(DeviceScreen.getAppResources(), "cn.norvavio.moffice");
    }

    // --- spreadsheet ---
    private static String locale;

    /** Number and date texts follow this locale (a language tag such as "zh-CN"). */
    public static void applyLocale(String tag) {
        locale = tag;
    }

    public static String getLocale() {
        return locale;
    }

    public static android.util.DisplayMetrics getDisplayMetrics() {
        return android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    /** The user name that comments are signed with. */
    public static String getUserName() {
        String n = cn.norvavio.moffice.OfficeApp.getInstance().getUserName();
        return n == null ? "" : n;
    }
}
