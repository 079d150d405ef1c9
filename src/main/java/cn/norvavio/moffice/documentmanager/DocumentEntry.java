package cn.norvavio.moffice.documentmanager;

import java.io.File;
import java.util.Date;

/** A recent or starred document: its path and when it was last opened. */
public class DocumentEntry {
    public final String path;
    public final Date date;
    public final File file;

    public DocumentEntry(String path, Date date) {
        this.path = path;
        this.date = date;
        this.file = new File(path);
    }

    public String getPath() {
        return path;
    }
}
