package unnamed;

import android.content.Context;

import java.io.File;

/** A new document closed without saving: its file is removed. */
public final class DiscardedFileHandler {
	private DiscardedFileHandler() {
	}

	public static void handle(String path, Context context) {
		if (path != null && path.startsWith(new File(Settings2.getInstance().getDataDir(), "documents").getPath())) {
			new File(path).delete();
		}
	}
}
