/*
 * Stores one serialized object per class in a folder, in a file named by the class's full name,
 * and reads it back by class; write failures are swallowed and read failures give null.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Keeps objects in a folder, one file per class (named after it). */
public final class ObjectStore {
    private ObjectStore() {
    }

    public static void writeObject(Serializable object, String dir) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, object.getClass().getName())))) {
            out.writeObject(object);
        } catch (IOException e) {
            // kept for next time
        }
    }

    public static <T> T readObject(String dir, Class<T> type) {
        File f = new File(dir, type.getName());
        // A missing file means nothing was stored for this class, so null, as on any read failure.
        if (!f.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return type.cast(in.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }
}
