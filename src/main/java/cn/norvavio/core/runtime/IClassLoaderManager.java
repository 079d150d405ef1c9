package cn.norvavio.core.runtime;

/** Hands out the class loader the external libraries (ad and login plug-ins) come from. */
public class IClassLoaderManager {
    private static final IClassLoaderManager instance = new IClassLoaderManager();

    public static IClassLoaderManager getInstance() {
        return instance;
    }

    /** This build carries the plug-ins itself, so they come from the app's own loader. */
    public ClassLoader getExternalLibsClassLoader() {
        return IClassLoaderManager.class.getClassLoader();
    }
}
