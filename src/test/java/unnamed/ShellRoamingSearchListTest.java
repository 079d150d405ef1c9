/*
 * Logs a user into a local Qing server through WPSQingService's core, uploads one document and
 * records it as opened, then fills a temp folder with local files. A FileBrowserHost built in the
 * test supplies one file list per tab, all rooted at that folder, and the keyword "plan".
 * RoamingListController then loads the first list, which is polled until it holds both matches:
 * the roaming document first, then the local one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.KCustomFileListView;
import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.main.cloud.roaming.service.WPSQingService;
import cn.norvavio.moffice.main.local.filebrowser.model.LocalFileNode;
import cn.norvavio.stubs.qing.QingServer;

/** The roaming search list: a search shows the roaming documents found above the local files found. */
@RunWith(RobolectricTestRunner.class)
public class ShellRoamingSearchListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private QingServer server;
    private ServiceController<WPSQingService> service;

    /**
     * The service is destroyed before the server it talks to is stopped.
     */
    @After
    public void tearDown() {
        if (service != null) service.destroy();
        if (server != null) server.stop();
    }

    @Test
    public void searchListsRoamingMatchesAboveLocalOnes() throws Exception {
        server = new QingServer();
        server.addUser("ann", "secret");
        // The Qing address goes into "server_qing" and "cloud_account" is switched on before the
        // service is created.
        OfficeApp.getInstance().getPrefs().edit().putString("server_qing", server.start()).putBoolean("cloud_account", true).commit();
        // Only create() is run. The test then calls the service's core directly.
        service = Robolectric.buildService(WPSQingService.class).create();
        QingServiceCore core = service.get().getCore();
        assertTrue(core.login("ann", "secret"));
        File remote = tmp.newFile("plan.docx");
        // The upload answers through a callback. A one-slot array carries the result out, and a
        // latch lets the test wait up to 10 seconds.
        final String[] id = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        core.uploadFile(null, remote.getPath(), null, remote.getName(), new QingCallback.Stub() {
            @Override
            public void onSuccess(String result) {
                id[0] = result;
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                // An error also releases the latch so the wait ends at once, leaving id[0] null.
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The upload's result is JSON whose "id" names the remote file. The record ties that id to
        // the local path with "open".
        core.insertRecord(new JSONObject(id[0]).getString("id"), remote.getPath(), "open", null, null);

        // "plan-notes.txt" matches "plan" but "budget.xls" does not, so budget.xls must stay out
        // of the list.
        File folder = tmp.newFolder("docs");
        new File(folder, "plan-notes.txt").createNewFile();
        new File(folder, "budget.xls").createNewFile();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<KCustomFileListView> lists = new ArrayList<>();
        android.widget.LinearLayout tabs = new android.widget.LinearLayout(activity);
        // One list is made per entry of ListViewConfig.tabs. Each starts at the local folder and
        // is added to the layout so it is attached to the activity.
        for (int i = 0; i < ListViewConfig.tabs.length; i++) {
            KCustomFileListView list = new KCustomFileListView(activity);
            list.setCurrentItem(new LocalFileNode(folder));
            lists.add(list);
            tabs.addView(list);
        }
        activity.setContentView(tabs);
        final FileBrowserHost.BrowserState state = new FileBrowserHost.BrowserState();
        // Mode 6 is set both here and through getMode, so the state and the host agree.
        state.modeSource.mode = 6;
        FileBrowserHost host = new FileBrowserHost() {
            public Activity getActivity() { return activity; }
            public List<KCustomFileListView> getFileListViews() { return lists; }
            public BrowserState getBrowserState() { return state; }
            public String getSearchKeyword() { return "plan"; }
            // Each host method the search does not use returns null or does nothing.
            public SearchableView getCurrentView() { return null; }
            public EditText getSearchInput() { return null; }
            public TextWatcher getSearchWatcher() { return null; }
            public int getMode() { return 6; }
            public View getSearchContainer() { return null; }
            public View getFooterView() { return null; }
            public View getSearchBarView() { return null; }
            public View getToolbarView() { return null; }
            public void setSearchVisible(boolean visible) { }
        };

        new RoamingListController(host, new ListConfig()).requestLoad(ListActionHandler.ListAction.OnFresh, 0);
        KCustomFileListView all = lists.get(0);
        // Each pass advances the main looper by 50 ms of simulated time and sleeps 20 ms of real
        // time. It stops after 10 seconds or once the first list holds two files.
        for (long end = System.currentTimeMillis() + 10000; all.getFileCount() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // "plan.docx" from the roaming record must be at position 0, and "plan-notes.txt" from the
        // folder at position 1.
        assertEquals(2, all.getFileCount());
        assertEquals("plan.docx", ((FileItem) all.getListView().getAdapter().getItem(0)).getName());
        assertEquals("plan-notes.txt", ((FileItem) all.getListView().getAdapter().getItem(1)).getName());
    }
}
