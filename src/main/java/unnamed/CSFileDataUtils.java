package unnamed;

import cn.norvavio.moffice.main.cloud.storage.model.CSFileData;

import java.util.ArrayList;
import java.util.List;

public final class CSFileDataUtils {
    private CSFileDataUtils() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** The entries of list whose parent is parentId; null for a null list. */
    public static List<CSFileData> getChildren(List<CSFileData> list, String parentId) {
        if (list == null) return null;
        List<CSFileData> out = new ArrayList<>();
        for (CSFileData d : list) {
            if (d != null && parentId != null && parentId.equals(d.getParentId())) out.add(d);
        }
        return out;
    }

    /** The children of parentId named name; null for a null list. */
    public static List<CSFileData> findByName(List<CSFileData> list, String parentId, String name) {
        List<CSFileData> children = getChildren(list, parentId);
        if (children == null) return null;
        List<CSFileData> out = new ArrayList<>();
        for (CSFileData d : children) {
            if (d.getName().equals(name)) out.add(d);
        }
        return out;
    }
}
