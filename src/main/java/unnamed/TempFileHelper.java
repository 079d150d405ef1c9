/*
 * Deletes the file or folder tree at a path, each folder's contents before the folder.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** Removes a folder of temporary files. */
public final class TempFileHelper {
    private TempFileHelper() {
    }

    public static void cleanUp(Context context, String path) {
        delete(new File(path));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        // listFiles gives null for a plain file, which is then deleted directly.
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
