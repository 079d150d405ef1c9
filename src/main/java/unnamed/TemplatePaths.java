package unnamed;

import java.io.File;

import cn.norvavio.moffice.OfficeApp;

/** Where the template shop keeps its pages (one folder a version) and the templates it downloaded. */
public final class TemplatePaths {
    private TemplatePaths() {
    }

    public static String getBaseDir() {
        File dir = new File(OfficeApp.getInstance().appDir, "templateshop");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getVersionDir(String version) {
        return getBaseDir() + "/v" + version;
    }

    public static String getDownloadDir(TemplateConst.AppKind app) {
        File dir = new File(getBaseDir(), "templates/" + app.name());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
