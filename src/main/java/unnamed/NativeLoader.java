package unnamed;

import android.util.Log;

/** Loads native libraries that a plug-in may ship; a library that is not there is logged and skipped. */
public final class NativeLoader {
    private static final NativeLoader instance = new NativeLoader();

    public static NativeLoader getInstance() {
        return instance;
    }

    public boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.w("NativeLoader", "no native library " + name);
            return false;
        }
    }
}
