package unnamed;

/** Where the app keeps temp files when another root is configured. */
public final class AppEnv {
	public static boolean useCustomRoot = false;
	public static String customRoot = "";
}
