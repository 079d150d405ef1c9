package unnamed;

/** What a record tab's user does: tap, long press, pull to refresh, scroll for more. */
public abstract class RecordListener {
    public abstract void onItemClick(RoamingFileData record);

    public abstract boolean onItemLongClick(RoamingFileData record);

    public abstract void onRefresh();

    public abstract void onLoadMore(int offset);

    /** Sends the documents of the listed records to the roaming service; only the recent tab offers it. */
    public void onUploadStart() {
    }

    /** The roaming tips bar was tapped; only the recent tab has one. */
    public void onRoamingTipClick() {
    }
}
