package unnamed;

/** What the playing activity hears from a share-play handler. */
public interface PlayCallBack {
    void onOpenFile(String filePath, String accessCode, String openPwd);

    void onOpenFailed();

    void onUploadNotified();

    void onPlayFinish();
}
