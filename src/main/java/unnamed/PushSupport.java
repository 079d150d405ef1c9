package unnamed;

import cn.norvavio.moffice.OfficeApp;

/**
 * Which of the suite's apps this process is. Each single app is its own package, named by a
 * suffix of the suite's package (.writer, .et, .ppt, .pdf, .shareplay); the suite itself is the
 * public (home) app.
 */
public final class PushSupport {
    private PushSupport() {
    }

    private static String suffix() {
        String pkg = OfficeApp.getInstance().getPackageName();
        int dot = pkg.lastIndexOf('.');
        return pkg.substring(dot + 1);
    }

    public static boolean isWriterVersion() {
        return "writer".equals(suffix());
    }

    public static boolean isEtVersion() {
        return "et".equals(suffix());
    }

    public static boolean isPptVersion() {
        return "ppt".equals(suffix());
    }

    public static boolean isPdfVersion() {
        return "pdf".equals(suffix());
    }

    public static boolean isSharePlayVersion() {
        return "shareplay".equals(suffix());
    }

    public static boolean isPublicVersion() {
        return !isWriterVersion() && !isEtVersion() && !isPptVersion() && !isPdfVersion() && !isSharePlayVersion();
    }
}
