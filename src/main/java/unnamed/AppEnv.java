package unnamed;

/** Where the app keeps temp files when another root is configured. */
public final class AppEnv {
	public static boolean useCustomRoot = false;
	public static String customRoot = "";
	private static final AppEnv instance = new AppEnv();

	public static AppEnv getInstance() {
		return instance;
	}

	public android.content.Context getContext() {
		return AppContext.context;
	}
}
