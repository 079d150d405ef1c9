/*
 * Runs the cloud roaming engine as a bound Android service. onBind hands out a remote stub whose
 * methods each forward to one QingServiceCore, which getCore creates lazily on first use. onCreate
 * registers a broadcast receiver and a data-change listener, and onDestroy removes both, clears
 * the static QingServiceHolder field, stops the core and drops it. Every stub method and the
 * data-change listener go through getCore, so a call that arrives when no core exists builds a
 * fresh one rather than failing.
 */
package cn.norvavio.moffice.main.cloud.roaming.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.main.cloud.roaming.service.bc.WPSQingServiceBroadcastReceiver;
import cn.norvavio.moffice.runtime.broadcast.BaseWatchingBroadcast;

import unnamed.ErrorReporter;
import unnamed.QingCallback;
import unnamed.QingFileInfo;
import unnamed.QingListCallback;
import unnamed.QingRemoteService;
import unnamed.QingServiceCore;
import unnamed.QingServiceHolder;
import unnamed.QingUploadListener;

/**
 * The volatile core is shared by the stub, the listener and the lifecycle methods. The receiver
 * field is touched only by onCreate and onDestroy.
 */
public class WPSQingService extends Service {
    static final String TAG = null;
    /**
     * Volatile so that a core published under the lock in getCore is seen fully built by threads
     * that read it without locking, such as binder threads calling the stub.
     */
    private volatile QingServiceCore qingCore;
    private WPSQingServiceBroadcastReceiver qingReceiver;

