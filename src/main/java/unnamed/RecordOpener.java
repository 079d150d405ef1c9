package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Opens the document a roaming record names, from its path on this device. */
public final class RecordOpener {
    private static final RecordOpener INSTANCE = new RecordOpener();

    public static RecordOpener getInstance() {
        return INSTANCE;
    }

    /** In this app's own editors. */
    public void openInWps(Context context, RoamingFileData record) {
        open(context, record, context.getPackageName());
    }

    /** In whichever app the system picks. */
    public void openDefault(Context context, RoamingFileData record) {
        open(context, record, null);
    }

    private void open(Context context, RoamingFileData record, String pkg) {
        if (record.path == null || !new File(record.path).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(record.path)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(pkg);
        context.startActivity(intent);
    }
}
