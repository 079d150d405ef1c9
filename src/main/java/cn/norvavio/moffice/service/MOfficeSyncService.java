/*
 * Uploads a just-saved file when the start intent carries the save action and a path and an
 * account is signed in. In every other case it stops at once. Each start stops itself by its own
 * id after the upload succeeds or fails.
 */
package cn.norvavio.moffice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.QingCallback;
import unnamed.QingServiceCore;
import unnamed.QingServiceHolder;

/**
 * File sync: a file saved with sync on ("cn.norvavio.moffice.savefile", extra "file_save_file_path")
 * is uploaded to the roaming cloud when an account is signed in.
 */
public class MOfficeSyncService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String path = intent == null ? null : intent.getStringExtra("file_save_file_path");
        QingServiceCore core = QingServiceHolder.instance;
        // The intent may be null; in that case path is null, so the check short-circuits before
        // the intent is touched.
        if (path == null || !"cn.norvavio.moffice.savefile".equals(intent.getAction()) || core == null || !core.isLoggedIn()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        core.uploadFile(null, path, null, new java.io.File(path).getName(), new QingCallback.Stub() {
            public void onSuccess(String result) {
                // stopSelf with this start's id stops the service only if no later start has
                // arrived, so overlapping uploads are not cut short.
                stopSelf(startId);
            }

            public void onError(int code, String message) {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
