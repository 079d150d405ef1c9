package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.storage.StorageManager;
import cn.norvavio.moffice.main.cloud.storage.cser.CSer;
import cn.norvavio.moffice.main.cloud.storage.cser.evernote.Evernote;
import cn.norvavio.moffice.main.cloud.storage.model.CSConfig;

/**
 * The cloud storages' clients by key: "dropbox" (the storage tab's linked account; none while no account is
 * linked) and "evernote"; the screen of the storages that have one ("evernote").
 */
public final class CloudStorageManager {
    private static final CloudStorageManager INSTANCE = new CloudStorageManager();

    public static CloudStorageManager getInstance() {
        return INSTANCE;
    }

    public CloudStorageApi getApi(String key) {
        OfficeApp app = OfficeApp.getInstance();
        if ("dropbox".equals(key)) {
            String token = app.getSharedPreferences("storage", Context.MODE_PRIVATE).getString("dropbox.token", null);
            if (token == null) return null;
            return new DropboxCloudStorageApi(StorageManager.serverAddress("dropbox", app.getString(R.string.dropbox_server_url)), token);
        }
        if ("evernote".equals(key)) return new CloudStorageApi();
        return null;
    }

    /** The storage shown in the host screen for this key; null when it has none. */
    public CSer createCSer(String key, CSerHost.Listener host) {
        if ("evernote".equals(key)) return new Evernote(new CSConfig(key, R.string.public_evernote_title), host);
        return null;
    }
}
