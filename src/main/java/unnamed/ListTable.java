package unnamed;

import java.util.ArrayList;

/** The list definitions of a document. */
public final class ListTable {
    private final ArrayList<ListData> lists = new ArrayList<>();

    public void add(ListData list) {
        lists.add(list);
    }

    public ListData getListData(int lsid) {
        return findList(lsid);
    }

    /** The list with id lsid, or null. */
    public ListData findList(int lsid) {
        for (ListData l : lists) {
            if (l.getLsid() == lsid) {
                return l;
            }
        }
        return null;
    }
}