    /**
     * Double-checked lazy creation. The first unlocked read avoids locking once the core exists.
     * The second read under the lock stops two threads that both saw null from building two cores.
     * Copying the field into a local keeps the fast path to one volatile read.
     */
    public final QingServiceCore getCore() {
        QingServiceCore qingServiceCore = this.qingCore;
        if (qingServiceCore == null) {
            synchronized (this) {
                qingServiceCore = this.qingCore;
                if (qingServiceCore == null) {
                    qingServiceCore = new QingServiceCore(this);
                    // Assigned only after construction finishes, so other threads see either null
                    // or a complete core.
                    this.qingCore = qingServiceCore;
                }
            }
        }
        return qingServiceCore;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Logs each bind, then returns a new stub object for each call. All stubs share the one
        // core through getCore.
        ErrorReporter.log();
        return new QingRemoteService.QingRemoteStub() {
            @Override
            public final void setBaseUrl(String baseUrl) throws RemoteException {
                WPSQingService.this.getCore().setBaseUrl(baseUrl);
            }

            @Override
            public final void refreshFolder(String path, boolean forceRefresh, QingCallback callback) throws RemoteException {
                // loadFolder below differs from this call only by the extra recursive flag it
                // passes through. Both hand the callback to the core untouched.
                WPSQingService.this.getCore().refreshFolder(path, forceRefresh, callback);
            }

            @Override
            public final void loadFolder(String path, boolean forceRefresh, boolean recursive, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().loadFolder(path, forceRefresh, recursive, callback);
            }

            @Override
            public final void resetSync() throws RemoteException {
                WPSQingService.this.getCore().resetSync();
            }

            @Override
            public final void clearCache() throws RemoteException {
                WPSQingService.this.getCore().clearCache();
            }

            @Override
            public final String getShareLink(String path, String mode, String expiry, String password, String format) throws RemoteException {
                // Share and preview links both go through resolveLink. The trailing flag is false
                // here and true in getPreviewLink, which is the only difference between the two
                // calls.
                return WPSQingService.this.getCore().resolveLink(path, mode, expiry, password, format, false);
            }

            @Override
            public final long countItems(String id, QingCallback callback) throws RemoteException {
                return WPSQingService.this.getCore().countItems(id, callback);
            }

            @Override
            public final String getPreviewLink(String path, String mode, String expiry, String password, String format) throws RemoteException {
                return WPSQingService.this.getCore().resolveLink(path, mode, expiry, password, format, true);
            }

            // isCached, readCacheValue, readCachePath and removeCacheEntry each take a single key
            // string and pass it to the core unchanged.
            @Override
            public final boolean isCached(String key) throws RemoteException {
                return WPSQingService.this.getCore().isCached(key);
            }

            @Override
            public final String resolveFilePath(String key, String basePath, String resourceId, String entryId, String name, String revision, String cacheKey) throws RemoteException {
                // All seven strings reach the core in the order they arrive, so callers must match
                // the core's parameter order. Nothing is checked at this layer.
                return WPSQingService.this.getCore().resolveFilePath(key, basePath, resourceId, entryId, name, revision, cacheKey);
            }

            @Override
            public final void registerListener(QingUploadListener listener) throws RemoteException {
                WPSQingService.this.getCore().registerListener(listener);
            }

            @Override
            public final void enqueueUpload(String filePath, long fileSize, String parentId, String displayName, String uploadUrl, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().enqueueUpload(filePath, fileSize, parentId, displayName, uploadUrl, callback);
            }

            @Override
            public final void processFileList(List<String> fileList, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().processFileList(fileList, callback);
            }

            @Override
            public final String getDeviceId() throws RemoteException {
                return WPSQingService.this.getCore().getDeviceId();
            }

            @Override
            public final void pauseRequest(String requestId, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().pauseRequest(requestId, callback);
            }

            @Override
            public final void submitRequest(String requestId, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().submitRequest(requestId, callback);
            }

            // Callbacks and listeners are passed straight to the core in every register, attach
            // and remove method. The stub keeps no list of its own, so pairing additions with
            // removals depends entirely on the core.
            @Override
            public final void unregisterCallback(QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().unregisterCallback(callback);
            }

            @Override
            public final void attachCallback(QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().attachCallback(callback);
            }

            @Override
            public final void removeKeyedListListener(String key, QingListCallback callback) throws RemoteException {
                WPSQingService.this.getCore().removeKeyedListListener(key);
            }

            @Override
            public final void setPeriodMillis(long periodMillis) throws RemoteException {
                // The getCore result is discarded. The call only makes sure a core exists before
                // the static setter runs, and the static getters below use the same pattern.
                WPSQingService.this.getCore();
                QingServiceCore.setPeriodMillis(periodMillis);
            }

            @Override
            public final boolean hasPendingTasks() throws RemoteException {
                return WPSQingService.this.getCore().hasPendingTasks();
            }

            @Override
            public final void unregisterListener(QingUploadListener listener) throws RemoteException {
                WPSQingService.this.getCore().unregisterListener(listener);
            }

            @Override
            public final QingFileInfo getCurrentFileInfo() throws RemoteException {
                return WPSQingService.this.getCore().getCurrentFileInfo();
            }

            @Override
            public final void observePath(String path, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().observePath(path, callback);
            }

            @Override
            public final boolean isLoggedIn() throws RemoteException {
                return WPSQingService.this.getCore().isLoggedIn();
            }

            @Override
            public final int getSyncState() throws RemoteException {
                WPSQingService.this.getCore();
                return QingServiceCore.getSyncState();
            }

            @Override
            public final void removeCacheEntry(String key) throws RemoteException {
                WPSQingService.this.getCore().removeCacheEntry(key);
            }

            @Override
            public final String readCacheValue(String key) throws RemoteException {
                return WPSQingService.this.getCore().readCacheValue(key);
            }

            @Override
            public final long getLastSyncTime() throws RemoteException {
                WPSQingService.this.getCore();
                return QingServiceCore.getLastSyncTime();
            }

            @Override
            public final void registerKeyedListener(String entryId, QingUploadListener listener) throws RemoteException {
                WPSQingService.this.getCore().registerKeyedListener(entryId, listener);
            }

            @Override
            public final void renameFileEntry(String key, String newName, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().renameFileEntry(key, newName, callback);
            }

            @Override
            public final String resolveFileUrl(String path, String token, String dir, String id, String mode, String revision, String format, String etag, String signature) throws RemoteException {
                return WPSQingService.this.getCore().resolveFileUrl(path, token, dir, id, mode, revision, format, etag, signature);
            }

            @Override
            public final void syncAdvanced(boolean full, boolean incremental, long baseRevision, int batchSize, long contentToken, long folderRevision, int offset, QingCallback callback) throws RemoteException {
                // All eight arguments pass straight through, unlike syncPage below, which fixes
                // the second flag to false.
                WPSQingService.this.getCore().syncAdvanced(full, incremental, baseRevision, batchSize, contentToken, folderRevision, offset, callback);
            }

            @Override
            public final void syncPage(boolean full, long baseRevision, int batchSize, int offset, long contentToken, String cursor, QingCallback callback) throws RemoteException {
                // The cursor is not forwarded; the incremental flag is always off here
                WPSQingService.this.getCore().syncPage(full, false, baseRevision, batchSize, offset, contentToken, callback);
            }

            // This method, isSyncing and removeTask declare no RemoteException, unlike most stub
            // methods, but they still forward straight to the core.
            @Override
            public final void downloadFile(String remoteKey, String filePath, String outputPath, boolean overwrite, QingCallback callback) {
                WPSQingService.this.getCore().downloadFile(remoteKey, filePath, outputPath, overwrite, callback);
            }

            @Override
            public final void removeKeyedCallback(String key, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().removeKeyedCallback(key, callback);
            }

            @Override
            public final Bundle getStatusBundle() throws RemoteException {
                return WPSQingService.this.getCore().getStatusBundle();
            }

            @Override
            public final void insertRecord(String parentId, String path, String type, String metadata, String extra) throws RemoteException {
                WPSQingService.this.getCore().insertRecord(parentId, path, type, metadata, extra);
            }

            @Override
            public final void uploadFile(String remoteKey, String fileUrl, String parentId, String entryName, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().uploadFile(remoteKey, fileUrl, parentId, entryName, callback);
            }

            @Override
            public final boolean isSyncing() {
                return WPSQingService.this.getCore().isSyncing();
            }

            @Override
            public final void setWifiOnly(boolean enabled) throws RemoteException {
                WPSQingService.this.getCore().setWifiOnly(enabled);
            }

            @Override
            public final void setRetryCount(int retryCount) throws RemoteException {
                WPSQingService.this.getCore().setRetryCount(retryCount);
            }

            @Override
            public final long getTaskSize(String taskId, QingCallback callback) throws RemoteException {
                return WPSQingService.this.getCore().getTaskSize(taskId, callback);
            }

            @Override
            public final String buildQueryUrl(String path, String name, String value) throws RemoteException {
                return WPSQingService.this.getCore().buildQueryUrl(path, name, value);
            }

            @Override
            public final long checkUpdate(String parentId, QingCallback callback) throws RemoteException {
                return WPSQingService.this.getCore().checkUpdate(parentId, callback);
            }

            @Override
            public final String readCachePath(String key) throws RemoteException {
                return WPSQingService.this.getCore().readCachePath(key);
            }

            @Override
            public final long openFileStream(String url, String savePath, String mimeType, boolean fullSync, QingCallback callback) throws RemoteException {
                return WPSQingService.this.getCore().openFileStream(url, savePath, mimeType, fullSync, callback);
            }

            @Override
            public final void addKeyedListListener(String key, QingListCallback callback) throws RemoteException {
                WPSQingService.this.getCore().addKeyedListListener(key, callback);
            }

            @Override
            public final void removeTask(long taskId) {
                WPSQingService.this.getCore().removeTask(taskId);
            }

            @Override
            public final String getCurrentPath() throws RemoteException {
                return WPSQingService.this.getCore().getCurrentPath();
            }

            @Override
            public final void syncAll(boolean full, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().syncAll(full, callback);
            }

            @Override
            public final void syncByRange(boolean full, long baseRevision, long folderRevision, int batchSize, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().syncByRange(full, baseRevision, folderRevision, batchSize, callback);
            }

            // submitFolderTask and submitFileTask return the core's long value unchanged, and the
            // stub keeps no record of it.
            @Override
            public final long submitFolderTask(String path, String mode, String subMode, boolean flag1, boolean flag2, QingCallback callback) throws RemoteException {
                return WPSQingService.this.getCore().submitFolderTask(path, mode, subMode, flag1, flag2, callback);
            }

            @Override
            public final String getSessionToken() throws RemoteException {
                return WPSQingService.this.getCore().getSessionToken();
            }

            @Override
            public final void cancelRequest(String requestId, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().cancelRequest(requestId, callback);
            }

            @Override
            public final String getUserId() throws RemoteException {
                return WPSQingService.this.getCore().getUserId();
            }

            @Override
            public final String getClientVersion() throws RemoteException {
                WPSQingService.this.getCore();
                return QingServiceCore.getClientVersion();
            }

            @Override
            public final void registerCallback(QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().registerCallback(callback);
            }

            @Override
            public final void setAutoSync(boolean enabled) throws RemoteException {
                WPSQingService.this.getCore().setAutoSync(enabled);
            }

            @Override
            public final int getRoamingStatus() throws RemoteException {
                return WPSQingService.this.getCore().getRoamingStatus();
            }

            @Override
            public final void cancelByKey(String key, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().cancelByKey(key, callback);
            }

            @Override
            public final void updateFileTimes(String entryId, String fileId, long createdTime, long modifiedTime, long accessedTime, QingCallback callback) throws RemoteException {
                // The three times arrive as primitive longs and are boxed to Long before
                // forwarding, so the core never receives null for them through this method.
                WPSQingService.this.getCore().updateFileTimes(entryId, fileId, Long.valueOf(createdTime), Long.valueOf(modifiedTime), Long.valueOf(accessedTime), callback);
            }

            @Override
            public final String getServerUrl() throws RemoteException {
                return WPSQingService.this.getCore().getServerUrl();
            }

            @Override
            public final long submitFileTask(String parentId, String name, String directory, String fileId, boolean flag, QingCallback callback) throws RemoteException {
                return WPSQingService.this.getCore().submitFileTask(parentId, name, directory, fileId, flag, callback);
            }

            @Override
            public final long getTaskProgress(String taskId, QingCallback callback) throws RemoteException {
                return WPSQingService.this.getCore().getTaskProgress(taskId, callback);
            }

            @Override
            public final void resumeRequest(String requestId, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().resumeRequest(requestId, callback);
            }

            @Override
            public final void removeEntryByPair(String entryId, String fileId, QingCallback callback) throws RemoteException {
                WPSQingService.this.getCore().removeEntryByPair(entryId, fileId, callback);
            }

            @Override
            public final long getTotalSize() throws RemoteException {
                // getTotalSize, getClientVersion, getLastSyncTime and getSyncState read static
                // values on QingServiceCore. Their results therefore do not depend on which core
                // instance the field holds.
                WPSQingService.this.getCore();
                return QingServiceCore.getTotalSize();
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The null check registers the receiver at most once per service object. The data-change
        // listener below, by contrast, is registered on each onCreate.
        if (this.qingReceiver == null) {
            this.qingReceiver = new WPSQingServiceBroadcastReceiver(this);
            WPSQingServiceBroadcastReceiver receiver = this.qingReceiver;
            // The filter comes from the receiver's own static getIntentFilter, so the receiver
            // defines the actions it listens for.
            registerReceiver(receiver, WPSQingServiceBroadcastReceiver.getIntentFilter());
            ErrorReporter.log();
        }
        // Registered with the app-wide watching broadcast until onDestroy. Meanwhile each change
        // reaches the core through getCore.
        OfficeApp.getInstance().getWatchingBroadcast().register(this.dataChangeWatcher);
    }

    /**
     * Teardown runs in reverse of setup: first the listener, then the receiver, then the core.
     */
    @Override
    public void onDestroy() {
        ErrorReporter.log();
        super.onDestroy();
        OfficeApp.getInstance().getWatchingBroadcast().unregister(this.dataChangeWatcher);
        if (this.qingReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch lets onDestroy go on to stop the core, and in that case the
            // field keeps its value.
            try {
                ErrorReporter.log();
                unregisterReceiver(this.qingReceiver);
                this.qingReceiver = null;
            } catch (IllegalArgumentException unused) {
                // Receiver was not registered
            }
        }
        // Clears the static holder field before the core is stopped, although this class never
        // assigns it.
        QingServiceHolder.instance = null;
        // Uses getCore rather than the field, so stop always has a core to act on, even if none
        // was built during the service's life.
        getCore().stop();
        // Once the field is cleared, any later getCore call, such as a late stub call or
        // data-change event, builds a new core.
        this.qingCore = null;
    }

    /**
     * Created with the service object and registered in onCreate. Each onChanged forwards to the
     * core's notifyDataChanged and builds the core first if needed.
     */
    private BaseWatchingBroadcast.ChangeListener dataChangeWatcher = new BaseWatchingBroadcast.ChangeListener() {
        @Override
        public final void onChanged() {
            WPSQingService.this.getCore().notifyDataChanged();
        }
    };
}
