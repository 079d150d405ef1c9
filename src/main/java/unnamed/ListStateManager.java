package unnamed;

import java.util.Arrays;
import java.util.HashSet;

/** Which of the file browser's lists are loaded, and what each lists. */
public final class ListStateManager {
    private static final ListStateManager INSTANCE = new ListStateManager();
    private final int[] tabStates = new int[ListViewConfig.tabs.length];

    public static ListStateManager getInstance() {
        return INSTANCE;
    }

    /** The load asked for (listId; Integer.MAX_VALUE for every list) concerns the tab. */
    public static boolean isTabAvailable(int listId, int tab) {
        return listId == Integer.MAX_VALUE || listId == tab;
    }

    /** 0 until the tab's list was loaded. */
    public int getTabState(int tab) {
        return tabStates[tab];
    }

    public void resetLoadState() {
        Arrays.fill(tabStates, 0);
    }

    /** What a refresh of every list is dispatched with. */
    public Object getLoadArgs() {
        return Integer.MAX_VALUE;
    }

    /** The extensions the tab lists. */
    public HashSet<String> getFileTypeSet(int tab) {
        HashSet<String> set = new HashSet<>();
        for (int i = 1; i < ListViewConfig.extensions.length; i++) {
            if (tab == 0 || tab == i) set.addAll(Arrays.asList(ListViewConfig.extensions[i]));
        }
        return set;
    }
}
