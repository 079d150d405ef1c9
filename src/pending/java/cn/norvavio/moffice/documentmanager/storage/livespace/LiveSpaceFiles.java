/*
 * Hosts the cloud storage tab. The constructor reads the service settings from string resources,
 * builds the account, the file store and the folder syncer, then shows either the login form or
 * the file list. Only one child is shown at a time: showLogin and showFileList each remove all
 * views before adding their own controller, which each creates once and then reuses. logout ends
 * the session, blanks the stored password and returns to the login form.
 */
package cn.norvavio.moffice.documentmanager.storage.livespace;

import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.storage.Storage;

import unnamed.LiveAccount;

public class LiveSpaceFiles extends LinearLayout{
	public LiveAccount account;
	public String appDir;
	public Storage storage;
	private LoginController loginView;
	
	public LiveSpacePreferences prefs;
	public DocumentManager documentManager;
	public boolean isInstalled;
	public LiveSpaceConfig strings;
	public FileListController fileListView;
	public boolean compactMode;
	/**
	 * Read by showFileList: while it is true, the list cancels its pending tasks and the current
	 * tab is selected again. The constructor clears it after the resume path.
	 */
	public boolean resumeFiles;
	public FileStore fileStore;
	public NetworkChecker network;
	public FolderSyncer syncer;

	public LiveSpaceFiles(Storage s,boolean resumeFiles) {
		super(s.documentManager);
		this.compactMode = false;
		this.resumeFiles = false;
		
		this.storage = s;
		this.resumeFiles = resumeFiles;
		//获得上下文
		this.documentManager = ((DocumentManager) s.documentManager);
		this.prefs = new LiveSpacePreferences(this.documentManager);
		//读取app信息
		this.appDir = OfficeApp.getInstance().appDir;
		
		this.isInstalled = OfficeApp.isInstalled();
		
		this.strings = new LiveSpaceConfig();
		/*以下信息都从资源中读取*/
		this.strings.serviceName = this.documentManager.getString(R.string.cloud_kingsoft);
		this.strings.version = this.documentManager.getString(R.string.live_version);
		this.strings.appId = this.documentManager.getString(R.string.app_id_release);
		//读取app秘钥
		this.strings.appSecret = this.documentManager.getString(R.string.app_secret_release);
		//读取登陆界面版本信息
		this.strings.signInVersion = this.documentManager.getString(R.string.live_signin_version);
		this.strings.devicePrefix = this.documentManager.getString(R.string.android_id);
		this.strings.clientVersion = this.documentManager.getString(R.string.client_version);
		//读取接口配置
		this.strings.checkRequest = this.documentManager.getString(R.string.check_request);
		this.strings.checkRefreshToken = this.documentManager.getString(R.string.check_refresh_token);
		this.strings.checkChangeSpace = this.documentManager.getString(R.string.check_change_space);
		this.strings.checkUpdateProfile = this.documentManager.getString(R.string.check_update_profile);
		//读取http协议头信息
		this.strings.httpHeader = this.documentManager.getString(R.string.http_header);
		//http协议状态码
		this.strings.forbiddenCode = Integer.parseInt(this.documentManager.getString(R.string.forbidden_error));
		this.strings.compactMode = this.compactMode;

		//获得identifier值
		String str1 = Settings.Secure.getString(s.documentManager.getContentResolver(), "android_id");
		//计算设备标识的哈希值
		String str2 = str1 != null ? "" + Math.abs(str1.hashCode()) : str1;
		//创建账户
		this.account = new LiveAccount(strings.serviceName,
				strings.appId + strings.version,
				strings.devicePrefix + '-' + str2,
				strings.clientVersion, strings.version, strings.forbiddenCode);
		//读取网络环境设置
		this.network = new NetworkChecker(this.documentManager);
		this.fileStore = new FileStore(this.account, this.appDir,
				this.strings.checkRequest, strings.checkRefreshToken, strings.checkChangeSpace, strings.checkUpdateProfile);
		//生成文件监视管理者
		this.syncer = new FolderSyncer();
		// Binds the syncer to this view and to the store. syncFolder depends on this binding.
		this.syncer.attach(this, this.fileStore);
		
		setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		//根据登录状态显示登录界面或文件列表
		if ((this.network.isAvailable()) && (this.resumeFiles)) {
			checkLogin();
			this.resumeFiles = false;
		} else if(!this.account.isLoggedIn()){
			showLogin();
		}else{
			showFileList();
		}
	}

	/**
	 * 显示登陆界面
	 */
	private void showLogin() {
		//软键盘弹出时调整布局大小
		int mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		// LoginController.onGlobalLayout hides its hint when the resized form gets too short.
		this.storage.documentManager.getWindow().setSoftInputMode(mode);
		if (this.loginView == null) {
			//创建登录界面
			this.loginView = new LoginController(this);
		}
		//移除所有视图
		removeAllViews();
		//设置焦点
		this.loginView.resetFocus();
		//添加登录界面
		addView(this.loginView);
		//停止轮询
		if (this.fileListView != null) {
			// The list stays cached in fileListView, so its polling is stopped while it is off
			// screen. showFileList starts it again.
			this.fileListView.stopPolling();
		}
	}

	public final void checkLogin() {
		if(!account.isLoggedIn()){
			showLogin();
		}else {
			showFileList();
		}
	}

	/**
	 * 显示文件列表
	 */
	public final void showFileList() {
		if (this.fileListView == null) {
			this.fileListView = new FileListController(this);
		}
		if (this.resumeFiles) {
			this.fileListView.cancelPendingTasks();
			this.documentManager.setCurrentTab(this.documentManager.tabHost
					.getCurrentTab());
		}
		removeAllViews();
		addView(this.fileListView);
		if (this.fileListView != null) {
			this.fileListView.startPolling();
		}
		this.fileListView.updateButtons();
		// In upload mode the list opens at the __HOME__ folder every time it is shown.
		if (this.storage.isUploadMode()) {
			this.fileListView.openFolder("__HOME__");
		}
	}

	public final void logout() {
		// fileListView must already exist here. The saved username is kept and only the password
		// entry is blanked, so the next login form shows the name without a password.
		this.fileListView.reload();
		this.account.logout();
		this.fileStore.clear();
		this.prefs.set("password", "");
		this.prefs.commit();
		if (this.loginView != null) {
			this.loginView.clearPassword();
		}
		showLogin();
	}

	public final void syncFolder(String paramString) {
		this.syncer.sync(paramString);
	}
}
