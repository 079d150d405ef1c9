/*
 * Robolectric tests drive the TV meeting file browser and check what its title view, its list rows
 * and the intents it starts show after each click or key. The first test builds a folder tree on
 * external storage, starts the browser on it through TvMeetingState.extraPath, walks into and out
 * of a folder, then opens three documents and checks the editor aliases they start. The other two
 * tests put a disk directory into the usb_path preference and reach the disk list, one through the
 * meeting home and one directly through extraUsbMode. They check that Back, or a touch on the back
 * view, leads to the meeting home. Each getNextStartedActivity call takes the oldest started
 * intent off the queue, so the asserts must read intents in the order the clicks made them.
 */
package cn.norvavio.moffice.main.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.tv.browser.TvCustomFileListView;
import unnamed.TvMeetingState;

/** The TV browser lists a folder, walks into and out of folders, and opens documents in the editors. */
@RunWith(RobolectricTestRunner.class)
public class ShellTvBrowserTest {
    private final OfficeApp app = OfficeApp.getInstance();

    /**
     * The tests use this text view's text as the name of the folder being shown, or the disk
     * list's heading.
     */
    private static String title(PublicBrowserTVActivity a) {
        return ((TextView) a.findViewById(R.id.tv_home_font)).getText().toString();
    }

    @Test
    public void browsesAFolderAndOpensDocumentsInTheEditors() throws Exception {
        // notes.txt sits inside agenda, so the root lists 4 entries (agenda plus three documents)
        // and agenda lists 1.
        File root = new File(Environment.getExternalStorageDirectory(), "meeting");
        new File(root, "agenda").mkdirs();
        new File(root, "agenda/notes.txt").createNewFile();
        new File(root, "slides.pptx").createNewFile();
        new File(root, "report.docx").createNewFile();
        new File(root, "sales.xlsx").createNewFile();

        Intent start = new Intent(app, PublicBrowserTVActivity.class).putExtra(TvMeetingState.extraPath, root.getPath());
        PublicBrowserTVActivity a = Robolectric.buildActivity(PublicBrowserTVActivity.class, start).setup().get();
        // The same ListView is reused after moving between folders, so the test keeps this
        // reference.
        ListView list = ((TvCustomFileListView) a.findViewById(R.id.filelist_view)).getListView();
        assertEquals("meeting", title(a));
        assertEquals(4, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0); // the folder comes first
        assertEquals("agenda", title(a));
        assertEquals(1, list.getAdapter().getCount());
        // Back inside a subfolder goes up one level instead of closing the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("meeting", title(a));

        // Rows after the folder follow the names report, sales, slides, which gives indexes 1, 2
        // and 3.
        shadowOf(list).performItemClick(3); // slides.pptx
        Intent open = shadowOf(a).getNextStartedActivity();
        ComponentName editor = open.getComponent();
        // The started component is a multiactivity alias, and the manifest's targetActivity,
        // checked below, names the real editor class.
        assertEquals("cn.norvavio.moffice.presentation.multiactivity.Presentation1", editor.getClassName());
        assertTrue(open.getBooleanExtra("thirdOpen", false));
        // The opened path is kept in static shared state that other code can read back.
        assertEquals(new File(root, "slides.pptx").getPath(), TvMeetingState.lastOpenedPath);
        ActivityInfo info = app.getPackageManager().getActivityInfo(editor, 0);
        assertEquals("cn.norvavio.moffice.presentation.Presentation", info.targetActivity);

        shadowOf(list).performItemClick(1); // report.docx
        assertEquals("cn.norvavio.moffice.writer.multiactivity.Writer1", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Exactly one docx open is counted, the click just above.
        assertEquals(1, app.getStatistics().getCount("app_open_docx"));

        shadowOf(list).performItemClick(2); // sales.xlsx
        ComponentName sheet = shadowOf(a).getNextStartedActivity().getComponent();
        assertEquals("cn.norvavio.moffice.spreadsheet.multiactivity.Spreadsheet1", sheet.getClassName());
        assertEquals("cn.norvavio.moffice.spreadsheet.Spreadsheet", app.getPackageManager().getActivityInfo(sheet, 0).targetActivity);
    }

    @Test
    public void usbModeListsTheDisksAndBackGoesToTheMeetingHome() throws Exception {
        File disk = new File(app.getCacheDir(), "usb0");
        disk.mkdirs();
        // commit writes the preference synchronously, so it is in place before the home activity
        // is built.
        app.getPrefs().edit().putString("usb_path", disk.getPath()).commit();
        HomeTVMeetingActivity home = Robolectric.buildActivity(HomeTVMeetingActivity.class).setup().get();
        home.findViewById(R.id.shell_tv_home_disk).performClick();
        // Robolectric records the started intent without launching it, so the test builds the
        // browser from that intent itself.
        Intent start = shadowOf(home).getNextStartedActivity();
        PublicBrowserTVActivity a = Robolectric.buildActivity(PublicBrowserTVActivity.class, start).setup().get();
        ListView disks = (ListView) a.findViewById(R.id.usb_files_item);
        // One row, for the one directory in usb_path.
        assertEquals(1, disks.getAdapter().getCount());
        assertEquals(a.getString(R.string.home_tv_meeting_button_moblie_disk), title(a));

        shadowOf(disks).performItemClick(0);
        Intent browse = shadowOf(a).getNextStartedActivity();
        // Choosing a disk starts another browser on the disk's path and remembers the clicked row,
        // 0.
        assertEquals(disk.getPath(), browse.getStringExtra(TvMeetingState.extraPath));
        assertEquals(0, TvMeetingState.lastSelectedPosition);

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The looper is idled so any work that Back posted runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeTVMeetingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Leaving the disk list resets the remembered row to -1.
        assertEquals(-1, TvMeetingState.lastSelectedPosition);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theBackButtonOfTheDiskListOpensTheMeetingHomeOnce() throws Exception {
        File disk = new File(app.getCacheDir(), "usb0");
        disk.mkdirs();
        app.getPrefs().edit().putString("usb_path", disk.getPath()).commit();
        Intent start = new Intent(app, PublicBrowserTVActivity.class).putExtra(TvMeetingState.extraUsbMode, true);
        // visible() lays the views out, so the back view has a real width and height to touch at
        // its centre.
        PublicBrowserTVActivity a = Robolectric.buildActivity(PublicBrowserTVActivity.class, start).setup().visible().get();
        android.view.View back = a.findViewById(R.id.back_tv_home);
        cn.norvavio.moffice.documentmanager.CoreFileTabsTest.touch(back, back.getWidth() / 2f, back.getHeight() / 2f,
                back.getWidth() / 2f, back.getHeight() / 2f, 1, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeTVMeetingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A second queued intent would mean the touch started the home twice.
        assertEquals("one meeting home", null, shadowOf(a).getNextStartedActivity());
    }
}
