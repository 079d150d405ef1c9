/*
 * Runs roaming operations for callers. Each operation that contacts the server becomes a Task
 * through submit and is queued on a single worker thread, and the job's string result or exception
 * is reported through the task's QingCallback. Server calls go through http, which builds the URL
 * from baseUrl plus "qing/" and retries I/O failures, and through fetch, which adds the session
 * token and records byte progress on the task. Folder listings are kept as raw JSON in
 * folderCache, keyed by folder id, with "0" for the root, and downloads go under cacheDir. The
 * constructor publishes the instance in QingServiceHolder, and stop clears it there.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import cn.norvavio.moffice.OfficeApp;

/**
 * The roaming work behind WPSQingService: session, folder listings and their cache, uploads and
 * downloads run as tasks, share links and the roaming records, against the server named by the
 * setting "server_qing" (API in stubs/qing). Results reach callers through their callbacks.
 */
public class QingServiceCore {
    /**
     * Interval of the auto-sync timer: 10 * 60 * 1000 = 600,000 ms, ten minutes. It is read only
     * when setAutoSync schedules, so a change through setPeriodMillis takes effect on the next
     * setAutoSync(true).
     */
    private static long periodMillis = 10 * 60 * 1000L;
    /**
     * 1 while a sync job is running and 0 otherwise. It is static, so every instance shares it.
     */
    private static volatile int syncState;
    /**
     * The newest record time that sync has seen. The constructor loads it from "last_sync", sync
     * only raises it, and resetSync sets it back to 0.
     */
    private static volatile long lastSyncTime;
    /**
     * The sum of the "size" fields of the folder listed most recently. Every list call overwrites
     * it, so it is not a running total.
     */
    private static volatile long totalSize;

    private final Context context;
    private final SharedPreferences prefs;
    private final File cacheDir;
    private volatile String baseUrl;
    /**
     * A single thread, so tasks run one at a time in the order they are submitted, and a long
     * transfer delays every later task.
     */
    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * A separate thread for auto-sync. Its job only queues syncAll on pool, so the two never run
     * sync work at the same time.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> autoSync;
    /**
     * incrementAndGet makes the first id 1, so the -1 that task queries return for an unknown id
     * never matches a real task.
     */
    private final AtomicLong taskIds = new AtomicLong();
    /**
     * Holds tasks that have been submitted but have not yet finished, failed or been cancelled.
     * schedule removes the entry when the job ends, and only a successful removal lets the
     * callback be told, so a task already removed by cancel is never reported.
     */
    private final Map<Long, Task> tasks = new ConcurrentHashMap<>();
    /**
     * Maps a folder id to the raw JSON array text the server returned for it.
     */
    private final Map<String, String> folderCache = new ConcurrentHashMap<>();
    private final List<QingCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<QingUploadListener> uploadListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds one listener per remote key, and a later registration for the same key replaces the
     * earlier one.
     */
    private final Map<String, QingUploadListener> keyedUploadListeners = new ConcurrentHashMap<>();
    /**
     * Keyed by folder id after folderId, with one listener per folder.
     */
    private final Map<String, QingListCallback> listListeners = new ConcurrentHashMap<>();
    /**
     * Keyed by local file path.
     */
    private final Map<String, Observed> observed = new ConcurrentHashMap<>();
    /**
     * The file that the last finished downloadFile job produced.
     */
    private volatile QingFileInfo current;

    interface Job {
        /**
         * Runs on the pool thread. The returned string becomes the callback's onSuccess value, and
         * any exception becomes its onError.
         */
        String run(Task t) throws Exception;
    }

    /**
     * done and total are byte counts that fetch writes on the pool thread while getTaskProgress
     * and getTaskSize read them from other threads. paused marks a task stopped by pauseRequest so
     * that its interruption is not reported as an error.
     */
    static final class Task {
        final long id;
        final String key;
        final Job job;
        final QingCallback callback;
        volatile Future<?> future;
        volatile boolean paused;
        volatile long done;
        volatile long total;

        Task(long id, String key, Job job, QingCallback callback) {
            this.id = id;
            this.key = key;
            this.job = job;
            this.callback = callback;
        }
    }

