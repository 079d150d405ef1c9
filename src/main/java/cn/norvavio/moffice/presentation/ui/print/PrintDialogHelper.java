/*
 * Builds and shows the presentation's print dialog. The constructor inflates the content once,
 * adds the options and range tabs, and wires close to dismiss and confirm to apply both tabs'
 * settings. show wraps that same content view in a fresh CustomDialog whenever none is showing,
 * and restores the window's soft-input mode on dismiss before forwarding to dismissListener.
 * onTabChanged enables confirm only on the options tab and refreshes its page-count text.
 */
package cn.norvavio.moffice.presentation.ui.print;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.presentation.Presentation;

public final class PrintDialogHelper implements TabHost.OnTabChangeListener {
    Presentation presentation;
    View contentView;
    /**
     * Optional; called after the dialog is dismissed and its soft-input mode restored.
     */
    DialogInterface.OnDismissListener dismissListener;
    Dialog dialog;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private PtPrintTabHost tabHost;
    private ImageView closeButton;
    private ImageButton confirmButton;

    public PrintDialogHelper(Presentation printDialogActivity) {
        presentation = printDialogActivity;
        inflater = LayoutInflater.from(presentation);
        contentView = inflater
                .inflate(R.layout.ppt_print_dialog, null);
        tabHost = (PtPrintTabHost) contentView
                .findViewById(R.id.ppt_print_tab_host_view);
        tabHost.setOnTabChangedListener(this);
        // These label strings are the ones onTabChanged compares the tag against.
        tabHost.addTab(presentation.getString(R.string.ppt_print_options_tab),
                R.id.ppt_print_options_content);
        tabHost.addTab(presentation.getString(R.string.ppt_print_range_tab),
                R.id.ppt_print_range_content);

        closeButton = (ImageView) contentView
                .findViewById(R.id.ppt_print_close);
        confirmButton = (ImageButton) contentView
                .findViewById(R.id.ppt_print_confirm);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm applies the options settings and then the range settings; it does not dismiss
        // the dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tabHost.printOptionsTab.applySettings();
                tabHost.printRangeTab.applySettings();
            }
        });
    }

    public final void show() {
        // A new dialog is built only when none exists or the last one is hidden, so calls made
        // while it is showing do nothing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new CustomDialog(presentation, R.style.ppt_print_dialog_theme);
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            dialog.setContentView(contentView);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    // Both paths return false, so the dialog's normal key handling still runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        float d = OfficeApp.density;
                        float w = 180.0f * d;
                        int h = ((WindowManager) presentation
                                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                                .getHeight();
                        Rect r = new Rect();
                        contentView.getDrawingRect(r);
                        if (r.height() >= h - w) {
                            return false;
                        }
                    }
                    return false;
                }
            });

            // Saved before the override so the dismiss listener can restore the window's original
            // mode.
            final int softInputMode = dialog.getWindow().getAttributes().softInputMode;
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialog1) {
                    // Uses the dialog field, which is the dialog being dismissed as long as show
                    // has not replaced it.
                    dialog.getWindow().setSoftInputMode(softInputMode);
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog1);
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Either may be null; only the ones that exist are dismissed.
     */
    public final void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void onTabChanged(String tag) {
        // On the range tab, confirm is disabled and the tab's onShown runs 500 ms later on the
        // looper of the thread that called this.
        if (tag.equals(presentation.getString(R.string.ppt_print_range_tab))) {
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public final void run() {
                    tabHost.printRangeTab.onShown();
                }
            }, 500L);
        } else if (tag.equals(presentation.getString(R.string.ppt_print_options_tab))) {
            if (confirmButton != null) {
                confirmButton.setEnabled(true);
            }
            // Example: 10 slides with 3 selected pages formats the text with 7.
            if (tabHost.printOptionsTab.pagesOption.isChecked()) {
                String pages = String.format(presentation.getResources()
                        .getString(R.string.ppt_print_pages_format),
                        new Object[] {
                                Integer.valueOf(PrintSettings.getInstance()
                                        .getPageCount()
                                        - PrintSettings.getInstance()
                                                .getSelectedPages().size()) });
                tabHost.printOptionsTab.pagesText.setText(pages);
            }
        }
    }

}
