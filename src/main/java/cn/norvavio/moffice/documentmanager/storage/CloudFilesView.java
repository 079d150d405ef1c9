package cn.norvavio.moffice.documentmanager.storage;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/**
 * The browser the FTP, WebDAV, Google Docs and Dropbox storages share: a folder list with a back
 * button and, while the recent tab has handed over a file (Storage.getUploadFilePath), an upload
 * button. Server work runs on a background thread; its results come back on the main thread.
 * Opening a file downloads it below localRoot() and hands it to the document manager.
 */
public abstract class CloudFilesView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    /** One file or folder on the server; path is what the server knows it by. */
    public static final class Entry {
        public final String name;
        public final String path;
        public final boolean folder;
        public final long size;

        public Entry(String name, String path, boolean folder, long size) {
            this.name = name;
            this.path = path;
            this.folder = folder;
            this.size = size;
        }

        @Override
        public String toString() {
            return folder ? name + "/" : name;
        }
    }

    /** Thrown when the server refuses the account; the view then asks for it. */
    public static final class AuthException extends IOException {
        public AuthException(String message) {
            super(message);
        }
    }

    protected final Storage storage;
    private final ArrayList<Entry> folders = new ArrayList<>();
    private final ArrayAdapter<Entry> adapter;
    private final ListView listView;
    private final TextView titleView;
    private final TextView emptyView;
    private final Button uploadButton;
    private final View progress;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "storage");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected CloudFilesView(Context context, Storage storage) {
        super(context);
        this.storage = storage;
        View view = LayoutInflater.from(context).inflate(R.layout.documents_cloud_files, this, false);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = (TextView) view.findViewById(R.id.cloud_title);
        emptyView = (TextView) view.findViewById(R.id.cloud_empty);
        progress = view.findViewById(R.id.cloud_progress);
        uploadButton = (Button) view.findViewById(R.id.cloud_upload);
        uploadButton.setOnClickListener(this);
        view.findViewById(R.id.cloud_back).setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.cloud_list);
        adapter = new ArrayAdapter<>(context, R.layout.documents_cloud_item, new ArrayList<Entry>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshView();
    }

    /** A storage's address as a URI: a space typed in it is sent as %20. */
    protected static java.net.URI uriOf(String url) {
        return java.net.URI.create(url.replace(" ", "%20"));
    }

    /** Lists a folder of the server. */
    protected abstract List<Entry> list(Entry folder) throws Exception;

    /** Copies a server file to the local file. */
    protected abstract void download(Entry file, File local) throws Exception;

    /** Copies the local file into a server folder. */
    protected abstract void upload(File local, Entry folder) throws Exception;

    /** The local folder the files of this storage are downloaded to. */
    protected abstract File localRoot();

    /** Asks for the account, after the server refused the current one. */
    protected abstract void onAuthFailed();

    /** Starts browsing at the root folder. */
    protected final void start(Entry root) {
        folders.clear();
        folders.add(root);
        reload();
    }

    public void reload() {
        if (folders.isEmpty()) {
            onAuthFailed();
            return;
        }
        refreshView();
        final Entry folder = folders.get(folders.size() - 1);
        titleView.setText(folder.name);
        run(new Task() {
            List<Entry> entries;

            @Override
            public void work() throws Exception {
                entries = list(folder);
                // Folders first, then by name.
                Collections.sort(entries, new Comparator<Entry>() {
                    @Override
                    public int compare(Entry a, Entry b) {
                        return a.folder != b.folder ? (a.folder ? -1 : 1) : a.name.compareToIgnoreCase(b.name);
                    }
                });
            }

            @Override
            public void done() {
                adapter.clear();
                adapter.addAll(entries);
                emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Shows the upload button only while a file waits to be uploaded and a folder is open to take it. */
    public void refreshView() {
        uploadButton.setVisibility(Storage.hasUploadFilePath() && !folders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Goes to the parent folder; from the root it returns to the storage list. */
    public void goBack() {
        if (folders.size() > 1) {
            folders.remove(folders.size() - 1);
            reload();
        } else {
            leave();
        }
    }

    /** Leaves the browser from its root. */
    protected void leave() {
        storage.show();
    }

    public final String getCurrentPath() {
        return folders.get(folders.size() - 1).path;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Entry entry = adapter.getItem(position);
        if (entry.folder) {
            folders.add(entry);
            reload();
            return;
        }
        File dir = localRoot();
        for (int i = 1; i < folders.size(); i++) {
            dir = new File(dir, localName(folders.get(i).name));
        }
        final File local = new File(dir, localName(entry.name));
        run(new Task() {
            @Override
            public void work() throws Exception {
                local.getParentFile().mkdirs();
                download(entry, local);
            }

            @Override
            public void done() {
                OfficeApp.getInstance().logEvent("openfrom_storage");
                storage.documentManager.openPath(local.getAbsolutePath(), true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cloud_back) {
            goBack();
        } else if (v == uploadButton && Storage.hasUploadFilePath()) {
            final File file = new File(Storage.getUploadFilePath());
            final Entry folder = folders.get(folders.size() - 1);
            run(new Task() {
                @Override
                public void work() throws Exception {
                    upload(file, folder);
                }

                @Override
                public void done() {
                    Storage.setUploadFilePath(null);
                    Toast.makeText(getContext(), getContext().getString(R.string.storage_upload_done, file.getName()), Toast.LENGTH_SHORT).show();
                    reload();
                }
            });
        }
    }

    /**
     * Asks for the user name and password (and, with encoding true, the FTP control encoding) of
     * the item, writes them into it and then runs onSaved.
     */
    public final void showLogin(final StorageManager.StorageItem item, boolean encoding, final Runnable onSaved) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.documents_storage_login, null);
        final EditText user = (EditText) view.findViewById(R.id.storage_login_user);
        final EditText password = (EditText) view.findViewById(R.id.storage_login_password);
        final EditText charset = (EditText) view.findViewById(R.id.storage_login_encoding);
        user.setText(item.userName);
        password.setText(item.password);
        charset.setText(item.encoding);
        charset.setVisibility(encoding ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.storage_login_encoding_label).setVisibility(encoding ? View.VISIBLE : View.GONE);
        CustomDialog dialog = new CustomDialog(getContext(), CustomDialog.Type.info);
        dialog.setTitle(item.name);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                item.userName = user.getText().toString().trim();
                item.password = password.getText().toString();
                item.encoding = charset.getText().toString().trim();
                onSaved.run();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /** A server name as one local path element, without separators or dot steps. */
    private static String localName(String name) {
        String result = name.replace('/', '_').replace('\\', '_');
        return result.isEmpty() || result.equals(".") || result.equals("..") ? "_" : result;
    }

    private interface Task {
        void work() throws Exception;

        void done();
    }

    private void run(final Task task) {
        progress.setVisibility(View.VISIBLE);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    task.work();
                } catch (Exception | LinkageError e) {
                    error = e;
                }
                final Throwable failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        if (failure == null) {
                            task.done();
                        } else if (failure instanceof AuthException) {
                            onAuthFailed();
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.storage_error, String.valueOf(failure.getMessage())), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * One HTTP exchange for the services spoken over HTTP. Returns the response body; a 401 or 403
     * throws AuthException, any other answer outside 2xx an IOException.
     */
    public static byte[] http(String method, String url, Map<String, String> headers, InputStream body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setChunkedStreamingMode(0);
                OutputStream out = connection.getOutputStream();
                copy(body, out);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code == 401 || code == 403) {
                throw new AuthException(code + " " + connection.getResponseMessage());
            }
            if (code / 100 != 2) {
                throw new IOException(code + " " + connection.getResponseMessage());
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            copy(in, result);
            in.close();
            return result.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    protected static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
