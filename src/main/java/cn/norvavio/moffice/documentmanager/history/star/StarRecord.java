/*
 * Hosts a file list that switches between three modes: starred files, the recent-document history,
 * and a clear mode where each history row carries a delete button. The constructor inflates the
 * layout, wires the list and buttons, then picks the starting mode from the star count. Every
 * button and lifecycle hook funnels into switchTab, which records the mode in currentTab, resets
 * the shared list and title-bar state and applies the per-mode settings. starList and recordList
 * are refilled before each display, and star toggles or deletions write through to
 * StarHistoryManager or OfficeApp.
 */
package cn.norvavio.moffice.documentmanager.history.star;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.ThemeResources;
import cn.norvavio.moffice.common.beans.CustomFileListView;
import cn.norvavio.moffice.common.beans.TabNavigationBarLR;
import cn.norvavio.moffice.documentmanager.DocumentEntry;
import cn.norvavio.moffice.documentmanager.DocumentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.StarHistoryManager;

public class StarRecord extends FrameLayout {
    private DocumentManager documentManager;
    private LayoutInflater inflater;

    private View rootView;
    private CustomFileListView fileListView;

    private Button backButton, clearButton,
            finishButton,
            clearAllButton;
    private TabNavigationBarLR tabBar;


    private String currentTab;

