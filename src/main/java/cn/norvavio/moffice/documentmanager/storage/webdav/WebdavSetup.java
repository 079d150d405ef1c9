package cn.norvavio.moffice.documentmanager.storage.webdav;

import cn.norvavio.moffice.documentmanager.storage.Storage;

/** Asks for the account of the WebDAV storage being browsed, keeps it in the storage list and reloads. */
public class WebdavSetup {
    private final Storage storage;

    public WebdavSetup(Storage storage) {
        this.storage = storage;
    }

    public void start() {
        final Webdav files = storage.webdavFiles;
        if (files == null) {
            return;
        }
        files.showLogin(files.settings.item, false, new Runnable() {
            @Override
            public void run() {
                storage.setDavSetting(files.settings);
                files.reload();
            }
        });
    }
}
