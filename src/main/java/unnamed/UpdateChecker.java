/*
 * Asks the update server whether a newer build exists and, when it does, lets the user open its
 * download page. check() fetches and parses the server's answer, keeping its version and url in
 * fields that showUpdateDialog() later reads, so check must run before the dialog is shown. Both
 * dialog buttons end by running onChecked, when one was given.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.UpdateManager;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/**
 * The recent tab's version check: GET version?channel=C&version=V on the update server answers
 * {"version": ..., "url": ...}. check() gives 6 when a newer version is out (the dialog then
 * offers its page), 0 otherwise; onChecked runs after the dialog closes.
 */
public final class UpdateChecker {
    public static final int NEW_VERSION = 6;

    private final Activity activity;
    private final Runnable onChecked;
    /**
     * Set at the very start of check, even when the request then fails, so hasChecked tells that
     * an attempt was made, not that it succeeded.
     */
    private boolean checked;
    private String version;
    private String url;

    public UpdateChecker(Activity activity, Runnable onChecked) {
        this.activity = activity;
        this.onChecked = onChecked;
    }

    public boolean hasChecked() {
        return checked;
    }

    public int check(String channel, String currentVersion, String appVersion) {
        checked = true;
        try {
            OfficeApp app = OfficeApp.getInstance();
            // String.valueOf turns a null channel or version into the text "null" before encoding,
            // so the query string is always built.
            String q = app.getServerUrl("update") + "version?channel=" + URLEncoder.encode(String.valueOf(channel), "UTF-8")
                    + "&version=" + URLEncoder.encode(String.valueOf(currentVersion), "UTF-8");
            JSONObject o = new JSONObject(new String(UpdateManager.get(q), "UTF-8"));
            version = o.optString("version", "");
            // Stays null when the answer has no url field; the dialog's button then has no page to
            // open.
            url = o.optString("url", null);
            // A missing version field gives "" and so 0; otherwise 6 only when compare puts the
            // server's version above currentVersion, and 0 for an equal or older one.
            return version.length() > 0 && UpdateManager.compare(version, currentVersion) > 0 ? NEW_VERSION : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public void showUpdateDialog() {
        new CustomDialog(activity)
                .setTitleById(R.string.auto_update)
                .setMessage(activity.getString(R.string.update_checker_found, version))
                .setPositiveButton(R.string.auto_update_updatebtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        // When no app can show the page, the error is swallowed so the dialog
                        // still closes normally.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException | NullPointerException e) {
                            // no browser
                        }
                        // Runs after the page is opened, or after opening it failed, so the caller
                        // continues either way.
                        if (onChecked != null) onChecked.run();
                    }
                })
                .setNegativeButton(R.string.auto_update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        // "Later" skips the page and only lets the caller continue.
                        if (onChecked != null) onChecked.run();
                    }
                })
                .show();
    }
}
