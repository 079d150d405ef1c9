/*
 * Exports every page of a document as JPEG images into an ExportPackage at the given path. Each
 * page is rendered to its own temp file, and the paths are collected in the package's image list.
 * Then metadata is set, the package is closed and the temp files are deleted. A RemoteException
 * during rendering is reported and makes the result false, but the pages rendered so far are still
 * packaged.
 */
package unnamed;

import android.os.RemoteException;

import cn.norvavio.core.runtime.Platform;
import cn.norvavio.moffice.service.doc.Document;
import cn.norvavio.moffice.service.doc.Page;
import cn.norvavio.moffice.service.doc.PictureFormat;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

public class PageImageExporter {

    private static final String TAG = PageImageExporter.class.getSimpleName();

    private Document document;

    public PageImageExporter(Document document) {
        this.document = document;
    }

    public final boolean exportPages(String filePath) throws IOException {
        ExportPackage exportPage = new ExportPackage(filePath);
        boolean success = true;
        try {
            int pageCount = document.getPageCount();
            String defaultdir = Platform.getTempDirectory();
            File imgFile = null;

            for (int j = 0; j < pageCount; j++) {
                // One temp file per page in the platform temp directory. An IOException here
                // closes the package and is rethrown.
                imgFile = File.createTempFile("bitmap_", ".jpg", new File(defaultdir));
                Page page = document.getPage(j);
                // Rendered at 1.2 times the page's width and height.
                page.saveToImage(imgFile.getAbsolutePath(), PictureFormat.JPEG, 100, page.getWidth() * 1.2f, page.getHeight() * 1.2f, 96, 1);
                exportPage.images.add(imgFile.getAbsolutePath());
            }

        } catch (RemoteException e) {
            String tag = TAG;
			ErrorReporter.report();
            success = false;
        } catch (IOException e) {
            exportPage.close();
            throw e;
        }

        Metadata metadata = exportPage.metadata;
        metadata.setLocale(Locale.SIMPLIFIED_CHINESE);
        metadata.setTag("wps");
        metadata.setTitle("WPS Office");
        metadata.setCreated(new Date());
        metadata.setModified(new Date());

        // close runs before the temp files are deleted, while the listed image files still exist.
        exportPage.close();
        for (String imgPath : exportPage.images) {
            new File(imgPath).delete();
        }

        return success;
    }

}
