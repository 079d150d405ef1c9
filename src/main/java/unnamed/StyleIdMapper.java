package unnamed;

import java.util.Map;

/** A file's style numbers to the document's. */
public final class StyleIdMapper {
    private final Map<Integer, Integer> ids;

    public StyleIdMapper(Map<Integer, Integer> ids) {
        this.ids = ids;
    }

    public Integer lookup(Integer fileId) {
        return ids.get(fileId);
    }
}
