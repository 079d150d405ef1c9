/*
 * Crash handler for shareplay builds; it supplies its tag and reports nothing for an unknown
 * crash, while logging and exiting follow the base class.
 */
package unnamed;

import android.content.Context;

public final class ShareplayCrashHandler extends CrashHandler {
    public ShareplayCrashHandler(Context context, long mainThreadId, int mainPid, String crashFrom) {
        super(context, mainThreadId, mainPid, crashFrom);
    }

    @Override
    protected final String getCrashTag() {
        return "ShareplayCrashHandler";
    }

    @Override
    protected final void reportUnknownCrash() {
    }
}
