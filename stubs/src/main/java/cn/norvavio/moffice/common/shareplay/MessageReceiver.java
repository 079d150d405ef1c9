// Stands in for the share-play service's message channel to this device (part of the share-play client
// no registry serves). Plain: registering listens to nothing, so no message arrives.
package cn.norvavio.moffice.common.shareplay;

import android.content.Context;

import unnamed.SharePlayManager;

public class MessageReceiver {
    private Context registered;

    public MessageReceiver(SharePlayManager manager) {
    }

    public void register(Context context) {
        registered = context;
    }

    public void unregister(Context context) {
        if (registered == context) {
            registered = null;
        }
    }
}
