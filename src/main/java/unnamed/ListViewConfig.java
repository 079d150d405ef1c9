package unnamed;

/** The tabs of the file browser's lists, by index: all documents, then one tab per kind. */
public final class ListViewConfig {
    public static final String[] tabs = {"all", "doc", "ppt", "xls", "pdf", "txt", "other"};

    /** The extensions each tab lists (the "all" tab lists those of every other tab). */
    static final String[][] extensions = {
            null,
            {"wps", "wpt", "doc", "dot", "docx", "dotx", "docm", "dotm", "rtf"},
            {"ppt", "pot", "pps", "dps", "dpt", "pptx", "potx", "ppsx", "pptm", "potm", "ppsm"},
            {"et", "ett", "xls", "xlsx", "xlt", "xltx", "csv", "xlsm", "xltm", "xlsb"},
            {"pdf"},
            {"txt"},
            {"xml", "htm", "html", "log", "lrc", "c", "cpp", "h", "asm", "s", "java", "asp", "bat", "bas", "prg", "cmd"}};

    private ListViewConfig() {
    }
}
