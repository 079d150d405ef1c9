package cn.norvavio.moffice.documentmanager.mydocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.CustomProgressBar;
import cn.norvavio.moffice.common.beans.ProgressReporter;

/**
 * Finds the documents on the device storage (the SD card root and the app's documents folder),
 * grouped by folder, under the type filter of the settings: office documents and PDF, text files,
 * or all of them. The result is shared by every loader; scan() only notes whether it changed.
 */
public class FileLoader {
    private static final String[] DOC_TYPES = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"};
    private static final String[] TXT_TYPES = {"txt"};
    private static final String[] ALL_TYPES = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "mht", "html"};
    private static final int MAX_DEPTH = 8;

    private static LinkedHashMap<String, List<File>> folders = new LinkedHashMap<String, List<File>>();
    private static volatile boolean updated;

    private CustomProgressBar progressBar;
    private ProgressReporter.ProgressListener progressListener;

    /** True when a scan found documents that differ from the loaded ones. */
    public static boolean isUpdated() {
        return updated;
    }

    public void setProgressBar(CustomProgressBar bar) {
        progressBar = bar;
    }

    public void setOnProgressChangedListener(ProgressReporter.ProgressListener l) {
        progressListener = l;
    }

    public List<String> getFolders() {
        synchronized (FileLoader.class) {
            return new ArrayList<String>(folders.keySet());
        }
    }

    /** The documents of a folder, by name. */
    public List<File> getFiles(String folder) {
        synchronized (FileLoader.class) {
            List<File> l = folders.get(folder);
            return l == null ? new ArrayList<File>() : new ArrayList<File>(l);
        }
    }

    public int getFileCount() {
        synchronized (FileLoader.class) {
            int n = 0;
            for (List<File> l : folders.values()) n += l.size();
            return n;
        }
    }

    /** Searches the storage again (all, or only when nothing is loaded yet); true when documents were found. */
    public boolean load(boolean all) {
        if (all || getFileCount() == 0 || updated) {
            LinkedHashMap<String, List<File>> found = search();
            synchronized (FileLoader.class) {
                folders = found;
                updated = false;
            }
        }
        return getFileCount() > 0;
    }

    /** Searches without replacing the loaded result; notes whether it differs. */
    public void scan() {
        LinkedHashMap<String, List<File>> found = search();
        synchronized (FileLoader.class) {
            if (!found.equals(folders)) updated = true;
        }
    }

    static String[] types() {
        OfficeApp.Settings s = OfficeApp.getInstance().settings;
        if (s.isShowAllFiles()) return ALL_TYPES;
        ArrayList<String> t = new ArrayList<String>();
        if (s.isShowDocFiles()) Collections.addAll(t, DOC_TYPES);
        if (s.isShowTxtFiles()) Collections.addAll(t, TXT_TYPES);
        return t.toArray(new String[0]);
    }

    private LinkedHashMap<String, List<File>> search() {
        String[] types = types();
        LinkedHashMap<String, List<File>> found = new LinkedHashMap<String, List<File>>();
        OfficeApp app = OfficeApp.getInstance();
        File[] roots = {new File(app.sdcardPath), new File(app.documentsPath)};
        int done = 0;
        for (File root : roots) {
            walk(root, types, found, 0);
            done++;
            if (progressListener != null) progressListener.onProgressChanged(done, roots.length);
        }
        for (Map.Entry<String, List<File>> e : found.entrySet()) {
            Collections.sort(e.getValue());
        }
        return found;
    }

    private static void walk(File dir, String[] types, Map<String, List<File>> found, int depth) {
        File[] children = dir.listFiles();
        if (children == null || depth > MAX_DEPTH) return;
        for (File f : children) {
            if (f.isHidden() || f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                walk(f, types, found, depth + 1);
            } else if (matches(f.getName(), types)) {
                String folder = dir.getAbsolutePath();
                List<File> l = found.get(folder);
                if (l == null) {
                    l = new ArrayList<File>();
                    found.put(folder, l);
                }
                if (!l.contains(f)) l.add(f);
            }
        }
    }

    static boolean matches(String name, String[] types) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) return false;
        String ext = name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
        for (String t : types) if (t.equals(ext)) return true;
        return false;
    }
}
