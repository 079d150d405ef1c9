/*
 * Declares the operations the roaming service exposes through a binder, grouped into session,
 * folder listing, upload, download, task control, sync and status calls. Most calls report their
 * results through a QingCallback or QingListCallback passed in, and some also return a value
 * directly. QingRemoteStub ties an implementation to the descriptor string. A binder obtained in
 * the same process is turned back into the typed object by a local lookup, not by a proxy.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the roaming service (WPSQingService). Callers in this process get the stub
 * itself from onBind; asInterface hands it back typed.
 */
public interface QingRemoteService extends IInterface {
    /**
     * Every method declares RemoteException, as the binder contract requires, so callers must
     * handle it even when the stub is in their own process.
     */
    void setBaseUrl(String baseUrl) throws RemoteException;
    void refreshFolder(String path, boolean forceRefresh, QingCallback callback) throws RemoteException;
    void loadFolder(String path, boolean forceRefresh, boolean recursive, QingCallback callback) throws RemoteException;
    void resetSync() throws RemoteException;
    void clearCache() throws RemoteException;
    /**
     * The share-link and preview-link calls take the same five arguments and differ only in which
     * link they ask for.
     */
    String getShareLink(String path, String mode, String expiry, String password, String format) throws RemoteException;
    long countItems(String id, QingCallback callback) throws RemoteException;
    String getPreviewLink(String path, String mode, String expiry, String password, String format) throws RemoteException;
    boolean isCached(String key) throws RemoteException;
    String resolveFilePath(String key, String basePath, String resourceId, String entryId, String name, String revision, String cacheKey) throws RemoteException;
    void registerListener(QingUploadListener listener) throws RemoteException;
    void enqueueUpload(String filePath, long fileSize, String parentId, String displayName, String uploadUrl, QingCallback callback) throws RemoteException;
    void processFileList(List<String> fileList, QingCallback callback) throws RemoteException;
    String getDeviceId() throws RemoteException;
    void pauseRequest(String requestId, QingCallback callback) throws RemoteException;
    void submitRequest(String requestId, QingCallback callback) throws RemoteException;
    void unregisterCallback(QingCallback callback) throws RemoteException;
    void attachCallback(QingCallback callback) throws RemoteException;
    /**
     * The remove call takes the same key and callback that addKeyedListListener was given.
     */
    void removeKeyedListListener(String key, QingListCallback callback) throws RemoteException;
    void setPeriodMillis(long periodMillis) throws RemoteException;
    boolean hasPendingTasks() throws RemoteException;
    void unregisterListener(QingUploadListener listener) throws RemoteException;
    /**
     * Returns a QingFileInfo, which can cross the binder because it is Parcelable.
     */
    QingFileInfo getCurrentFileInfo() throws RemoteException;
    void observePath(String path, QingCallback callback) throws RemoteException;
    boolean isLoggedIn() throws RemoteException;
    int getSyncState() throws RemoteException;
    void removeCacheEntry(String key) throws RemoteException;
    String readCacheValue(String key) throws RemoteException;
    long getLastSyncTime() throws RemoteException;
    void registerKeyedListener(String entryId, QingUploadListener listener) throws RemoteException;
    void renameFileEntry(String key, String newName, QingCallback callback) throws RemoteException;
    String resolveFileUrl(String path, String token, String dir, String id, String mode, String revision, String format, String etag, String signature) throws RemoteException;
    void syncAdvanced(boolean full, boolean incremental, long baseRevision, int batchSize, long contentToken, long folderRevision, int offset, QingCallback callback) throws RemoteException;
    void syncPage(boolean full, long baseRevision, int batchSize, int offset, long contentToken, String cursor, QingCallback callback) throws RemoteException;
    void downloadFile(String remoteKey, String filePath, String outputPath, boolean overwrite, QingCallback callback) throws RemoteException;
    void removeKeyedCallback(String key, QingCallback callback) throws RemoteException;
    Bundle getStatusBundle() throws RemoteException;
    void insertRecord(String parentId, String path, String type, String metadata, String extra) throws RemoteException;
    void uploadFile(String remoteKey, String fileUrl, String parentId, String entryName, QingCallback callback) throws RemoteException;
    boolean isSyncing() throws RemoteException;
    void setWifiOnly(boolean enabled) throws RemoteException;
    void setRetryCount(int retryCount) throws RemoteException;
    long getTaskSize(String taskId, QingCallback callback) throws RemoteException;
    String buildQueryUrl(String path, String name, String value) throws RemoteException;
    long checkUpdate(String parentId, QingCallback callback) throws RemoteException;
    String readCachePath(String key) throws RemoteException;
    long openFileStream(String url, String savePath, String mimeType, boolean fullSync, QingCallback callback) throws RemoteException;
    void addKeyedListListener(String key, QingListCallback callback) throws RemoteException;
    void removeTask(long taskId) throws RemoteException;
    String getCurrentPath() throws RemoteException;
    void syncAll(boolean full, QingCallback callback) throws RemoteException;
    void syncByRange(boolean full, long baseRevision, long folderRevision, int batchSize, QingCallback callback) throws RemoteException;
    long submitFolderTask(String path, String mode, String subMode, boolean flag1, boolean flag2, QingCallback callback) throws RemoteException;
    String getSessionToken() throws RemoteException;
    void cancelRequest(String requestId, QingCallback callback) throws RemoteException;
    String getUserId() throws RemoteException;
    String getClientVersion() throws RemoteException;
    void registerCallback(QingCallback callback) throws RemoteException;
    void setAutoSync(boolean enabled) throws RemoteException;
    int getRoamingStatus() throws RemoteException;
    void cancelByKey(String key, QingCallback callback) throws RemoteException;
    void updateFileTimes(String entryId, String fileId, long createdTime, long modifiedTime, long accessedTime, QingCallback callback) throws RemoteException;
    String getServerUrl() throws RemoteException;
    long submitFileTask(String parentId, String name, String directory, String fileId, boolean flag, QingCallback callback) throws RemoteException;
    long getTaskProgress(String taskId, QingCallback callback) throws RemoteException;
    void resumeRequest(String requestId, QingCallback callback) throws RemoteException;
    void removeEntryByPair(String entryId, String fileId, QingCallback callback) throws RemoteException;
    long getTotalSize() throws RemoteException;

    /**
     * Implementations extend this class. Its constructor registers the object under DESCRIPTOR so
     * that asInterface can find it again.
     */
    abstract class QingRemoteStub extends Binder implements QingRemoteService {
        /**
         * attachInterface registers under this token and queryLocalInterface looks it up, so both
         * must use the same string.
         */
        static final String DESCRIPTOR = "cn.norvavio.moffice.common.qing.aidl.IWPSQingService";

        public QingRemoteStub() {
            // Records this object as the local interface of its own binder for DESCRIPTOR.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. queryLocalInterface gives back only an interface
         * attached in this process, so for a binder from another process the result is also null.
         */
        public static QingRemoteService asInterface(IBinder b) {
            return b == null ? null : (QingRemoteService) b.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself.
            return this;
        }
    }
}
