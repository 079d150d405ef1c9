/*
 * Crash handler installed for writer builds; it tags logs WriterCrashHandler and reports unknown
 * crashes under its own event, leaving delay and log hook at the base defaults.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;

public final class WriterCrashHandler extends CrashHandler {
    public WriterCrashHandler(Context context, long mainThreadId, int mainPid, String crashFrom) {
        super(context, mainThreadId, mainPid, crashFrom);
    }

    protected final String getCrashTag() {
        return "WriterCrashHandler";
    }

    protected final void reportUnknownCrash() {
        OfficeApp.getInstance().getEventReporter().reportUnknownCrash(this.mContext, "writer_exit_unknowerror");
    }
}
