package cn.norvavio.moffice;

/** Document file types by extension. */
public enum FileType {
    DOC, DOCX, TXT, HTML, HTM, MHT, PDF, XLS, XLSX, PPT, PPTX;

    public static FileType fromPath(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        try {
            return valueOf(path.substring(dot + 1).toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
