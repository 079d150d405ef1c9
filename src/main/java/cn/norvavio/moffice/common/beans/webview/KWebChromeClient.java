/*
 * Connects a WebView file input to an activity result. onShowFileChooser stores the page's
 * callback and launches the picker. The activity must then pass its results to handActivityResult,
 * which hands the parsed Uris to the page and clears the stored callback.
 */
package cn.norvavio.moffice.common.beans.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.norvavio.moffice.common.beans.OnResultActivity;

/** A page's chrome: a file input opens the system's file picker, whose answer goes back to the page. */
public class KWebChromeClient extends WebChromeClient implements OnResultActivity.OnHandleActivityResultListener {
    static final int REQUEST_FILE = 0x4b57;
    protected final Activity activity;
    private ValueCallback<Uri[]> fileCallback;

    public KWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Stored before launching so the result can find it; cleared again below if no app can
        // handle the picker intent.
        fileCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE);
            return true;
        } catch (ActivityNotFoundException e) {
            fileCallback = null;
            // Returning false tells the WebView that no chooser is shown.
            return false;
        }
    }

    @Override
    public void handActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or with no chooser pending, are ignored. Clearing
        // afterwards makes a second delivery of the same result do nothing.
        if (requestCode == REQUEST_FILE && fileCallback != null) {
            fileCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }
}
