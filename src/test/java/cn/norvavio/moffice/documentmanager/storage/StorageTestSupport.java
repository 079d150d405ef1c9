package cn.norvavio.moffice.documentmanager.storage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.documentmanager.CoreFileTabsTest;
import cn.norvavio.moffice.documentmanager.DocumentManager;

/** Shared steps of the storage tests: open the storage tab, pick rows, answer dialogs, wait. */
final class StorageTestSupport {
    private StorageTestSupport() {
    }

    private static ActivityController<DocumentManager> current;

    /**
     * Starts the launcher and shows the storage tab, as a user tapping it does. A launcher this test
     * started before is closed first, as when the app restarts.
     */
    static DocumentManager openStorageTab() {
        if (current != null && current.get().getApplication() == RuntimeEnvironment.getApplication()) {
            current.pause().stop().destroy();
        }
        current = Robolectric.buildActivity(DocumentManager.class).setup();
        DocumentManager manager = current.get();
        manager.selectTab("TAB_STORAGE");
        idle();
        return manager;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (servers answer on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** A finger's tap on the middle of the view, through the window. */
    static void tap(View v) {
        CoreFileTabsTest.touch(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f, 0, 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // a list clicks late
    }

    /** Taps the row of the storage list showing this name. */
    static void clickStorage(Storage storage, String name) {
        ListView list = (ListView) storage.view.findViewById(R.id.storageitem_view);
        for (int i = 0; i < storage.listItems.length; i++) {
            if (storage.listItems[i].name.equals(name)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no storage " + name);
    }

    /** The rows the open cloud browser shows. */
    static String rows(View root) {
        ListView list = (ListView) root.findViewById(R.id.cloud_list);
        if (list == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            text.append(adapter.getItem(i)).append('\n');
        }
        return text.toString();
    }

    static void clickRow(View root, String row) {
        ListView list = (ListView) root.findViewById(R.id.cloud_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(row)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + row + " in " + rows(root));
    }

    /** Fills the account dialog the browser shows and confirms it. */
    static void answerLogin(String user, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.storage_login_user)).setText(user);
        ((EditText) dialog.findViewById(R.id.storage_login_password)).setText(password);
        Button ok = ((CustomDialog) dialog).getPositiveButton();
        ok.performClick();
        idle();
    }
}
