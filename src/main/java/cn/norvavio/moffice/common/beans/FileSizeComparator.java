/*
 * Orders entries by size, smallest first; Long.compare avoids the overflow that subtracting sizes
 * could cause.
 */
package cn.norvavio.moffice.common.beans;

import java.util.Comparator;

/** Smallest first. */
final class FileSizeComparator implements Comparator<CustomFileListView.FileEntry> {
    @Override
    public int compare(CustomFileListView.FileEntry a, CustomFileListView.FileEntry b) {
        return Long.compare(a.getSize(), b.getSize());
    }
}
