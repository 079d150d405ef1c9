/*
 * Builds a screen from a title bar placed above the main view that the subclass's root view
 * supplies, stacked in a vertical layout. The title bar has a back button, a title, a search
 * toggle with its text field, a share button and a button that opens DocumentManager. Text typed
 * in the search field goes to the root view when it implements SearchTarget. currentActivity
 * points at the screen that resumed most recently, until that screen pauses.
 */
package cn.norvavio.moffice.main.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import unnamed.IRootView;

/** A screen with a title bar (back, title, share and documents buttons) above the content its subclass makes. */
public abstract class BaseTitleActivity extends Activity {
    /** The titled screen in front, or null. */
    public static Activity currentActivity;

    /** Content that filters itself by the text typed in the title bar's search field. */
    public interface SearchTarget {
        void onSearch(String text);
    }

    private IRootView rootView;
    private TitleBar titleBar;

    /**
     * Called once from onCreate after the title bar exists; the title bar takes its text from the
     * returned view's getViewTitle.
     */
    protected abstract IRootView createRootView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar();
        page.addView(titleBar.bar);
        rootView = createRootView();
        titleBar.title.setText(rootView.getViewTitle());
        // A height of 0 with weight 1 makes the content fill all the height the title bar leaves.
        page.addView(rootView.getMainView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume so code outside the screen can reach whichever titled screen is in front.
        currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared only if it still points at this screen, so a screen that resumed later is not
        // erased.
        if (currentActivity == this) currentActivity = null;
    }

    public IRootView getRootView() {
        return rootView;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public final class TitleBar {
        final LinearLayout bar = new LinearLayout(BaseTitleActivity.this);
        final TextView title = new TextView(BaseTitleActivity.this);
        final Button share = new Button(BaseTitleActivity.this);
        final Button multiDoc = new Button(BaseTitleActivity.this);
        final Button search = new Button(BaseTitleActivity.this);
        final android.widget.EditText searchField = new android.widget.EditText(BaseTitleActivity.this);

        TitleBar() {
            Button back = new Button(BaseTitleActivity.this);
            back.setId(R.id.shell_title_back);
            back.setText("<");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back goes through onBackPressed, so any override of it in a subclass also
                    // handles this button.
                    onBackPressed();
                }
            });
            title.setId(R.id.shell_title_text);
            share.setId(R.id.shell_title_share);
            share.setText(R.string.shell_share);
            share.setVisibility(View.GONE);
            multiDoc.setId(R.id.shell_title_multidoc);
            multiDoc.setText(R.string.shell_documents);
            multiDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new android.content.Intent(BaseTitleActivity.this, cn.norvavio.moffice.documentmanager.DocumentManager.class));
                }
            });
            search.setId(R.id.shell_title_search);
            search.setText(R.string.shell_search);
            search.setVisibility(View.GONE);
            searchField.setId(R.id.shell_title_search_field);
            searchField.setVisibility(View.GONE);
            searchField.setSaveEnabled(false); // a screen made again starts with the search closed, showing all
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between the title and the search field, so only one of them is
                    // visible at a time.
                    boolean show = searchField.getVisibility() != View.VISIBLE;
                    searchField.setVisibility(show ? View.VISIBLE : View.GONE);
                    title.setVisibility(show ? View.GONE : View.VISIBLE);
                    // Clearing the text on close fires afterTextChanged with "", so a SearchTarget
                    // shows all its entries again.
                    if (!show) searchField.setText("");
                }
            });
            searchField.addTextChangedListener(new android.text.TextWatcher() {
                public void beforeTextChanged(CharSequence s, int a, int b, int c) {
                }

                public void onTextChanged(CharSequence s, int a, int b, int c) {
                }

                public void afterTextChanged(android.text.Editable s) {
                    // Called after every edit; a root view that does not implement SearchTarget
                    // ignores the search.
                    if (rootView instanceof SearchTarget) ((SearchTarget) rootView).onSearch(s.toString());
                }
            });
            bar.addView(back);
            // The title and the search field both have weight 1 and share the same space, since
            // only one of them is visible at a time.
            bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(searchField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(search);
            bar.addView(share);
            bar.addView(multiDoc);
        }

        /** Shows or hides the button leading to the open documents. */
        public void setIsNeedMultiDoc(boolean need) {
            multiDoc.setVisibility(need ? View.VISIBLE : View.GONE);
        }

        public void setIsNeedSearchBtn(boolean need) {
            search.setVisibility(need ? View.VISIBLE : View.GONE);
        }

        public void setTitleText(int resId) {
            title.setText(resId);
        }

        /** Shows or hides the share button used as the page's "more" button. */
        public void setIsNeedMoreBtn(boolean need, View.OnClickListener l) {
            // "More" has no button of its own; it reuses the share button and its visibility.
            setIsNeedShareBtn(need, l);
        }

        public void setIsNeedShareBtn(boolean need, View.OnClickListener l) {
            share.setVisibility(need ? View.VISIBLE : View.GONE);
            // The listener is replaced even when hiding, so passing null also removes the old
            // click handler.
            share.setOnClickListener(l);
        }
    }
}
