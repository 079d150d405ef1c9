package unnamed;

/** A share-play event handler: holds the session controller and the activity's play callback. */
public abstract class SharePlayBaseHandler {
    protected final SharePlayHandlerHost shareplayControler;
    protected PlayCallBack playCallBack;

    public SharePlayBaseHandler(SharePlayHandlerHost controler) {
        this.shareplayControler = controler;
    }

    /** Events every handler shares; none so far, so subclasses see them all. */
    public boolean excuteEvent(SharePlayEvent event) {
        return false;
    }
}
