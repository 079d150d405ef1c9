package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.norvavio.moffice.writer.view.AppList;
import cn.norvavio.moffice.provider.MofficeProvider;

import java.io.File;

/** Sends a file (and a text) to the app chosen in the share list. */
public final class ShareSender {
	private ShareSender() {
	}

	/** The picture at path goes to the chosen app; without a choice the system chooser asks. */
	public static void shareFile(Activity activity, String text, String path) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, MofficeProvider.getFileUri(new File(path))).putExtra(Intent.EXTRA_TEXT, text)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		ResolveInfo app = AppList.getSelectedResolveInfo();
		if (app != null && app.activityInfo != null) {
			send.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
			activity.startActivity(send);
		} else {
			activity.startActivity(Intent.createChooser(send, null));
		}
	}
}
