/*
 * Robolectric tests of DocumentManager's file tabs, run against files that setUp writes under the
 * app's sdcard path before each test. They cover All documents with its filter popup, and the
 * Folders browser with its roots, delete mode, sorting, mounted disks and cards, and hand-off to a
 * file browser. They also cover the Starred tab's stars and records with clear mode, and the
 * Recent gallery. Most steps use touch, which sends real motion events through the window, and
 * settle, which idles the main looper and also sleeps so that work on other threads can post back.
 * Helpers find the list shown under a tab and its rows by file name.
 */
package cn.norvavio.moffice.documentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.CustomFileListView;
import unnamed.StarHistoryManager;

/** All documents with its filters, the folders tab, the starred tab. */
@RunWith(RobolectricTestRunner.class)
public class CoreFileTabsTest {
    /**
     * The shared application, read fresh in setUp; tests change its prefs and settings and add
     * recent files through it.
     */
    private OfficeApp app;
    /**
     * The Work folder under the sdcard path, holding plan.doc, notes.txt and photo.png.
     */
    private File docs;

    /**
     * Creates dir if needed and writes the file's own name in UTF-8 as its content, so the file's
     * size is the name's byte length: plan.doc is 8 bytes, the "8 B" that
     * folderRowShowsDateAndSizeApart expects.
     */
    private static File make(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(name.getBytes("UTF-8"));
        }
        return f;
    }

    @Before
    public void setUp() throws Exception {
        // A Work folder with a document, a text file and an image, plus a Sheets folder with a
        // spreadsheet, give filters and sorting a mix to act on.
        app = OfficeApp.getInstance();
        docs = new File(app.sdcardPath, "Work");
        make(docs, "plan.doc");
        make(docs, "notes.txt");
        make(docs, "photo.png");
        make(new File(app.sdcardPath, "Sheets"), "sums.xlsx");
    }

    private DocumentManager start() {
        // No intent here, unlike the launcher tests; idling lets posted start-up work run before
        // the test reads views.
        DocumentManager dm = Robolectric.buildActivity(DocumentManager.class).setup().get();
        ShadowLooper.idleMainLooper();
        return dm;
    }

    /** The Folders tab, then SD card and its Work folder, touched. */
    private static void openWorkFolder(DocumentManager dm) throws InterruptedException {
        // Tab index 2 is Folders; each row is looked up again after settle, since opening a folder
        // replaces the list's contents.
        touch(dm.tabHost.getTabWidget().getChildTabViewAt(2), 50, 50, 50, 50, 0, 0);
        touch(row(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "SD card"), 360, 50, 360, 50, 0, 0);
        settle();
        touch(row(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "Work"), 360, 50, 360, 50, 0, 0);
        settle();
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms virtual idle plus 20 ms real sleep give 2 s of looper time and
        // about 0.4 s of wall time, so background work can finish and post results that the next
        // round runs.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The rows of the list the user sees in a file list view. */
    private static ListView shownList(View v) {
        // Depth-first; returns the first ListView that is shown and has an adapter, so hidden
        // pages and lists not yet filled are skipped. Returns null if none, which
        // starredListAndRecordsWithClearMode allows for.
        if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = shownList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * Reads adapter items rather than child views, so rows off screen count too; a FileEntry gives
     * its name and any other item its toString.
     */
    private static List<String> names(ListView l) {
        ArrayList<String> n = new ArrayList<String>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            Object o = l.getAdapter().getItem(i);
            n.add(o instanceof CustomFileListView.FileEntry ? ((CustomFileListView.FileEntry) o).getName() : String.valueOf(o));
        }
        return n;
    }

    private static View row(ListView l, String name) {
        assertTrue(name + " in " + names(l), names(l).contains(name));
        // Adapter position minus the first visible position gives the child index, so the named
        // row must be on screen for a view to come back.
        return l.getChildAt(names(l).indexOf(name) - l.getFirstVisiblePosition());
    }

    /** A finger through the window from (x0, y0) to (x1, y1) of the view, in steps moves over ms (none: a tap). */
    public static void touch(View v, float x0, float y0, float x1, float y1, int steps, long ms) {
        // Coordinates are relative to the view; adding its window location and dispatching to the
        // root view lets the window's hit testing route each event as a real finger would.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View w = v.getRootView();
        // All events share downTime t0, which ties them into one gesture.
        long t0 = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y0, 0));
        // With steps 0 the loop is skipped and the gesture is a tap. Otherwise move i comes after
        // ms/steps of idled time, at i/steps of the way: steps 4 over 80 ms from x 100 to 500
        // gives moves at 200, 300, 400 and 500, 20 ms apart.
        for (int i = 1; i <= steps; i++) {
            ShadowLooper.idleMainLooper(ms / steps, TimeUnit.MILLISECONDS);
            w.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    at[0] + x0 + (x1 - x0) * i / steps, at[1] + y0 + (y1 - y0) * i / steps, 0));
        }
        // UP lands on the end point, and the final idle runs anything the view posted on release,
        // such as a click.
        w.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x1, at[1] + y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks by adapter position, unlike row, so it needs no visible child and no hit testing.
     */
    private static void click(ListView l, String name) {
        List<String> n = names(l);
        int i = n.indexOf(name);
        assertTrue(name + " in " + n, i >= 0);
        l.performItemClick(null, i, i);
    }

    @Test
    public void allDocumentsScansStorageAndFilters() throws Exception {
        DocumentManager dm = start();
        // Switches by tag, then settles so the storage scan can finish before the list is read.
        dm.setCurrentTab("TAB_MYDOCUMENT");
        settle();
        ListView folders = (ListView) dm.findViewById(R.id.files_detail);
        // Two items, whose text must name Work and Sheets.
        assertEquals(2, folders.getAdapter().getCount());
        String all = folders.getAdapter().getItem(0) + " " + folders.getAdapter().getItem(1);
        assertTrue(all, all.contains("Work") && all.contains("Sheets"));

        // the filter popup: documents only
        dm.findViewById(R.id.file_setting).performClick();
        android.widget.PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((CheckBox) content.findViewById(R.id.checkbox_all)).performClick();
        ((CheckBox) content.findViewById(R.id.checkbox_doc)).performClick();
        popup.dismiss();
        settle();
        // Unticking All and ticking Documents turns off the stored show-all setting.
        assertFalse(app.settings.isShowAllFiles());
        // A fresh FileLoader reads the same settings, so its folders and files follow the filter:
        // plan.doc and sums.xlsx pass, notes.txt does not.
        cn.norvavio.moffice.documentmanager.mydocument.FileLoader loader = new cn.norvavio.moffice.documentmanager.mydocument.FileLoader();
        List<String> found = new ArrayList<String>();
        for (String f : loader.getFolders()) for (File x : loader.getFiles(f)) found.add(x.getName());
        assertTrue(found.toString(), found.contains("plan.doc") && found.contains("sums.xlsx") && !found.contains("notes.txt"));
    }

    /** The folder button's icon keeps its size after its popup closes (it came back at half size). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // bitmaps of the screen's density
    public void folderButtonKeepsItsIconSizeAfterItsPopup() throws Exception {
        DocumentManager dm = start();
        touch(dm.tabHost.getTabWidget().getChildTabViewAt(1), 50, 50, 50, 50, 0, 0);
        settle();
        View folders = dm.findViewById(R.id.folder_category);
        // The icon's width is read before the popup opens; after row 1 of the folder list is
        // touched, the width must come back within a quarter of it.
        int width = ((android.widget.ImageButton) folders).getDrawable().getIntrinsicWidth();
        touch(folders, 48, 48, 48, 48, 0, 0);
        android.widget.PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        touch(((ListView) popup.getContentView().findViewById(R.id.folder_list)).getChildAt(1), 100, 30, 100, 30, 0, 0);
        settle();
        assertFalse(popup.isShowing());
        assertEquals(width, ((android.widget.ImageButton) folders).getDrawable().getIntrinsicWidth(), width / 4f); // the skin's 24 dp, not 12
    }

    /** The filter and sort popups keep their size when opened again (they filled the window, list hidden). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void filterAndSortPopupsKeepTheirSizeWhenOpenedAgain() throws Exception {
        DocumentManager dm = start();
        // Tab 1 tests the filter button and tab 2 the sort button; each popup is opened twice and
        // closed with Back, sent both to the activity and to the popup's own window.
        for (int tab : new int[] {1, 2}) {
            touch(dm.tabHost.getTabWidget().getChildTabViewAt(tab), 50, 50, 50, 50, 0, 0);
            settle();
            View button = dm.findViewById(tab == 1 ? R.id.file_setting : R.id.file_sort);
            int[] width = new int[2];
            for (int i = 0; i < 2; i++) {
                touch(button, 48, 48, 48, 48, 0, 0);
                android.widget.PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                width[i] = popup.getContentView().getRootView().getWidth();
                dm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                settle();
                assertFalse(popup.isShowing());
            }
            // At 360 dp and xhdpi (2 px per dp) the window is 720 px wide, so the first opening
            // must be narrower and the second exactly as wide.
            assertTrue(width[0] + " then " + width[1], width[0] < 720 && width[1] == width[0]);
        }
    }

    /** A file deleted in Folders leaves All documents (it stayed listed until the next start). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFileDeletedInFoldersLeavesAllDocuments() throws Exception {
        DocumentManager dm = start();
        // The All documents list is kept across tab changes; shownFiles reads its laid-out child
        // rows, so only what is drawn counts.
        ListView all = (ListView) dm.findViewById(R.id.files_detail);
        View allTab = dm.tabHost.getTabWidget().getChildTabViewAt(1);
        touch(allTab, 50, 50, 50, 50, 0, 0);
        settle();
        assertTrue(shownFiles(all), shownFiles(all).contains("plan.doc"));
        openWorkFolder(dm);
        // Enters delete mode, ticks plan.doc's checkbox, presses the delete button, then the
        // dialog's positive button, each as a real touch.
        touch(dm.findViewById(R.id.file_delete), 48, 48, 48, 48, 0, 0);
        settle();
        touch(row(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "plan.doc").findViewById(R.id.fb_file_checkbox), 38, 48, 38, 48, 0, 0);
        touch(dm.findViewById(R.id.btn_delete), 24, 48, 24, 48, 0, 0);
        Button ok = ((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton();
        touch(ok, ok.getWidth() / 2f, ok.getHeight() / 2f, ok.getWidth() / 2f, ok.getHeight() / 2f, 0, 0);
        settle();
        // The file must be gone on disk before All documents is checked for it; sums.xlsx must
        // still be listed, so the list was not just emptied.
        assertFalse(new File(docs, "plan.doc").exists());
        touch(allTab, 50, 50, 50, 50, 0, 0);
        settle();
        assertFalse(shownFiles(all), shownFiles(all).contains("plan.doc"));
        assertTrue(shownFiles(all), shownFiles(all).contains("sums.xlsx"));
    }

    /** Left in delete mode for another tab, Folders comes back browsing: a row opens (it showed sort and Delete, and rows did nothing). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void foldersLeftInDeleteModeBrowseOnReturn() throws Exception {
        DocumentManager dm = start();
        openWorkFolder(dm);
        // Enters delete mode, then goes to Recent and back to Folders without settling in between;
        // the test then expects browsing, with no delete button and a row tap that starts Writer.
        touch(dm.findViewById(R.id.file_delete), 48, 48, 48, 48, 0, 0);
        touch(dm.tabHost.getTabWidget().getChildTabViewAt(0), 50, 50, 50, 50, 0, 0);
        touch(dm.tabHost.getTabWidget().getChildTabViewAt(2), 50, 50, 50, 50, 0, 0);
        settle();
        assertFalse(dm.findViewById(R.id.btn_delete).isShown());
        touch(row(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "plan.doc"), 360, 50, 360, 50, 0, 0);
        settle();
        assertEquals("cn.norvavio.moffice.writer.Writer", Shadows.shadowOf(dm).getNextStartedActivity().getComponent().getClassName());
    }

    /** The open folder removed (by another app) while Folders is in delete mode: Back leaves delete mode (it closed the app). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFolderRemovedDuringDeleteModeLeavesDeleteModeOnBack() throws Exception {
        DocumentManager dm = start();
        openWorkFolder(dm);
        touch(dm.findViewById(R.id.file_delete), 48, 48, 48, 48, 0, 0);
        settle();
        assertTrue(dm.findViewById(R.id.btn_delete).isShown());
        // Removes Work from under the open folder; File.delete removes only an empty directory,
        // hence the loop over its files first.
        for (File f : docs.listFiles()) f.delete();
        assertTrue(docs.delete());
        dm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(dm.findViewById(R.id.btn_delete).isShown());
    }

    /** A disk put in while Folders is in delete mode: the roots open and Back works (rows did nothing, Back closed the app). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDiskPutInDuringDeleteModeLeavesRootsThatOpen() throws Exception {
        DocumentManager dm = start();
        openWorkFolder(dm);
        touch(dm.findViewById(R.id.file_delete), 48, 48, 48, 48, 0, 0);
        // The disk is a folder under the app's files dir; the usb_path pref names it as the USB
        // root and a mount broadcast announces it.
        File usb = new File(app.getFilesDir(), "usbdisk");
        make(usb, "memo.docx");
        app.getPrefs().edit().putString("usb_path", usb.getPath()).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
        settle();
        touch(row(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "USB"), 360, 50, 360, 50, 0, 0);
        settle();
        // cur_dir shows the name of the opened folder.
        assertEquals("usbdisk", ((TextView) dm.findViewById(R.id.cur_dir)).getText().toString());
        dm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(names(shownList(dm.findViewById(R.id.tabwidget_opensdcard))).contains("USB"));
    }

    /** The text of the rows of All documents, a folder's name over its documents. */
    private static String shownFiles(ListView all) {
        // Treats each direct child of a row as a TextView and joins their texts, one per line,
        // over all laid-out rows.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < all.getChildCount(); i++) {
            for (int j = 0; j < ((ViewGroup) all.getChildAt(i)).getChildCount(); j++) {
                b.append(((TextView) ((ViewGroup) all.getChildAt(i)).getChildAt(j)).getText()).append('\n');
            }
        }
        return b.toString();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void foldersBrowseRootsOpenDeleteAndFollowMounts() throws Exception {
        DocumentManager dm = start();
        dm.setCurrentTab("TAB_FOLDERS");
        settle();
        ListView roots = shownList(dm.findViewById(R.id.tabwidget_opensdcard));
        // Before any mount the roots list SD card and no USB.
        assertTrue(names(roots).toString(), names(roots).contains("SD card") && !names(roots).contains("USB"));

        // a USB disk is mounted: the roots follow
        File usb = new File(app.getFilesDir(), "usbdisk");
        usb.mkdirs();
        app.getPrefs().edit().putString("usb_path", usb.getPath()).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
        settle();
        roots = shownList(dm.findViewById(R.id.tabwidget_opensdcard));
        assertTrue(names(roots).toString(), names(roots).contains("USB"));
        // Back from the USB disk's top lists the roots again
        click(roots, "USB");
        settle();
        assertEquals("usbdisk", ((TextView) dm.findViewById(R.id.cur_dir)).getText().toString());
        dm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(names(shownList(dm.findViewById(R.id.tabwidget_opensdcard))).contains("USB"));

        click(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "SD card");
        settle();
        // Touching up_dir from the SD card's top returns to the roots.
        dm.findViewById(R.id.up_dir).performClick(); // up from the SD card's top: the roots
        settle();
        roots = shownList(dm.findViewById(R.id.tabwidget_opensdcard));
        // Swipes from x 100 to 500 in 4 moves over 80 ms.
        touch(row(roots, "SD card"), 100, 50, 500, 50, 4, 80); // a swipe shows the row's open button
        assertTrue(row(roots, "SD card").findViewById(R.id.fb_file_button).isShown());
        touch(row(roots, "SD card"), 360, 50, 360, 50, 0, 0); // a tap opens it (it turned on delete mode)
        settle();
        touch(row(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "Work"), 360, 50, 360, 50, 0, 0);
        settle();
        assertEquals("Work", ((TextView) dm.findViewById(R.id.cur_dir)).getText().toString());
        assertFalse(dm.findViewById(R.id.btn_delete).isShown()); // not delete mode
        ListView work = shownList(dm.findViewById(R.id.tabwidget_opensdcard));
        // Before any sort choice the files come in name order.
        assertEquals("[notes.txt, photo.png, plan.doc]", names(work).toString());
        // These millisecond times make notes.txt newest, then plan.doc, then photo.png, the order
        // the time sort must give.
        new File(docs, "photo.png").setLastModified(1000000000000L); // by time: newest first (not by size: plan.doc is smallest)
        new File(docs, "notes.txt").setLastModified(1300000000000L);
        new File(docs, "plan.doc").setLastModified(1200000000000L);
        View sort = dm.findViewById(R.id.file_sort);
        assertTrue(sort.isShown() && sort.getWidth() > 0);
        sort.performClick();
        android.widget.PopupWindow sortPopup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sortPopup.getContentView().findViewById(R.id.radiobtn_filetime).performClick();
        sortPopup.dismiss();
        settle();
        dm.findViewById(R.id.up_dir).performClick(); // and back in (Robolectric's flipper shows no page after a refresh on its second one)
        settle();
        click(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "Work");
        settle();
        assertEquals("[notes.txt, plan.doc, photo.png]", names(shownList(dm.findViewById(R.id.tabwidget_opensdcard))).toString());
        work = shownList(dm.findViewById(R.id.tabwidget_opensdcard));
        touch(row(work, "plan.doc"), 360, 50, 360, 50, 0, 0);
        settle();
        Intent writer = Shadows.shadowOf(dm).getNextStartedActivity();
        assertEquals("cn.norvavio.moffice.writer.Writer", writer.getComponent().getClassName());
        // Opening plan.doc puts it at the head of the recent list.
        assertEquals(new File(docs, "plan.doc"), app.getRecentList().get(0));

        // delete mode: check one file, confirm
        dm.findViewById(R.id.file_delete).performClick();
        settle();
        work = shownList(dm.findViewById(R.id.tabwidget_opensdcard));
        // In delete mode a row click ticks notes.txt; after the confirm only that file is gone.
        click(work, "notes.txt");
        dm.findViewById(R.id.btn_delete).performClick();
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        confirm.getPositiveButton().performClick();
        settle();
        assertFalse(new File(docs, "notes.txt").exists());
        assertTrue(new File(docs, "plan.doc").exists());
    }

    /** A file row's date and size are apart at 360 dp (its wide row had "1:24 AM9 B"). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void folderRowShowsDateAndSizeApart() throws Exception {
        DocumentManager dm = start();
        openWorkFolder(dm);
        View plan = row(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "plan.doc");
        TextView date = (TextView) plan.findViewById(R.id.fb_file_last_modified_date_text);
        TextView size = (TextView) plan.findViewById(R.id.fb_filesize_text);
        // "8 B" follows from make writing the 8-byte name.
        assertEquals("8 B", size.getText().toString());
        // The size view must start at least 4 dp past the end of the date's drawn first line; at
        // xhdpi's density of 2 that is 8 px.
        assertTrue(size.getLeft() >= date.getLeft() + date.getLayout().getLineWidth(0) + 4 * app.getResources().getDisplayMetrics().density);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void fileManagerRootHandsOffToAnInstalledFileBrowser() throws Exception {
        DocumentManager dm = start();
        dm.setCurrentTab("TAB_FOLDERS");
        settle();
        // none installed: a hint with a recommended one
        click(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "File manager");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.nolauncher_recommended) != null);
        ShadowLooper.idleMainLooper();
        View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.nolauncher_cancel);
        assertTrue(cancel.isShown() && cancel.getHeight() > 0); // the text took the dialog's width from its button
        cancel.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A fake launcher entry registered with the shadow package manager for MAIN/LAUNCHER;
        // after that, the same row starts its package with ACTION_VIEW.
        android.content.pm.ResolveInfo astro = new android.content.pm.ResolveInfo();
        astro.activityInfo = new android.content.pm.ActivityInfo();
        astro.activityInfo.name = "com.metago.astro.MainActivity";
        astro.activityInfo.packageName = "com.metago.astro";
        astro.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        astro.activityInfo.applicationInfo.packageName = "com.metago.astro";
        astro.nonLocalizedLabel = "Astro";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), astro);
        click(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "File manager");
        Intent browser = Shadows.shadowOf(dm).getNextStartedActivity();
        assertEquals("com.metago.astro", browser.getComponent().getPackageName());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
    }

    /** Clear all empties the recent gallery too (it kept every document; removed one by one they left it). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void clearAllRecordsEmptiesTheRecentGallery() throws Exception {
        // Two recent files are added before start, so the gallery begins with them.
        app.addRecentFile(new File(docs, "plan.doc").getPath());
        app.addRecentFile(new File(docs, "notes.txt").getPath());
        DocumentManager dm = start();
        // Starred tab, clear mode, clear all, then back to Recent, each as a centred tap followed
        // by settle.
        for (View v : new View[] {dm.tabHost.getTabWidget().getChildTabViewAt(4), dm.findViewById(R.id.btn_clear),
                dm.findViewById(R.id.btn_clear_all), dm.tabHost.getTabWidget().getChildTabViewAt(0)}) {
            touch(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f, 0, 0);
            settle();
        }
        assertEquals(1, ((cn.norvavio.moffice.documentmanager.history.MyGallery) dm.findViewById(R.id.historyfiles_gallery)).getCount()); // the starred entry only
    }

    @Test
    public void starredListAndRecordsWithClearMode() throws Exception {
        File plan = new File(docs, "plan.doc");
        File sums = new File(new File(app.sdcardPath, "Sheets"), "sums.xlsx");
        // plan.doc is starred and sums.xlsx is only recent, so the stars list holds plan.doc
        // alone.
        StarHistoryManager.getInstance(app).addStar(plan);
        app.addRecentFile(sums.getPath());
        DocumentManager dm = start();
        dm.setCurrentTab("TAB_STAR");
        settle();
        ListView stars = shownList(dm.findViewById(R.id.tabwidget_starrecord));
        assertEquals("[plan.doc]", names(stars).toString());
        // getView builds a fresh row for position 0, so the star label is read without depending
        // on laid-out children.
        assertEquals("Starred", ((TextView) stars.getAdapter().getView(0, null, stars).findViewById(R.id.fb_file_star)).getText().toString());
        click(stars, "plan.doc");
        assertEquals(plan.getPath(), Shadows.shadowOf(dm).getNextStartedActivity().getStringExtra("FILEPATH"));

        ViewGroup bar = (ViewGroup) dm.findViewById(R.id.tab_navigation_bar);
        ((Button) bar.getChildAt(1)).performClick(); // records
        settle();
        ListView records = shownList(dm.findViewById(R.id.tabwidget_starrecord));
        assertEquals("[plan.doc, sums.xlsx]", names(records).toString()); // opened from the stars: a record

        dm.findViewById(R.id.btn_clear).performClick();
        settle();
        // Each round removes the first record through its row button, so two rounds clear both;
        // the list may then be hidden, so null counts as empty.
        for (int i = 0; i < 2; i++) {
            records = shownList(dm.findViewById(R.id.tabwidget_starrecord));
            records.getAdapter().getView(0, null, records).findViewById(R.id.fb_file_button).performClick();
            settle();
        }
        assertEquals(0, shownList(dm.findViewById(R.id.tabwidget_starrecord)) == null ? 0
                : shownList(dm.findViewById(R.id.tabwidget_starrecord)).getAdapter().getCount());
        assertTrue(app.getRecentList().isEmpty());
    }

    /** The filter's type boxes show the stored types under "All files"; unticked, it listed Documents while its box was empty. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void filterBoxesShowTheTypesThatApplyWhenAllIsUnticked() throws Exception {
        // Stores the Documents choice before start, so the popup opens with it set.
        app.settings.setShowDocFiles(true); // Documents chosen in an earlier run, then All files
        DocumentManager dm = start();
        touch(dm.tabHost.getTabWidget().getChildTabViewAt(1), 50, 50, 50, 50, 0, 0);
        settle();
        touch(dm.findViewById(R.id.file_setting), 48, 48, 48, 48, 0, 0);
        View content = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View all = content.findViewById(R.id.checkbox_all);
        // Unticks All, then Back closes the popup; the Documents box must show the stored choice
        // and the list must obey it.
        touch(all, all.getWidth() / 2f, all.getHeight() / 2f, all.getWidth() / 2f, all.getHeight() / 2f, 0, 0);
        dm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(((CheckBox) content.findViewById(R.id.checkbox_doc)).isChecked());
        ListView list = (ListView) dm.findViewById(R.id.files_detail);
        assertTrue(shownFiles(list), shownFiles(list).contains("plan.doc") && !shownFiles(list).contains("notes.txt"));
    }

    /** A second card's storage dirs, as Android reports them once the card is in (Robolectric has one). */
    @org.robolectric.annotation.Implements(className = "android.app.ContextImpl")
    public static class SecondCardShadow extends org.robolectric.shadows.ShadowContextImpl {
        /**
         * The second card's root, or null for one storage; static because Robolectric creates the
         * shadow instance itself.
         */
        static File card;

        @org.robolectric.annotation.Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Keeps the first dir Robolectric reports and, once card is set, adds the card's
            // app-specific files dir as a second entry.
            File first = super.getExternalFilesDirs(type)[0];
            return card == null ? new File[] {first} : new File[] {first, new File(card, "Android/data/cn.norvavio.moffice/files")};
        }
    }

    /** A card put in while the app runs gets its root in Folders, which opens it (the row had no name and its tap closed the app). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = SecondCardShadow.class)
    public void aCardPutInWhileRunningOpensFromFolders() throws Exception {
        // Reset first, since a static value could otherwise carry over from an earlier test.
        SecondCardShadow.card = null;
        DocumentManager dm = start();
        touch(dm.tabHost.getTabWidget().getChildTabViewAt(2), 50, 50, 50, 50, 0, 0);
        File card = new File(app.getFilesDir(), "extcard");
        make(card, "trip.pptx");
        // card is set only after start, so the card appears only through the mount broadcast; its
        // root row must be named SD card(extcard) and must open onto trip.pptx.
        SecondCardShadow.card = card;
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
        settle();
        touch(row(shownList(dm.findViewById(R.id.tabwidget_opensdcard)), "SD card(extcard)"), 360, 50, 360, 50, 0, 0);
        settle();
        assertEquals("[trip.pptx]", names(shownList(dm.findViewById(R.id.tabwidget_opensdcard))).toString());
    }
}
