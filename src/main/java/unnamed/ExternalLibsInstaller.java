package unnamed;

import android.content.Context;

/** Makes the external libraries' class loader the one the plug-ins are created from, once. */
public final class ExternalLibsInstaller {
    private ExternalLibsInstaller() {
    }

    public static ClassLoader loader;

    public static synchronized void install(Context context, ClassLoader classLoader) {
        loader = classLoader;
        PlatformState.initialized = true;
    }
}
