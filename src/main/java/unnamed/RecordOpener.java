package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.norvavio.moffice.OfficeApp;

import java.io.File;

/** Opens the document a roaming record names, from its path on this device. */
public final class RecordOpener {
    private static final RecordOpener INSTANCE = new RecordOpener();

    public static RecordOpener getInstance() {
        return INSTANCE;
    }

    /** In this app's own editors, as the document manager opens files. */
    public void openInWps(Context context, RoamingFileData record) {
        open(context, record, true);
    }

    /** In whichever app the system picks. */
    public void openDefault(Context context, RoamingFileData record) {
        open(context, record, false);
    }

    private void open(Context context, RoamingFileData record, boolean own) {
        if (record.path == null || !new File(record.path).exists()) {
            return;
        }
        Intent intent = own ? OfficeApp.getInstance().createOpenIntent(null, record.path, null, false, null, false, true)
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(record.path)));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
