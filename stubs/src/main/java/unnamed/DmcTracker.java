// Stand-in for the DMC analytics and cloud-config SDK, which no registry serves. Plain: it keeps its settings in memory and sends nothing.
package unnamed;

public class DmcTracker {
    private static final DmcTracker instance = new DmcTracker();
    public boolean started;

    public static DmcTracker getInstance() { return instance; }
    public void start() { started = true; }
}
