package unnamed;

import java.util.Locale;

/** The kind of a file by its extension. */
public final class FileTypeUtil {
    public enum FileType { DOC, DOCX, TXT, HTML, XLS, XLSX, PPT, PPTX, PDF, OTHER }

    private FileTypeUtil() {
    }

    public static FileType getFileType(String path) {
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toUpperCase(Locale.ROOT);
        if (ext.equals("HTM") || ext.equals("MHT")) return FileType.HTML;
        try {
            return FileType.valueOf(ext);
        } catch (IllegalArgumentException e) {
            return FileType.OTHER;
        }
    }
}
