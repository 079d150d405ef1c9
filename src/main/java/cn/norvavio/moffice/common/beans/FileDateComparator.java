/*
 * Orders entries by modification time, latest first, because b's time is compared with a's; an
 * entry at 2000 ms sorts before one at 1000 ms.
 */
package cn.norvavio.moffice.common.beans;

import java.util.Comparator;

/** Most recently changed first. */
final class FileDateComparator implements Comparator<CustomFileListView.FileEntry> {
    @Override
    public int compare(CustomFileListView.FileEntry a, CustomFileListView.FileEntry b) {
        return Long.compare(b.getModifiedDate().getTime(), a.getModifiedDate().getTime());
    }
}
