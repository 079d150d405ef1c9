package cn.norvavio.moffice.documentmanager.history.template;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norvavio.moffice.documentmanager.DocumentManager;

/**
 * The template picker's frame, shown full screen over the document manager. Its pages (local and
 * online templates) start documents through activity.newDocument.
 */
public class TemplateHost extends FrameLayout {
    /** A template: its name and the file a new document is made from. */
    public static class TemplateItem {
        public String name;
        public String filePath;
    }

    private static TemplateHost shown;

    public final DocumentManager activity;
    private Dialog dialog;

    public TemplateHost(DocumentManager activity) {
        super(activity);
        this.activity = activity;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            dialog.setContentView(this);
        }
        dialog.show();
        shown = this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (shown == this) shown = null;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes the picker that is showing, if any. */
    public static void closeShown() {
        if (shown != null) shown.dismiss();
    }
}
