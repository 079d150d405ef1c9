/*
 * Builds the whole dialog layout in code: a vertical root with a title text, a content frame
 * holding a scrolling message, and a bar of three hidden buttons added in negative, neutral,
 * positive order. Setting a button's text shows that button and the bar, and its click calls the
 * caller's listener and then dismisses unless auto-dismiss is off. setView puts a view in the
 * content frame in place of the message, leaving title and buttons. Each show records a weak
 * reference, so dismissAll can close the dialogs still showing. The nested alias classes and
 * BaseDialog subclasses give further names for the same kinds and themed dialogs.
 */
package cn.norvavio.moffice.common.beans;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The app's message dialog: title, message or custom view, and up to three buttons (negative,
 * neutral, positive). The setters return the dialog so calls can be chained. Callers also name it
 * DialogBuilder (a subclass with the same constructors).
 */
public class CustomDialog extends Dialog {

    /** Kinds of dialog the callers ask for; none has no title bar, INPUT shows the soft keyboard. */
    public enum Type { info, alert, none, NORMAL, INPUT, ALERT, CUSTOM_VIEW, DEFAULT }

    /** The other names callers give the kind. */
    public static final class DialogStyle {
        /**
         * Each alias holds the same enum constant, so an == test against a Type value matches
         * whichever name the caller used.
         */
        public static final Type info = Type.info, alert = Type.alert, none = Type.none;
    }

    public static final class Style {
        public static final Type none = Type.none, NORMAL = Type.NORMAL, DEFAULT = Type.DEFAULT, CUSTOM_VIEW = Type.CUSTOM_VIEW;
    }

    public static final class DialogType {
        public static final Type NORMAL = Type.NORMAL, INPUT = Type.INPUT, ALERT = Type.ALERT;
    }

    public static final class DialogInfo {
        public static final Type info = Type.info;
    }

    /** A plain dialog with a theme, the base of the app's own full-screen dialogs. */
    public static class BaseDialog extends Dialog {
        /**
         * BaseDialog and its subclasses are plain Dialogs; they get none of CustomDialog's layout
         * or setters.
         */
        public BaseDialog(Context context) {
            super(context);
        }

        public BaseDialog(Context context, int theme) {
            super(context, theme);
        }

        /** Subclasses lay themselves out again for the new orientation (2 landscape). */
        public void onOrientationChanged(int orientation) {
        }

