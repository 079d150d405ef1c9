/*
 * Shows the list of storage services as a LinearLayout whose only child is swapped between the
 * list screen and a file browser for the tapped service. Rows come from StorageManager, with an
 * extra LiveSpace row at position 0 when OfficeApp reports LiveSpace enabled, so list positions
 * and storage indexes differ by one in that mode. A tapped row opens FTP, Dropbox, Google Docs or
 * WebDAV browsing, chosen by URL scheme or built-in name, and browsers are cached in fileCache by
 * storage index; the cache is cleared when rows are removed or the list changes. An add/edit
 * dialog checks names and URLs for forbidden characters and duplicates, writes through
 * StorageManager and rebuilds the rows. Public hooks for tab changes, pause and resume, back
 * presses and uploads let the owning activity drive it, and a static upload path is passed on to
 * LiveSpace and Dropbox.
 */
package cn.norvavio.moffice.documentmanager.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.MyAutoCompleteTextView;
import cn.norvavio.moffice.common.livespace.LiveSpaceCallbacks;
import cn.norvavio.moffice.common.livespace.LiveSpaceFiles;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.storage.dropbox.DropboxFiles;
import cn.norvavio.moffice.documentmanager.storage.dropbox.DropboxSetup;
import cn.norvavio.moffice.documentmanager.storage.dropbox.view.DropboxActivity;
import cn.norvavio.moffice.documentmanager.storage.ftp.FTPFiles;
import cn.norvavio.moffice.documentmanager.storage.ftp.FtpSetup;
import cn.norvavio.moffice.documentmanager.storage.googledocs.GDoc;
import cn.norvavio.moffice.documentmanager.storage.webdav.Webdav;
import cn.norvavio.moffice.documentmanager.storage.webdav.WebdavSetup;

import java.util.HashMap;

import unnamed.AppConstants;
import unnamed.HashUtil;
import unnamed.StringUtil;

/**
 * Serves as the click listener for both the list-screen buttons and the dialog buttons, and as the
 * list's item listener; onClick tells the sources apart by identity.
 */
