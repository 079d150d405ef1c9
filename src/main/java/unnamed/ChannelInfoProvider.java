/*
 * A single shared provider serves every caller, and the channel it reports is read from the app
 * singleton on each call.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;

/** The channel the app was shipped through. */
public final class ChannelInfoProvider {
    private static final ChannelInfoProvider instance = new ChannelInfoProvider();

    /**
     * The context is ignored, so every call returns the same instance.
     */
    public static ChannelInfoProvider getInstance(Context context) {
        return instance;
    }

    public String getChannel() {
        return OfficeApp.getInstance().getChannel();
    }
}
