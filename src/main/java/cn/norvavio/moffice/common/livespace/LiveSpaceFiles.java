/*
 * Holds the cloud storage view and switches it between a login screen and the folder browser.
 * initialize reads the configuration from string resources, then builds the Session, ServerApi and
 * ListController in that order. start shows the LoginController when the session is not logged in,
 * and the LiveSpaceController otherwise. Many public methods forward to liveController, which
 * showFileList, setFileListView, openPath and getFolderPath create on first need.
 * LiveSpaceFileListView reads the public fields directly.
 */
package cn.norvavio.moffice.common.livespace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.documentmanager.storage.Storage;

import java.io.File;

import unnamed.Constants;
import unnamed.Session;
import unnamed.StringUtils;

public class LiveSpaceFiles extends LinearLayout {

	// Basic File Controller
	public ActivityController activityController;
	public Preferences preferences;
	public Storage storage;
	private LiveSpaceController liveController;
	public LiveSpaceConfig config;
	public Session session;
	public AccountHelper accountHelper;
	public ServerApi serverApi;
	public ListController listController;

	// Login Controller
	public boolean loginRequired = false;
	private LoginController loginController;
	private LoginController.OnLoginSuccessListener loginSuccessCallback;
	
	// Other Settings
	public String serverRoot;
	public boolean cloudAvailable;
	public final String deviceId = Constants.DEVICE_SUFFIX;
	/**
	 * LiveSpaceFileListView reads this when it is constructed; initialize copies it into config.
	 */
	public boolean syncEnabled = false;
	/**
	 * Used only by exitToTab, when no Storage is set.
	 */
	private boolean loadFromWriter = false;
	public TabHost tabHost;
	private String[] filterTypes;

	/**
	 * Takes the activity and the login requirement from the Storage; the other constructor leaves
	 * storage null and loginRequired false.
	 */
	public LiveSpaceFiles(Storage storage, boolean isLoginRequired, TabHost host) {
		super(storage.activityController);
		tabHost = host;
		this.storage = storage;
		loginRequired = isLoginRequired;
		initialize(storage.activityController);
	}

	public LiveSpaceFiles(ActivityController activity, TabHost host) {
		super(activity);
		this.tabHost = host;
		initialize(activity);
	}

	private void initialize(ActivityController activity) {
		activityController = activity;
		preferences = new Preferences(activityController);
		serverRoot = OfficeApp.getInstance().liveSpacePath;
		cloudAvailable = OfficeApp.hasLiveSpaceServer();
		config = new LiveSpaceConfig();
		Context context = activityController;
		config.serverAddress = context.getString(R.string.docServerAddress);
		config.appVersion = context.getString(R.string.appVersionNumber);
		config.userAgent = context.getString(R.string.UserAgent);
		config.productId = context.getString(R.string.ProductID);
		config.htmlPackageAgent = context.getString(R.string.DSAgentGetHtmlPackage);
		config.deviceIdPrefix = context.getString(R.string.DeviceIdPrefix);
		config.clientName = context.getString(R.string.ClientName);
		config.liveSpaceRootName = context.getString(R.string.liveSpaceRootName);
		config.myDocumentsRootName = context.getString(R.string.myDocumentsRootName);
		config.shareInName = context.getString(R.string.sharein_Name);
		config.shareOutName = context.getString(R.string.shareout_Name);
		config.homeUploadsName = context.getString(R.string.HOME_Uploads);
		// Integer.parseInt throws NumberFormatException if the resource is not numeric.
		config.defaultServiceVersion = Integer.parseInt(context.getString(R.string.DefaultServiceVersion));
		config.syncEnabled = syncEnabled;
		// The user agent gets the app version appended, and the device id is the prefix, "-" and
		// the device suffix.
		session = new Session(config.serverAddress, config.userAgent + config.appVersion, config.deviceIdPrefix + "-" + Constants.DEVICE_SUFFIX, config.clientName, config.appVersion, config.defaultServiceVersion);
		accountHelper = new AccountHelper(activityController);
		serverApi = new ServerApi(session, serverRoot, config.liveSpaceRootName, config.myDocumentsRootName, config.shareInName, config.shareOutName);
		listController = new ListController();
		// ListController.init receives serverApi, so it runs after ServerApi is built.
		listController.init(this, serverApi);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Skip online login, if offline mode is available
		boolean offlineLoginAvailable = accountHelper.isOfflineLoginAvailable();
		// Available offline login overrides the login requirement passed to the constructor.
		if (offlineLoginAvailable) {
			loginRequired = false;
		}
	}

	public final void start() {
		if (session.isLoggedIn() == false) {
			showLogin(true);
		} else {
			showFileList();
		}
	}

	public final boolean isLoggedIn() {
		return session.isLoggedIn();
	}

