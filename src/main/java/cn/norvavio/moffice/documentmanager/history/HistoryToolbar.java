/*
 * Builds the recent tab's ribbon as one row of buttons for the chosen group, and shows or hides
 * it. setSelectedGroup clears the ribbon and adds the group's buttons again on each call. Every
 * button first calls handleBackPressed on the owner, then runs its action: switching a tab, or
 * calling the owner or its document manager. The more group also gets a news button while the
 * badge is visible and a news URL is set.
 */
package cn.norvavio.moffice.documentmanager.history;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;

/**
 * The recent tab's ribbon: one group of buttons at a time (open, create, share, remove, more),
 * shown in the tab's ribbon area. The "more" group also carries the latest news item when the
 * info badge has one.
 */
public class HistoryToolbar {
    private final HistoryFiles historyFiles;
    private final LinearLayout ribbon;
    /** Until a bottom-bar button picks one, the app icon and the Menu key (-1) show "more", not an empty ribbon. */
    private int group = R.id.documents_toolbar_more_group;
    /**
     * Read only when the more group is built.
     */
    private boolean badgeVisible;
    private String infoUrl;
    private String infoTitle;

    public HistoryToolbar(HistoryFiles historyFiles) {
        this.historyFiles = historyFiles;
        this.ribbon = (LinearLayout) historyFiles.findViewById(R.id.ribbon_toolbar_layout);
        // Starts hidden; show and dismiss only toggle visibility and keep the buttons as they were
        // built.
        ribbon.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return ribbon.getVisibility() == View.VISIBLE;
    }

    public void show() {
        ribbon.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        ribbon.setVisibility(View.GONE);
    }

    /**
     * Back can close the ribbon only while it is visible.
     */
    public boolean canDismissOnBack() {
        return isShowing();
    }

    public void setInfoFetchBadgeVisible(boolean visible) {
        badgeVisible = visible;
        // Rebuilds at once only when the more group is current, so the news button appears or
        // disappears; no other group shows it.
        if (group == R.id.documents_toolbar_more_group) setSelectedGroup(group);
    }

    public void setInfoFetchItem(String url, String title) {
        infoUrl = url;
        // Nothing is rebuilt here. A news button already shown opens the new URL, because it reads
        // the field when clicked, but it keeps its old title until the more group is built again.
        infoTitle = title;
    }

    /** Shows the buttons of a group (R.id.documents_toolbar_*_group); -1 keeps the current one. */
    public void setSelectedGroup(int groupId) {
        // Passing -1 rebuilds the current group, as the badge setter does; an id matching no
        // branch leaves the ribbon empty.
        if (groupId != -1) group = groupId;
        // Old buttons are dropped, so repeated calls never stack duplicates.
        ribbon.removeAllViews();
        if (group == R.id.documents_toolbar_open_group) {
            add(R.string.toolbar_all_documents, tab("TAB_MYDOCUMENT"));
            add(R.string.toolbar_folders, tab("TAB_FOLDERS"));
            add(R.string.toolbar_storage, tab("TAB_STORAGE"));
            add(R.string.toolbar_starred, tab("TAB_STAR"));
        } else if (group == R.id.documents_toolbar_create_group) {
            add(R.string.toolbar_new_document, new Runnable() { public void run() { historyFiles.showTemplates(); } });
            add(R.string.toolbar_copy, new Runnable() { public void run() { historyFiles.copyToHistory(); } });
        } else if (group == R.id.documents_toolbar_share_group) {
            add(R.string.toolbar_mail, new Runnable() { public void run() { historyFiles.sendFile(); } });
            add(R.string.toolbar_upload, new Runnable() { public void run() { historyFiles.uploadFile(); } });
        } else if (group == R.id.documents_toolbar_remove_group) {
            add(R.string.toolbar_remove_from_list, new Runnable() { public void run() { historyFiles.removeCurrentFile(); } });
            add(R.string.toolbar_delete_file, new Runnable() { public void run() { historyFiles.confirmDelete(); } });
        } else if (group == R.id.documents_toolbar_more_group) {
            add(R.string.toolbar_history, new Runnable() { public void run() { historyFiles.showHistoryDialog(); } });
            add(R.string.toolbar_check_update, new Runnable() { public void run() { historyFiles.documentManager.checkUpdate(true); } });
            add(R.string.toolbar_help, new Runnable() { public void run() { historyFiles.openHelp(); } });
            add(R.string.toolbar_forum, new Runnable() { public void run() { historyFiles.openForum(); } });
            add(R.string.toolbar_about, new Runnable() { public void run() { historyFiles.showAboutDialog(); } });
            if (badgeVisible && infoUrl != null) {
                Button b = add(R.string.toolbar_news, new Runnable() {
                    public void run() {
                        try {
                            // The URL is parsed at click time; if no app can view it, the
                            // exception is swallowed and the click does nothing.
                            historyFiles.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(infoUrl)));
                        } catch (ActivityNotFoundException e) {
                            // no browser
                        }
                    }
                });
                // The item's title, when set, replaces the default news label.
                if (infoTitle != null) b.setText(infoTitle);
            }
        }
    }

    private Runnable tab(final String tag) {
        return new Runnable() {
            public void run() {
                historyFiles.switchTab(tag);
            }
        };
    }

    private Button add(int textId, final Runnable action) {
        Button b = new Button(ribbon.getContext());
        b.setText(textId);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the action, so the ribbon is already closed when the action, such as
                // a tab switch or a dialog, takes over.
                historyFiles.handleBackPressed(); // closes the ribbon and the dimmed frame over the gallery
                action.run();
            }
        });
        // Buttons are added in call order, so each group's sequence above fixes their order in the
        // ribbon.
        ribbon.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return b;
    }
}
