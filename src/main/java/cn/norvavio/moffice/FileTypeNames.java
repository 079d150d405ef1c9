package cn.norvavio.moffice;

import java.util.Locale;

/** Readable names of document types, from a file's name. */
public final class FileTypeNames {
    private FileTypeNames() {
    }

    public static String getTypeName(String fileName) {
        FileType t = FileType.fromPath(fileName);
        if (t == null) {
            int dot = fileName.lastIndexOf('.');
            return fileName.substring(dot + 1).toUpperCase(Locale.ROOT) + " file";
        }
        switch (t) {
            case DOC: return "Word 97-2003 Document";
            case DOCX: return "Word Document";
            case TXT: return "Text Document";
            case HTM:
            case HTML: return "Web Page";
            case MHT: return "Single File Web Page";
            case PDF: return "PDF Document";
            case XLS:
            case XLSX: return "Spreadsheet";
            default: return "Presentation";
        }
    }
}
