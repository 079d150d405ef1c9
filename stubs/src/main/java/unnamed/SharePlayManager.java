// Stands in for the share-play service client (joining, rejoining and starting share-play sessions,
// uploading the file, the message channel to the other devices), which no registry serves and which
// can't be reached here. Plain: no session can be joined or started, nothing is sent, no net state changes.
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SharePlayManager {
    private static SharePlayManager instance;
    private final ShareplayContext context = new ShareplayContext();
    private final MessageSender sender = new MessageSender();
    private final List<NetStateListener> listeners = new ArrayList<NetStateListener>();

    public static synchronized SharePlayManager getInstance(Context context, boolean create) {
        if (instance == null && create) {
            instance = new SharePlayManager();
        }
        return instance;
    }

    /** False: there is no share-play service to join. */
    public boolean joinSharePlay(String filePath, String accessCode, Activity activity) {
        return false;
    }

    public boolean reJoinShareplay(String filePath, String accessCode, String connectCode, String openPassword,
            Activity activity) {
        return false;
    }

    public boolean startProject(String filePath, SharePlayProject project, String openPassword, UploadTask task) {
        return false;
    }

    public MessageSender getMessageSender() {
        return sender;
    }

    public ShareplayContext getShareplayContext() {
        return context;
    }

    public boolean isStart() {
        return false;
    }

    public boolean isPlayOnBack() {
        return false;
    }

    public void stopApplication() {
    }

    public void cancelUpload() {
    }

    public void registStateLis(NetStateListener l) {
        listeners.add(l);
    }

    public void unregistNetStateLis(NetStateListener l) {
        listeners.remove(l);
    }

    /** The messages a share-play device sends to the others; none go out here. */
    public static class MessageSender {
        public void notifyJoin() {
        }

        public void notifyExit() {
        }

        public void sendRequestPage() {
        }

        public void sendCancelUpload() {
        }

        public void setPlayer(Object player) {
        }
    }
}
