package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.io.IOException;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.Writer;

/**
 * Saves a modified document on exit: a prompt offers Save, Don't save and Cancel. A new document
 * is saved in the app's documents folder under its title. The callback hears the outcome.
 */
public class BaseSaveTask {
    protected final Writer writer;
    protected final SaveCallback callback;
    protected boolean exiting = true;
    private AlertDialog dialog;

    public BaseSaveTask(Writer writer, SaveCallback callback) {
        this.writer = writer;
        this.callback = callback;
    }

    public RenderCache getRenderCache() {
        return writer.getRenderCache();
    }

    /** Returns false when nothing needs saving (the caller goes on), true when the prompt is up. */
    public boolean start() {
        RenderCache cache = getRenderCache();
        if (cache == null || !cache.isModified()) {
            return false;
        }
        String name = cache.getDocInfo().getFileName();
        dialog = new AlertDialog.Builder(writer)
                .setTitle(R.string.writer_save_prompt_title)
                .setMessage(writer.getString(R.string.writer_save_prompt, name))
                .setPositiveButton(R.string.writer_menu_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        save();
                    }
                })
                .setNeutralButton(R.string.writer_save_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onSaveResult(SaveCallback.Result.discard, exiting);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onSaveResult(SaveCallback.Result.cancel, exiting);
                    }
                })
                .create();
        dialog.show();
        return true;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    private void save() {
        WriterDocument doc = getRenderCache().getDocument();
        try {
            if (doc.isNewFile()) {
                File dir = new File(writer.getFilesDir(), "documents");
                dir.mkdirs();
                doc.saveAs(new File(dir, doc.getTitle()).getPath(), doc.getType());
            } else {
                doc.save();
            }
            onSaveFinished(SaveType.save, 0);
        } catch (IOException e) {
            onSaveFinished(SaveType.save, 2);
        }
    }

    /** result 0 saved, 2 failed. */
    public void onSaveFinished(SaveType saveType, int result) {
        callback.onSaveResult(result == 0 ? SaveCallback.Result.successed : SaveCallback.Result.failed, exiting);
    }
}
