// Stand-in for the DMC analytics and cloud-config SDK, which no registry serves. Plain: it keeps its settings in memory and sends nothing.
package unnamed;

public class DmcConfigManager {
    private static DmcConfig config;

    public static void setConfig(DmcConfig c) { config = c; }
    public static DmcConfig getConfig() { return config; }
}
