package unnamed;

import android.content.Context;

/** Application context for code that has no other way to reach it. */
public final class AppContext {
	public static Context context;
}
