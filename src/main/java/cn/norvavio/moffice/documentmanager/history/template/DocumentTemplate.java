/*
 * Builds the template picker screen for DocumentManager: a FrameLayout that inflates the template
 * layout and holds a two-tab host with a local page and an online page. The bar buttons and the
 * tab host both switch pages using the string tags "TAB_TAG_LOCAL" and "TAB_TAG_ONLINE".
 * onTabChanged refreshes the page just selected, and it shows the network setting button only on
 * the online tab. showSettingDialog builds the setting dialog once and caches it in settingDialog,
 * so later calls reuse it. The dialog's radio group reads and writes the template network mode in
 * the app settings. FilterPanel lists three application groups and passes the chosen group name to
 * the online page.
 */
package cn.norvavio.moffice.documentmanager.history.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.CustomTabHost;
import cn.norvavio.moffice.common.beans.TabNavigationBarLR;
import cn.norvavio.moffice.documentmanager.DocumentManager;

import unnamed.LanguageSettings;

public class DocumentTemplate extends TemplateHost implements
		TabHost.OnTabChangeListener {

	/**
	 * Always returns false; it reads no state.
	 */
	public static boolean isOnlineSupported() {
		return false;
	}

	public static void onResume() {

	}

	/**
	 * Plain data holder for one template entry; no constructor sets the public fields, so each may
	 * be null until assigned.
	 */
	public static final class TemplateInfo {
		public String name;
		public String thumbnailUrl;
		public String downloadUrl;
		public String type;
	}

	private LayoutInflater inflater;
	private View rootView;

	private CustomTabHost tabHost;
	private TabNavigationBarLR navigationBar;
	private ImageButton settingButton;

	private OnlineTemplate onlineTemplate;
	private LocalTemplate localTemplate;

	private FilterPanel filterPanel;

	/**
	 * Package-visible host activity; it is the context for the dialog and the target of
	 * closeTemplate when cancel is tapped.
	 */
	DocumentManager documentManager;

	public DocumentTemplate(DocumentManager activity) {

		super(activity);

		this.documentManager = activity;

		// The setting dialog and FilterPanel both inflate through this inflater, so it must be set
		// before either is built.
		this.inflater = LayoutInflater.from(documentManager);

		// init view
		this.rootView = (LinearLayout) this.inflater.inflate(
				R.layout.documents_history_template, null);
		this.addView(this.rootView);
		// The root was inflated with a null parent, so it has layout params only after addView
		// gives it FrameLayout defaults. That same MATCH_PARENT params object is then set on this
		// view too.
		ViewGroup.LayoutParams lp = this.rootView.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		this.setLayoutParams(lp);

		// note: if the language is chinese, then show the navigation bar,
		// otherwise show a textview
		this.navigationBar = (TabNavigationBarLR) this.rootView
				.findViewById(R.id.tab_navigation_bar);
		// For any UI language other than Chinese, the two-button bar is hidden and a plain text
		// view is shown instead. The tab host is still built the same way and starts on the local
		// tab.
		if (LanguageSettings.currentLanguage != LanguageSettings.UILanguage.UILanguage_chinese) {
			this.navigationBar.setVisibility(View.GONE);
			this.rootView.findViewById(R.id.tab_navigation_bar_textview)
					.setVisibility(View.VISIBLE);
		}
		// Index 0 marks the left (local) button as pressed, which matches the local tab selected
		// at the end of the constructor.
		this.navigationBar.setButtonPressed(0);
		this.navigationBar.setLeftButtonOnClickListener(
				R.string.documentmanager_template_local_title,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DocumentTemplate.this.tabHost
								.setCurrentTabByTag("TAB_TAG_LOCAL");
					}
				});
		this.navigationBar.setRightButtonOnClickListener(
				R.string.documentmanager_template_online_title,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DocumentTemplate.this.tabHost
								.setCurrentTabByTag("TAB_TAG_ONLINE");
					}
				});
		// cancel btn
		this.rootView.findViewById(R.id.selectTemplateCancelBtn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DocumentTemplate.this.documentManager.closeTemplate();
					}
				});
		this.settingButton = (ImageButton) this.rootView
				.findViewById(R.id.btn_setting);

		// FilterPanel's constructor reads the outer inflater, so this line has to follow the
		// inflater assignment above.
		this.filterPanel = new FilterPanel(this.documentManager);

		this.settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSettingDialog(DocumentTemplate.this);
			}
		});

		// init tab host
		this.tabHost = (CustomTabHost) this.rootView
				.findViewById(R.id.custom_tabhost);
		// The listener is set and initTabHost is called before any tab is added, so later tab
		// switches reach onTabChanged.
		this.tabHost.setOnTabChangedListener(this);
		this.tabHost.initTabHost();
		// init tabs of tabhost
		this.localTemplate = new LocalTemplate(this);
		// init online template
		this.onlineTemplate = new OnlineTemplate(this);
		// These tags must be the exact strings compared in onTabChanged and passed by the bar
		// button listeners.
		this.tabHost.addTabView("TAB_TAG_LOCAL", this.localTemplate);
		this.tabHost.addTabView("TAB_TAG_ONLINE", this.onlineTemplate);
		this.tabHost.setCurrentTabByTag("TAB_TAG_LOCAL");
	}

	/**
	 * Shows the network setting dialog, creating it on first use.
	 */
	static void showSettingDialog(DocumentTemplate template) {
		// Built once per DocumentTemplate and kept in settingDialog; later calls go straight to
		// the isShowing check.
		if (template.settingDialog == null) {

			View view = template.inflater
					.inflate(
							R.layout.documents_history_template_network_setting_view,
							null);
			template.settingDialog = new CustomDialog(
					template.documentManager, CustomDialog.Type.info);
			template.settingDialog.setTitleById(R.string.documentmanager_template_setting);
			template.settingDialog.setView(view);
			template.settingDialog.setPositiveButton(R.string.public_ok,
					new SettingDialogOkListener(template));

			RadioButton wifiOnlyButton = (RadioButton) view
					.findViewById(R.id.btn_onlywifi);
			RadioButton anyNetworkButton = (RadioButton) view
					.findViewById(R.id.btn_anynet);
			RadioGroup rg = (RadioGroup) view
					.findViewById(R.id.radiogroup);

			// A stored mode of 0 maps to the Wi-Fi-only button and 1 maps to the any-network
			// button. Any other value is passed to rg.check as it is.
			int checkedId = OfficeApp.getInstance().appSettings
					.getTemplateNetworkMode();
			if (checkedId == 0) {
				checkedId = wifiOnlyButton.getId();
			} else {
				if (checkedId == 1) {
					checkedId = anyNetworkButton.getId();
				}
			}
			// The initial selection is checked before the change listener is attached, so opening
			// the dialog does not write the mode back to settings.
			rg.check(checkedId);

			rg.setOnCheckedChangeListener(new NetworkModeChangeListener(template, wifiOnlyButton, anyNetworkButton));

		}

		// The isShowing guard means a repeated tap on either setting button does not call show on
		// a dialog that is already open.
		if (!template.settingDialog.isShowing()) {
			template.settingDialog.show();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// A tag matching neither constant changes nothing. INVISIBLE, unlike GONE, keeps the
		// button's space, so the header does not shift between tabs.
		if (tabId.equals("TAB_TAG_LOCAL")) {
			LocalTemplate.reload();
			this.settingButton.setVisibility(View.INVISIBLE);
		} else {
			if (tabId.equals("TAB_TAG_ONLINE")) {
				this.onlineTemplate.loadTemplates();
				this.settingButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Null until the first showSettingDialog call. It is package-visible so the OK-button listener
	 * can dismiss it.
	 */
	CustomDialog settingDialog;

	private final class FilterPanel extends FrameLayout {

		private ListView appList;
		private Button filterSettingButton;

		public FilterPanel(Context context) {
			super(context);
			DocumentTemplate.this.inflater.inflate(
					R.layout.documents_history_template_filter_setting_view,
					this);
			this.appList = (ListView) this.findViewById(R.id.app_list);
			this.appList.setAdapter(new AppGroupAdapter());

			this.filterSettingButton = (Button) this.findViewById(R.id.btn_setting);

			this.appList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Positions 0, 1 and 2 follow the order of groupNames in
							// AppGroupAdapter, and each passes the same string shown on that row.
							// For example, tapping row 1 selects the group named by
							// documentmanager_template_et. Any other position is ignored.
							if (0 == position) {
								onlineTemplate
										.setSelectedGroup(getContext()
												.getString(
														R.string.documentmanager_template_wps));
							} else if (1 == position) {
								onlineTemplate
										.setSelectedGroup(getContext()
												.getString(
														R.string.documentmanager_template_et));
							} else if (2 == position) {
								onlineTemplate
										.setSelectedGroup(getContext()
												.getString(
														R.string.documentmanager_template_wpp));
							}
						}
					});

			// The filter layout may have no btn_setting view, so the listener is attached only
			// when one is found. It opens the same shared setting dialog.
			if(this.filterSettingButton != null){
				filterSettingButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSettingDialog(DocumentTemplate.this);
					}
				});
			}

		}

		/**
		 * Serves three fixed rows from the parallel arrays groupNames and groupIcons, which are
		 * indexed by position and must keep the same length and order.
		 */
		private final class AppGroupAdapter extends BaseAdapter {

			private final String[] groupNames = {
					FilterPanel.this.getContext().getString(
							R.string.documentmanager_template_wps),
					FilterPanel.this.getContext().getString(
							R.string.documentmanager_template_et),
					FilterPanel.this.getContext().getString(
							R.string.documentmanager_template_wpp) };

			private final Drawable[] groupIcons = {
					FilterPanel.this.getContext().getResources()
							.getDrawable(
									R.drawable.documents_online_template_filter_list_icon_wps),
					FilterPanel.this.getContext().getResources()
							.getDrawable(
									R.drawable.documents_online_template_filter_list_icon_et),
					FilterPanel.this.getContext().getResources()
							.getDrawable(
									R.drawable.documents_online_template_filter_list_icon_wpp) };

			private final class ViewHolder {
				TextView titleView;

				ImageView iconView;
			}

			@Override
			public int getCount() {
				return this.groupNames.length;
			}

			@Override
			public Object getItem(int position) {
				// Both the item and the id are the row position itself, so getItem returns an
				// Integer rather than the group name.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View cv, ViewGroup parent) {

				ViewHolder holder = null;

				// A new row is inflated only when there is no recycled view, and its child views
				// are cached in a ViewHolder tag. A recycled row reads the holder back instead of
				// searching its children again.
				if (cv == null) {
					cv = DocumentTemplate.this.inflater
							.inflate(
									R.layout.documents_history_template_app_group_list_item,
									null);
					holder = new ViewHolder();
					holder.titleView = (TextView) cv.findViewById(R.id.text);
					holder.iconView = (ImageView) cv.findViewById(R.id.icon);
					cv.setTag(holder);
				} else {
					holder = (ViewHolder) cv.getTag();
				}

				holder.titleView.setText(this.groupNames[position]);

				holder.iconView.setImageDrawable(this.groupIcons[position]);

				return cv;
			}
		}

	}

}
