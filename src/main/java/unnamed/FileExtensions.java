package unnamed;

public final class FileExtensions {
    private FileExtensions() {
    }

    /** The part after the last dot of a file name, "" when there is none. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1);
    }
}
