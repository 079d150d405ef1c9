/*
 * Crash handler installed when isEtVersion holds, with crashFrom "excel"; it tags logs
 * ETCrashHandler, reports unknown crashes under its own event, and keeps the base log hook.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;

public final class ETCrashHandler extends CrashHandler {
    public ETCrashHandler(Context context, long mainThreadId, int mainPid, String crashFrom) {
        super(context, mainThreadId, mainPid, crashFrom);
    }

    protected final String getCrashTag() {
        return "ETCrashHandler";
    }

    protected final void reportUnknownCrash() {
        OfficeApp.getInstance().getEventReporter().reportUnknownCrash(this.mContext, "et_unknownException_crash");
    }

    protected final void onCrashLogged(String type, Throwable throwable) {
        super.onCrashLogged(type, throwable);
    }
}
