package unnamed;

import java.io.File;

/** The file a MIME part is written to: its location's last path segment, made safe, in the base folder. */
public final class FileNamer {
    private FileNamer() {
    }

    public static File getPartFile(MhtPart part, String baseDir) {
        String loc = part.contentLocation;
        if (loc == null || loc.isEmpty()) {
            return null;
        }
        String name = Decoder.decodePath(loc.substring(loc.lastIndexOf('/') + 1));
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return null;
        }
        part.fileName = name;
        File f = new File(baseDir == null || baseDir.isEmpty() ? "." : baseDir, name);
        part.fullName = f.getPath();
        return f;
    }
}
