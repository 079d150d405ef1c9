package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.norvavio.moffice.R;

/** The writer's save and upload failure questions; each choice runs its runnable. */
public final class DialogUtil {
    private DialogUtil() {
    }

    private static DialogInterface.OnClickListener run(final Runnable r) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (r != null) {
                    r.run();
                }
            }
        };
    }

    public static AlertDialog showUploadFailedDialog(Context context, Runnable retry, Runnable upload, Runnable cancel) {
        AlertDialog d = new AlertDialog.Builder(context).setMessage(R.string.writer_upload_failed)
                .setPositiveButton(R.string.writer_retry, run(retry))
                .setNeutralButton(R.string.writer_upload_later, run(upload))
                .setNegativeButton(android.R.string.cancel, run(cancel)).create();
        d.show();
        return d;
    }

    public static AlertDialog showSaveFailedDialog(Context context, Runnable retry, Runnable cancel) {
        AlertDialog d = new AlertDialog.Builder(context).setMessage(R.string.writer_save_failed)
                .setPositiveButton(R.string.writer_retry, run(retry))
                .setNegativeButton(android.R.string.cancel, run(cancel)).create();
        d.show();
        return d;
    }

    public static AlertDialog showConfirmDiscardDialog(Context context, Runnable restart, Runnable discard) {
        AlertDialog d = new AlertDialog.Builder(context).setMessage(R.string.writer_upload_discard)
                .setPositiveButton(R.string.writer_retry, run(restart))
                .setNegativeButton(R.string.writer_save_discard, run(discard)).create();
        d.show();
        return d;
    }

    /** A question with OK (running ok) and Cancel; the caller shows it. */
    public static cn.norvavio.moffice.common.beans.CustomDialog create(android.app.Activity activity, String message,
            DialogInterface.OnClickListener ok) {
        cn.norvavio.moffice.common.beans.CustomDialog d = new cn.norvavio.moffice.common.beans.CustomDialog(activity);
        d.setMessage(message);
        d.setPositiveButton(android.R.string.ok, ok);
        d.setNegativeButton(android.R.string.cancel, null);
        return d;
    }
}
