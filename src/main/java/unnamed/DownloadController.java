package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.livespace.LiveSpaceController;

/**
 * Fetches LiveSpace files into the local copy of the account. A fetched file takes the server's
 * modification time, which marks it as current; then the controller opens it.
 */
public class DownloadController {
    private final LiveSpaceController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadController(LiveSpaceController controller) {
        this.controller = controller;
    }

    /** The local file equals the server's: it gets the server's time, so it counts as unchanged. */
    public void markDownloaded(LiveSpaceFileInfo info) {
        String local = controller.getLocalPath(info, false);
        if (local != null) {
            new File(local).setLastModified(info.modifiedDate.getTime());
        }
    }

    public void download(final String fileId) {
        final LiveSpaceFileInfo info = controller.files.serverApi.getFileInfo(fileId);
        final String local = controller.getLocalPath(info, false);
        if (local == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = controller.files.session.request("GET", "file", "id=" + java.net.URLEncoder.encode(fileId, "UTF-8"), null);
                    File file = new File(local);
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                    file.setLastModified(info.modifiedDate.getTime());
                    controller.dispatchFileReady(local, false);
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(controller.getContext(), R.string.loginView_toastNetError, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }
}
