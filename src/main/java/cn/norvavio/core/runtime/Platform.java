package cn.norvavio.core.runtime;

import cn.norvavio.moffice.OfficeApp;
import unnamed.ConfigStore;

/** The running app as the shared code sees it: its context and its configuration. */
public final class Platform {
    private Platform() {
    }

    public static Object getContext() {
        return OfficeApp.getInstance();
    }

    public static ConfigStore getConfigStore() {
        return new ConfigStore(OfficeApp.getInstance());
    }
}