        /** Focuses the view and raises the keyboard for it delay ms later. */
        public void showSoftInput(final View view, int delay) {
            // Runs on the view's thread after delay ms; focus is requested first so the keyboard
            // is raised for the view that holds focus.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    ((android.view.inputmethod.InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(view, 0);
                }
            }, delay);
        }
    }

    public static class StyledDialog extends BaseDialog {
        public StyledDialog(Context context, int theme) {
            super(context, theme);
        }
    }

    public static class ThemedDialog extends BaseDialog {
        public ThemedDialog(Context context, int theme) {
            super(context, theme);
        }
    }

    /**
     * A themed BaseDialog with no setters of its own.
     */
    public static class Builder extends BaseDialog {
        public Builder(Context context, int theme) {
            super(context, theme);
        }
    }

    /**
     * Weak references let dismissed dialogs be collected; entries stay until dismissAll clears the
     * list.
     */
    private static final ArrayList<WeakReference<Dialog>> shown = new ArrayList<WeakReference<Dialog>>();

    /** Dismisses every CustomDialog still showing (an activity calls this when it goes away). */
    public static void dismissAll() {
        for (WeakReference<Dialog> ref : new ArrayList<WeakReference<Dialog>>(shown)) {
            Dialog d = ref.get();
            // A collected dialog (null) or one no longer showing is skipped.
            if (d != null && d.isShowing()) {
                d.dismiss();
            }
        }
        // Emptied after the loop, so the next call only sees dialogs shown since.
        shown.clear();
    }

    /** True when the soft keyboard must be shown again after a rotation (no hardware keyboard open). */
    public static boolean needShowInputInOrientationChanged(Context context) {
        Configuration c = context.getResources().getConfiguration();
        // Only a keyboard reported open gives false; HARDKEYBOARDHIDDEN_YES and
        // HARDKEYBOARDHIDDEN_UNDEFINED both give true.
        return c.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    /**
     * A null type passed in becomes DEFAULT, so this is never null.
     */
    protected final Type type;
    private final LinearLayout root;
    private final TextView titleView;
    private final FrameLayout content;
    private final TextView messageView;
    private final LinearLayout buttonBar;
    private final Button negativeButton;
    private final Button neutralButton;
    private final Button positiveButton;
    /**
     * Read at each click, so setCanAutoDismiss takes effect even after the buttons are set.
     */
    private boolean canAutoDismiss = true;

    public CustomDialog(Context context) {
        this(context, Type.DEFAULT);
    }

    public CustomDialog(Context context, int theme) {
        // Theme 0 makes Dialog use the context's default dialog theme.
        this(context, theme, Type.DEFAULT);
    }

    public CustomDialog(Context context, Type type) {
        this(context, 0, type);
    }

    private CustomDialog(Context context, int theme, Type type) {
        super(context, theme);
        this.type = type == null ? Type.DEFAULT : type;
        // Must come before any content is set; the platform title bar is dropped and titleView
        // takes its place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(pad, pad, pad, pad / 2);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        content = new FrameLayout(context);
        content.setPadding(pad, pad / 2, pad, pad / 2);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(messageView);
        content.addView(scroll);
        // Height 0 with weight 1 gives the content what title and button bar leave, so a long
        // message scrolls inside the ScrollView instead of pushing the buttons off.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        buttonBar = new LinearLayout(context);
        // Buttons sit at the end side in add order: negative, neutral, positive.
        buttonBar.setGravity(Gravity.END);
        buttonBar.setVisibility(View.GONE);
        negativeButton = addButton(DialogInterface.BUTTON_NEGATIVE);
        neutralButton = addButton(DialogInterface.BUTTON_NEUTRAL);
        positiveButton = addButton(DialogInterface.BUTTON_POSITIVE);
        root.addView(buttonBar);
        // CUSTOM_VIEW drops the content padding so a custom view reaches the dialog's edges.
        if (this.type == Type.CUSTOM_VIEW) {
            content.setPadding(0, 0, 0, 0);
        }
        // Dialog's own setContentView(View) puts root in the window; the override below with
        // layout params places views inside content instead.
        super.setContentView(root);
        // The keyboard is asked to show as soon as the window takes focus.
        if (this.type == Type.INPUT && getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: at density 1.5, dp(16) is 16 * 1.5 + 0.5 = 24.5, cut to 24.
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private Button addButton(int which) {
        Button b = new Button(getContext());
        b.setVisibility(View.GONE);
        // The tag holds the DialogInterface constant later passed to the listener as which.
        b.setTag(which);
        buttonBar.addView(b);
        return b;
    }

    /**
     * A later call for the same button replaces its text and listener; with a null listener a
     * click only dismisses.
     */
    private CustomDialog setButton(final Button b, CharSequence text, final DialogInterface.OnClickListener l) {
        b.setText(text);
        b.setVisibility(View.VISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    // The listener runs before the dismiss, so it still sees the dialog's views
                    // and state.
                    l.onClick(CustomDialog.this, (Integer) b.getTag());
                }
                if (canAutoDismiss) {
                    dismiss();
                }
            }
        });
        return this;
    }

    public CustomDialog setPositiveButton(int textId, DialogInterface.OnClickListener l) {
        return setButton(positiveButton, getContext().getString(textId), l);
    }

    public CustomDialog setPositiveButton(String text, DialogInterface.OnClickListener l) {
        return setButton(positiveButton, text, l);
    }

    public CustomDialog setPositiveButton(String text, int color, DialogInterface.OnClickListener l) {
        // The colour stays set for later calls that give no colour.
        positiveButton.setTextColor(color);
        return setButton(positiveButton, text, l);
    }

    public CustomDialog setNegativeButton(int textId, DialogInterface.OnClickListener l) {
        return setButton(negativeButton, getContext().getString(textId), l);
    }

    public CustomDialog setNegativeButton(String text, DialogInterface.OnClickListener l) {
        return setButton(negativeButton, text, l);
    }

    public CustomDialog setNeutralButton(int textId, DialogInterface.OnClickListener l) {
        return setButton(neutralButton, getContext().getString(textId), l);
    }

    public CustomDialog setNeutralButton(String text, DialogInterface.OnClickListener l) {
        return setButton(neutralButton, text, l);
    }

    /** A single button (shown in the positive place). */
    public CustomDialog setButton(int textId, DialogInterface.OnClickListener l) {
        return setPositiveButton(textId, l);
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public CustomDialog setTitleById(int titleId) {
        return setTitleText(getContext().getString(titleId));
    }

    public CustomDialog setTitleRes(int titleId) {
        return setTitleById(titleId);
    }

    public CustomDialog setTitle(String title) {
        return setTitleText(title);
    }

    public CustomDialog setTitleText(String title) {
        titleView.setText(title);
        // Hidden for kind none even with text, and for a null title; an empty string keeps it
        // visible.
        titleView.setVisibility(type == Type.none || title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Passed on as a String, so any styling spans in the CharSequence are dropped.
        setTitleText(title == null ? null : title.toString());
    }

    @Override
    public void setTitle(int titleId) {
        setTitleById(titleId);
    }

    public CustomDialog setTitleWithGravity(String title, int gravity) {
        titleView.setGravity(gravity);
        return setTitleText(title);
    }

    public CustomDialog setTitleIcon(int iconId) {
        // The icon goes left of the text; 0 removes it.
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        titleView.setCompoundDrawablePadding(dp(8));
        return this;
    }

    public CustomDialog setMessage(int messageId) {
        return setMessage(getContext().getString(messageId));
    }

    public CustomDialog setMessage(String message) {
        // Once setView has replaced the scroll view, the text is stored in a detached view and not
        // shown.
        messageView.setText(message);
        return this;
    }

    public CustomDialog setMessage(String message, int gravity) {
        messageView.setGravity(gravity);
        return setMessage(message);
    }

    public CustomDialog setMessageById(int messageId) {
        return setMessage(messageId);
    }

    public CustomDialog setMessageText(String message) {
        return setMessage(message);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    /** Puts a view in place of the message. */
    public CustomDialog setView(View view) {
        // Clears the scroll view and message too; setView(null) leaves the content empty.
        content.removeAllViews();
        if (view != null) {
            // A view with a parent cannot be added again, so it is detached from the old one
            // first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view);
        }
        return this;
    }

    /** Puts a view with the given layout in place of the message. */
    public CustomDialog setView(View view, ViewGroup.LayoutParams params) {
        // Clears the content first; view must not be null here, since its parent is read.
        setView(null);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.addView(view, params);
        return this;
    }

    /** As setView(view, params): the view goes in place of the message, the title and buttons stay. */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setView(view, params);
    }

    public CustomDialog setCustomView(View view) {
        return setView(view);
    }

    public CustomDialog setContentMinHeight(int height) {
        content.setMinimumHeight(height);
        return this;
    }

    /** Caps the dialog's content at this part of the screen's height. */
    public CustomDialog setLimitHeight(float part) {
        // limitHeight is 0 only before the first call, so the layout listener is added once and
        // later calls just change the cap it reads.
        boolean first = limitHeight == 0;
        // For example, a 2000 px tall screen and part 0.6 give a cap of 1200 px.
        limitHeight = (int) (getContext().getResources().getDisplayMetrics().heightPixels * part);
        if (first) {
            content.addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
                public void onLayoutChange(android.view.View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    // When the frame lays out taller than the cap, its layout height is fixed at
                    // the cap and a new layout is requested; the next pass is within the cap and
                    // stops there.
                    if (b - t > limitHeight) {
                        v.getLayoutParams().height = limitHeight;
                        v.requestLayout();
                    }
                }
            });
        }
        return this;
    }

    private int limitHeight;

    public CustomDialog setContentVewPaddingNone() {
        content.setPadding(0, 0, 0, 0);
        return this;
    }

    /** When false, a button click leaves the dialog open (its listener decides). */
    public CustomDialog setCanAutoDismiss(boolean autoDismiss) {
        canAutoDismiss = autoDismiss;
        return this;
    }

    /** Keeps the same dialog on pad and phone (no collection of the two into one). */
    public CustomDialog disableCollectDilaogForPadPhone() {
        // Returns the dialog unchanged.
        return this;
    }

    public Dialog getDialog() {
        return this;
    }

    public String getString(int id) {
        return getContext().getString(id);
    }

    @Override
    public void show() {
        super.show();
        // Recorded after the dialog is shown; showing the same dialog twice records it twice, and
        // the second entry is skipped once the first is dismissed.
        shown.add(new WeakReference<Dialog>(this));
    }

    // --- spreadsheet ---
    /** Shows the icon left of the title. */
    public CustomDialog setIconById(int iconId) {
        // Same as setTitleIcon.
        return setTitleIcon(iconId);
    }

    /** The title from a string resource, placed by the gravity. */
    public CustomDialog setTitleWithGravity(int titleId, int gravity) {
        // Also sets the title's gravity, which stays for later titles.
        return setTitleWithGravity(getContext().getString(titleId), gravity);
    }
}
