package cn.norvavio.moffice.define;

/**
 * The build's flavour. This build is the plain international phone edition: not internal, not
 * Japanese, not pad, not TV.
 */
public final class VersionManager {
    private VersionManager() {
    }

    public static boolean isI18nVersion() {
        return true;
    }

    public static boolean isJapaneseVersion() {
        return false;
    }

    public static boolean isInternalVersion() {
        return false;
    }

    public static boolean isPadVersion() {
        return false;
    }

    public static boolean isTvVersion() {
        return false;
    }
}
