package unnamed;

/** What a record tab's user does: tap, long press, pull to refresh, scroll for more. */
public abstract class RecordListener {
    public abstract void onItemClick(RoamingFileData record);

    public abstract boolean onItemLongClick(RoamingFileData record);

    public abstract void onRefresh();

    public abstract void onLoadMore(int offset);
}
