// Stand-in for the DMC analytics and cloud-config SDK, which no registry serves. Plain: it keeps its settings in memory and sends nothing.
package unnamed;

import android.content.Context;

public class DmcUtils {
    static Context context;
    static String channel, product;

    public static void init(Context c) { context = c; }
    public static void setChannel(String ch, String prod) { channel = ch; product = prod; }
    public static void flush() {}
}
