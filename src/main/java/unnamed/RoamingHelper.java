package unnamed;

import android.content.DialogInterface;

import cn.norvavio.moffice.writer.Writer;

/** Roaming (cloud copies of recent documents): needs a signed-in account, which this build lacks. */
public final class RoamingHelper {
    private RoamingHelper() {
    }

    public static boolean shouldPromptUpload(String path) {
        return false;
    }

    public static void showUploadPrompt(Writer writer, String path, DialogInterface.OnClickListener upload,
            DialogInterface.OnClickListener skip) {
        new android.app.AlertDialog.Builder(writer).setMessage(path)
                .setPositiveButton(android.R.string.ok, upload).setNegativeButton(android.R.string.cancel, skip).show();
    }
}
