// Stand-in for the DMC analytics and cloud-config SDK, which no registry serves. Plain: it keeps its settings in memory and sends nothing.
package unnamed;

import android.content.Context;

public class CloudConfigManager {
    private static final CloudConfigManager instance = new CloudConfigManager();
    public CloudConfigCallback callback;

    public static CloudConfigManager getInstance() { return instance; }
    public void init(Context context, int mode, CloudConfigCallback cb) { callback = cb; }
    public static void setDebugMode(boolean debug) {}
}
