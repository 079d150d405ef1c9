// Stand-in for the DMC analytics and cloud-config SDK, which no registry serves. Plain: it keeps its settings in memory and sends nothing.
package unnamed;

public interface DmcConfig {
    String getPackageName();
    String getIconRes();
    String getChannel();
    String getVersionCode();
}
