package unnamed;

import cn.norvavio.moffice.writer.Writer;

/** Syncs a cloud document after it was edited; without a cloud account there is nothing to sync. */
public final class CloudSyncHelper {
    private CloudSyncHelper() {
    }

    public static void sync(Writer writer, String path, Runnable then) {
        if (then != null) {
            writer.runOnUiThread(then);
        }
    }
}
