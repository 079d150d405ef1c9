package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/** Shares a text through the system's share chooser. */
public final class ShareLauncher {
    private ShareLauncher() {
    }

    public static void launch(Activity activity, String text, String subject) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) send.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            // nothing can share
        }
    }

    /** Shares through the chooser on behalf of the panel, whose listener then hears that the share was made. */
    public static void launchWithDialog(Activity activity, String text, String subject, ShareDialog panel) {
        launch(activity, text, subject);
        if (panel.doneListener != null) panel.doneListener.onShareDone();
    }
}
