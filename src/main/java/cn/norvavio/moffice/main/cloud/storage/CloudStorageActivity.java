/*
 * Hosts a CSer that CloudStorageManager creates for the key, acting as its CSerHost: the CSer sets
 * the title, buttons and sign-in view through the Listener calls, and the activity passes clicks,
 * back presses and destruction back to it. The upload path goes to EvernoteSettings before the
 * views are built, and setButtonState reads it back to decide whether UPLOAD is shown. Every
 * button starts hidden and is shown only through setButtonState; onCreate ends by calling
 * cser.refreshView().
 */
package cn.norvavio.moffice.main.cloud.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.EnumMap;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.main.cloud.storage.cser.CSer;
import unnamed.CSerHost;
import unnamed.CloudStorageManager;
import unnamed.EvernoteSettings;

/**
 * Shows one cloud storage (extra "cs_key", e.g. "evernote"): a title bar with the storage's buttons, its sign-in
 * view and its file list. Extra "file_path": the local document to send there (the upload button; none without it).
 */
public class CloudStorageActivity extends Activity implements CSerHost.Listener {
    public static final String EXTRA_KEY = "cs_key";
    public static final String EXTRA_FILE_PATH = "file_path";

    private CSer cser;
    private TextView title;
    private FrameLayout content;
    /**
     * The sign-in view now laid over the file list, or null; showLoginView keeps at most one.
     */
    private View loginView;
    /**
     * Filled by addButton; a button with no entry here is ignored by setButtonState.
     */
    private final EnumMap<CSerHost.Button, View> buttons = new EnumMap<>(CSerHost.Button.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cser = CloudStorageManager.getInstance().createCSer(getIntent().getStringExtra(EXTRA_KEY), this);
        if (cser == null) {
            // An unknown key gives no CSer, so the screen closes before anything is built.
            finish();
            return;
        }
        // Passed even when the extra is absent, in which case the value is null.
        EvernoteSettings.setUploadFilePath(getIntent().getStringExtra(EXTRA_FILE_PATH));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        title = new TextView(this);
        title.setTextSize(18);
        title.setText(cser.getTitleRes());
        // 12 dp in pixels: at density 2.0 the padding is 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cser.switchRegion();
            }
        });
        // The title can switch region only after setButtonState(TITLE_SWITCH, true).
        title.setClickable(false);
        // Width 0 with weight 1 gives the title all the room the buttons leave.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addButton(bar, CSerHost.Button.UPLOAD, R.string.public_upload);
        addButton(bar, CSerHost.Button.MENU, R.string.cloud_storage_arrange);
        addButton(bar, CSerHost.Button.ARRANGE, R.string.cloud_storage_arrange);
        root.addView(bar);
        content = new FrameLayout(this);
        content.addView(cser.getFileView());
        // The content takes all height below the bar; a sign-in view is stacked over the file view
        // in this frame.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Called after setContentView so the CSer's calls back find the title and buttons already
        // made.
        cser.refreshView();
    }

    private void addButton(LinearLayout bar, final CSerHost.Button which, int textId) {
        Button b = new Button(this);
        b.setText(textId);
        // Hidden until the CSer asks for it through setButtonState.
        b.setVisibility(View.GONE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(which);
            }
        });
        bar.addView(b);
        buttons.put(which, b);
    }

    private void onButton(CSerHost.Button which) {
        if (which == CSerHost.Button.UPLOAD) {
            cser.onUpload();
        } else { // MENU, ARRANGE: how the notes are listed
            new AlertDialog.Builder(this).setTitle(R.string.cloud_storage_arrange)
                    .setItems(new CharSequence[] {getString(R.string.cloud_storage_arrange_notebooks),
                            getString(R.string.cloud_storage_arrange_files)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // The mode is one-based: item 0 (notebooks) sets 1, item 1 (files)
                            // sets 2.
                            cser.setArrangeMode(item + 1);
                        }
                    }).show();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isSaveAsMode() {
        return false;
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void setTitleRes(int resId) {
        title.setText(resId);
    }

    /**
     * ADD, NEW_NOTEBOOK, NEW_NOTE and SEARCH have no button here: a storage shows them only while a document is being
     * saved into it (save-as mode, in an editor's save dialog), which this screen is not.
     */
    @Override
    public void setButtonState(CSerHost.Button button, boolean on) {
        if (button == CSerHost.Button.TITLE_SWITCH) {
            title.setClickable(on);
            return;
        }
        View b = buttons.get(button);
        if (b == null) return;
        if (button == CSerHost.Button.UPLOAD) {
            // UPLOAD is visible only when a file to send was given; on only enables it, so without
            // a path it stays hidden whatever on is.
            b.setVisibility(EvernoteSettings.getUploadFilePath() != null ? View.VISIBLE : View.GONE);
            b.setEnabled(on);
        } else {
            b.setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoginView(ViewGroup view) {
        // Any earlier sign-in view is removed first, so only one is ever stacked over the file
        // list.
        closeLoginView();
        loginView = view;
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void closeLoginView() {
        if (loginView != null) content.removeView(loginView);
        loginView = null;
    }

    @Override
    public void openFile(File file) {
        DocumentManager.openFile(this, file.getPath(), true, null, false);
    }

    @Override
    public void onBackPressed() {
        // The CSer handles back first; the screen closes only when it reports false.
        if (!cser.goBack()) super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // cser is null when onCreate finished early, hence the check.
        if (cser != null) cser.stopLogin();
        super.onDestroy();
    }
}
