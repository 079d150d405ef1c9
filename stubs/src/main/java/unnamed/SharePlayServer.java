// Stands in for the share-play service's server address (part of the share-play client no registry
// serves). Plain: the address is the setting "shareplay_server", loopback when unset; SharePlayRejoin only
// hands it on in an intent, nothing dials it here.
package unnamed;

import cn.norvavio.moffice.OfficeApp;

public final class SharePlayServer {
    private SharePlayServer() {
    }

    public static String getAddress() {
        return OfficeApp.getInstance().getPrefs().getString("shareplay_server", "127.0.0.1");
    }
}
