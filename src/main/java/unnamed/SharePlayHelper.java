package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** Share-play (presentation broadcast) helpers: its usage events go to the app's statistics. */
public final class SharePlayHelper {
	private SharePlayHelper() {
	}

	public static void logEvent(String event) {
		OfficeApp.getInstance().logEvent(event);
	}
}