    public StarRecord(DocumentManager dm) {
        super(dm);
        documentManager = dm;

        inflater = LayoutInflater.from(documentManager);
        rootView = inflater.inflate(R.layout.documents_star_record, null);
        addView(rootView);

        // addView has already given the root default layout params, so lp is non-null; the same
        // object is then set on this layout, making both fill their parent.
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        lp.height = ViewGroup.LayoutParams.FILL_PARENT;
        setLayoutParams(lp);

        fileListView = (CustomFileListView) rootView.findViewById(R.id.filelist);
        documentManager.initFileListView(fileListView);
        // The listener fields used here get their values from field initializers before this
        // constructor body runs, so they are non-null at this point.
        fileListView.setOnFileItemClickListener(fileItemClickListener);

        fileListView.setStarCheckBoxEnabled(true);
        fileListView.setPullToRefreshEnabled(false);
        fileListView.setStarCheckBoxOnChangedListener(new OnCheckedChangeListener());
        fileListView.setFileItemButton(drawableProvider, clickListener);

        backButton = (Button) rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                documentManager.showHistoryTab();
            }
        });

        tabBar = (TabNavigationBarLR) rootView.findViewById(R.id.tab_navigation_bar);
        tabBar.setLeftButtonOnClickListener(R.string.star, new OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(starTab);
            }
        });
        tabBar.setRightButtonOnClickListener(R.string.record, new OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(recordTab);
            }
        });
        clearButton = (Button) rootView.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(clearTab);
            }
        });

        finishButton = (Button) rootView.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(recordTab);
            }
        });
        clearAllButton = (Button) rootView.findViewById(R.id.btn_clear_all);
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears all history, then reloads so the list shows the result at once; the view
                // stays in clear mode.
                OfficeApp.getInstance().clearHistory();
                reloadRecords();
            }
        });

        // Must be assigned before the first switchTab call below, since the star tab loads from
        // it.
        starHistoryManager = StarHistoryManager.getInstance(documentManager);
        // With no starred files the view opens on the history list, otherwise on the stars; the
        // index given to setButtonPressed is paired with that choice, 1 for record and 0 for star.
        if (starHistoryManager.getStarCount() == 0) {
            switchTab(recordTab);
            tabBar.setButtonPressed(1);
        } else {
            switchTab(starTab);
            tabBar.setButtonPressed(0);
        }
    }

    /**
     * Each call first restores the defaults shared by the star and record modes, so leaving clear
     * mode needs no separate undo; an unrecognized tag gets only those defaults and leaves the
     * list contents as they were.
     */
    private void switchTab(String tab) {
        currentTab = tab;
        rootView.findViewById(R.id.star_record_title_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.clear_record_title_bar).setVisibility(View.GONE);
        clearAllButton.setVisibility(View.GONE);
        fileListView.setStarCheckBoxEnabled(true);
        fileListView.setFileItemButtonEnabled(false);
        fileListView.setFileItemClickable(true);

        if (tab.equals(starTab)) {
            starList.clear();
            starHistoryManager.loadStars(starList);
            showList(starList);
            // INVISIBLE keeps the clear button's space in the title bar, unlike GONE.
            clearButton.setVisibility(View.INVISIBLE);
        } else if (tab.equals(recordTab)) {
            reloadRecords();
            clearButton.setVisibility(View.VISIBLE);
        } else if (tab.equals(clearTab)) { // clear tab
            // In clear mode stars can't be toggled and rows don't open files, so a tap only
            // reaches the per-row delete button.
            fileListView.setStarCheckBoxEnabled(false);
            fileListView.setFileItemButtonEnabled(true);
            fileListView.setFileItemClickable(false);
            rootView.findViewById(R.id.star_record_title_bar).setVisibility(View.GONE);
            rootView.findViewById(R.id.clear_record_title_bar).setVisibility(View.VISIBLE);
            clearAllButton.setVisibility(View.VISIBLE);
            reloadRecords();
        }
    }

    /**
     * Wraps each entry's file in a LocalFileEntry and hands them to showFolder as the children of
     * a RootFolder.
     */
    private void showList(List<DocumentEntry> list) {
        fileListView.setFileItemDateVisibility(true);
        fileListView.setFileItemSizeVisibility(true);

        CustomFileListView.FileEntry[] entries = new CustomFileListView.FileEntry[list.size()];
        int index = 0;
        for (DocumentEntry entry : list) {
            entries[index++] = new CustomFileListView.LocalFileEntry(entry.file);
        }
        RootFolder rootFolder = new RootFolder();
        rootFolder.children = entries;
        fileListView.setSortFlag(-1);
        fileListView.showFolder(rootFolder);
    }

    private void reloadRecords() {
        // Cleared first so the list holds only what this load adds.
        recordList.clear();
        OfficeApp.getInstance().loadHistory(recordList, 50);
        showList(recordList);
    }

    /**
     * Serves as the parent of an arbitrary set of files; isDirectory returns true so the list
     * treats it as a folder.
     */
    final class RootFolder extends CustomFileListView.FolderEntry {

        CustomFileListView.FileEntry[] children;
        String path = "ROOT";

        @Override
        public CustomFileListView.FileEntry[] getChildren() {
            return children;
        }

        @Override
        public boolean isDirectory() {
            return true;
        }
    }

    private List<DocumentEntry> starList = new ArrayList<DocumentEntry>();
    private List<DocumentEntry> recordList = new ArrayList<DocumentEntry>();
    private CustomFileListView.OnFileItemClickListener fileItemClickListener = new CustomFileListView.OnFileItemClickListener() {
        @Override
        public void onFileItemClick(CustomFileListView listView, CustomFileListView.FileEntry entry, int position) {
            // A file deleted since the list was built shows a toast and refreshes the rows instead
            // of opening; directories are ignored.
            if (!entry.exists()) {
                Toast.makeText(documentManager, documentManager.getText(R.string.documentmanager_fileNotExist), Toast.LENGTH_SHORT).show();
                fileListView.notifyDataSetChanged();
            } else if (!entry.isDirectory()) {
                documentManager.openPath(entry.getPath(), true);
            }
        }
    };

    private class OnCheckedChangeListener implements CustomFileListView.OnStarCheckedChangeListener {
        @Override
        public void onStarCheckedChanged(CompoundButton compoundButton, CustomFileListView.FileEntry entry, boolean check) {
            if (check) {
                starHistoryManager.addStar(new File(entry.getPath()));
            } else {
                starHistoryManager.removeStar(new File(entry.getPath()));
            }
        }
    }

    private StarHistoryManager starHistoryManager;

    private CustomFileListView.ButtonDrawableProvider drawableProvider = new CustomFileListView.ButtonDrawableProvider() {
        @Override
        public Drawable getDrawable() {
            return ThemeResources.getInstance().getDeleteIcon();
        }
    };
    private CustomFileListView.OnFileItemButtonClickListener clickListener = new CustomFileListView.OnFileItemButtonClickListener() {
        @Override
        public void onFileItemButtonClick(CustomFileListView.FileEntry entry) {
            // Removes one history entry and reloads without calling switchTab, so the view stays
            // in clear mode.
            OfficeApp.getInstance().removeHistory(entry.getPath(), true);
            reloadRecords();
        }
    };


    /**
     * These tags are only compared with each other via equals in switchTab and dismissClearMode.
     */
    private static final String starTab = "TAB_TAG_STAR";
    private static final String recordTab = "TAB_TAG_RECORD";
    private static final String clearTab = "TAB_TAG_CLEAR";

    /**
     * Re-runs the current mode so its list is reread when the screen comes back.
     */
    public final void onResume() {
        switchTab(currentTab);
    }

    /**
     * Returns true only when it leaves clear mode for the history list; in any other mode nothing
     * changes and it returns false.
     */
    public final boolean dismissClearMode() {
        boolean curClearMode = false;
        if (currentTab.equals(clearTab)) {
            switchTab(recordTab);
            curClearMode = true;
        }
        return curClearMode;
    }

    /**
     * Same as onResume: reloads the current mode's list and resets its controls.
     */
    public final void refreshTab() {
        switchTab(currentTab);

    }
}
