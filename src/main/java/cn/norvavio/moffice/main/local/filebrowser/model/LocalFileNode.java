package cn.norvavio.moffice.main.local.filebrowser.model;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;

/** A file or folder of the device's storage; hidden entries (name starting with '.') are not listed. */
public class LocalFileNode implements FileItem {
    private final File file;
    /** The first local entry of a list that also shows roaming entries above it. */
    public boolean isLocalFileHead;

    public LocalFileNode(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public long getModifyDate() {
        return file.lastModified();
    }

    public LocalFileNode[] list() {
        File[] files = file.listFiles();
        if (files == null) return null;
        File[] shown = Arrays.stream(files).filter(f -> !f.getName().startsWith(".")).toArray(File[]::new);
        Arrays.sort(shown, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        LocalFileNode[] nodes = new LocalFileNode[shown.length];
        for (int i = 0; i < shown.length; i++) nodes[i] = new LocalFileNode(shown[i]);
        return nodes;
    }
}
