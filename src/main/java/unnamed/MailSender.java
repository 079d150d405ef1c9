/*
 * Builds a send intent carrying an optional attachment, subject, text and single recipient, and
 * starts it from the given activity through a system chooser. A non-negative request code starts
 * the chooser for a result, so the activity hears back when it closes. If no app can take the
 * intent, a short toast shows instead.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class MailSender {
    private MailSender() {
    }

    /** Opens the mail app with the attachment (and subject, text, address when given). */
    public static void send(Activity a, Uri attachment, String subject, String text, String to, int requestCode) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("application/octet-stream");
        if (attachment != null) i.putExtra(Intent.EXTRA_STREAM, attachment);
        if (subject != null) i.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null) i.putExtra(Intent.EXTRA_TEXT, text);
        // EXTRA_EMAIL takes an array of addresses, so the one address is wrapped in a one-element
        // array.
        if (to != null) i.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        try {
            Intent chooser = Intent.createChooser(i, null);
            if (requestCode >= 0) a.startActivityForResult(chooser, requestCode);
            else a.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(a, "No mail app", Toast.LENGTH_SHORT).show();
        }
    }
}
