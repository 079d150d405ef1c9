package unnamed;

import java.util.Locale;
import java.util.Set;

import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;

/** Filters of file list entries: by extension, and by a word in the name. */
public final class FileFilterFactory {
    public interface Filter {
        boolean accept(FileItem item);
    }

    private FileFilterFactory() {
    }

    public static Filter create(Set<String> types) {
        return create(types, null, null, null);
    }

    /** Files with one of the extensions (any, when types is empty) whose name holds keyword (any case); folders pass. */
    public static Filter create(final Set<String> types, final String keyword, Object unusedFrom, Object unusedTo) {
        return new Filter() {
            @Override
            public boolean accept(FileItem item) {
                if (item.isDirectory()) return true;
                String name = item.getName().toLowerCase(Locale.ROOT);
                int dot = name.lastIndexOf('.');
                if (types != null && !types.isEmpty() && (dot < 0 || !types.contains(name.substring(dot + 1)))) return false;
                return keyword == null || name.contains(keyword.toLowerCase(Locale.ROOT));
            }
        };
    }
}
