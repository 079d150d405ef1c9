package cn.norvavio.core.runtime;

import android.content.Context;

import unnamed.ConfigStore;

/** The running app's context and its configuration store. */
public final class Platform {
    private static Context context;

    private Platform() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Object getContext() {
        return context;
    }

    public static ConfigStore getConfigStore() {
        return new ConfigStore(context);
    }
}
