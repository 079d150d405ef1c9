package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import cn.norvavio.moffice.R;

/** The line under the upload bar: waiting (-1), finishing (1), else the size being sent. */
public final class UploadStatusText {
    private UploadStatusText() {
    }

    public static String getText(long filesize, Context context) {
        if (filesize < 0) {
            return context.getString(R.string.pptd_upload_waiting);
        }
        if (filesize <= 1) {
            return context.getString(R.string.pptd_upload_finishing);
        }
        return context.getString(R.string.pptd_upload_sending, Formatter.formatFileSize(context, filesize));
    }
}
