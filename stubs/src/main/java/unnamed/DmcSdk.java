// Stand-in for the DMC analytics and cloud-config SDK, which no registry serves. Plain: it keeps its settings in memory and sends nothing.
package unnamed;

public class DmcSdk {
    private static final DmcSdk instance = new DmcSdk();
    public boolean initialized;
    public int refreshCount;

    public static DmcSdk getInstance() { return instance; }
    public void init() { initialized = DmcConfigManager.getConfig() != null; }
    public void refreshConfig() { refreshCount++; }
}
