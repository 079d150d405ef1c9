package cn.norvavio.moffice.documentmanager.storage.ftp;

import cn.norvavio.moffice.documentmanager.storage.Storage;

/**
 * Asks for the account of the FTP storage being browsed (user, password, control encoding), keeps
 * it in the storage list and reconnects.
 */
public class FtpSetup {
    private final Storage storage;

    public FtpSetup(Storage storage) {
        this.storage = storage;
    }

    public void start() {
        final FTPFiles files = storage.ftpFiles;
        if (files == null) {
            return;
        }
        files.showLogin(files.settings.item, true, new Runnable() {
            @Override
            public void run() {
                storage.setFTPSetting(files.settings);
                files.reload();
            }
        });
    }
}