public class Storage extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so every instance shares it; null means no file is waiting to be uploaded. It is
     * read at tap time and handed to LiveSpace or put in the Dropbox launch bundle.
     */
    private static String uploadFilePath;
    public DocumentManager documentManager;
    public ActivityController activityController;
    public DropboxFiles dropboxFiles;
    public LiveSpaceFiles liveSpaceFiles;
    public View view;
    public StorageManager storageManager = null;
    /**
     * Entries from StorageManager in the order getItems returned them; indexes into this array are
     * the keys of fileCache.
     */
    public StorageManager.StorageItem[] storageItems = null;
    public StorageListAdapter adapter = null;
    /**
     * What the adapter shows: the same length as storageItems, or one longer with the LiveSpace
     * row at position 0 when LiveSpace is enabled.
     */
    public StorageListAdapter.ListItem[] listItems = null;
    /**
     * Count of rows not added by the user, recounted by loadStorages; setEditMode compares it with
     * the number of storage rows to decide whether anything is editable.
     */
    private int regularCount = 0;
    private ListView listView = null;
    public Webdav webdavFiles = null;
    public FTPFiles ftpFiles = null;
    public GDoc gDocFiles = null;
    /**
     * Browser views keyed by storage index, which is the list position minus one when the
     * LiveSpace row exists. Values are FTPFiles, DropboxFiles, GDoc or Webdav objects, so readers
     * check the class before casting.
     */
    public HashMap<Integer, Object> fileCache = new HashMap<>();
    private Bitmap liveSpaceIcon = null;
    private Bitmap boxnetIcon = null;
    private Bitmap dropboxIcon = null;
    private Bitmap ftpIcon = null;
    private Bitmap googleIcon = null;
    private Bitmap otherIcon = null;
    /**
     * List position of the last tapped row, or -1 while the list itself is shown; with LiveSpace
     * enabled, 0 means the LiveSpace row.
     */
    public int selectedIndex = -1;
    /**
     * Name of the entry the dialog is editing, or empty in add mode; the duplicate checks skip the
     * entry with this name so it cannot clash with itself.
     */
    private String editingName = "";
    /**
     * The one toast kept on screen, so showToast and inputWatcher can cancel it before another
     * appears.
     */
    private ToastWrapper currentToast = null;
    /**
     * Attached to both dialog fields; it keeps the add button's state and the forbidden-character
     * warning in step with the text.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable editable) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit of either field. The add button is enabled only when both trimmed
            // values are non-empty; a name of two spaces, for example, keeps it disabled.
            String url = Storage.this.urlEdit.getText().toString().trim();
            String name = Storage.this.nameEdit.getText().toString().trim();
            if (url.equals("") || name.equals("")) {
                Storage.this.addDialogButton.setEnabled(false);
            } else {
                Storage.this.addDialogButton.setEnabled(true);
            }
            // A forbidden character in either field shows the warning and returns before the
            // cancel below, so the warning stays up.
            if (!Storage.isSafeText(Storage.this.nameEdit.getText().toString().trim()) || !Storage.isSafeText(Storage.this.urlEdit.getText().toString().trim())) {
                Storage.this.showToast(ToastWrapper.makeToast(Storage.this.documentManager, Storage.this.documentManager.getText(R.string.documentmanager_addstorage_addshow_specialchar), Toast.LENGTH_SHORT));
                return;
            }
            // Both fields are clean, so any toast still on screen is withdrawn.
            if (Storage.this.currentToast != null) {
                Storage.this.currentToast.cancel();
            }
        }
    };
    /**
     * Attached to the name field only, so duplicates are checked when the name changes;
     * afterTextChanged runs after inputWatcher's onTextChanged, so a duplicate warning is not
     * cancelled by it.
     */
    private TextWatcher duplicateWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            // The URL is checked first: the first entry with an equal URL decides the outcome, and
            // the name check below runs only when no entry shares the URL.
            String url = Storage.this.urlEdit.getText().toString().trim();
            StorageManager.StorageItem[] storageItemArr = Storage.this.storageItems;
            int length = storageItemArr.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                StorageManager.StorageItem storageItem = storageItemArr[i];
                // A URL match warns unless the dialog is editing that very entry; either way the
                // method stops, so an edit that keeps its own URL skips the name check.
                if (!storageItem.url.equals(url)) {
                    i++;
                } else if (Storage.this.editingName.equals("") || !storageItem.name.equals(Storage.this.editingName)) {
                    Storage.this.showToast(ToastWrapper.makeToast(Storage.this.documentManager, Storage.this.documentManager.getText(R.string.documentmanager_addstorage_addshow_samedataexist_url), Toast.LENGTH_SHORT));
                    return;
                } else {
                    return;
                }
            }
            // Same rule for names: with entries A and B and editingName A, typing B warns while
            // typing A does not.
            String name = Storage.this.nameEdit.getText().toString().trim();
            StorageManager.StorageItem[] storageItemArr2 = Storage.this.storageItems;
            int length2 = storageItemArr2.length;
            int i2 = 0;
            while (true) {
                if (i2 >= length2) {
                    return;
                }
                StorageManager.StorageItem storageItem2 = storageItemArr2[i2];
                if (storageItem2.name.equals(name)) {
                    if (Storage.this.editingName.equals("") || !storageItem2.name.equals(Storage.this.editingName)) {
                        Storage.this.showToast(ToastWrapper.makeToast(Storage.this.documentManager, Storage.this.documentManager.getText(R.string.documentmanager_addstorage_addshow_samedataexist_title), Toast.LENGTH_SHORT));
                        return;
                    } else {
                        return;
                    }
                }
                i2++;
            }
        }
    };
    private ImageButton backHomeButton = null;
    private ImageButton backCloseButton = null;
    private Button addButton = null;
    /**
     * Copied from AppConstants at the end of the constructor and passed into every FTP, GDoc and
     * WebDAV settings object built here.
     */
    public final String userAgent;
    private Button updateButton = null;
    private CustomDialog addDialog = null;
    private EditText nameEdit = null;
    private MyAutoCompleteTextView urlEdit = null;
    private Button addDialogButton = null;
    private Button cancelButton = null;
    private Button editButton = null;
    private ImageButton urlDropdownButton = null;
    private View managingBar = null;

    public Storage(DocumentManager documentManager) {
        super(documentManager);
        // The activity also serves as the activity controller.
        this.documentManager = documentManager;
        this.activityController = documentManager;
        removeAllViews();
        // Icons are decoded once here and shared by every row that loadStorages builds.
        this.liveSpaceIcon = BitmapFactory.decodeResource(this.documentManager.getResources(), R.drawable.documents_storageicon_livespace);
        this.boxnetIcon = BitmapFactory.decodeResource(this.documentManager.getResources(), R.drawable.documents_storageicon_boxnet);
        this.dropboxIcon = BitmapFactory.decodeResource(this.documentManager.getResources(), R.drawable.documents_storageicon_dropbox);
        this.ftpIcon = BitmapFactory.decodeResource(this.documentManager.getResources(), R.drawable.documents_storageicon_ftp);
        this.googleIcon = BitmapFactory.decodeResource(this.documentManager.getResources(), R.drawable.documents_storageicon_google);
        this.otherIcon = BitmapFactory.decodeResource(this.documentManager.getResources(), R.drawable.documents_storageicon_other);
        // The list screen, kept in view so show() can put it back after a browser has replaced it.
        this.view = LayoutInflater.from(this.documentManager).inflate(R.layout.documents_storage_list, null);
        this.addButton = (Button) this.view.findViewById(R.id.storage_bt_add);
        this.addButton.setOnClickListener(this);
        this.editButton = (Button) this.view.findViewById(R.id.storage_bt_edit);
        this.editButton.setOnClickListener(this);
        this.managingBar = this.view.findViewById(R.id.storage_managingbar);
        // Hidden until edit mode is entered.
        this.managingBar.setVisibility(View.GONE);
        this.backHomeButton = (ImageButton) this.view.findViewById(R.id.back_home);
        this.backCloseButton = (ImageButton) this.view.findViewById(R.id.back_close);
        this.backHomeButton.setOnClickListener(this);
        this.backCloseButton.setOnClickListener(this);
        // Content of the add/edit dialog; its fields and buttons are wired here and the dialog is
        // built from it further down.
        View inflate = LayoutInflater.from(this.documentManager).inflate(R.layout.documents_storage_add_dialog, null);
        this.urlEdit = (MyAutoCompleteTextView) inflate.findViewById(R.id.addstorage_dialog_et_serviceurl);
        // With the Japanese UI only the two FTP schemes are offered; other languages take the
        // schemes from the urlType array resource.
        String[] stringArray = AppConstants.uiLanguage == AppConstants.UILanguage.UILanguage_japan ? new String[]{"ftp://", "ftps://"} : getResources().getStringArray(R.array.urlType);
        ArrayAdapter arrayAdapter = new ArrayAdapter(documentManager, R.layout.documents_autocomplete_item, stringArray);
        // The URL field starts with a scheme prefix and the caret after it, so the user types only
        // the rest.
        if (AppConstants.uiLanguage == AppConstants.UILanguage.UILanguage_japan) {
            this.urlEdit.setText("ftp://");
        } else {
            this.urlEdit.setText("http://");
        }
        this.urlEdit.setSelection(this.urlEdit.length());
        // With a threshold no typed text can reach, suggestions never pop up while typing; they
        // appear only when the dropdown button calls showDropDown.
        this.urlEdit.setThreshold(Integer.MAX_VALUE);
        this.urlEdit.setClippingEnabled(false);
        this.urlEdit.setAdapter(arrayAdapter);
        // Empty listener: choosing a suggestion needs nothing beyond the widget putting the chosen
        // text in the field.
        this.urlEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            }
        });
        this.urlDropdownButton = (ImageButton) inflate.findViewById(R.id.addstorage_dialog_et_serviceurlBtn);
        this.urlDropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each click rebuilds the scheme list from scratch, then prefixes the address the
                // user has typed with every scheme.
                String[] stringArray2;
                if (AppConstants.uiLanguage == AppConstants.UILanguage.UILanguage_japan) {
                    stringArray2 = new String[]{"ftp://", "ftps://"};
                } else {
                    stringArray2 = Storage.this.getResources().getStringArray(R.array.urlType);
                }
                // Strip any known scheme so the dropdown offers each scheme with the typed address
                String obj = Storage.this.urlEdit.getText().toString();
                if (obj.toLowerCase().startsWith("https://")) {
                    obj = obj.replace("https://", "");
                }
                String replace = obj.replace("HTTPS://", "");
                if (replace.toLowerCase().startsWith("http://")) {
                    replace = replace.replace("http://", "");
                }
                String replace2 = replace.replace("HTTP://", "");
                if (replace2.toLowerCase().startsWith("ftp://")) {
                    replace2 = replace2.replace("ftp://", "");
                }
                String replace3 = replace2.replace("FTP://", "");
                if (replace3.toLowerCase().startsWith("ftps://")) {
                    replace3 = replace3.replace("ftps://", "");
                }
                String replace4 = replace3.replace("FTPS://", "");
                for (int i = 0; i < stringArray2.length; i++) {
                    stringArray2[i] = stringArray2[i] + replace4;
                }
                ArrayAdapter arrayAdapter3 = new ArrayAdapter(Storage.this.documentManager, R.layout.documents_autocomplete_item, stringArray2);
                // The adapter is replaced on every click so the suggestions match the current
                // text.
                Storage.this.urlEdit.setAdapter(arrayAdapter3);
                Storage.this.urlEdit.setShowDropDownWrap(true);
                Storage.this.urlEdit.showDropDown();
            }
        });
        this.urlEdit.requestFocus();
        this.nameEdit = (EditText) inflate.findViewById(R.id.addstorage_dialog_et_servicename);
        // The scheme prefix set above ran no watcher; later setText calls from editStorage and
        // resetDialog do run both watchers.
        this.urlEdit.addTextChangedListener(this.inputWatcher);
        this.nameEdit.addTextChangedListener(this.inputWatcher);
        this.nameEdit.addTextChangedListener(this.duplicateWatcher);
        this.addDialogButton = (Button) inflate.findViewById(R.id.addstorage_dialog_add);
        // Stays disabled until inputWatcher sees both fields filled.
        this.addDialogButton.setEnabled(false);
        this.updateButton = (Button) inflate.findViewById(R.id.addstorage_dialog_update);
        // Hidden in add mode; editStorage swaps it with the add button.
        this.updateButton.setVisibility(View.GONE);
        this.cancelButton = (Button) inflate.findViewById(R.id.addstorage_dialog_cancel);
        this.addDialogButton.setOnClickListener(this);
        this.updateButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.addDialog = new CustomDialog(documentManager, CustomDialog.Style.none);
        this.addDialog.setTitleById(R.string.documentmanager_addstorage);
        this.addDialog.setView(inflate);
        this.listView = (ListView) this.view.findViewById(R.id.storageitem_view);
        this.listView.setCacheColorHint(Color.TRANSPARENT);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setOnItemClickListener(this);
        // The adapter has to exist before loadStorages, because loadStorages can call setEditMode,
        // which sets the adapter's edit mode.
        this.adapter = new StorageListAdapter(this);
        loadStorages();
        this.adapter.setItems(this.listItems);
        this.listView.setAdapter(this.adapter);
        addView(this.view);
        // The list screen is sized to fill this layout; the params object comes from addView above
        // and is then also set on this layout.
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        this.userAgent = AppConstants.userAgent;
    }

    /**
     * Creates the LiveSpace browser once and reuses it, updating the writer flag and upload path
     * before each start. Its listener opens picked files through DocumentManager and forwards tab
     * switches.
     */
    private void openLiveSpace(boolean fromWriter, String uploadPath) {
        if (this.liveSpaceFiles == null) {
            this.liveSpaceFiles = new LiveSpaceFiles(this, fromWriter, new LiveSpaceCallbacks.Listener() {
                @Override
                public final void onOpenFile(String path) {
                    OfficeApp.getInstance().logEvent("openfrom_storage");
                    Storage.this.documentManager.openPath(path, true);
                }

                @Override
                public final void onSwitchTab(String tab) {
                    Storage.this.documentManager.switchTab(tab);
                }
            });
        }
        this.liveSpaceFiles.setLoadFromWriter(fromWriter);
        this.liveSpaceFiles.setUploadFilePath(uploadPath);
        this.liveSpaceFiles.start();
    }

    private void setEditMode(boolean editMode) {
        // Edit mode locks the add button and the name field, including its cursor and
        // focusability, not only its enabled state.
        this.adapter.setEditMode(editMode);
        this.addButton.setEnabled(!editMode);
        this.nameEdit.setEnabled(!editMode);
        this.nameEdit.setCursorVisible(editMode ? false : true);
        this.nameEdit.setFocusable(editMode ? false : true);
        this.nameEdit.setFocusableInTouchMode(editMode ? false : true);
        this.editButton.setText(editMode ? getContext().getString(R.string.documentmanager_finishEdit) : getContext().getString(R.string.documentmanager_editstorage));
        this.managingBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        OfficeApp.getInstance();
        // The edit button stays enabled only when at least one row is user-added. Example: with
        // LiveSpace, three built-in rows give listItems a length of 4 and regularCount 3, and 3 ==
        // 4 - 1 disables it.
        if (OfficeApp.isLiveSpaceEnabled()) {
            if (this.regularCount == this.listItems.length - 1) {
                this.editButton.setEnabled(false);
                return;
            } else {
                this.editButton.setEnabled(true);
                return;
            }
        }
        // Without LiveSpace every row is a storage row, so the full length is compared.
        if (this.regularCount == this.listItems.length) {
            this.editButton.setEnabled(false);
        } else {
            this.editButton.setEnabled(true);
        }
    }

    private void setUrlEnabled(boolean enabled) {
        this.urlEdit.setEnabled(enabled);
    }

    // Rejects quotes, backslash and control characters
    private static boolean isSafeText(String text) {
        // Example: "my'dav" returns false at the single quote, while "mydav" passes all seven
        // checks and returns true.
        boolean safe = false;
        char[] cArr = {'\'', '\"', '\\', '\b', '\t', '\n', '\f'};
        for (char c : cArr) {
            if (text.indexOf(c) != -1) {
                return safe;
            }
        }
        safe = true;
        return safe;
    }

    private void openStorageItem(int i) {
        // i is a storage index, already shifted past the LiveSpace row by onItemClick.
        StorageManager.StorageItem storageItem = this.storageItems[i];
        // The service is picked in this order: a URL starting with the ftp string resource
        // (compared in upper case), then the built-in Dropbox and Google Docs names; anything else
        // is treated as WebDAV.
        if (storageItem.url.toUpperCase().startsWith(getContext().getString(R.string.ftp))) {
            // A cached FTP browser is reloaded only when it still points at the same URL; after an
            // edit changed the URL, a new browser replaces it in the cache.
            this.ftpFiles = (FTPFiles) this.fileCache.get(Integer.valueOf(i));
            FTPFiles.Settings settings = new FTPFiles.Settings(storageItem, this.userAgent);
            if (this.ftpFiles == null) {
                this.ftpFiles = new FTPFiles(this, settings);
                this.fileCache.put(Integer.valueOf(i), this.ftpFiles);
            } else if (this.ftpFiles.getUrl().equals(settings.item.url)) {
                this.ftpFiles.reload();
            } else {
                this.ftpFiles = new FTPFiles(this, settings);
                this.fileCache.put(Integer.valueOf(i), this.ftpFiles);
            }
            // The browser replaces the list as this layout's only child.
            removeAllViews();
            addView(this.ftpFiles);
        } else if (storageItem.name.equals(getContext().getString(R.string.dropbox))) {
            OfficeApp.getInstance().logEvent("dropbox");
            // Dropbox is browsed in its own activity rather than inside this layout, so the list
            // stays on screen here.
            this.dropboxFiles = (DropboxFiles) this.fileCache.get(Integer.valueOf(i));
            if (this.dropboxFiles == null) {
                this.dropboxFiles = new DropboxFiles(this);
                this.fileCache.put(Integer.valueOf(i), this.dropboxFiles);
            }
            Bundle bundle = new Bundle();
            // A pending upload path travels to the activity under the uploadFileFromHistory key.
            if (hasUploadFilePath()) {
                bundle.putString("uploadFileFromHistory", uploadFilePath);
            }
            // The browser object reaches the activity through a static field on OfficeApp, since
            // an Intent carries no view.
            OfficeApp.dropboxFiles = this.dropboxFiles;
            Intent intent = new Intent();
            intent.setClass(getContext(), DropboxActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.documentManager.startActivity(intent);
        } else if (storageItem.name.equals(getContext().getString(R.string.gdoc))) {
            OfficeApp.getInstance().logEvent("googledoc");
            this.gDocFiles = (GDoc) this.fileCache.get(Integer.valueOf(i));
            // Unlike FTP and WebDAV, an existing GDoc browser is reloaded without comparing URLs,
            // and the cache entry is written in both cases.
            GDoc.Settings settings2 = new GDoc.Settings(storageItem, this.userAgent);
            if (this.gDocFiles == null) {
                this.gDocFiles = new GDoc(this, settings2);
            } else {
                this.gDocFiles.reload();
            }
            this.fileCache.put(Integer.valueOf(i), this.gDocFiles);
            removeAllViews();
            addView(this.gDocFiles);
        } else {
            this.webdavFiles = (Webdav) this.fileCache.get(Integer.valueOf(i));
            Webdav.Settings settings3 = new Webdav.Settings(storageItem, this.userAgent);
            if (this.webdavFiles == null) {
                this.webdavFiles = new Webdav(this, settings3);
                this.fileCache.put(Integer.valueOf(i), this.webdavFiles);
            } else if (this.webdavFiles.getUrl().equals(settings3.item.url)) {
                this.webdavFiles.settings = settings3;
                this.webdavFiles.reload();
            } else {
                this.webdavFiles = new Webdav(this, settings3);
                this.fileCache.put(Integer.valueOf(i), this.webdavFiles);
            }
            removeAllViews();
            addView(this.webdavFiles);
        }
    }

    public static boolean hasUploadFilePath() {
        return uploadFilePath != null;
    }

    public static String getUploadFilePath() {
        return uploadFilePath;
    }

    public static void setUploadFilePath(String path) {
        // Read at tap time by onItemClick and openStorageItem, so a value set before a row is
        // tapped goes with that tap.
        uploadFilePath = path;
    }

    private boolean validateInput(String name, String url) {
        boolean valid = false;
        // An empty name warns, focuses the name field and returns false.
        if (name.equals("")) {
            showToast(ToastWrapper.makeToast(this.documentManager, this.documentManager.getText(R.string.documentmanager_addstorage_addshow_datacannotempty), Toast.LENGTH_SHORT));
            this.nameEdit.requestFocus();
        } else {
            if (AppConstants.uiLanguage == AppConstants.UILanguage.UILanguage_japan) {
                if (!url.toLowerCase().startsWith("ftp://") && !url.toLowerCase().startsWith("ftps://")) {
                    showToast(ToastWrapper.makeToast(this.documentManager, this.documentManager.getText(R.string.documentmanager_addstorage_addshow_starterror), Toast.LENGTH_SHORT));
                    this.urlEdit.requestFocus();
                    return valid;
                }
            } else if (!url.startsWith("https://") && !url.startsWith("http://") && !url.toLowerCase().startsWith("ftp://") && !url.toLowerCase().startsWith("ftps://")) {
                showToast(ToastWrapper.makeToast(this.documentManager, this.documentManager.getText(R.string.documentmanager_addstorage_addshow_starterror), Toast.LENGTH_SHORT));
                this.urlEdit.requestFocus();
                return valid;
            }
            String substring = url.startsWith("https://") ? url.substring(8) : url.startsWith("http://") ? url.substring(7) : url.startsWith("ftps://") ? url.substring(7) : url.startsWith("ftp://") ? url.substring(6) : url;
            if (substring.equals("")) {
                showToast(ToastWrapper.makeToast(this.documentManager, this.documentManager.getText(R.string.documentmanager_addstorage_addshow_pleaseinputurl), Toast.LENGTH_SHORT));
                this.urlEdit.requestFocus();
            } else if (isSafeText(substring) && isSafeText(name) && StringUtil.isValidName(name)) {
                // Reached only when the address part and the name hold no forbidden character and
                // the name passes StringUtil.isValidName; the scheme itself is not checked.
                valid = true;
            } else {
                showToast(ToastWrapper.makeToast(this.documentManager, this.documentManager.getText(R.string.documentmanager_addstorage_addshow_specialchar), Toast.LENGTH_SHORT));
            }
        }
        return valid;
    }

    private void resetDialog() {
        // Closes the dialog and returns both fields and editingName to add mode; clearing
        // editingName makes the next session check duplicates against every entry.
        this.addDialog.dismiss();
        if (AppConstants.uiLanguage == AppConstants.UILanguage.UILanguage_japan) {
            this.urlEdit.setText("ftp://");
        } else {
            this.urlEdit.setText("http://");
        }
        this.urlEdit.setSelection(this.urlEdit.length());
        // This setText runs the watchers, which disable the add button because the name is now
        // empty.
        this.nameEdit.setText("");
        this.editingName = "";
    }

    public final void onStorageRemoved(String name) {
        // Nothing is rebuilt when StorageManager reports that no entry was removed.
        if (this.storageManager.remove(name)) {
            // The browsers are kept by position, which the rows after the removed one change.
            this.fileCache.clear();
            loadStorages();
            this.adapter.setItems(this.listItems);
        }
    }

    public final void editStorage(String name) {
        // Set before the fields are filled, so the watchers fired by setText already treat this
        // entry as the one being edited. If no entry has this name the dialog does not open, yet
        // editingName keeps the value.
        this.editingName = name;
        StorageManager.StorageItem[] storageItemArr = this.storageItems;
        int length = storageItemArr.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            StorageManager.StorageItem storageItem = storageItemArr[i];
            if (storageItem.name.equals(name)) {
                // The dialog is shown first, then filled, and the update button takes the add
                // button's place.
                this.addDialog.show();
                this.nameEdit.setText(name);
                this.nameEdit.setSelection(name.length());
                this.urlEdit.setText(storageItem.url);
                this.urlEdit.setSelection(storageItem.url.length());
                this.updateButton.setVisibility(View.VISIBLE);
                this.addDialogButton.setVisibility(View.GONE);
                break;
            }
            i++;
        }
    }

    @Override
    public void onClick(View view) {
        // Leaving the storage screen also leaves edit mode before switching to the history tab.
        if (view == this.backHomeButton || view == this.backCloseButton) {
            if (this.adapter.isEditMode()) {
                setEditMode(false);
            }
            this.documentManager.switchTab("TAB_HISTORY");
        } else if (view == this.updateButton) {
            try {
                // Update path: after validation every entry is scanned. The entry named
                // editingName is remembered as the one to change, and any other entry with the
                // same URL or the same new name stops the update with a warning.
                String name = this.nameEdit.getText().toString().trim();
                String url = this.urlEdit.getText().toString().trim();
                if (validateInput(name, url)) {
                    StorageManager.StorageItem[] storageItemArr = this.storageItems;
                    int length = storageItemArr.length;
                    int i3 = 0;
                    StorageManager.StorageItem storageItem = null;
                    while (true) {
                        // The scan finished with no clash, so the remembered entry is changed in
                        // place and its key recomputed by hashing name plus URL.
                        if (i3 >= length) {
                            storageItem.name = name;
                            storageItem.url = url;
                            storageItem.key = HashUtil.hash(storageItem.name + storageItem.url);
                            // Cached browsers of any row whose shown name equals the new name are
                            // dropped, so the next tap builds one from the new settings. With
                            // LiveSpace the row position is shifted down by one, for example row 2
                            // maps to cache key 1.
                            for (int i4 = 0; i4 < this.listItems.length; i4++) {
                                if (this.listItems[i4].name.equals(name)) {
                                    OfficeApp.getInstance();
                                    if (OfficeApp.isLiveSpaceEnabled()) {
                                        this.fileCache.remove(Integer.valueOf(i4 - 1));
                                    } else {
                                        this.fileCache.remove(Integer.valueOf(i4));
                                    }
                                }
                            }
                            // StorageManager is asked to replace the entry by its old name,
                            // editingName, because the in-place change already holds the new one.
                            if (!this.storageManager.update(this.editingName, storageItem)) {
                                showToast(ToastWrapper.makeToast(this.documentManager, this.documentManager.getText(R.string.documentmanager_addstorage_addshow_dataupdatefalse), Toast.LENGTH_SHORT));
                                break;
                            } else {
                                // On success the rows are rebuilt and the dialog reset; on failure
                                // the dialog stays open with a warning.
                                loadStorages();
                                this.adapter.setItems(this.listItems);
                                resetDialog();
                                break;
                            }
                        } else {
                            StorageManager.StorageItem storageItem2 = storageItemArr[i3];
                            if (storageItem2.name.equals(this.editingName)) {
                                storageItem = storageItem2;
                            }
                            // The entry being edited is excluded from both clash checks, so
                            // keeping its own URL or name is allowed.
                            if (!storageItem2.url.equals(url) || storageItem2.name.equals(this.editingName)) {
                                if (!storageItem2.name.equals(name) || storageItem2.name.equals(this.editingName)) {
                                    i3++;
                                } else {
                                    showToast(ToastWrapper.makeToast(this.documentManager, this.documentManager.getText(R.string.documentmanager_addstorage_addshow_samedataexist_title), Toast.LENGTH_SHORT));
                                    break;
                                }
                            } else {
                                showToast(ToastWrapper.makeToast(this.documentManager, this.documentManager.getText(R.string.documentmanager_addstorage_addshow_samedataexist_url), Toast.LENGTH_SHORT));
                                break;
                            }
                        }
                    }
                }
            } finally {
                // The URL field is re-enabled however the update ends, an exception included.
                setUrlEnabled(true);
            }
        } else if (view == this.addDialogButton) {
            // The URL field is disabled while the add is processed; the finally block turns it
            // back on.
            setUrlEnabled(false);
            try {
                String name = this.nameEdit.getText().toString().trim();
                String url = this.urlEdit.getText().toString().trim();
                if (validateInput(name, url)) {
                    // Add path: an existing entry with the same URL, or failing that the same
                    // name, stops the add with a warning; on one entry a URL clash is reported
                    // ahead of a name clash.
                    StorageManager.StorageItem[] storageItemArr2 = this.storageItems;
                    int length2 = storageItemArr2.length;
                    int i5 = 0;
                    while (true) {
                        if (i5 >= length2) {
                            if (!this.storageManager.add(new StorageManager.StorageItem(name, url, "", "", "", true))) {
                                showToast(ToastWrapper.makeToast(this.documentManager, this.documentManager.getText(R.string.documentmanager_addstorage_addshow_dataaddfalse), Toast.LENGTH_SHORT));
                                break;
                            } else {
                                // The logged event follows the scheme in any case: http or https
                                // logs add_webdav, ftp or ftps logs add_ftp.
                                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                                    OfficeApp.getInstance().logEvent("add_webdav");
                                } else if (url.toLowerCase().startsWith("ftp://") || url.toLowerCase().startsWith("ftps://")) {
                                    OfficeApp.getInstance().logEvent("add_ftp");
                                }
                                loadStorages();
                                this.adapter.setItems(this.listItems);
                                // After rebuilding, the list is asked to scroll to its end.
                                this.listView.setSelection(this.listItems.length);
                                resetDialog();
                                break;
                            }
                        } else {
                            StorageManager.StorageItem storageItem3 = storageItemArr2[i5];
                            if (storageItem3.url.equals(url)) {
                                showToast(ToastWrapper.makeToast(this.documentManager, this.documentManager.getText(R.string.documentmanager_addstorage_addshow_samedataexist_url), Toast.LENGTH_SHORT));
                                break;
                            } else if (storageItem3.name.equals(name)) {
                                showToast(ToastWrapper.makeToast(this.documentManager, this.documentManager.getText(R.string.documentmanager_addstorage_addshow_samedataexist_title), Toast.LENGTH_SHORT));
                                break;
                            } else {
                                i5++;
                            }
                        }
                    }
                }
            } finally {
                setUrlEnabled(true);
            }
        } else if (view == this.cancelButton) {
            if (this.addDialog.isShowing()) {
                resetDialog();
            }
        } else if (view == this.editButton) {
            setEditMode(this.adapter.isEditMode() ? false : true);
        } else if (view == this.addButton) {
            // An open dialog is first closed and cleared by resetDialog, then the add button is
            // shown in place of the update button.
            if (this.addDialog.isShowing()) {
                resetDialog();
            }
            this.addDialogButton.setVisibility(View.VISIBLE);
            this.updateButton.setVisibility(View.GONE);
            if (!this.addDialog.isShowing()) {
                // The add button's state is set from the current fields before showing, since text
                // from an earlier session may still fill them.
                if (this.urlEdit.getText().toString().trim().equals("") || this.nameEdit.getText().toString().trim().equals("")) {
                    this.addDialogButton.setEnabled(false);
                } else {
                    this.addDialogButton.setEnabled(true);
                }
                this.addDialog.show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Taps do nothing in edit mode.
        if (!this.adapter.isEditMode()) {
            OfficeApp.getInstance();
            if (OfficeApp.isLiveSpaceEnabled()) {
                // Position 0 is the LiveSpace row; every other position is shifted down by one to
                // a storage index, so position 3 opens storageItems[2].
                if (i == 0) {
                    // LiveSpace receives any pending upload path and then replaces the list on
                    // screen.
                    openLiveSpace(false, uploadFilePath);
                    removeAllViews();
                    addView(this.liveSpaceFiles);
                } else {
                    openStorageItem(i - 1);
                }
            } else {
                openStorageItem(i);
            }
            // The list position is kept, not the storage index; handleBack and onTabChanged
            // convert it again.
            this.selectedIndex = i;
        }
    }

    public final void onPause() {
        // Stops LiveSpace refreshing while paused; onResume restarts the timer and invalidates the
        // folder so it is read afresh.
        if (this.liveSpaceFiles != null) {
            this.liveSpaceFiles.stopRefreshTimer();
        }
    }

    public final void onResume() {
        if (this.liveSpaceFiles != null) {
            this.liveSpaceFiles.startRefreshTimer();
            this.liveSpaceFiles.invalidateFolder();
        }
    }

    public final void onTabChanged(String tabId) {
        // Entering the storage tab: with more than one row the list is shown again, leaving any
        // open browser and resetting selectedIndex to -1. With one row or none, LiveSpace restarts
        // when it is enabled and already created.
        if (tabId.equals("TAB_STORAGE")) {
            if (this.listItems.length > 1) {
                show();
            } else {
                OfficeApp.getInstance();
                if (OfficeApp.isLiveSpaceEnabled() && this.liveSpaceFiles != null) {
                    this.liveSpaceFiles.start();
                }
            }
            // Because show() resets selectedIndex, this runs only when the list was not shown
            // again above and the LiveSpace row was the last one tapped.
            if (this.selectedIndex == 0 && this.liveSpaceFiles != null) {
                this.liveSpaceFiles.startRefreshTimer();
                this.liveSpaceFiles.refreshView();
            }
            // Every cached WebDAV, FTP and Google Docs browser redraws; class names are compared
            // exactly, so subclasses are not matched and Dropbox browsers are skipped.
            for (Object next : this.fileCache.values()) {
                if (next.getClass().getName().equals(Webdav.class.getName())) {
                    ((Webdav) next).refreshView();
                }
                if (next.getClass().getName().equals(FTPFiles.class.getName())) {
                    ((FTPFiles) next).refreshView();
                }
                if (next.getClass().getName().equals(GDoc.class.getName())) {
                    ((GDoc) next).refreshView();
                }
            }
            return;
        }
        // Any other tab stops the LiveSpace refresh timer.
        if (this.liveSpaceFiles != null) {
            this.liveSpaceFiles.stopRefreshTimer();
        }
    }

    /**
     * Wraps a Toast so showToast can keep it and cancel it later.
     */
    private static final class ToastWrapper {
        private Toast toast;

        private ToastWrapper(Toast toast) {
            this.toast = toast;
        }

        public static ToastWrapper makeToast(Context context, CharSequence text, int duration) {
            return new ToastWrapper(Toast.makeText(context, text, duration));
        }

        public final void show() {
            this.toast.show();
        }

        public final void cancel() {
            this.toast.cancel();
        }
    }

    private void loadStorages() {
        // Starts disabled and is turned on below as soon as a user-added row is seen.
        this.editButton.setEnabled(false);
        // Rebuilds storageItems and listItems from StorageManager, picking each row's icon by
        // built-in name or FTP URL.
        this.storageManager = StorageManager.getInstance(getContext());
        StorageManager.StorageItem[] items = this.storageManager.getItems();
        this.storageItems = items;
        OfficeApp.getInstance();
        if (!OfficeApp.isLiveSpaceEnabled()) {
            this.listItems = new StorageListAdapter.ListItem[items.length];
            this.regularCount = 0;
            for (int i = 0; i < items.length; i++) {
                Bitmap bitmap = null;
                // Built-in Dropbox and boxnet rows get their own icons, while a user-added row
                // with the same name is judged by its URL instead. In this branch Google Docs has
                // no icon of its own.
                if (items[i].name.equals(getContext().getString(R.string.dropbox)) && !items[i].userAdded) {
                    bitmap = this.dropboxIcon;
                } else if (items[i].name.equals(getContext().getString(R.string.boxnet)) && !items[i].userAdded) {
                    bitmap = this.boxnetIcon;
                    // A built-in boxnet row still holding the oldboxneturl resource is moved to
                    // the boxneturl resource and saved through StorageManager, so the change
                    // persists.
                    if (items[i].url.equals(getContext().getString(R.string.oldboxneturl))) {
                        items[i].url = getContext().getString(R.string.boxneturl);
                        this.storageManager.update(items[i].name, items[i]);
                    }
                } else if (items[i].url.toUpperCase().startsWith(getContext().getString(R.string.ftp))) {
                    bitmap = this.ftpIcon;
                } else {
                    bitmap = this.otherIcon;
                }
                this.listItems[i] = new StorageListAdapter.ListItem(items[i].key, items[i].name, bitmap, items[i].userAdded);
                // A user-added row enables the edit button; every other row counts toward
                // regularCount.
                if (items[i].userAdded) {
                    this.editButton.setEnabled(true);
                } else {
                    this.regularCount++;
                }
            }
            // With only built-in rows there is nothing to edit, so edit mode is left.
            if (this.regularCount == this.listItems.length) {
                setEditMode(false);
                return;
            }
            return;
        }
        // LiveSpace occupies the first list row
        this.listItems = new StorageListAdapter.ListItem[(items.length + 1)];
        // The LiveSpace row has an empty key, is not user-added and has no storage entry behind
        // it.
        this.listItems[0] = new StorageListAdapter.ListItem("", getContext().getString(R.string.documentmanager_liveSpace), this.liveSpaceIcon, false);
        this.regularCount = 0;
        // Same mapping as the branch above, shifted by one, with the built-in Google Docs row
        // getting its own icon.
        for (int i = 0; i < items.length; i++) {
            Bitmap bitmap = null;
            if (items[i].name.equals(getContext().getString(R.string.dropbox)) && !items[i].userAdded) {
                bitmap = this.dropboxIcon;
            } else if (items[i].name.equals(getContext().getString(R.string.gdoc)) && !items[i].userAdded) {
                bitmap = this.googleIcon;
            } else if (items[i].name.equals(getContext().getString(R.string.boxnet)) && !items[i].userAdded) {
                bitmap = this.boxnetIcon;
                if (items[i].url.equals(getContext().getString(R.string.oldboxneturl))) {
                    items[i].url = getContext().getString(R.string.boxneturl);
                    this.storageManager.update(items[i].name, items[i]);
                }
            } else if (items[i].url.toUpperCase().startsWith(getContext().getString(R.string.ftp))) {
                bitmap = this.ftpIcon;
            } else {
                bitmap = this.otherIcon;
            }
            this.listItems[i + 1] = new StorageListAdapter.ListItem(items[i].key, items[i].name, bitmap, items[i].userAdded);
            if (items[i].userAdded) {
                this.editButton.setEnabled(true);
            } else {
                this.regularCount++;
            }
        }
        // Compared with the length minus one so the LiveSpace row is left out.
        if (this.regularCount == this.listItems.length - 1) {
            setEditMode(false);
        }
    }

    public void showToast(ToastWrapper toastWrapper) {
        // Keeps at most one toast on screen by cancelling the previous one before showing the new
        // one.
        if (this.currentToast == null) {
            this.currentToast = toastWrapper;
        } else {
            this.currentToast.cancel();
            this.currentToast = toastWrapper;
        }
        this.currentToast.show();
    }

    public void setDavSetting(Webdav.Settings settings) {
        // Copies user name and password from the settings into every entry with the same name and
        // saves each through StorageManager; the values are read before any entry is changed.
        String[] strArr = {settings.item.userName, settings.item.password};
        for (StorageManager.StorageItem storageItem : this.storageItems) {
            if (storageItem.name.equals(settings.item.name)) {
                storageItem.userName = strArr[0];
                storageItem.password = strArr[1];
                this.storageManager.update(settings.item.name, storageItem);
            }
        }
    }

    public void setFTPSetting(FTPFiles.Settings settings) {
        // Same as setDavSetting, with the encoding copied as well.
        String[] strArr = {settings.item.userName, settings.item.password, settings.item.encoding};
        for (StorageManager.StorageItem storageItem : this.storageItems) {
            if (storageItem.name.equals(settings.item.name)) {
                storageItem.userName = strArr[0];
                storageItem.password = strArr[1];
                storageItem.encoding = strArr[2];
                this.storageManager.update(settings.item.name, storageItem);
            }
        }
    }

    public void setGdocSetting(GDoc.Settings settings) {
        // Same as setDavSetting, for the Google Docs entry.
        String[] strArr = {settings.item.userName, settings.item.password};
        for (StorageManager.StorageItem storageItem : this.storageItems) {
            if (storageItem.name.equals(settings.item.name)) {
                storageItem.userName = strArr[0];
                storageItem.password = strArr[1];
                this.storageManager.update(settings.item.name, storageItem);
            }
        }
    }

    /**
     * Resets selectedIndex to -1, so the next back press is not consumed by a browser that is no
     * longer shown. The list, attached again, counts its data as changed and takes no taps until
     * it is laid out again.
     */
    public final void show() {
        // Swaps any browser back out for the list screen.
        removeAllViews();
        addView(this.view);
        this.listView.requestLayout();
        this.selectedIndex = -1;
    }

    public final boolean handleBack() {
        Object browser;
        // Returns true when the back press was used; in edit mode it only leaves edit mode.
        if (this.adapter.isEditMode()) {
            setEditMode(false);
        } else {
            // With the list on screen there is nothing to go back from, so the press is passed on.
            if (this.selectedIndex == -1) {
                return false;
            }
            OfficeApp.getInstance();
            if (OfficeApp.isLiveSpaceEnabled()) {
                // The LiveSpace row goes one folder up, or passes the press on if LiveSpace was
                // never created.
                if (this.selectedIndex == 0) {
                    if (this.liveSpaceFiles == null) {
                        return false;
                    }
                    this.liveSpaceFiles.navigateUp();
                } else {
                    // Other rows map to cache key selectedIndex - 1, so position 2 reads key 1.
                    // The cached entry's exact class picks which field's goBack runs; that field
                    // holds the browser of that type opened most recently, and a null field passes
                    // the press on.
                    browser = this.fileCache.get(Integer.valueOf(this.selectedIndex - 1));
                    if (browser == null) {
                        return false;
                    }
                    if (browser.getClass().getName().equals(Webdav.class.getName())) {
                        if (this.webdavFiles == null) {
                            return false;
                        }
                        this.webdavFiles.goBack();
                    } else if (browser.getClass().getName().equals(FTPFiles.class.getName())) {
                        if (this.ftpFiles == null) {
                            return false;
                        }
                        this.ftpFiles.goBack();
                    } else if (browser.getClass().getName().equals(DropboxFiles.class.getName())) {
                        if (this.dropboxFiles == null) {
                            return false;
                        }
                        this.dropboxFiles.goBack();
                    } else if (browser.getClass().getName().equals(GDoc.class.getName())) {
                        if (this.gDocFiles == null) {
                            return false;
                        }
                        this.gDocFiles.goBack();
                    }
                }
            } else {
                // Without LiveSpace the list position is itself the cache key.
                browser = this.fileCache.get(Integer.valueOf(this.selectedIndex));
                if (browser == null) {
                    return false;
                }
                if (browser.getClass().getName().equals(Webdav.class.getName())) {
                    if (this.webdavFiles == null) {
                        return false;
                    }
                    this.webdavFiles.goBack();
                } else if (browser.getClass().getName().equals(FTPFiles.class.getName())) {
                    if (this.ftpFiles == null) {
                        return false;
                    }
                    this.ftpFiles.goBack();
                } else if (browser.getClass().getName().equals(DropboxFiles.class.getName())) {
                    if (this.dropboxFiles == null) {
                        return false;
                    }
                    this.dropboxFiles.goBack();
                } else if (browser.getClass().getName().equals(GDoc.class.getName())) {
                    if (this.gDocFiles == null) {
                        return false;
                    }
                    this.gDocFiles.goBack();
                }
            }
        }
        // Also reached when the cached entry matches none of the four classes.
        return true;
    }

    public final void openDropbox() {
        // Starts the Dropbox setup flow, which receives this view.
        new DropboxSetup(this).start();
    }

    public final void showLiveSpace() {
        // Opens LiveSpace with the writer flag set and no upload path, replacing the list on
        // screen.
        openLiveSpace(true, null);
        removeAllViews();
        addView(this.liveSpaceFiles);
    }

    public final void openGDoc() {
        StorageManager.StorageItem storageItem;
        // Reuses an existing Google Docs browser; otherwise looks up the built-in Google Docs
        // entry by name and builds one with the extra true argument, without caching it in
        // fileCache. With no such entry nothing opens.
        if (this.gDocFiles == null) {
            StorageManager.StorageItem[] storageItemArr = this.storageItems;
            int length = storageItemArr.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    storageItem = null;
                    break;
                }
                storageItem = storageItemArr[i];
                if (storageItem.name.equals(getContext().getString(R.string.gdoc))) {
                    break;
                }
                i++;
            }
            if (storageItem == null) {
                return;
            }
            this.gDocFiles = new GDoc(this, new GDoc.Settings(storageItem, this.userAgent), true);
        }
        this.gDocFiles.open();
    }

    public final void openWebdavSetup() {
        // Starts the WebDAV setup flow, which receives this view.
        new WebdavSetup(this).start();
    }

    public final void openFtpSetup() {
        // Starts the FTP setup flow, which receives this view.
        new FtpSetup(this).start();
    }

    // Called by DocumentManager for the one-shot storage events that OfficeApp keeps.
    public final void onAccountAdded() {
        // Both account events rebuild the rows the same way as any other list change.
        onListChanged();
    }

    public final void onAccountRemoved() {
        onListChanged();
    }

    public final void onListChanged() {
        // The browsers are kept by position, which a changed list can shift.
        this.fileCache.clear();
        loadStorages();
        this.adapter.setItems(this.listItems);
    }

    public final void onFileUploaded() {
        // After an upload LiveSpace re-reads its folder and every cached browser that is a
        // CloudFilesView reloads.
        if (this.liveSpaceFiles != null) {
            this.liveSpaceFiles.invalidateFolder();
        }
        for (Object next : this.fileCache.values()) {
            if (next instanceof CloudFilesView) {
                ((CloudFilesView) next).reload();
            }
        }
    }

    public final void onLoginChanged() {
        // LiveSpace restarts only when it exists and its row is the last one tapped.
        if (this.liveSpaceFiles != null && this.selectedIndex == 0) {
            this.liveSpaceFiles.start();
        }
    }

    /** Storage mode: a file handed over by the recent tab waits to be uploaded. */
    public static boolean isStorageMode() {
        // The same test as hasUploadFilePath.
        return hasUploadFilePath();
    }

    /** The file waiting to be uploaded. */
    public static String getStorageName() {
        // The same value that getUploadFilePath returns.
        return uploadFilePath;
    }
}
