package cn.norvavio.moffice.common.beans;

import java.util.Comparator;

/** By name, with the Chinese collator (pinyin order for Chinese names). */
final class FileNameComparator implements Comparator<CustomFileListView.FileEntry> {
    @Override
    public int compare(CustomFileListView.FileEntry a, CustomFileListView.FileEntry b) {
        return CustomFileListView.FileSorters.chineseCollator.compare(a.getName(), b.getName());
    }
}
