package unnamed;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.history.template.TemplateHost;

/**
 * Starts a new blank document of a type ("doc", "xls", "ppt"): from the app's own template of that type when it
 * has one, else as a new file "New Document.TYPE" in the documents folder.
 */
public final class DocCreator {
    private DocCreator() {
    }

    public static void openNewDocument(Activity activity, String docType) {
        List<TemplateHost.TemplateItem> local = new ArrayList<>();
        OfficeApp.getInstance().loadTemplates(local);
        for (TemplateHost.TemplateItem t : local) {
            String n = t.filePath.toLowerCase();
            if (n.endsWith("." + docType) || n.endsWith("." + docType + "x")) {
                DocumentManager.launchTemplate(activity, t);
                return;
            }
        }
        TemplateHost.TemplateItem blank = new TemplateHost.TemplateItem();
        blank.name = "blank";
        String path = new File(OfficeApp.getInstance().documentsPath, "New Document." + docType).getAbsolutePath();
        android.content.Intent i = OfficeApp.getInstance().createOpenIntent(activity, path, blank, false, null, false, true);
        if (i != null) activity.startActivity(i);
    }
}
