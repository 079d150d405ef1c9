/*
 * Gives CrashHandler a fixed crash tag and reports unknown crashes through the app's event
 * reporter; the constructor passes all its arguments straight to CrashHandler.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;

/** Crash handler for the suite (home) app. */
public final class PublicCrashHandler extends CrashHandler {
    public PublicCrashHandler(Context context, long mainThreadId, int mainPid, String crashFrom) {
        super(context, mainThreadId, mainPid, crashFrom);
    }

    protected final String getCrashTag() {
        return "PublicCrashHandler";
    }

    /**
     * The event name is fixed, and mContext comes from CrashHandler.
     */
    protected final void reportUnknownCrash() {
        OfficeApp.getInstance().getEventReporter().reportUnknownCrash(this.mContext, "public_exit_unknowerror");
    }
}
