package unnamed;

/** Whether the external libraries are built in, and whether they have been installed yet. */
public final class PlatformState {
    private PlatformState() {
    }

    /** This build carries the plug-in libraries in the app itself. */
    public static boolean builtinLibs = true;
    /** Set once ExternalLibsInstaller has run. */
    public static boolean initialized;
}
