package unnamed;

import cn.norvavio.moffice.OfficeApp;

public final class SessionManager {
    private static SessionState state;

    private SessionManager() {
    }

    /** The state of this app session, kept across starts. */
    public static synchronized SessionState getInstance() {
        if (state == null) state = new SessionState(OfficeApp.getInstance());
        return state;
    }
}
