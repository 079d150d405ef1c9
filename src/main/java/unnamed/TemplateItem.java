package unnamed;

import java.io.File;

import cn.norvavio.moffice.documentmanager.history.template.TemplateHost;

/** A template of the template shop: its shop id and app, name, file and thumbnail addresses, and local files. */
public class TemplateItem extends TemplateHost.TemplateItem {
    public int id;
    public int mobanApp;
    public String mbUrl;
    public String thumbUrl;
    public String previewPath;

    /** The template's file is on this device. */
    public boolean isDownloaded() {
        return filePath != null && new File(filePath).isFile();
    }
}
