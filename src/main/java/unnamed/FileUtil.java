package unnamed;

import cn.norvavio.moffice.OfficeApp;

import java.io.File;

/** Where downloaded files are kept. */
public final class FileUtil {
    private FileUtil() {
    }

    /** The local copy of url: files/SOURCE/SERVER_TYPE/ then a name made from the url's hash. */
    public static String getFilePath(String url, String source, String serverType) {
        File dir = new File(new File(OfficeApp.getInstance().getFilesDir(), source), serverType);
        return new File(dir, HashUtil.hash(url)).getPath();
    }
}
