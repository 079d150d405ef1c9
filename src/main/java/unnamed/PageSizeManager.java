/*
 * Holds one shared map from page index to PageSize, filled by setPageSize; getPageSize returns
 * null for any index never set.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The sizes of the open document's pages, by page index. */
public final class PageSizeManager {
    private static final PageSizeManager instance = new PageSizeManager();
    private final Map<Integer, PageSize> sizes = new HashMap<>();

    public static PageSizeManager getInstance() {
        return instance;
    }

    public PageSize getPageSize(int page) {
        return sizes.get(page);
    }

    public void setPageSize(int page, PageSize size) {
        // Setting an index again replaces its earlier size.
        sizes.put(page, size);
    }
}
