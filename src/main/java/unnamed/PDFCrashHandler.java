/*
 * Crash handler for PDF builds: tags its log PDFCrashHandler, reports an unknown crash under its
 * own event name, and exits after 1000 ms instead of the default 3000.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;

public final class PDFCrashHandler extends CrashHandler {
    public PDFCrashHandler(Context context, long mainThreadId, int mainPid, String crashFrom) {
        super(context, mainThreadId, mainPid, crashFrom);
    }

    protected final String getCrashTag() {
        return "PDFCrashHandler";
    }

    protected final long getExitDelay() {
        return 1000L;
    }

    protected final void reportUnknownCrash() {
        OfficeApp.getInstance().getEventReporter().reportUnknownCrash(this.mContext, "pdf_exit_unknowerror");
    }
}
