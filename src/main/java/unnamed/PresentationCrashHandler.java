/*
 * Crash handler installed for ppt builds; it tags logs PresentationCrashHandler, reports unknown
 * crashes under its own event, and keeps the default 3000 ms exit delay.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;

public final class PresentationCrashHandler extends CrashHandler {
    public PresentationCrashHandler(Context context, long mainThreadId, int mainPid, String crashFrom) {
        super(context, mainThreadId, mainPid, crashFrom);
    }

    protected final String getCrashTag() {
        return "PresentationCrashHandler";
    }

    protected final void reportUnknownCrash() {
        OfficeApp.getInstance().getEventReporter().reportUnknownCrash(this.mContext, "ppt_exit_unknowerror");
    }
}
