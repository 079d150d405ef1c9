package unnamed;

import android.app.Activity;

/** The share panel of a page: the page's title, address and icon, and who hears that a share was made. */
public class ShareDialog {
    public interface DoneListener {
        void onShareDone();
    }

    final Activity activity;
    public DoneListener doneListener;
    public ShareListener shareListener;
    public String icon;
    String title;
    String url;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
