/*
 * Reads the saved recent list, keeps the paths that are existing files, and uploads them one at a
 * time, reporting progress after each file and finishing once at the end.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Sends to the roaming service the documents of the kept recent records that are on this device; call off the main thread. */
public final class RecordUploader {
    private final Context context;
    private final UploadProgressListener listener;

    public interface UploadProgressListener {
        void onProgress(int progress, int total);

        void onFinish();
    }

    public RecordUploader(Context context, UploadProgressListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        List<File> files = new ArrayList<>();
        QingServiceCore core = QingServiceHolder.instance;
        // The stored value is a JSON array of objects whose "path" entries name local files.
        String saved = RecentFileStore.getInstance(context).read("recent");
        try {
            JSONArray a = saved == null ? new JSONArray() : new JSONArray(saved);
            for (int i = 0; i < a.length(); i++) {
                String path = a.getJSONObject(i).optString("path", null);
                if (path != null && new File(path).isFile()) {
                    files.add(new File(path));
                }
            }
        } catch (JSONException e) {
            // Any malformed entry discards the whole list, so nothing is uploaded.
            files.clear();
        }
        for (int i = 0; core != null && i < files.size(); i++) {
            // One latch per file blocks this thread until that upload answers, keeping uploads
            // sequential.
            final CountDownLatch done = new CountDownLatch(1);
            core.uploadFile(null, files.get(i).getPath(), null, files.get(i).getName(), new QingCallback.Stub() {
                @Override
                public void onSuccess(String result) {
                    done.countDown();
                }

                @Override
                public void onError(int code, String message) {
                    done.countDown();
                }
            });
            try {
                // After 60 seconds without an answer the loop moves on and still counts the file.
                done.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Interruption restores the flag and stops the loop; onFinish is still called.
                Thread.currentThread().interrupt();
                break;
            }
            // With 3 files progress goes 1/3, 2/3, 3/3.
            listener.onProgress(i + 1, files.size());
        }
        listener.onFinish();
    }
}
