package unnamed;

/** An invitation to join a play: topic (access code), how it is shared, the file's MD5 and open password. */
public class InviteJoinData extends SharePlayEventData {
    private final String topic;
    private final ShareType shareType;
    private final String fileMd5;
    private final String openPassword;

    public InviteJoinData(String topic, ShareType shareType, String fileMd5, String openPassword) {
        super(SharePlayCommand.INVITE_TV_JOIN);
        this.topic = topic;
        this.shareType = shareType;
        this.fileMd5 = fileMd5;
        this.openPassword = openPassword;
    }

    public String getTopic() {
        return topic;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getOpenPassword() {
        return openPassword;
    }
}
