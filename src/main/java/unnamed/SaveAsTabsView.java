/*
 * Builds the save-as dialog's views in code, stacked top to bottom, and forwards button taps and
 * tab choices to a SaveAsListener. addTab keeps each tab's view and its tab-bar button under one
 * tag. setCurrentTabByTag then swaps the shown view, marks only that tag's button selected and
 * reports the tag. Editing the name sets Save by whether the name has content. While the cloud tab
 * is selected, each edit also reports that tab again so it can decide Save afresh.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.norvavio.moffice.R;

/**
 * The save-as dialog's views: title with close, the tab bar, the new-folder bar, the tab shown,
 * and the name field with the extension and the save button.
 */
public final class SaveAsTabsView {
    private final Activity activity;
    private final SaveAsListener listener;
    private final LinearLayout contentView;
    private final LinearLayout tabBar;
    private final View pathBar;
    private final FrameLayout tabContent;
    private final EditText fileName;
    private final TextView extension;
    private final Button saveButton;
    /**
     * Insertion order is kept, so buttons are walked in the order addTab was called.
     */
    private final Map<String, View> tabs = new LinkedHashMap<>();
    private final Map<String, Button> tabButtons = new LinkedHashMap<>();

    public SaveAsTabsView(Activity activity, final SaveAsListener listener) {
        this.activity = activity;
        this.listener = listener;
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // its words take the screen's theme (dark on the Writer's light one): so does its background
        android.content.res.TypedArray bg = activity.obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        // If the theme defines no colorBackground, the default 0, which is fully transparent, is
        // used.
        contentView.setBackgroundColor(bg.getColor(0, 0));
        bg.recycle();

        LinearLayout title = new LinearLayout(activity);
        TextView titleText = new TextView(activity);
        titleText.setText(R.string.misc_saveas_title);
        // Width 0 with weight 1 lets the title take all the width the close button leaves.
        title.addView(titleText, new LinearLayout.LayoutParams(0, -2, 1));
        Button close = new Button(activity);
        close.setId(R.id.misc_saveas_close);
        close.setText(android.R.string.cancel);
        close.setOnClickListener(v -> listener.onClose());
        title.addView(close);
        contentView.addView(title);

        tabBar = new LinearLayout(activity);
        contentView.addView(tabBar);

        Button addFolder = new Button(activity);
        addFolder.setId(R.id.misc_saveas_add_folder);
        addFolder.setText(R.string.misc_new_folder);
        addFolder.setOnClickListener(v -> listener.onAddFolder());
        // The new-folder button is the whole path bar that setPathVisible shows or hides.
        pathBar = addFolder;
        contentView.addView(pathBar);

        tabContent = new FrameLayout(activity);
        // Height 0 with weight 1 makes the tab area fill whatever height the other rows leave.
        contentView.addView(tabContent, new LinearLayout.LayoutParams(-1, 0, 1));

        LinearLayout bottom = new LinearLayout(activity);
        fileName = new EditText(activity);
        fileName.setId(R.id.misc_saveas_name);
        fileName.setSingleLine();
        // readable on the dialog's background, as its other words
        fileName.setTextColor(titleText.getTextColors());
        bottom.addView(fileName, new LinearLayout.LayoutParams(0, -2, 1));
        extension = new TextView(activity);
        // a tap on it switches the format: room for a finger
        extension.setGravity(android.view.Gravity.CENTER);
        // 48 dp converted to pixels, for example 96 px at density 2.
        extension.setMinWidth((int) (48 * activity.getResources().getDisplayMetrics().density));
        bottom.addView(extension, new LinearLayout.LayoutParams(-2, -1));
        saveButton = new Button(activity);
        saveButton.setId(R.id.misc_saveas_save);
        saveButton.setText(R.string.misc_save);
        saveButton.setOnClickListener(v -> listener.onSave());
        bottom.addView(saveButton);
        contentView.addView(bottom);

        fileName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Save is enabled only when the name has a non-whitespace character, so "  "
                // disables it.
                saveButton.setEnabled(s.toString().trim().length() > 0);
                // the cloud tab keeps Save off without an account: it decides again with the name
                Button cloud = tabButtons.get("cloud_storage_tab");
                // This runs after the line above, so any Save state the listener sets is the one
                // that stays.
                if (cloud != null && cloud.isSelected()) listener.onTabChanged("cloud_storage_tab");
            }
        });
    }

    static int toVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        return visible ? View.VISIBLE : View.GONE;
    }

    public View getContentView() {
        return contentView;
    }

    public String getFileNameText() {
        return fileName.getText().toString();
    }

    public void setFileNameText(String text) {
        fileName.setText(text);
        // Puts the cursor at the end of the new text.
        fileName.setSelection(fileName.length());
    }

    public TextView getExtensionLabel() {
        return extension;
    }

    public Button getSaveButton() {
        return saveButton;
    }

    public View getTabBar() {
        return tabBar;
    }

    public void setPathVisible(boolean visible) {
        pathBar.setVisibility(toVisibility(visible));
    }

    /** A tab: "local_tab" or "cloud_storage_tab", with its view. */
    public void addTab(final String tag, View view) {
        tabs.put(tag, view);
        Button b = new Button(activity);
        // Any tag other than "local_tab" gets the cloud label.
        b.setText("local_tab".equals(tag) ? R.string.misc_saveas_local : R.string.misc_saveas_cloud);
        b.setOnClickListener(v -> setCurrentTabByTag(tag));
        tabBar.addView(b, new LinearLayout.LayoutParams(0, -2, 1));
        // The same tag keys the view and the button; setCurrentTabByTag relies on both maps
        // matching.
        tabButtons.put(tag, b);
    }

    /** Shows the tab and reports it to the listener. */
    public void setCurrentTabByTag(String tag) {
        View view = tabs.get(tag);
        // An unknown tag changes nothing and reports nothing to the listener.
        if (view == null) {
            return;
        }
        // Cleared first so the frame holds only the chosen tab's view.
        tabContent.removeAllViews();
        tabContent.addView(view, new FrameLayout.LayoutParams(-1, -1));
        for (Map.Entry<String, Button> e : tabButtons.entrySet()) {
            // Exactly the button under tag ends up selected. The afterTextChanged handler reads
            // this state to tell if the cloud tab is current.
            e.getValue().setSelected(e.getKey().equals(tag));
        }
        // Reported on every call, even when the tag was already current.
        listener.onTabChanged(tag);
    }
}
