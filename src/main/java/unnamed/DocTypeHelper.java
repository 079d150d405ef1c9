/*
 * Maps a path's file-name extension, ignoring case, to one of the TYPE_ codes, with TYPE_OTHER for
 * anything unlisted.
 */
package unnamed;

import java.io.File;
import java.util.Locale;

public final class DocTypeHelper {
    public static final int TYPE_OTHER = 0, TYPE_WRITER = 1, TYPE_SPREADSHEET = 2, TYPE_PRESENTATION = 3, TYPE_PDF = 4;

    private DocTypeHelper() {
    }

    /** The document kind of a path by its extension. */
    public static int getDocType(String path) {
        // Locale.ENGLISH keeps lower-casing independent of the device locale, such as a Turkish
        // dotted I.
        String n = new File(path).getName().toLowerCase(Locale.ENGLISH);
        // A name without a dot gives an empty extension and so TYPE_OTHER; "a.tar.gz" gives "gz".
        String ext = n.lastIndexOf('.') < 0 ? "" : n.substring(n.lastIndexOf('.') + 1);
        switch (ext) {
            case "doc": case "docx": case "txt": case "mht": case "html": return TYPE_WRITER;
            case "xls": case "xlsx": return TYPE_SPREADSHEET;
            case "ppt": case "pptx": return TYPE_PRESENTATION;
            case "pdf": return TYPE_PDF;
            default: return TYPE_OTHER;
        }
    }
}
