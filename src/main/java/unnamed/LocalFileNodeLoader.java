package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.norvavio.moffice.main.local.filebrowser.model.LocalFileNode;

/** Loads the node of a path, keeping the last CAPACITY nodes loaded. */
public final class LocalFileNodeLoader {
    private final Map<String, LocalFileNode> cache;

    public LocalFileNodeLoader(Context context, final int capacity) {
        cache = new LinkedHashMap<String, LocalFileNode>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, LocalFileNode> e) {
                return size() > capacity;
            }
        };
    }

    /** The node of PATH; FileNotFoundException when nothing is there (any more). */
    public LocalFileNode load(String path) throws FileNotFoundException {
        if (path == null || !new File(path).exists()) {
            cache.remove(path);
            throw new FileNotFoundException(path);
        }
        LocalFileNode n = cache.get(path);
        if (n == null) {
            n = new LocalFileNode(new File(path));
            cache.put(path, n);
        }
        return n;
    }
}
