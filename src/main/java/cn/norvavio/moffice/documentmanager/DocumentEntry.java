package cn.norvavio.moffice.documentmanager;

import java.util.Date;

/** A recent or starred document: its path and when it was last opened. */
public class DocumentEntry {
    public final String path;
    public final Date date;

    public DocumentEntry(String path, Date date) {
        this.path = path;
        this.date = date;
    }

    public String getPath() {
        return path;
    }
}
