// Stands in for the share-play session controller, the client of the share-play service (access codes,
// file upload/download, session values), which no registry serves and which can't be reached here.
// Plain: no session exists, so every access code is refused and nothing is downloaded.
package unnamed;

public class SharePlayHandlerHost {
    private final ShareplayContext context = new ShareplayContext();
    private String accessCode;
    private boolean uploadRequested;

    /** 0 when the service accepts the code; here always refused. */
    public int checkAccessCode(String accessCode) {
        return -1;
    }

    public ShareplayContext getShareplayContext() {
        return context;
    }

    public void setAccesscode(String accessCode) {
        this.accessCode = accessCode;
    }

    /** The local file already shared under this MD5; none without a session. */
    public String getFileFromMd5(String md5) {
        return null;
    }

    public void notifyUpload(boolean upload) {
        this.uploadRequested = upload;
    }

    public void reset() {
        context.clear();
        accessCode = null;
    }

    public boolean downloadShareFile(String accessCode) {
        return false;
    }
}
