/*
 * Keeps per-page lists of NoteAction values in static state shared across the process, plus a
 * running history of the page passed to every record call.
 */
package cn.norvavio.moffice.presentation.ui.note;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NoteOperationLog {
    private static List<NoteAction> operateList;
    private static int index;
    private static int historySize;
    private static HashMap<Integer, List<NoteAction>> actionMap = new HashMap<>();
    private static int currentPage = -1;
    private static List<Integer> pageHistory = new ArrayList<>();

    /**
     * A change of page starts a new operateList, but an existing non-empty list for that page is
     * still appended to. For example, record(2,AddNote), record(3,EditNote), record(2,RemoveNote)
     * leaves page 2 with two actions and index 1.
     */
    public static void record(int page, NoteAction action) {
        if (currentPage != page) {
            operateList = new ArrayList<>();
        }
        currentPage = page;
        pageHistory.add(Integer.valueOf(currentPage));
        historySize = pageHistory.size();
        if (actionMap.size() > 0 && actionMap.get(Integer.valueOf(page)) != null && actionMap.get(Integer.valueOf(page)).size() > 0) {
            actionMap.get(Integer.valueOf(page)).add(action);
        } else {
            operateList.add(action);
            actionMap.put(Integer.valueOf(page), operateList);
        }
        // index is the position of the action just recorded within its page's list.
        index = actionMap.get(Integer.valueOf(page)).size() - 1;
    }
}
