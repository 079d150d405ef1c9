package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/**
 * Autosaved copies of open documents. An editor records each copy with record(); after a crash the
 * document manager offers to recover or discard each one. The index (autosave path = original path)
 * lives in the autosave folder.
 */
public final class AutoSaveHelper {
    public interface Listener {
        void onRecover(File autoSave, File original);

        void onDiscard(File autoSave);

        void onCancel();
    }

    private AutoSaveHelper() {
    }

    private static File indexFile() {
        return new File(OfficeApp.getInstance().autoSavePath, "index.properties");
    }

    private static Properties load() {
        Properties p = new Properties();
        File f = indexFile();
        if (f.exists()) {
            try (FileInputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                // an unreadable index holds nothing to recover
            }
        }
        return p;
    }

    private static void save(Properties p) {
        File f = indexFile();
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        } catch (IOException e) {
            // nothing more to do
        }
    }

    /** Records an autosaved copy of the document at original. */
    public static synchronized void record(String autoSavePath, String originalPath) {
        Properties p = load();
        p.setProperty(autoSavePath, originalPath);
        save(p);
    }

    /** Forgets an autosaved copy (the document was saved or closed normally). */
    public static synchronized void remove(String autoSavePath) {
        Properties p = load();
        p.remove(autoSavePath);
        save(p);
    }

    /** Original path to autosaved copy, for each copy that still exists; null when there is none. */
    public static synchronized HashMap<String, String> getAutoSavedFiles() {
        HashMap<String, String> m = new HashMap<String, String>();
        for (Map.Entry<Object, Object> e : load().entrySet()) {
            if (new File((String) e.getKey()).exists()) {
                m.put((String) e.getValue(), (String) e.getKey());
            }
        }
        return m.isEmpty() ? null : m;
    }

    /** Asks whether to recover the autosaved copy; true when the question is shown. */
    public static boolean showRecoverDialog(Activity activity, final String autoSavePath, final Listener listener) {
        final File autoSave = new File(autoSavePath);
        final String original = load().getProperty(autoSavePath, autoSavePath);
        CustomDialog d = new CustomDialog(activity)
                .setTitleById(R.string.autosave_recover_title)
                .setMessage(activity.getString(R.string.autosave_recover_message, new File(original).getName()))
                .setPositiveButton(R.string.autosave_recover, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remove(autoSavePath);
                        listener.onRecover(autoSave, new File(original));
                    }
                })
                .setNegativeButton(R.string.autosave_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remove(autoSavePath);
                        autoSave.delete();
                        listener.onDiscard(autoSave);
                    }
                });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        d.show();
        return true;
    }
}
