package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import cn.norvavio.moffice.common.livespace.LiveSpaceController;
import cn.norvavio.moffice.common.livespace.LiveSpaceFiles;

/**
 * Sends local changes of the LiveSpace copy to the server: every file there that the server does
 * not know, or that was changed here after it was fetched (newer than the server's time), is
 * uploaded; then the folder shown is fetched again.
 */
public class RefreshController {
    private final LiveSpaceController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RefreshController(LiveSpaceController controller) {
        this.controller = controller;
    }

    public void refresh() {
        final LiveSpaceFiles files = controller.files;
        if (files.serverRoot == null || !files.isLoggedIn()) {
            return;
        }
        final File root = new File(files.serverRoot, files.serverApi.rootName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (sync(files, root, "") > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            files.invalidateFolder();
                        }
                    });
                }
            }
        }).start();
    }

    private static int sync(LiveSpaceFiles files, File dir, String path) {
        File[] children = dir.listFiles();
        int sent = 0;
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            String childPath = path.isEmpty() ? child.getName() : path + "/" + child.getName();
            if (child.isDirectory()) {
                sent += sync(files, child, childPath);
                continue;
            }
            FileListItem known = files.serverApi.getKnownItem(childPath);
            if (known != null && child.lastModified() <= known.modifiedDate.getTime()) {
                continue;
            }
            try {
                files.session.upload(childPath, child.getAbsolutePath());
                sent++;
            } catch (LiveSpaceException e) {
                // tried again on the next refresh
            }
        }
        return sent;
    }
}
