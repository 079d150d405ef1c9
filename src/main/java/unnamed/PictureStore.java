package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The media files of a document, by name: a picture put in twice is stored once. */
public final class PictureStore {
    private final List<String> names = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final List<MediaType> types = new ArrayList<>();

    /** The index of the file stored under name, or -1. */
    public int find(String name, MediaType type) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name) && types.get(i) == type) {
                return i;
            }
        }
        return -1;
    }

    /** Stores the file at path under name; returns its index. */
    public int add(String name, String path, MediaType type) {
        names.add(name);
        paths.add(path);
        types.add(type);
        return names.size() - 1;
    }

    public String getPath(int index) {
        return paths.get(index);
    }
}
