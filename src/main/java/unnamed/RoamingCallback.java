package unnamed;

/** Hears the roaming layer about records added or changed and syncs asked for; named after its owner. */
public abstract class RoamingCallback {
    public final String name;

    public RoamingCallback(String name) {
        this.name = name;
    }

    protected abstract void onRecordAdded(String fileId, String name, int progress, int status);

    public abstract void onRecordUpdated(String fileId, String name, String path);

    protected abstract void onSyncRequested();
}