    static final class Observed {
        /**
         * mtime is the last-modified time last accepted. remoteId is the server id from the
         * previous upload, passed back so the next upload targets the same entry.
         */
        long mtime;
        String remoteId;
        QingCallback callback;
    }

    /** A server answer other than 200. */
    static final class QingException extends IOException {
        /**
         * The HTTP status code. schedule passes it to onError, and any other exception is reported
         * as -1.
         */
        final int code;

        QingException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public QingServiceCore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("qing", Context.MODE_PRIVATE);
        cacheDir = new File(context.getCacheDir(), "qing");
        baseUrl = OfficeApp.getInstance().getServerUrl("qing");
        lastSyncTime = prefs.getLong("last_sync", 0);
        // Replaces any instance that QingServiceHolder already held.
        QingServiceHolder.instance = this;
    }

    // -- session

    /** Signs in (network; call off the main thread); registered callbacks hear "login" or "login_failed". */
    public boolean login(String user, String password) {
        try {
            // The credentials are sent form-encoded, for example user "a b" becomes "user=a+b".
            String body = "user=" + enc(user) + "&password=" + enc(password);
            JSONObject o = new JSONObject(new String(http("POST", "login", null, body.getBytes("UTF-8"), null), "UTF-8"));
            // If the reply lacks "token" or "userid", getString throws before apply, so nothing is
            // stored. apply updates the in-memory preferences at once, so isLoggedIn sees the new
            // session immediately.
            prefs.edit().putString("token", o.getString("token")).putString("userid", o.getString("userid")).apply();
            notifyAll("login");
            return true;
        } catch (IOException | JSONException e) {
            notifyAll("login_failed");
            return false;
        }
    }

    public void logout() {
        // Only the session and the cached listings are dropped. Downloaded files and queued tasks
        // are kept.
        prefs.edit().remove("token").remove("userid").apply();
        folderCache.clear();
        notifyAll("logout");
    }

    public boolean isLoggedIn() {
        return getSessionToken() != null;
    }

    public String getSessionToken() {
        return prefs.getString("token", null);
    }

    public String getUserId() {
        return prefs.getString("userid", null);
    }

