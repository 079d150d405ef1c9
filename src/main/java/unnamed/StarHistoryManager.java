/*
 * Keeps the starred files' absolute paths in memory, newest first, read once per instance from the
 * "paths" string of the "stars" preferences and written back whole by save() after each change.
 * Starring a path moves it to the front; counting and listing skip paths whose files no longer
 * exist.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.documentmanager.DocumentEntry;

/** The starred files, newest first, kept in SharedPreferences (one path a line). */
public final class StarHistoryManager {
    private static StarHistoryManager instance;
    private final Context app;
    private final SharedPreferences prefs;
    private final ArrayList<String> paths = new ArrayList<String>();

    private StarHistoryManager(Context c) {
        app = c.getApplicationContext();
        prefs = app.getSharedPreferences("stars", Context.MODE_PRIVATE);
        String s = prefs.getString("paths", "");
        // The saved text ends with a newline, and an empty store splits to one empty piece; both
        // give blanks that are skipped.
        for (String p : s.split("\n")) {
            if (p.length() > 0) paths.add(p);
        }
    }

    public static synchronized StarHistoryManager getInstance(Context c) {
        // A different application context replaces the instance, which reads the saved paths
        // again.
        if (instance == null || instance.app != c.getApplicationContext()) instance = new StarHistoryManager(c);
        return instance;
    }

    private void save() {
        StringBuilder b = new StringBuilder();
        for (String p : paths) b.append(p).append('\n');
        prefs.edit().putString("paths", b.toString()).apply();
    }

    public boolean isStarred(File f) {
        return paths.contains(f.getAbsolutePath());
    }

    public boolean contains(File f) {
        return isStarred(f);
    }

    public void addStar(File f) {
        // Removing first keeps each path once, so starring it again moves it to the front.
        paths.remove(f.getAbsolutePath());
        paths.add(0, f.getAbsolutePath());
        save();
    }

    public void removeStar(File f) {
        // Nothing is written when the path was not starred.
        if (paths.remove(f.getAbsolutePath())) save();
    }

    public void remove(File f) {
        removeStar(f);
    }

    /** The number of starred files that still exist. */
    public int getStarCount() {
        int n = 0;
        for (String p : paths) if (new File(p).exists()) n++;
        return n;
    }

    /** Fills the list with the starred files that still exist, newest star first. */
    public void loadStars(List<DocumentEntry> out) {
        for (String p : paths) {
            File f = new File(p);
            if (f.exists()) out.add(new DocumentEntry(p, new java.util.Date(f.lastModified())));
        }
    }
}
