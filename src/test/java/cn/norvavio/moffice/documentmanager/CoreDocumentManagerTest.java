/*
 * Robolectric tests that start DocumentManager from a launcher intent and check its home screen.
 * DocumentManager must answer the launcher query, show five titled tabs and switch panes when a
 * tab is clicked. The "newfile" action must open the template picker, whose memo item starts
 * Writer on a new memo. A memo saved from Writer must land as a .docx on external storage, and
 * Back must ask before exiting. Activities that the code under test starts are read from
 * Robolectric's queue of started intents and then built by hand.
 */
package cn.norvavio.moffice.documentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/** The launcher's home with its five tabs, the new-file start, the exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class CoreDocumentManagerTest {

    /**
     * Only action, category and package are set, so the same intent both queries the package
     * manager for launcher activities and starts the activity; each call returns a fresh intent,
     * so an added extra never leaks into another test.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.norvavio.moffice");
    }

    @Test
    public void launcherStartsHomeWithFiveTabs() {
        // Confirms through the merged manifest that DocumentManager is among the activities
        // answering the launcher intent, before building it.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcherIntent(), 0);
        boolean found = false;
        for (ResolveInfo r : launchers) {
            // The |= keeps found true once any entry matches.
            found |= r.activityInfo.name.equals(DocumentManager.class.getName());
        }
        assertTrue(found);

        DocumentManager dm = Robolectric.buildActivity(DocumentManager.class, launcherIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(RuntimeEnvironment.getApplication() instanceof OfficeApp);
        TabWidget tabs = dm.tabHost.getTabWidget();
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"Recent", "All documents", "Folders", "Storage", "Starred"};
        // Tab i's label is read from its R.id.title view and compared in order.
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
        }
        // Recent is the current tab at start and its pane is visible; clicking tab index 2
        // switches to Folders and hides the Recent pane.
        assertEquals("TAB_HISTORY", dm.getCurrentTabTag());
        assertEquals(View.VISIBLE, dm.findViewById(R.id.tabwidget_recent).getVisibility());
        tabs.getChildTabViewAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("TAB_FOLDERS", dm.getCurrentTabTag());
        assertEquals(View.VISIBLE, dm.findViewById(R.id.tabwidget_opensdcard).getVisibility());
        assertEquals(View.GONE, dm.findViewById(R.id.tabwidget_recent).getVisibility());
    }

    @Test
    public void newFileActionOpensTheTemplatePickerAndItsTemplate() {
        // With the extra action=newfile, the activity shows the picker on its own during start, so
        // no tap is needed.
        Intent i = launcherIntent().putExtra("action", "newfile");
        DocumentManager dm = Robolectric.buildActivity(DocumentManager.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull(picker);
        assertTrue(picker.isShowing());
        GridView grid = (GridView) picker.findViewById(R.id.documentTemplates);
        int memo = -1;
        // Looks the memo item up by name rather than by a fixed index, so a change in the
        // adapter's template order does not break the test.
        for (int k = 0; k < grid.getAdapter().getCount(); k++) {
            if ("memo".equals(((cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem) grid.getAdapter().getItem(k)).name)) memo = k;
        }
        assertTrue(memo >= 0);
        grid.performItemClick(null, memo, memo);
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the next one or null.
        Intent next = Shadows.shadowOf(dm).getNextStartedActivity();
        assertEquals("cn.norvavio.moffice.writer.Writer", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("NEWDOCUMENT", false));
        assertEquals("memo", next.getStringExtra("TEMPLATETYPE"));
        // Only the end of the path is checked, since the directory part depends on the
        // environment.
        assertTrue(next.getStringExtra("FILEPATH").endsWith("memo.txt"));
        assertTrue(!picker.isShowing());
    }

    /**
     * Taps the view's centre as a real touch through its window (via CoreFileTabsTest.touch)
     * rather than performClick, so hit testing and touch listeners take part; it fails first if
     * the view is not on screen.
     */
    private static void tap(View v) {
        assertTrue(v.isShown());
        CoreFileTabsTest.touch(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f, 0, 0);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // a list clicks late
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text exactly; returns
     * null if there is none, and tap then fails with a NullPointerException at isShown.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // The loop condition rechecks for ViewGroup each round, so a leaf view ends the loop at
        // once.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = byText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A memo from the local template, saved: no account, so the cloud tab's Save stays off, a name typed or not. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void newMemoFromTemplateIsSavedOnThisDeviceNotToTheCloudSignedOut() throws Exception {
        // Walks the real UI: the documents button, the ribbon's New document, then the memo
        // template. Writer is then built from the intent DocumentManager queued, since Robolectric
        // does not launch it.
        DocumentManager dm = Robolectric.buildActivity(DocumentManager.class, launcherIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        tap(dm.findViewById(R.id.historyfiles_documentbtn));
        tap(byText(dm.findViewById(R.id.ribbon_toolbar_layout), "New document"));
        tap(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "memo"));
        cn.norvavio.moffice.writer.Writer w = Robolectric.buildActivity(cn.norvavio.moffice.writer.Writer.class,
                Shadows.shadowOf(dm).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Types into the editor through its input handler by replacing the current selection with
        // the memo text.
        w.getTextEditor().getInputHandler().replaceSelection("Buy milk");
        tap(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(w.getWindow().getDecorView().getHeight(), d.getWindow().getDecorView().getHeight()); // it floated under a title band
        View save = d.findViewById(R.id.misc_saveas_save);
        assertTrue(!save.isEnabled()); // it wrote the memo into the app's cache and closed as if saved
        ((android.widget.EditText) d.findViewById(R.id.misc_saveas_name)).setText("milk");
        assertTrue(!save.isEnabled());
        // Switches to the local tab, opens the format list at .txt and picks the .doc row; the
        // saved file is then read as milk.docx at the top of external storage.
        tap(byText(d.getWindow().getDecorView(), w.getString(R.string.misc_saveas_local)));
        tap(byText(d.getWindow().getDecorView(), ".txt"));
        tap(byText(d.getWindow().getDecorView(), ".doc")); // .docx
        tap(save);
        java.io.File out = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "milk.docx");
        // Reads the saved file back with Apache POI; the first paragraph must hold exactly the
        // typed text, and try-with-resources closes the document.
        try (org.apache.poi.xwpf.usermodel.XWPFDocument x = new org.apache.poi.xwpf.usermodel.XWPFDocument(new java.io.FileInputStream(out))) {
            assertEquals("Buy milk", x.getParagraphs().get(0).getText());
        }
    }

    @Test
    public void backOnTheRecentTabAsksBeforeExit() {
        DocumentManager dm = Robolectric.buildActivity(DocumentManager.class, launcherIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        // Back on the start tab goes straight to onKeyDown; the activity must not be finishing
        // until the prompt's positive button is clicked.
        dm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CustomDialog prompt = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Exit the app?", prompt.getMessage().toString());
        assertTrue(!dm.isFinishing());
        prompt.getPositiveButton().performClick();
        assertTrue(dm.isFinishing());
    }
}