    public String getDeviceId() {
        // The id is created once and stored, so later calls return the same value.
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getClientVersion() {
        return OfficeApp.getInstance().getVersionCode();
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getServerUrl() {
        return baseUrl;
    }

    public String buildQueryUrl(String path, String name, String value) {
        // No separator is added between baseUrl and path. For example, baseUrl "B/", path
        // "qing/download", name "id" and value "7" give "B/qing/download?id=7".
        return baseUrl + path + "?" + enc(name) + "=" + enc(value);
    }

    // -- folders and cache

    public void refreshFolder(String path, boolean forceRefresh, QingCallback callback) {
        loadFolder(path, forceRefresh, false, callback);
    }

    public void loadFolder(final String path, final boolean forceRefresh, final boolean recursive, QingCallback callback) {
        // The task key is the path, which cancelByKey matches.
        submit(path, callback, t -> {
            String cached = folderCache.get(folderId(path));
            // The cache is used only for a plain load that is neither forced nor recursive. A
            // recursive load always contacts the server for every folder and refreshes each
            // folder's cache entry.
            if (cached != null && !forceRefresh && !recursive) {
                return cached;
            }
            return recursive ? listTree(folderId(path)).toString() : list(folderId(path)).toString();
        });
    }

    /**
     * Depth-first: each entry whose "folder" flag is true gets a "children" array holding its own
     * listing, with one request per folder. totalSize ends up describing the last folder listed.
     */
    private JSONArray listTree(String id) throws IOException, JSONException {
        JSONArray a = list(id);
        for (int i = 0; i < a.length(); i++) {
            JSONObject e = a.getJSONObject(i);
            if (e.optBoolean("folder")) {
                e.put("children", listTree(e.getString("id")));
            }
        }
        return a;
    }

    /** Lists a folder from the server, keeps it in the cache and tells the folder's watcher of a change. */
    private JSONArray list(String id) throws IOException, JSONException {
        String json = new String(http("GET", "list", "parent=" + enc(id), null, null), "UTF-8");
        JSONArray a = new JSONArray(json);
        long size = 0;
        for (int i = 0; i < a.length(); i++) {
            size += a.getJSONObject(i).optLong("size");
        }
        totalSize = size;
        // put returns the previous text. On a folder's first listing that value is null, so the
        // watcher is told then as well.
        String old = folderCache.put(id, json);
        QingListCallback l = listListeners.get(id);
        if (l != null && !json.equals(old)) {
            // The watcher is called on the pool thread, inside the running task.
            l.onListChanged(id, json);
        }
        return a;
    }

    public long countItems(String id, QingCallback callback) {
        // The returned task id identifies the task, and the count reaches the callback as a
        // decimal string.
        return submit(id, callback, t -> String.valueOf(list(folderId(id)).length()));
    }

    public long checkUpdate(String parentId, QingCallback callback) {
        return submit(parentId, callback, t -> {
            String old = folderCache.get(folderId(parentId));
            list(folderId(parentId));
            // Reports "changed" when no listing was cached before, for example on the first check
            // after logout.
            return old != null && old.equals(folderCache.get(folderId(parentId))) ? "unchanged" : "changed";
        });
    }

    public void resetSync() {
        // The next sync that is neither full nor given a baseRevision starts from time 0.
        lastSyncTime = 0;
        syncState = 0;
        prefs.edit().remove("last_sync").apply();
    }

    public void clearCache() {
        folderCache.clear();
        // Removes cacheDir itself as well. write creates the directories again with mkdirs.
        delete(cacheDir);
    }

    public boolean isCached(String key) {
        return readCachePath(key) != null;
    }

    /** Local copy of a downloaded file, or null. */
    public String readCachePath(String key) {
        // Downloads are stored as cacheDir/key/name, so this lists the key's directory and returns
        // a file from it. listFiles gives no order, so when there are several files any one of
        // them may come back. Returns null when the directory is missing or empty.
        File[] f = new File(cacheDir, key).listFiles();
        return f != null && f.length > 0 ? f[0].getPath() : null;
    }

    public String readCacheValue(String key) {
        // The key passes through folderId, so null, "" and "/" all read the root listing.
        return folderCache.get(folderId(key));
    }

    public void removeCacheEntry(String key) {
        // Drops the cached listing and the downloaded directory for this key together.
        folderCache.remove(folderId(key));
        delete(new File(cacheDir, key));
    }

    public String resolveFilePath(String key, String basePath, String resourceId, String entryId, String name,
            String revision, String cacheKey) {
        // The path is (basePath or cacheDir)/(entryId or key)/name. For example, a null basePath
        // and entryId, key "k1" and name "a.doc" give cacheDir/k1/a.doc, the same place
        // downloadFile stores by default.
        File dir = basePath != null ? new File(basePath) : cacheDir;
        return new File(new File(dir, entryId != null ? entryId : key), name).getPath();
    }

    public static long getTotalSize() {
        return totalSize;
    }

    // -- links

    public String resolveLink(String path, String mode, String expiry, String password, String format, boolean preview) {
        // Runs the request on the caller's thread, not the pool. path is sent as id and preview as
        // 1 or 0. Any I/O failure, including an answer other than 200, gives null.
        try {
            return new String(http("GET", "link", "id=" + enc(path) + "&preview=" + (preview ? 1 : 0), null, null), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public String resolveFileUrl(String path, String token, String dir, String id, String mode, String revision,
            String format, String etag, String signature) {
        // Points at the same download endpoint that downloadFile calls, keyed by id.
        return buildQueryUrl("qing/download", "id", id);
    }

    // -- uploads

    public void registerListener(QingUploadListener listener) {
        uploadListeners.add(listener);
    }

    public void unregisterListener(QingUploadListener listener) {
        uploadListeners.remove(listener);
    }

    public void registerKeyedListener(String entryId, QingUploadListener listener) {
        keyedUploadListeners.put(entryId, listener);
    }

    public void enqueueUpload(String filePath, long fileSize, String parentId, String displayName, String uploadUrl,
            QingCallback callback) {
        // Passes no remote key, so the task is keyed by filePath and no keyed listener is told.
        upload(null, filePath, parentId, displayName, callback);
    }

    public void uploadFile(String remoteKey, String fileUrl, String parentId, String entryName, QingCallback callback) {
        upload(remoteKey, fileUrl, parentId, entryName, callback);
    }

    public long submitFileTask(String parentId, String name, String directory, String fileId, boolean flag,
            QingCallback callback) {
        // When flag is true, fileId is sent as the remote key, so the request carries "&id=" and
        // the keyed listener for fileId is told. The local file is directory/name.
        return upload(flag ? fileId : null, new File(directory, name).getPath(), parentId, name, callback);
    }

    public void processFileList(final List<String> fileList, QingCallback callback) {
        // All files upload inside one task, in list order, to the root folder. The first failure
        // stops the rest and fails the task, while files already sent stay uploaded. The result is
        // a JSON array of the new ids.
        submit(null, callback, t -> {
            JSONArray ids = new JSONArray();
            for (String p : fileList) {
                ids.put(doUpload(t, null, p, null, new File(p).getName()).getString("id"));
            }
            return ids.toString();
        });
    }

    private long upload(final String remoteKey, final String path, final String parentId, final String name,
            QingCallback callback) {
        // The task key is the remote key if there is one and the local path otherwise.
        return submit(remoteKey != null ? remoteKey : path, callback,
                t -> doUpload(t, remoteKey, path, parentId, name).toString());
    }

    /** Sends one file; upload listeners hear progress, success or the error. */
    private JSONObject doUpload(Task t, String remoteKey, String path, String parentId, String name) throws Exception {
        // The keyed listener is looked up when the job runs, not when it was queued.
        QingUploadListener keyed = remoteKey == null ? null : keyedUploadListeners.get(remoteKey);
        try {
            requireNetwork();
            // Reads the whole file into memory before sending it.
            byte[] data = Files.readAllBytes(new File(path).toPath());
            String parent = folderId(parentId);
            String q = "parent=" + enc(parent) + "&name=" + enc(name != null ? name : new File(path).getName())
                    + (remoteKey != null ? "&id=" + enc(remoteKey) : "");
            JSONObject e = new JSONObject(new String(http("POST", "upload", q, data, t), "UTF-8"));
            // A record is logged after the upload. If this call fails, the upload has still
            // happened, but the listeners hear onError and the task fails.
            http("POST", "records", "id=" + enc(e.getString("id")) + "&path=" + enc(path) + "&type=upload", null, null);
            // Drops the parent's cached listing so the next load fetches it again.
            folderCache.remove(parent);
            for (QingUploadListener l : uploadTargets(keyed)) {
                l.onSuccess(e.getString("name"), e.getString("id"), parent);
            }
            return e;
        } catch (Exception e) {
            for (QingUploadListener l : uploadTargets(keyed)) {
                l.onError(String.valueOf(e.getMessage()));
            }
            // The exception is rethrown after the listeners are told, so schedule also reports it
            // to the task's callback.
            throw e;
        }
    }

    private List<QingUploadListener> uploadTargets(QingUploadListener keyed) {
        // Copies the list so the keyed listener can be added without changing the shared list.
        List<QingUploadListener> l = new CopyOnWriteArrayList<>(uploadListeners);
        if (keyed != null) {
            l.add(keyed);
        }
        return l;
    }

    // -- downloads

    public void downloadFile(final String remoteKey, final String filePath, final String outputPath,
            final boolean overwrite, QingCallback callback) {
        submit(remoteKey, callback, t -> {
            String name = new File(filePath != null ? filePath : remoteKey).getName();
            // The default target is cacheDir/remoteKey/name, where name is the last segment of
            // filePath or of remoteKey. For example, key "k9" with filePath "/docs/a.pdf" gives
            // cacheDir/k9/a.pdf.
            File out = outputPath != null ? new File(outputPath) : new File(new File(cacheDir, remoteKey), name);
            // An existing file is reused without a network check unless overwrite is true.
            if (!out.exists() || overwrite) {
                requireNetwork();
                write(out, http("GET", "download", "id=" + enc(remoteKey), null, t));
            }
            current = new QingFileInfo(remoteKey, name, null, out.length(), out.getPath());
            return out.getPath();
        });
    }

    public long openFileStream(final String url, final String savePath, String mimeType, boolean fullSync,
            QingCallback callback) {
        return submit(url, callback, t -> {
            requireNetwork();
            // Calls fetch directly with the absolute url, so baseUrl and the retries in http do
            // not apply, though the session token is still sent.
            write(new File(savePath), fetch(url, "GET", null, t));
            return savePath;
        });
    }

    public QingFileInfo getCurrentFileInfo() {
        return current;
    }

    public String getCurrentPath() {
        QingFileInfo f = current;
        return f == null ? null : f.localPath;
    }

    // -- other file operations

    public void renameFileEntry(String key, String newName, QingCallback callback) {
        submit(key, callback, t -> new String(http("POST", "rename", "id=" + enc(key) + "&name=" + enc(newName), null, null), "UTF-8"));
    }

    public void removeEntryByPair(String entryId, String fileId, QingCallback callback) {
        submit(fileId, callback, t -> {
            http("POST", "delete", "id=" + enc(fileId), null, null);
            removeCacheEntry(fileId);
            // entryId names the parent folder whose listing is dropped.
            folderCache.remove(folderId(entryId));
            return fileId;
        });
    }

    public void updateFileTimes(String entryId, String fileId, Long createdTime, Long modifiedTime, Long accessedTime,
            QingCallback callback) {
        // Sends the modified time as mtime. A null Long is written as the text "null".
        submit(fileId, callback, t -> new String(http("POST", "times", "id=" + enc(fileId) + "&mtime=" + modifiedTime, null, null), "UTF-8"));
    }

    public long submitFolderTask(String path, String mode, String subMode, boolean flag1, boolean flag2,
            QingCallback callback) {
        return submit(path, callback, t -> {
            // mode is used as the parent folder id and path as the new folder's name. The parent's
            // listing is dropped before the request.
            String parent = folderId(mode);
            folderCache.remove(parent);
            return new String(http("POST", "mkdir", "parent=" + enc(parent) + "&name=" + enc(path), null, null), "UTF-8");
        });
    }

    public void insertRecord(String parentId, String path, String type, String metadata, String extra) {
        // Has no callback, so the result and any error are not reported anywhere.
        submit(parentId, null, t -> new String(http("POST", "records",
                "id=" + enc(parentId) + "&path=" + enc(path) + "&type=" + enc(type), null, null), "UTF-8"));
    }

    // -- roaming records (sync)

    public void syncAll(boolean full, QingCallback callback) {
        // Not full, so it starts at lastSyncTime, in pages of 100 from offset 0.
        sync(full, 0, 100, 0, callback);
    }

    public void syncByRange(boolean full, long baseRevision, long folderRevision, int batchSize, QingCallback callback) {
        sync(full, baseRevision, batchSize, 0, callback);
    }

    public void syncPage(boolean full, boolean incremental, long baseRevision, int batchSize, int offset,
            long contentToken, QingCallback callback) {
        sync(full, baseRevision, batchSize, offset, callback);
    }

    public void syncAdvanced(boolean full, boolean incremental, long baseRevision, int batchSize, long contentToken,
            long folderRevision, int offset, QingCallback callback) {
        sync(full, baseRevision, batchSize, offset, callback);
    }

    /** Fetches the records newer than the last sync (all when full); the newest time becomes the last sync. */
    private void sync(boolean full, long baseRevision, int batchSize, int offset, QingCallback callback) {
        submit(null, callback, t -> {
            // Set inside the job, so isSyncing is true only while the job runs, not while it waits
            // in the queue.
            syncState = 1;
            try {
                // For example, full gives since=0, a baseRevision of 500 gives since=500, and
                // otherwise the stored lastSyncTime is used.
                long since = full ? 0 : baseRevision > 0 ? baseRevision : lastSyncTime;
                JSONArray a = new JSONArray(new String(http("GET", "records",
                        "since=" + since + "&limit=" + (batchSize > 0 ? batchSize : 100) + "&offset=" + offset, null, null), "UTF-8"));
                for (int i = 0; i < a.length(); i++) {
                    // Math.max keeps lastSyncTime from going backwards when older records arrive.
                    lastSyncTime = Math.max(lastSyncTime, a.getJSONObject(i).getLong("time"));
                }
                prefs.edit().putLong("last_sync", lastSyncTime).apply();
                // Every registered callback receives the records JSON, and the task's own callback
                // receives it again as the result.
                notifyAll(a.toString());
                return a.toString();
            } finally {
                syncState = 0;
            }
        });
    }

    public static int getSyncState() {
        return syncState;
    }

    public static long getLastSyncTime() {
        return lastSyncTime;
    }

    public boolean isSyncing() {
        return syncState == 1;
    }

    public static void setPeriodMillis(long millis) {
        periodMillis = millis;
    }

    public synchronized void setAutoSync(boolean enabled) {
        prefs.edit().putBoolean("auto_sync", enabled).apply();
        // The previous schedule is cancelled first, so at most one auto-sync job exists.
        // Cancelling with false lets a run already in progress finish.
        if (autoSync != null) {
            autoSync.cancel(false);
            autoSync = null;
        }
        if (enabled) {
            // The first run comes one period after enabling, not at once.
            autoSync = timer.scheduleAtFixedRate(() -> {
                if (isLoggedIn()) {
                    // This only queues the sync on pool, so the timer thread does not wait for it.
                    syncAll(false, null);
                }
            }, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
        }
    }

    public void setWifiOnly(boolean enabled) {
        // requireNetwork reads this on each transfer, so it affects tasks that start after the
        // change.
        prefs.edit().putBoolean("wifi_only", enabled).apply();
    }

    public void setRetryCount(int retryCount) {
        // The number of extra attempts after the first I/O failure. For example, 2 allows up to 3
        // tries in http.
        prefs.edit().putInt("retry", retryCount).apply();
    }

    // -- callbacks and watched files

    public void registerCallback(QingCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(QingCallback callback) {
        callbacks.remove(callback);
    }

    /** Registers the callback and tells it the login state at once. */
    public void attachCallback(QingCallback callback) {
        callbacks.add(callback);
        callback.onSuccess(isLoggedIn() ? "login" : "logout");
    }

    public void addKeyedListListener(String key, QingListCallback callback) {
        // The key passes through folderId, so "/" and "" register for the root. A later listener
        // for the same folder replaces the earlier one.
        listListeners.put(folderId(key), callback);
    }

    public void removeKeyedListListener(String key) {
        listListeners.remove(folderId(key));
    }

    /** Watches a local file: once it changes, the next data change uploads it (overwriting its earlier upload). */
    public void observePath(String path, QingCallback callback) {
        Observed o = new Observed();
        // mtime starts at the file's current time, so only changes made after this call trigger an
        // upload.
        o.mtime = new File(path).lastModified();
        o.callback = callback;
        Observed old = observed.put(path, o);
        if (old != null) {
            // Observing a path again keeps the earlier remoteId, so the next upload still targets
            // the same server entry.
            o.remoteId = old.remoteId;
        }
    }

    public void removeKeyedCallback(String key, QingCallback callback) {
        Observed o = observed.get(key);
        // Removes the watch only if this callback still owns it, so an earlier caller cannot end a
        // later caller's watch.
        if (o != null && o.callback == callback) {
            observed.remove(key);
        }
    }

    public void notifyDataChanged() {
        // Does nothing while logged out, and the change stays pending because mtime is not
        // updated.
        if (!isLoggedIn()) {
            return;
        }
        for (Map.Entry<String, Observed> e : observed.entrySet()) {
            final Observed o = e.getValue();
            final String path = e.getKey();
            long m = new File(path).lastModified();
            if (m != o.mtime) {
                final long prev = o.mtime;
                // mtime is updated before the upload is queued, so repeated calls do not queue the
                // same change twice.
                o.mtime = m;
                submit(path, o.callback, t -> {
                    try {
                        JSONObject r = doUpload(t, o.remoteId, path, null, new File(path).getName());
                        o.remoteId = r.getString("id");
                        return r.toString();
                    } catch (Exception x) {
                        // Restoring the old mtime lets the next call try the upload again.
                        o.mtime = prev;
                        throw x;
                    }
                });
            }
        }
    }

    // -- tasks

    public boolean hasPendingTasks() {
        // Paused tasks stay in the map, so they count as pending.
        return !tasks.isEmpty();
    }

    public long getTaskSize(String taskId, QingCallback callback) {
        Task t = task(taskId);
        // Returns -1 for an unknown or non-numeric id. During a download, total is the
        // Content-Length, which HttpURLConnection reports as -1 when the length is unknown.
        return answer(callback, t == null ? -1 : t.total);
    }

    public long getTaskProgress(String taskId, QingCallback callback) {
        Task t = task(taskId);
        return answer(callback, t == null ? -1 : t.done);
    }

    public void pauseRequest(String requestId, QingCallback callback) {
        Task t = task(requestId);
        if (t != null) {
            // paused is set before the cancel so that the interrupted job's exception is not
            // reported. The task stays in tasks, and resuming runs its job again from the start.
            t.paused = true;
            t.future.cancel(true);
        }
        answer(callback, t == null ? -1 : t.id);
    }

    public void resumeRequest(String requestId, QingCallback callback) {
        submitRequest(requestId, callback);
    }

    public void submitRequest(String requestId, QingCallback callback) {
        Task t = task(requestId);
        // Only a paused task is run again. For any other known task this just answers with its id.
        if (t != null && t.paused) {
            t.paused = false;
            schedule(t);
        }
        answer(callback, t == null ? -1 : t.id);
    }

    public void cancelRequest(String requestId, QingCallback callback) {
        Task t = task(requestId);
        if (t != null) {
            // Removing the task first means that when the interrupted job ends, schedule finds
            // nothing to remove and stays silent.
            removeTask(t.id);
        }
        answer(callback, t == null ? -1 : t.id);
    }

    public void cancelByKey(String key, QingCallback callback) {
        int n = 0;
        for (Task t : tasks.values()) {
            if (key.equals(t.key)) {
                removeTask(t.id);
                n++;
            }
        }
        // Answers with how many tasks were cancelled, for example 0 when none matched.
        answer(callback, n);
    }

    public void removeTask(long taskId) {
        Task t = tasks.remove(taskId);
        if (t != null && t.future != null) {
            t.future.cancel(true);
        }
    }

    private Task task(String id) {
        try {
            // Task ids travel as decimal strings. Text that is not a number gives null, which the
            // callers answer as -1.
            return tasks.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private long answer(QingCallback callback, long value) {
        // Replies at once on the caller's thread, before this method returns.
        if (callback != null) {
            callback.onSuccess(String.valueOf(value));
        }
        return value;
    }

    private long submit(String key, QingCallback callback, Job job) {
        Task t = new Task(taskIds.incrementAndGet(), key, job, callback);
        // The task is put in the map before it is scheduled, so the job's final removal always
        // finds it.
        tasks.put(t.id, t);
        schedule(t);
        return t.id;
    }

    private void schedule(final Task t) {
        t.future = pool.submit(() -> {
            try {
                String r = t.job.run(t);
                // Success and failure are each reported at most once, because only the thread that
                // removes the task tells the callback.
                if (tasks.remove(t.id) != null && t.callback != null) {
                    t.callback.onSuccess(r);
                }
            } catch (Exception e) {
                // A paused task stops the check before the removal, so it stays in tasks for a
                // later resume.
                if (!t.paused && tasks.remove(t.id) != null && t.callback != null) {
                    t.callback.onError(e instanceof QingException ? ((QingException) e).code : -1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    public int getRoamingStatus() {
        // Status is 0 when logged out, 2 while syncing, 3 when tasks are pending and 1 otherwise,
        // checked in that order. A running sync is itself a pending task, so it reports 2.
        return !isLoggedIn() ? 0 : isSyncing() ? 2 : hasPendingTasks() ? 3 : 1;
    }

    public Bundle getStatusBundle() {
        Bundle b = new Bundle();
        b.putBoolean("login", isLoggedIn());
        b.putString("userid", getUserId());
        b.putInt("status", getRoamingStatus());
        b.putLong("last_sync", lastSyncTime);
        b.putInt("tasks", tasks.size());
        return b;
    }

    public void stop() {
        if (QingServiceHolder.instance == this) {
            QingServiceHolder.instance = null;
        }
        // shutdownNow interrupts the running job, and queued tasks never run, so their callbacks
        // are never told.
        pool.shutdownNow();
        timer.shutdownNow();
        tasks.clear();
    }

    // -- plumbing

    private void notifyAll(String event) {
        for (QingCallback c : callbacks) {
            c.onSuccess(event);
        }
    }

    private static String folderId(String id) {
        // null, "" and "/" all map to "0". For example, loadFolder("/") and loadFolder(null) share
        // the cache entry "0".
        return id == null || id.isEmpty() || "/".equals(id) ? "0" : id;
    }

    private void requireNetwork() throws IOException {
        if (prefs.getBoolean("wifi_only", false)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            // With wifi_only set, having no active network fails as well.
            if (ni == null || ni.getType() != ConnectivityManager.TYPE_WIFI) {
                throw new IOException("wifi only");
            }
        }
    }

    private byte[] http(String method, String op, String query, byte[] body, Task t) throws IOException {
        // For example, op "list" with query "parent=0" gives baseUrl + "qing/list?parent=0".
        String url = baseUrl + "qing/" + op + (query != null ? "?" + query : "");
        // attempt counts down from the retry setting. For example, with retry 2 the request is
        // tried at attempt 2, 1 and 0, three tries in all, before the error is thrown.
        for (int attempt = prefs.getInt("retry", 0); ; attempt--) {
            try {
                return fetch(url, method, body, t);
            } catch (QingException e) {
                // A server answer other than 200 is thrown at once and never retried.
                throw e;
            } catch (IOException e) {
                if (attempt <= 0) {
                    throw e;
                }
            }
        }
    }

    /** One request with the session token; the task's total and done count the bytes moved. */
    private byte[] fetch(String url, String method, byte[] body, Task t) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod(method);
            String token = getSessionToken();
            if (token != null) {
                c.setRequestProperty("X-Qing-Token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                // Fixed-length streaming sends the body without buffering it all again and sets
                // Content-Length.
                c.setFixedLengthStreamingMode(body.length);
                if (t != null) {
                    t.total = body.length;
                }
                try (OutputStream o = c.getOutputStream()) {
                    // Writes in 8192-byte chunks. For example, a 20,000-byte body goes as 8192,
                    // 8192 and 3616 bytes, and done moves to 8192, 16384 and then 20000.
                    for (int off = 0; off < body.length; off += 8192) {
                        int n = Math.min(8192, body.length - off);
                        o.write(body, off, n);
                        if (t != null) {
                            t.done = off + n;
                        }
                    }
                }
            } else if ("POST".equals(method)) {
                // A POST with no body still sends an empty body of length 0.
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(0);
                c.getOutputStream().close();
            }
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new QingException(code, c.getResponseMessage());
            }
            // For an upload, total stays the body size, and for a download it becomes the
            // Content-Length.
            if (t != null && body == null) {
                t.total = c.getContentLength();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    if (t != null && body == null) {
                        t.done = out.size();
                    }
                }
            }
            // The whole response is held in memory before it is returned.
            return out.toByteArray();
        } finally {
            c.disconnect();
        }
    }

    private static void write(File f, byte[] data) throws IOException {
        // Missing parent directories are created, and an existing file is overwritten.
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(data);
        }
    }

    /**
     * Children are deleted first because File.delete does not remove a directory that is not
     * empty.
     */
    private static void delete(File f) {
        File[] l = f.listFiles();
        if (l != null) {
            for (File c : l) {
                delete(c);
            }
        }
        f.delete();
    }

    private static String enc(String s) {
        try {
            // null is encoded as an empty string, and form encoding turns a space into "+".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
