/*
 * Runs cser.buildItem on the folder data cser currently holds inside a BackgroundTask, then passes
 * the outcome to exactly one of the two callback methods in onPostExecute.
 */
package unnamed;

import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.main.cloud.storage.cser.CSer;

/** Reloads a CSer's current folder in the background and reports on the main thread. */
public class FileLoader {
    public interface Callback {
        void onError(CloudStorageException e);

        void onLoaded(FileItem item);
    }

    private final CSer cser;

    public FileLoader(CSer cser) {
        this.cser = cser;
    }

    public void load(final Callback callback) {
        new BackgroundTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return cser.buildItem(cser.getCurrentData());
                } catch (CloudStorageException e) {
                    // The exception is returned, not thrown, so it reaches onPostExecute, which
                    // tells it apart from a FileItem by its type.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof CloudStorageException) callback.onError((CloudStorageException) result);
                else callback.onLoaded((FileItem) result);
            }
        }.start();
    }
}
