/*
 * Checks the storage tab's list of entries: the three built-in rows, the add dialog, edit mode
 * with rename and remove, and that the list is read back when the tab is opened again.
 * `fillAddDialog` drives the add dialog and returns it, so refused additions can be cancelled by
 * the caller. `clickRowButton` builds a row's view through the adapter and presses one of its
 * edit-mode buttons. `names` reads the displayed names from `storage.listItems`, so assertions
 * follow what the list shows.
 */
package cn.norvavio.moffice.documentmanager.storage;

import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.idle;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.openStorageTab;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.DocumentManager;

/** The storage list of the storage tab: add, edit and remove entries; they stay across restarts. */
@RunWith(RobolectricTestRunner.class)
public class StorageListTest {

    /**
     * Names come from the adapter's items in order, so assertions check both content and position.
     */
    private static List<String> names(Storage storage) {
        List<String> names = new ArrayList<>();
        for (StorageListAdapter.ListItem item : storage.listItems) {
            names.add(item.name);
        }
        return names;
    }

    /**
     * The dialog is returned because a refused address leaves it open, and the caller has to
     * cancel it.
     */
    private static Dialog fillAddDialog(Storage storage, String url, String name) {
        storage.view.findViewById(R.id.storage_bt_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.addstorage_dialog_et_serviceurl)).setText(url);
        ((EditText) dialog.findViewById(R.id.addstorage_dialog_et_servicename)).setText(name);
        dialog.findViewById(R.id.addstorage_dialog_add).performClick();
        // The main looper is idled after the add button is pressed, so the list and any toast are
        // updated before the caller checks them.
        idle();
        return dialog;
    }

    /** Clicks a button of a row, as shown in edit mode. */
    private static void clickRowButton(Storage storage, String name, int button) {
        // The row view is built through `adapter.getView` instead of being taken from the laid-out
        // list, so it works even when the list has not been drawn.
        ListView list = (ListView) storage.view.findViewById(R.id.storageitem_view);
        for (int i = 0; i < storage.listItems.length; i++) {
            if (storage.listItems[i].name.equals(name)) {
                View row = storage.adapter.getView(i, null, list);
                // The button must be visible, which holds only in edit mode, so clicking a hidden
                // button fails the test rather than passing silently.
                assertEquals(View.VISIBLE, row.findViewById(button).getVisibility());
                row.findViewById(button).performClick();
                idle();
                return;
            }
        }
        // Reached only when no listed name matches.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void addEditAndRemoveEntriesStayAcrossRestarts() {
        Storage storage = openStorageTab().storage;
        assertEquals(List.of("LiveSpace", "Dropbox", "Google Docs"), names(storage));
        // With only built-in entries there is nothing to edit, so the edit button is disabled.
        assertFalse(storage.view.findViewById(R.id.storage_bt_edit).isEnabled());

        fillAddDialog(storage, "ftp://127.0.0.1:2121/pub", "Team FTP");
        fillAddDialog(storage, "http://127.0.0.1:8080/dav/", "Team DAV");
        assertEquals(List.of("LiveSpace", "Dropbox", "Google Docs", "Team FTP", "Team DAV"), names(storage));

        // A restart reads the list back.
        storage = openStorageTab().storage;
        assertEquals(List.of("LiveSpace", "Dropbox", "Google Docs", "Team FTP", "Team DAV"), names(storage));

        // Edit mode: rename the WebDAV entry, remove the FTP one.
        storage.view.findViewById(R.id.storage_bt_edit).performClick();
        assertTrue(storage.adapter.isEditMode());
        clickRowButton(storage, "Team DAV", R.id.storage_item_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The edit dialog is filled with the entry's saved address, and only the name is changed.
        assertEquals("http://127.0.0.1:8080/dav/", ((EditText) dialog.findViewById(R.id.addstorage_dialog_et_serviceurl)).getText().toString());
        ((EditText) dialog.findViewById(R.id.addstorage_dialog_et_servicename)).setText("Project DAV");
        dialog.findViewById(R.id.addstorage_dialog_update).performClick();
        clickRowButton(storage, "Team FTP", R.id.storage_item_remove);

        DocumentManager restarted = openStorageTab();
        assertEquals(List.of("LiveSpace", "Dropbox", "Google Docs", "Project DAV"), names(restarted.storage));
        // Item 2 of `StorageManager` is the first user-added entry; after the FTP removal that is
        // the renamed WebDAV entry, with its address unchanged.
        StorageManager.StorageItem kept = StorageManager.getInstance(restarted).getItems()[2];
        assertEquals("http://127.0.0.1:8080/dav/", kept.url);
        assertTrue(kept.userAdded);
    }

    @Test
    public void duplicatesAndUnknownSchemesAreRefused() {
        Storage storage = openStorageTab().storage;
        fillAddDialog(storage, "ftp://127.0.0.1/", "Files");

        // The same address under another name is refused, so duplicates are matched on the address
        // and not on the name.
        Dialog dialog = fillAddDialog(storage, "ftp://127.0.0.1/", "Other files");
        assertEquals("A storage with this address exists already.", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.addstorage_dialog_cancel).performClick();

        // The scheme check accepts http, https, ftp and ftps; anything else is refused with the
        // toast below.
        fillAddDialog(storage, "gopher://127.0.0.1/", "Gopher");
        assertEquals("The address must start with http://, https://, ftp:// or ftps://.", ShadowToast.getTextOfLatestToast());
        // Only the first "Files" entry was added; both refused attempts left the list unchanged.
        assertEquals(List.of("LiveSpace", "Dropbox", "Google Docs", "Files"), names(storage));

        // The button by the address drops down the address with each scheme.
        storage.view.findViewById(R.id.storage_bt_add).performClick();
        AutoCompleteTextView url = (AutoCompleteTextView) ShadowDialog.getLatestDialog().findViewById(R.id.addstorage_dialog_et_serviceurl);
        url.setText("localhost/pub");
        idle();
        View scheme = ShadowDialog.getLatestDialog().findViewById(R.id.addstorage_dialog_et_serviceurlBtn);
        // The scheme button must be shown and at least 48 dp wide, measured with the display
        // density, so it can be tapped.
        assertTrue(scheme.isShown() && scheme.getWidth() >= 48 * scheme.getResources().getDisplayMetrics().density);
        scheme.performClick();
        assertTrue(url.isPopupShowing());
        assertEquals("ftp://localhost/pub", url.getAdapter().getItem(2));
    }

    /** Renaming an entry in edit mode keeps it (the dialog said the storage could not be changed). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void renameInEditModeTakesEffect() {
        // The entry is added before the tab opens, so it appears as row 3 after the three
        // built-ins.
        StorageManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .add(new StorageManager.StorageItem("Team FTP", "ftp://127.0.0.1/", "", "", "", true));
        Storage storage = openStorageTab().storage;
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // drawn
        tap(storage.view.findViewById(R.id.storage_bt_edit));
        ListView list = (ListView) storage.view.findViewById(R.id.storageitem_view);
        tap(list.getChildAt(3).findViewById(R.id.storage_item_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.addstorage_dialog_et_servicename)).setText("Project FTP");
        tap(dialog.findViewById(R.id.addstorage_dialog_update));
        // A successful update closes the dialog, and the list and the saved item both carry the
        // new name.
        assertFalse(dialog.isShowing());
        assertEquals(List.of("LiveSpace", "Dropbox", "Google Docs", "Project FTP"), names(storage));
        assertEquals("Project FTP", StorageManager.getInstance(storage.getContext()).getItems()[2].name);
    }

    /** An entry removed after the Dropbox screen was opened from the list, Back goes to the recent tab (it closed the app). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backAfterRemovingAnEntryOnceDropboxWasOpenedGoesToRecent() {
        StorageManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .add(new StorageManager.StorageItem("Team FTP", "ftp://127.0.0.1/", "", "", "", true));
        DocumentManager manager = openStorageTab();
        Storage storage = manager.storage;
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // drawn
        ListView list = (ListView) storage.view.findViewById(R.id.storageitem_view);
        // Row 1 is Dropbox, which starts its own activity, so this tab keeps showing the list and
        // the edit buttons remain reachable.
        tap(list.getChildAt(1)); // Dropbox: its own screen opens, the list stays here
        tap(storage.view.findViewById(R.id.storage_bt_edit));
        tap(list.getChildAt(3).findViewById(R.id.storage_item_remove));
        assertEquals(List.of("LiveSpace", "Dropbox", "Google Docs"), names(storage));
        // A second tap on the edit button leaves edit mode, which is asserted before Back is sent.
        tap(storage.view.findViewById(R.id.storage_bt_edit));
        assertFalse(storage.adapter.isEditMode());
        manager.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals("TAB_HISTORY", manager.getCurrentTabTag());
    }
}
