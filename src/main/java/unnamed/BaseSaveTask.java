package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.IOException;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.Writer;

/**
 * Saves a modified document on exit: a prompt offers Save, Don't save and Cancel. A new document
 * gets its name, place and format in the save-as dialog. The callback hears the outcome.
 */
public class BaseSaveTask {
    protected final Writer writer;
    protected final SaveCallback callback;
    protected boolean exiting = true;
    /** Where the last save went. */
    protected String saveTarget;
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
        if (doc.isNewFile() || !java.util.Arrays.asList(WriterSaveAsHost.TYPES).contains(doc.getType())) {
            // a never-saved document, or a web page (a format not written), gets its name, place and format in the save-as dialog
            new WriterSaveAsHost(writer, getFileNameProvider().getFileName(), new CallbackUtil.Callback<String>() {
                @Override
                public void onResult(String path) {
                    if (path == null) {
                        callback.onSaveResult(SaveCallback.Result.cancel, exiting);
                    } else {
                        saveTarget = path;
                        onSaveFinished(canUpload(path) ? SaveType.qing_save : SaveType.save, 0);
                    }
                }
            }).show();
            return;
        }
        String target = doc.getPath();
        try {
            doc.save();
            saveTarget = target;
            onSaveFinished(canUpload(target) ? SaveType.qing_save : SaveType.save, 0);
        } catch (IOException e) {
            saveTarget = target;
            onSaveFinished(SaveType.save, 2);
        }
    }

    /** Saves now, not on exit (the Writer's save button): no prompt. */
    public void saveNow() {
        exiting = false;
        save();
    }

    /** Saves again (after a failure). */
    public void retry() {
        save();
    }

    /** The save is over: saved or not, to target; the callback hears it. */
    public void complete(boolean saved, String target) {
        saveTarget = target;
        callback.onSaveResult(saved ? SaveCallback.Result.successed : SaveCallback.Result.failed, exiting);
    }

    /** The name a new document is saved under. */
    protected CloudFiles.FileNameProvider getFileNameProvider() {
        return new CloudFiles.FileNameProvider() {
            @Override
            public String getFileName() {
                return getRenderCache().getDocInfo().getFileName();
            }
        };
    }

    /** Whether a saved file also goes to the cloud. */
    protected boolean canUpload(String path) {
        return false;
    }

    /**
     * result 0 saved, 2 failed: a failed local save offers to retry. A saved roaming file is done
     * when its upload is: a failed upload comes back as a failed roaming save, which offers to retry.
     */
    public void onSaveFinished(final SaveType saveType, int result) {
        final QingUploadMonitor upload = saveType == SaveType.qing_save && result == 0
                ? (QingUploadMonitor) ServiceRegistry.get("qing-upload-listener") : null;
        if (upload != null && upload.waitForUpload(new Runnable() {
            @Override
            public void run() {
                if (upload.hasFailed()) {
                    onSaveFinished(saveType, 2);
                } else {
                    complete(true, saveTarget);
                }
            }
        })) {
            return;
        }
        if (result == 0) {
            complete(true, saveTarget);
        } else {
            DialogUtil.showSaveFailedDialog(writer, new Runnable() {
                @Override
                public void run() {
                    retry();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    complete(false, saveTarget);
                }
            });
        }
    }
}