	/**
	 * Returns to the Storage view when there is one. Otherwise it shows the history tab only when
	 * opened from the writer and a TabHost exists, and does nothing in any other case.
	 */
	public final void exitToTab() {
		if (storage != null) {
			storage.show();
		} else {
			if (loadFromWriter && tabHost != null) {
				tabHost.showTab("TAB_HISTORY");
			}
		}
	}

	public final void logout() {
		liveController.sortFiles();
		session.logout();

		serverApi.clearCache();
		// Clears the stored auto-login flag, password and token, and commits them before the login
		// screen is shown again.
		preferences.set("autoLogin", "");
		preferences.set("password", "");
		preferences.set("token", "");
		preferences.commit();
		if (loginController != null) {
			loginController.clearInputs();
		}
		showLogin(true);

	}

	public final void navigateUp() {
		if (session.isLoggedIn() == false) {
			exitToTab();
		} else {
			liveController.goToParentFolder();
		}
	}

	/**
	 * Forwards to liveController.closeFolder when a controller exists; showFileList calls it last.
	 */
	public final void startRefreshTimer() {
		if (null != liveController) {
			liveController.closeFolder();
		}
	}

	public final void stopRefreshTimer() {
		if (null != liveController) {
			liveController.goToHome();
		}
	}

	/**
	 * The controller's filter is reset only when it is first created here; each call then replaces
	 * every child view with the controller.
	 */
	public final void showFileList() {
		if (liveController == null) {
			liveController = new LiveSpaceController(this);
			liveController.resetFilter();
		}
		if (loginRequired) {
			liveController.refreshFileState();
		}
		if (isStorageMode()) {
			liveController.refreshView();
		}
		removeAllViews();
		addView(liveController);
		liveController.updateButtons();
		startRefreshTimer();
	}

	public void setFileListView(LiveSpaceFileListView fileList) {
		if (liveController == null) {
			liveController = new LiveSpaceController(this);
		}
		liveController.setFileListView(fileList);
	}

	public final void openPath(String path) {
		if (liveController == null) {
			liveController = new LiveSpaceController(this);
		}
		liveController.finishUpload(path);
	}

	public final void markFolder(String folderId) {
		listController.markFolder(folderId);
	}

	public final void refreshView() {
		if (liveController != null) {
			liveController.updateButtons();
		}
	}

	/**
	 * Resizes the window for the soft keyboard. The LoginController is built once, and its success
	 * callback is fixed at that time: a callback set later does not reach an existing controller.
	 * By default, success shows the file list.
	 */
	public final void showLogin(boolean forceLogin) {
		activityController.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (loginController == null) {
			loginController = new LoginController(this, forceLogin);
			if (loginSuccessCallback != null) {
				loginController.setOnLoginSuccessCallback(loginSuccessCallback);
			} else {
				loginController.setOnLoginSuccessCallback(new LoginController.OnLoginSuccessListener() {
					@Override
					public void onLoginSuccess() {
						showFileList();
					}
				});
			}
		}
		removeAllViews();
		addView(loginController);

		loginController.restoreSavedLogin();
		stopRefreshTimer();
	}

	public final void invalidateFolder() {
		if (liveController != null) {
			liveController.reloadList();
		}
	}

	public void setUploadFilePath(String filePath) {
		Storage.setUploadFilePath(filePath);
	}

	public void setOnUploadButtonClickListener(View.OnClickListener listener) {
		// A null listener is ignored; liveController must already exist.
		if (listener != null) {
			liveController.setOnUploadButtonClickListener(listener);
		}
	}

	public void setFilterTypes(String[] filterTypes) {
		this.filterTypes = filterTypes;
	}

	public final String[] getFilterTypes() {
		return filterTypes;
	}

	public void setOnLoginSuccessCallback(LoginController.OnLoginSuccessListener callback) {
		loginSuccessCallback = callback;
	}

	public final String getFolderPath() {
		if (liveController == null) {
			liveController = new LiveSpaceController(this);
		}
		// Joins liveSpacePath, the server's root name, a separator and the controller's current
		// folder path.
		return new StringBuilder(OfficeApp.getInstance().liveSpacePath).append(serverApi.rootName).append(File.separator).append(liveController.getCurrentFolderPath()).toString();
	}

	public final String getFullPath() {
		// Appends the storage name, converted by StringUtils.toFileName, to the folder path.
		return getFolderPath() + StringUtils.toFileName(Storage.getStorageName());
	}

	public static boolean isStorageMode() {
		return Storage.isStorageMode();
	}

	public static String getStorageName() {
		return Storage.getStorageName();
	}

	public void setLoadFromWriter(boolean loadFromWriter) {
		this.loadFromWriter = loadFromWriter;
	}

}
