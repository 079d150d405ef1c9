/*
 * Shows the recent-documents screen: a gallery whose first positions are header items, followed by
 * up to ten history documents, plus a toolbar, a trial banner, an about dialog, a data-collection
 * consent dialog and a background version check. History paths move in one direction. HistoryList
 * loads the stored history and tops it up from recent documents. loadHistoryList copies those
 * paths into historyPaths, and reloadHistoryFiles maps each path to its thumbnail file in the same
 * order, so both lists share indexes. The gallery adapter then receives both lists. The host
 * activity must call onStart, onResume and onPause: while paused, a polling handler reloads the
 * gallery whenever the shared refresh flag asks for it.
 */
package cn.norvavio.moffice.documentmanager.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.AnchoredPopup;
import cn.norvavio.moffice.common.beans.CheckDialog;
import cn.norvavio.moffice.common.beans.dialog.TranslucentDialog;
import cn.norvavio.moffice.documentmanager.DocumentEntry;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.history.template.DocumentTemplate;
import cn.norvavio.moffice.documentmanager.history.template.TemplateHost;
import cn.norvavio.moffice.documentmanager.storage.Storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.AppEdition;
import unnamed.CdKey;
import unnamed.CdKeyFormatter;
import unnamed.DateUtils;
import unnamed.DocTypeHelper;
import unnamed.FileUtils;
import unnamed.InfoFetcher;
import unnamed.InfoItem;
import unnamed.MailSender;
import unnamed.NetworkUtils;
import unnamed.PathUtils;
import unnamed.PayManager;
import unnamed.PresentActivationManager;
import unnamed.PromotionDialog;
import unnamed.StarHistoryManager;
import unnamed.StringUtils;
import unnamed.UpdateChecker;

public class HistoryFiles extends LinearLayout {
	/**
	 * Set to true when a copy or delete changes the history, and reset to false by
	 * prepareForInput.
	 */
	public static boolean historyChanged = false;

	/**
	 * Static, so every instance shares one popup, and the static dismissTips can close it. Each
	 * new tips or path popup first dismisses the previous one.
	 */
	private static AnchoredPopup popupTips = null;

	/**
	 * Thumbnail files, one per entry of historyPaths and at the same index. Rebuilt only by
	 * reloadHistoryFiles.
	 */
	private ArrayList<File> historyFiles;
	/**
	 * Document paths in display order, without the gallery's header positions. Gallery position p
	 * maps to index p minus the header count.
	 */
	private ArrayList<String> historyPaths = new ArrayList<String>();

	public DocumentManager documentManager;

	private LayoutInflater inflater;

	private ImageButton appIcon;
	private HistoryToolbar toolbarMenu;

	private View rootView;
	private RefreshTask refreshTask;
	private MyGallery gallery;
	private HistoryGalleryAdapter galleryAdapter;

	private TextView recentFileName;
	private TextView readTime;

	private Dialog aboutDialog;
	private PromotionDialog promotion;

	private TemplateHost templateDialog;

	/**
	 * The two message codes handled by messageHandler; onPause removes both so a pending tip or
	 * consent dialog never appears after the screen is left.
	 */
	private final int tipsMessage = 1;
    private final int collectMessage = 2;

    private InfoFetcher infoFetcher;
    private Runnable refreshAction;

    private UpdateChecker updateChecker;
    Handler versionCheckHandler;

    private Dialog collectionDialog;

    public boolean collectionShowing = false;

    /**
     * Runs the delayed work scheduled by onStart. A tips message shows its popup only if the
     * history tab is still current, then saves a setting so onStart stops scheduling tips. A
     * collect message is skipped while the consent dialog or the promotion is already on screen.
     */
    private Handler messageHandler = new Handler() {
        public final void handleMessage(Message message) {
            switch (message.what) {
                case tipsMessage:
                    if (documentManager.getCurrentTabTag().equals("TAB_HISTORY")) {
                        LinearLayout tipLayout = (LinearLayout) inflater.inflate(R.layout.dialog_tips_history, null);
                        TextView tipTextView = (TextView) tipLayout.findViewById(R.id.historyfile_tipsTextView);
                        // Tapping the tip closes it and opens the toolbar with no group
                        // preselected.
                        tipTextView.setOnClickListener(new OnClickListener() {
                            public final void onClick(View v) {
                                dismissTips();
                                showToolbar(-1);
                            }
                        });
                        dismissTips();
                        popupTips = new AnchoredPopup(appIcon, tipLayout);
                        popupTips.show();
                        OfficeApp.getInstance().settings.setShowHistoryTips(false);
                    }
                    break;
                case collectMessage:
                    if (!collectionShowing && !isPromotionShowing()) {
                        showCollectionDialog();
                    }
                    break;
            }
        }
    };

	/**
	 * Maps the gallery selection to the convention used in this class: the header at position 0
	 * becomes -1, so callers can reject it with a single check. Any other position is returned
	 * unchanged, still counting the header offset.
	 */
	private int getSelectedPosition() {
		if (gallery.getSelectedItemPosition() == 0)
			return -1;
		else
			return gallery.getSelectedItemPosition();
	}

	/**
	 * Returns true only for a non-null path that exists on disk. Otherwise it shows a toast, and
	 * for a local path it also animates the selected item out of the history, so calling it on a
	 * missing file changes the gallery as a side effect.
	 */
	private boolean checkFileExists(String filePath) {
		boolean isExists = false;
		if (filePath != null && new File(filePath).exists()) {
			isExists = true;
		} else {
			Toast.makeText(documentManager, R.string.documentmanager_fileNotExist, Toast.LENGTH_SHORT).show();
			if(PathUtils.isLocalPath(filePath)){
				removeSelectedItem();
			}
		}
		return isExists;
	}

	/**
	 * A null path clears both labels. Otherwise it shows the file name and the file's
	 * last-modified time, not the time the file was last read.
	 */
	private void showFileInfo(String filePath) {
		if (filePath == null) {
			recentFileName.setText("");
			readTime.setText("");
		} else {
			File file = new File(filePath);
			recentFileName.setText(file.getName());
			Date date = new Date(file.lastModified());
			readTime.setText(documentManager.getString(R.string.lastmodified) + DateUtils.formatDate(date));
		}
	}

	/**
	 * False from the moment a document starts opening until restoreItemAlpha runs. While false,
	 * gallery touches are consumed, toolbars refuse to open and Back is swallowed.
	 */
	boolean itemClickable = true;
    private OrientationListener orientationListener;

    /**
     * Resizes the gallery after a rotation without reloading data. If the gallery is still
     * animating, it drops any queued retry and tries again one second later, so the resize never
     * interrupts an insert or remove animation.
     */
    private Handler orientationHandler = new Handler() {
        public final void handleMessage(Message message) {
            if (!gallery.isAnimating()) {
                updateGallery(false);
                return;
            }
            orientationHandler.removeMessages(0);
            orientationHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    };

    private final int openGroupId = R.id.documents_toolbar_open_group;
    private final int createGroupId = R.id.documents_toolbar_create_group;
    private final int shareGroupId = R.id.documents_toolbar_share_group;
    private final int removeGroupId = R.id.documents_toolbar_remove_group;
    private final int moreGroupId = R.id.documents_toolbar_more_group;
    /**
     * Orientation seen at construction or at the last orientation callback; onResume compares it
     * with the current one to decide on a full refresh.
     */
    private int lastOrientation = 0;
	
	/**
	 * The context must be the DocumentManager activity, because it is cast and used as the host
	 * for every dialog, toast and tab switch. The constructor inflates the layout, wires every
	 * gallery and button listener, and sets the refresh flags consumed by the first onResume.
	 */
	public HistoryFiles(Context context) {
		super(context);

		lastOrientation = getResources().getConfiguration().orientation;
		refreshTask = new RefreshTask();
        // Each message starts one VersionCheckTask. scheduleVersionCheck creates updateChecker
        // before it sends a message, so the task always finds a checker.
        versionCheckHandler = new Handler() {
            public final void handleMessage(Message message) {
                new VersionCheckTask().execute(new Void[0]);
            }
        };
        // Handed to InfoFetcher as its completion callback; the badge is only refreshed while the
        // history tab is in front, because it updates views on this screen.
        refreshAction = new Runnable() {
            public final void run() {
                if (documentManager.getCurrentTabTag().equals("TAB_HISTORY")) {
                    updateInfoFetchBadge();
                }
            }
        };

		inflater = LayoutInflater.from(context);

		// documentManager is assigned here, after refreshAction was built; this works only because
		// that runnable reads the field when it runs, not when it is created.
		documentManager = (DocumentManager) context;

		historyFiles = new ArrayList<File>();

        infoFetcher = new InfoFetcher(context, refreshAction);

		rootView = inflater.inflate(R.layout.documents_historyfiles, null);
		addView(rootView);

		// Forces this view to fill its parent by reusing the inflated root's layout params.
		ViewGroup.LayoutParams lp = rootView.getLayoutParams();
		lp.height = LayoutParams.MATCH_PARENT;
		lp.width = LayoutParams.MATCH_PARENT;
		setLayoutParams(lp);

		orientationListener =new OrientationListener();
		documentManager.addOrientationCallback(orientationListener);

		recentFileName = (TextView) findViewById(R.id.historyfiles_recentFileName);
		readTime = (TextView) findViewById(R.id.historyfiles_readtime);

		ImageView preView = (ImageView) findViewById(R.id.historyfiles_gallery_bg);
		// The OEM logo image stays hidden unless loadOemLogo returns a bitmap.
		Bitmap bitmap = DocumentManager.loadOemLogo();
		if (bitmap != null) {
			preView.setVisibility(View.VISIBLE);
			preView.setImageBitmap(bitmap);
		}

		gallery = (MyGallery) findViewById(R.id.historyfiles_gallery);
		gallery.setUnselectedAlpha(0.6f);

		if (galleryAdapter == null) {
			galleryAdapter = new HistoryGalleryAdapter(documentManager);
			gallery.setAdapter(galleryAdapter);
		}
		// When a key is released on the gallery, any tip popup closes and the header's star-press
		// state is reset, so a later click on the header does not switch tabs.
		gallery.setKeyupCallback(new Runnable() {

			@Override
			public void run() {
				dismissTips();
				galleryAdapter.resetStarState();
			}
		});
		
		gallery.setOnAnimatingListener(new MyGallery.OnAnimatingListener() {
		});
		
		// Returning true consumes the touch, so once an open has started, further taps and flings
		// on the gallery are ignored until itemClickable is restored.
		gallery.setOnTouchListener(new OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent e) {
                return !itemClickable;
            }
        });

		// Long-pressing a document shows its full path in a popup anchored to that item. The
		// header, out-of-range positions and missing files show nothing; a missing local file is
		// also removed by checkFileExists.
		gallery.setOnItemLongClickListener(new MyAdapterView.OnItemLongClickListener() {
            public final boolean onItemLongClick(View v, int position) {
                if (position == 0) {
                    return false;
                }
                String filePath = null;
                if (position >= 0 && position < getHistoryCount()) {
                    filePath = getHistoryPath(position);
                }
                if (!checkFileExists(filePath)) {
                    return false;
                }
                TextView view = new TextView(documentManager);
                view.setText(filePath);
                view.setTextColor(Color.BLACK);
                LinearLayout popupView = new LinearLayout(documentManager);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                popupView.addView(view);
                popupView.setLayoutParams(params);
                dismissTips();
                popupTips = new AnchoredPopup(v, popupView);
                popupTips.showAt(false, AnchoredPopup.POSITION_DEFAULT);
                return false;
            }
        });

		gallery.setOnItemSelectedListener(new MyAdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int position) {

                showFileInfo(getHistoryPath(position));

                // release bitmap
                HistoryFiles.this.galleryAdapter.cancelLoading();
                // Frees item views more than three positions outside the visible range. Example:
                // first=5 and last=7 give start=2 and end=10, so views 0, 1 and 2 are released;
                // with 14 files, views 10 to 13 are released too. A negative start releases
                // nothing on the left.
                int first = HistoryFiles.this.gallery.getFirstVisiblePosition();
                int last = HistoryFiles.this.gallery.getLastVisiblePosition();
                if (HistoryFiles.this.galleryAdapter != null && first >= 0 && last >= 0) {
                    int start = first - 3;
                    int end = last + 3;
                    String msg = "release view start and end :" + start + ", " + end;
                    int[] releasePos = {};
                    if (start >= 0 && start < first) {
                        releasePos = new int[start + 1];
                        for (int i = 0; i < releasePos.length; i++) {
                            releasePos[i] = i;
                        }
                        HistoryFiles.this.galleryAdapter.releaseViews(releasePos);
                    }
                    int count = HistoryFiles.this.galleryAdapter.getFileCount();
                    if (end < count) {
                        releasePos = new int[count - end];
                        for (int i = 0; i < releasePos.length; i++) {
                            releasePos[i] = end++;
                        }
                        HistoryFiles.this.galleryAdapter.releaseViews(releasePos);
                    }
                }
            }
        });


		gallery.setOnItemClickListener(new MyAdapterView.OnItemClickListener() {
            // Position 0 is the header. A tap there only acts when its star is pressed, and it
            // switches to the starred tab; the header stays selected, so the return to Recent
            // selects the newest document again.
            public final void onItemClick(View v, int position) {
                String msg = "gallery onItemClick " + position;
                if (position == 0) {
                    if (galleryAdapter.isStarPressed()) {
                        OfficeApp.getInstance().logEvent("file_star");
                        OfficeApp.getInstance().setResetSelection(true);
                        documentManager.setCurrentTab("TAB_STAR");
                        galleryAdapter.resetStarState();
                    }
                    return;
                }

                // Only the item already selected opens a document. A tap on any other item, or any
                // tap while an open is in progress, returns here.
                dismissTips();
                if (!itemClickable || getSelectedPosition() != position) {
                    return;
                }
                int index = position;
                if (index == -1 || index < 0 || index >= getHistoryCount()) {
                    return;
                }
                OfficeApp.getInstance().logEvent("openfrom_history");

                final String filePath = getHistoryPath(position);
                if (checkFileExists(filePath)) {
                    // Animate on the clicked view
                    itemClickable = false;

                    // Alpha animation.
                    ImageView image = HistoryGalleryAdapter.findImageView(v);
                    if (image != null) {
                        // Dims the tapped thumbnail to about half opacity (120 of 255) as press
                        // feedback; restoreItemAlpha puts it back to 255.
                        image.setAlpha(120);
                    }

                    // Posting lets the dimmed image draw before openFile starts. On success
                    // itemClickable stays false until onResume restores it; on failure it is
                    // restored here at once.
                    gallery.post(new Runnable() {
                        public final void run() {
                            // Tells HistoryList.insertItem that this open came from the history,
                            // so the entry's view time is updated in place instead of the entry
                            // moving to the front.
                            OfficeApp.getInstance().setOpenFromHistory(true);
                            itemClickable = false;
                            final boolean result = DocumentManager.openFile(documentManager, filePath, false, null, true);

                            if (result) {
                                documentManager.showProgress();
                            } else {
                                // Restore the alpha animation.
                                restoreItemAlpha();
                            }
                        }
                    });
                }

            }
        });

		// The app icon toggles the toolbar. Its image switches between the pressed and normal skin
		// icons in showToolbar and hideToolbar.
		appIcon = (ImageButton) findViewById(R.id.documentmanager_appicon);
		appIcon.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                toggleToolbar();
            }
        });

		toolbarMenu = new HistoryToolbar(this);
		// Consumes every touch on the toolbar area, so taps there never reach the gallery or the
		// background frame.
		findViewById(R.id.ribbon_toolbar_layout).setOnTouchListener(new OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent e) {
                return true;
            }
        });

		// Each of the five bottom buttons opens the toolbar with one group preselected: share,
		// remove, open, create and more, in that order.
		ImageButton sendBtn = (ImageButton) findViewById(R.id.historyfiles_sendbtn);
		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showToolbar(R.id.documents_toolbar_share_group);
			}
		});

		ImageButton deleteBtn = (ImageButton) findViewById(R.id.historyfiles_deletebtn);
		deleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showToolbar(R.id.documents_toolbar_remove_group);
			}
		});

		ImageButton openBtn = (ImageButton) findViewById(R.id.historyfiles_openbtn);
		openBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showToolbar(R.id.documents_toolbar_open_group);
			}
		});

		ImageButton connectBtn = (ImageButton) findViewById(R.id.historyfiles_documentbtn);
		connectBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showToolbar(R.id.documents_toolbar_create_group);
			}
		});

		ImageButton moreBtn = (ImageButton) findViewById(R.id.historyfiles_connectbtn);
		moreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showToolbar(R.id.documents_toolbar_more_group);
			}
		});

		loadCustomBanner();

		// Makes the first onResume run a full refreshAll, which selects the newest document.
		OfficeApp.getInstance().setNeedRefresh(true);
		OfficeApp.getInstance().setResetSelection(true);
	}

    /**
     * Builds a new dialog each time unless one is already showing. Key details appear only in the
     * pay version, and which parts show depends on the UI language.
     */
    public void showAboutDialog() {
        if (aboutDialog == null || !aboutDialog.isShowing()) {
            View aboutView = inflater.inflate(R.layout.documents_about, null);
            aboutView.findViewById(R.id.documents_about_bg).setBackgroundDrawable(
                    OfficeApp.getSkin().getDialogBackground());

            if (OfficeApp.getInstance().isPayVersion()) {
                String cdKeyStr = OfficeApp.getInstance().getChannel();

                View cdKeyView = aboutView.findViewById(R.id.documents_about_cdkey_group);
                TextView cdKeyTV = (TextView) cdKeyView.findViewById(R.id.documents_about_cdkey_code);
                TextView periodTV = (TextView) cdKeyView.findViewById(R.id.documents_about_cdkey_period);
                TextView activationTV = (TextView) aboutView.findViewById(R.id.documents_about_cdkey_activation);

                if (AppConfig.uiLanguage == AppConfig.UILanguage.UILanguage_japan
                        || AppConfig.uiLanguage == AppConfig.UILanguage.UILanguage_english) {
                    if (OfficeApp.getInstance().payManager.isCdKeyActivated()) {
                        showCdKeyInfo(cdKeyView, cdKeyTV, periodTV);
                    }
                    // Called for the Japanese and English UI when the channel string equals
                    // "gmarket"; this runs every time the about dialog opens.
                    if ("gmarket".equals(cdKeyStr)) {
                        PayManager.handleGmarket();
                    }
                    if (OfficeApp.getInstance().canActivate()) {
                        activationTV.setVisibility(View.VISIBLE);
                    }
                } else if (AppConfig.uiLanguage == AppConfig.UILanguage.UILanguage_chinese) {
                    if (OfficeApp.getInstance().payManager.isCdKeyActivated()) {
                        showCdKeyInfo(cdKeyView, cdKeyTV, periodTV);
                    }
                    // In the Chinese UI a present activation wins: the activation line shows the
                    // present-ok text. Otherwise the line appears only if activation is still
                    // possible.
                    PresentActivationManager presentActivationManager = new PresentActivationManager(documentManager);
                    if (presentActivationManager.isPresentActivated()) {
                        activationTV.setVisibility(View.VISIBLE);
                        activationTV.setText(R.string.pay_activation_present_ok);
                    } else if (OfficeApp.getInstance().canActivate()) {
                        activationTV.setVisibility(View.VISIBLE);
                    }
                }
            }

            TextView version = (TextView) aboutView.findViewById(R.id.documents_about_appversion);
            // Extends the layout's version text with the svn string and the build number, for
            // example "<layout text>.<svn>-<build>".
            version.setText(version.getText() + "." + documentManager.getString(R.string.app_svn) + "-"
                    + OfficeApp.getInstance().getBuildNumber());
            TextView licenseTV = (TextView) aboutView.findViewById(R.id.documents_about_license);
            String licenseStr = StringUtils.format("<a href=\"%s\">%s</a>",
                    documentManager.getString(R.string.about_license_url),
                    documentManager.getString(R.string.about_license));
            // Html.fromHtml turns the formatted anchor into a link span, and LinkMovementMethod
            // makes that span respond to taps, so the license opens in a browser.
            licenseTV.setText(Html.fromHtml(licenseStr));
            licenseTV.setMovementMethod(LinkMovementMethod.getInstance());

            aboutDialog = new TranslucentDialog(documentManager, R.style.Theme_TranslucentDlg);
            aboutDialog.setContentView(aboutView);

            Button okBtn = (Button) aboutView.findViewById(R.id.documents_about_button);
            okBtn.setOnClickListener(new OnClickListener() {
                public final void onClick(View v) {
                    aboutDialog.dismiss();
                }
            });

            aboutDialog.show();
        }

    }

    /**
     * The key section appears only when both a key code and a period text exist. The period text
     * is chosen from the key's state: expired, unlimited or its own period. A null key therefore
     * hides the whole section.
     */
    private void showCdKeyInfo(View cdKeyView, TextView cdKeyTV, TextView periodTV) {
        String cdKeyStr = OfficeApp.getInstance().getCdKeyCode();
        CdKey cdKey = OfficeApp.getInstance().payManager.getCdKey();
        String period = null;
        if (cdKey != null) {
            if (!cdKey.isValid()) {
                period = documentManager.getString(R.string.pay_cdkey_expire);
            } else if (cdKey.isUnlimited()) {
                period = documentManager.getString(R.string.pay_cdkey_nolimit);
            } else {
                period = cdKey.getPeriod();
            }
        }
        if (cdKeyStr != null && period != null) {
            cdKeyView.setVisibility(View.VISIBLE);
            periodTV.setVisibility(View.VISIBLE);
            if (AppConfig.uiLanguage == AppConfig.UILanguage.UILanguage_japan) {
                // The Japanese UI drops the first seven characters of any code longer than seven,
                // so a 12-character code shows its last five. Other UIs pass the code through
                // CdKeyFormatter.
                if (cdKeyStr.length() > 7) {
                    cdKeyStr = cdKeyStr.substring(7);
                }
            } else {
                cdKeyStr = CdKeyFormatter.format(cdKeyStr);
            }
            cdKeyTV.setText(cdKeyStr);
            // An expired key shows the expired text. If a new activation is possible, the whole
            // key section is hidden instead, leaving room for the activation line.
            if (OfficeApp.getInstance().payManager.isCdKeyExpired()) {
                periodTV.setText(documentManager.getString(R.string.pay_cdkey_period)
                        + documentManager.getString(R.string.pay_cdkey_expired));
                if (OfficeApp.getInstance().canActivate()) {
                    cdKeyView.setVisibility(View.GONE);
                    periodTV.setVisibility(View.GONE);
                }
            } else {
                periodTV.setText(documentManager.getString(R.string.pay_cdkey_period) + period);
            }
        }
    }

    /**
     * Opens a full-screen dialog with a WebView on the provider page, closed by the back-home
     * button. A new dialog and WebView are built on every call.
     */
    public void showCollectionProvider() {
        View providerView = inflater.inflate(R.layout.collection_provider, null);
        WebView providerWebV = (WebView) providerView.findViewById(R.id.collection_provider_web);
        ImageButton backHomeIntBtn = (ImageButton) providerView.findViewById(R.id.back_home);
        final Dialog providerDialog = new Dialog(documentManager, R.style.Dialog_Fullscreen_StatusBar);
        providerDialog.setContentView(providerView);
        backHomeIntBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                providerDialog.dismiss();
            }
        });

        providerWebV.loadUrl(documentManager.getString(R.string.collection_provider_url));
        WebSettings setting = providerWebV.getSettings();
        setting.setBuiltInZoomControls(true);
        // NARROW_COLUMNS is only set on API level 8 and above.
        if (Build.VERSION.SDK_INT >= 8) {
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        if ((Build.VERSION.SDK_INT != 5 && Build.VERSION.SDK_INT != 6 && Build.VERSION.SDK_INT != 7)
                || (Build.VERSION.SDK_INT == 5) || (Build.VERSION.SDK_INT == 6)
                || (Build.VERSION.SDK_INT == 7)) {
            // An initial scale of 0 leaves the starting zoom to the WebView's default behaviour.
            providerWebV.setInitialScale(0);
        }
        providerDialog.show();
    }

	public void showHistoryDialog() {
		new HistoryDialog(documentManager).show();
	}

    public boolean isPromotionShowing() {
        if (promotion != null && promotion.isShowing()) {
            return true;
        }
        return false;
    }

	/**
	 * Does nothing while the consent dialog is showing, so the two dialogs never stack. The
	 * listener redraws the trial banner 100 ms after the promotion changes state, for example
	 * after a purchase or an activation.
	 */
	public void showPromotion() {
		if (!collectionShowing) {
			if (promotion == null) {
				promotion = new PromotionDialog(documentManager);
			}
			promotion.setListener(new PromotionDialog.Listener() {
				@Override
				public void onStateChanged() {
                    postDelayed(new Runnable() {
						public void run() {
							updateTryView();
						}
					}, 100);
				}
			});
			promotion.show();
		}
	}

	/**
	 * Clears any listener from showPromotion so state changes do not redraw the banner. When a new
	 * or present activation exists, it shows only the activation result.
	 */
	public void preparePromotion() {
		if (promotion == null) {
			promotion = new PromotionDialog(documentManager);
		}
		promotion.setListener(null);
		if (OfficeApp.getInstance().payManager.hasNewActivation()) {
			promotion.showActivationResult();
		} else {
			PresentActivationManager presentActivationManager = new PresentActivationManager(documentManager);
			if (presentActivationManager.isPresentActivated()) {
				promotion.showActivationResult();
			}
		}
	}

	/**
	 * Used only in the pay version. An unlicensed, unregistered user with no key and no present
	 * activation sees the trial banner during the trial, or a tappable promotion image once the
	 * trial is over. Any licensed user has both hidden. The three language branches differ only in
	 * view ids.
	 */
	public void updateTryView() {
		if (OfficeApp.getInstance().isPayVersion()) {

			if (!OfficeApp.getInstance().isLicensed() && !OfficeApp.getInstance().isRegistered()
                    && !OfficeApp.getInstance().payManager.isCdKeyActivated()
                    && !OfficeApp.getInstance().isPresentVersion()) {
				// 试用版面
				if (OfficeApp.getInstance().isTrial()) {
					if (AppConfig.uiLanguage != AppConfig.UILanguage.UILanguage_japan) {
						findViewById(R.id.history_custom).setVisibility(View.GONE);
					}
					View tryViewLayout = findViewById(R.id.history_tryview);
					tryViewLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.pay_btn).setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showPromotion();
						}
					});

					// 还剩下xxx日可以使用
					int day = OfficeApp.getInstance().getTrialDaysLeft();
					if (AppConfig.uiLanguage == AppConfig.UILanguage.UILanguage_japan) {
						// Days of ten or more are drawn with two digit images. For example, 23
						// days gives ten=2 and bit=3. Fewer days use a single digit image.
						if (day / 10 > 0) {
							int ten = day / 10;
							int bit = day % 10;
							tryViewLayout.findViewById(R.id.tryview_jp).setVisibility(View.GONE);
							tryViewLayout.findViewById(R.id.tryview_jp_ten).setVisibility(View.VISIBLE);
							ImageView imgTen = (ImageView) tryViewLayout.findViewById(R.id.try_day_count_jp_ten);
							ImageView imgBits = (ImageView) tryViewLayout.findViewById(R.id.try_day_count_jp_bits);

							// Once the trial has expired, the "end" background replaces the day
							// background and the digit images become INVISIBLE. They keep their
							// layout space, so the banner does not shift.
							if (OfficeApp.getInstance().isTrial() && OfficeApp.getInstance().isTrialExpired()) {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_end);
								imgTen.setVisibility(View.INVISIBLE);
								imgBits.setVisibility(View.INVISIBLE);
							} else {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_day);
								imgTen.setVisibility(View.VISIBLE);
								imgBits.setVisibility(View.VISIBLE);
								imgTen.setImageResource(getTryViewDayIcon(ten));
								imgBits.setImageResource(getTryViewDayIcon(bit));
							}

						} else {
							tryViewLayout.findViewById(R.id.tryview_jp_ten).setVisibility(View.GONE);
							tryViewLayout.findViewById(R.id.tryview_jp).setVisibility(View.VISIBLE);
							ImageView img = (ImageView) tryViewLayout.findViewById(R.id.try_day_count_jp);

							if (OfficeApp.getInstance().isTrial() && OfficeApp.getInstance().isTrialExpired()) {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_end);
								img.setVisibility(View.INVISIBLE);
							} else {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_day);
								img.setVisibility(View.VISIBLE);
								img.setImageResource(getTryViewDayIcon(day));
							}

						}
					} else if (AppConfig.uiLanguage == AppConfig.UILanguage.UILanguage_english) {
						if (day / 10 > 0) {
							int ten = day / 10;
							int bit = day % 10;
							tryViewLayout.findViewById(R.id.tryview_en).setVisibility(View.GONE);
							tryViewLayout.findViewById(R.id.tryview_en_ten).setVisibility(View.VISIBLE);
							ImageView imgTen = (ImageView) tryViewLayout.findViewById(R.id.try_day_count_en_ten);
							ImageView imgBits = (ImageView) tryViewLayout.findViewById(R.id.try_day_count_en_bits);

							if (OfficeApp.getInstance().isTrial() && OfficeApp.getInstance().isTrialExpired()) {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_end);
								imgTen.setVisibility(View.INVISIBLE);
								imgBits.setVisibility(View.INVISIBLE);
							} else {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_day);
								imgTen.setVisibility(View.VISIBLE);
								imgBits.setVisibility(View.VISIBLE);
								imgTen.setImageResource(getTryViewDayIcon(ten));
								imgBits.setImageResource(getTryViewDayIcon(bit));
							}

						} else {
							tryViewLayout.findViewById(R.id.tryview_en_ten).setVisibility(View.GONE);
							tryViewLayout.findViewById(R.id.tryview_en).setVisibility(View.VISIBLE);
							ImageView img = (ImageView) tryViewLayout.findViewById(R.id.try_day_count_en);

							if (OfficeApp.getInstance().isTrial() && OfficeApp.getInstance().isTrialExpired()) {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_end);
								img.setVisibility(View.INVISIBLE);
							} else {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_day);
								img.setVisibility(View.VISIBLE);
								img.setImageResource(getTryViewDayIcon(day));
							}

						}
					} else {
						if (day / 10 > 0) {
							int ten = day / 10;
							int bit = day % 10;
							tryViewLayout.findViewById(R.id.tryview_common).setVisibility(View.GONE);
							tryViewLayout.findViewById(R.id.tryview_common_ten).setVisibility(View.VISIBLE);
							ImageView imgTen = (ImageView) tryViewLayout.findViewById(R.id.try_day_count_common_ten);
							ImageView imgBits = (ImageView) tryViewLayout
									.findViewById(R.id.try_day_count_common_bits);

							if (OfficeApp.getInstance().isTrial() && OfficeApp.getInstance().isTrialExpired()) {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_end);
								imgTen.setVisibility(View.INVISIBLE);
								imgBits.setVisibility(View.INVISIBLE);
							} else {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_day);
								imgTen.setVisibility(View.VISIBLE);
								imgBits.setVisibility(View.VISIBLE);

								imgTen.setImageResource(getTryViewDayIcon(ten));
								imgBits.setImageResource(getTryViewDayIcon(bit));
							}
						} else {
							tryViewLayout.findViewById(R.id.tryview_common_ten).setVisibility(View.GONE);
							tryViewLayout.findViewById(R.id.tryview_common).setVisibility(View.VISIBLE);
							ImageView img = (ImageView) tryViewLayout.findViewById(R.id.try_day_count_common);

							if (OfficeApp.getInstance().isTrial() && OfficeApp.getInstance().isTrialExpired()) {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_end);
								img.setVisibility(View.INVISIBLE);
							} else {
								tryViewLayout.setBackgroundResource(R.drawable.documents_history_tryview_day);
								img.setVisibility(View.VISIBLE);
								img.setImageResource(getTryViewDayIcon(day));
							}
						}
					}
					// The "end" art has no words here: the notice takes the place of "Trial:  days left".
					boolean ended = OfficeApp.getInstance().isTrialExpired();
					tryViewLayout.findViewById(R.id.tryview_days).setVisibility(ended ? View.GONE : View.VISIBLE);
					tryViewLayout.findViewById(R.id.tryview_end).setVisibility(ended ? View.VISIBLE : View.GONE);
				} else {
					// Outside the trial (and not in the Japanese UI), a tappable image of 36 by
					// 120 dp, scaled by screen density, replaces the day counter and opens the
					// promotion.
					if (AppConfig.uiLanguage != AppConfig.UILanguage.UILanguage_japan) {
						findViewById(R.id.history_custom).setVisibility(View.VISIBLE);
						ImageView imgViewCustom = ((ImageView) findViewById(R.id.ivForCustom));
						imgViewCustom.setBackgroundResource(R.drawable.documents_history_tryview_click);
						imgViewCustom.setVisibility(View.VISIBLE);
						imgViewCustom.getLayoutParams().height = (int) (36 * OfficeApp.density);
						imgViewCustom.getLayoutParams().width = (int) (120 * OfficeApp.density);
						imgViewCustom.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								showPromotion();
							}
						});
					}
				}
			} else {
				findViewById(R.id.history_tryview).setVisibility(View.GONE);
				if (AppConfig.uiLanguage != AppConfig.UILanguage.UILanguage_japan) {
					findViewById(R.id.history_custom).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns the digit image for 1 to 9. Any other value, including 0, negatives and values of 10
	 * or more, falls through to the day0 image.
	 */
	private static int getTryViewDayIcon(int day) {
		int resId = R.drawable.documents_history_tryview_day0;
		switch (day) {
		case 1:
			resId = R.drawable.documents_history_tryview_day1;
			break;
		case 2:
			resId = R.drawable.documents_history_tryview_day2;
			break;
		case 3:
			resId = R.drawable.documents_history_tryview_day3;
			break;
		case 4:
			resId = R.drawable.documents_history_tryview_day4;
			break;
		case 5:
			resId = R.drawable.documents_history_tryview_day5;
			break;
		case 6:
			resId = R.drawable.documents_history_tryview_day6;
			break;
		case 7:
			resId = R.drawable.documents_history_tryview_day7;
			break;
		case 8:
			resId = R.drawable.documents_history_tryview_day8;
			break;
		case 9:
			resId = R.drawable.documents_history_tryview_day9;
			break;

		default:
			break;
		}

		return resId;
	}

	/**
	 * With doReload, it rebuilds the thumbnail list from historyPaths and hands both lists to the
	 * adapter, so loadHistoryList must run first for new data. Without it, only the item size and
	 * orientation are updated. The size is the gallery's measured size, which stays 0 until the
	 * gallery has been laid out.
	 */
	private void updateGallery(boolean doReload) {
		if (doReload) {
			reloadHistoryFiles();
			galleryAdapter.clear();
			galleryAdapter.setFiles(historyFiles);
			galleryAdapter.setPaths(historyPaths);
		}
		galleryAdapter.setItemSize(gallery.getMeasuredWidth(), gallery.getMeasuredHeight());
		galleryAdapter.setOrientation(getResources().getConfiguration().orientation);
		galleryAdapter.notifyDataSetChanged();
		String msg = "updateGalleryImage width " + gallery.getMeasuredWidth() + " height " + gallery.getMeasuredHeight();
	}

	/**
	 * Returns null for any position outside the history, including the header, so callers must
	 * handle a null path.
	 */
	private String getHistoryPath(int position) {
		// gallery positions start with the header items, history paths follow them
		int realPosition = position - HistoryGalleryAdapter.HEADERS.length;
		String filePath = null;
		// Example with one header: position 1 maps to index 0, position 0 maps to -1 and gives
		// null, and a position past the last path gives null.
		if (realPosition != -1 && (realPosition >= 0 && realPosition < getHistoryCount())) {
			filePath = historyPaths.get(realPosition);
		}
		return filePath;
	}

	/**
	 * Keeps historyFiles index-aligned with historyPaths by mapping each path, in order, to its
	 * thumbnail file.
	 */
	private void reloadHistoryFiles() {
		historyFiles.clear();
		for (String path : historyPaths) {
			historyFiles.add(new File(OfficeApp.getInstance().getThumbnailPath(path)));
		}
	}

	/**
	 * Refused while a document is opening. On first show it swaps the app icon to its pressed
	 * image and shows a background frame; a touch on that frame closes the toolbar. Each call
	 * refreshes the info badge and selects the given group, where -1 selects none.
	 */
	private void showToolbar(int selectedGroupId) {
		if (!itemClickable) {
			return;
		}

		if (!toolbarMenu.isShowing()) {
			toolbarMenu.show();

			if (appIcon != null) {
				appIcon.setImageDrawable(OfficeApp.getSkin().getAppIconPressed());
			}

			final View bgView = findViewById(R.id.historyfiles_background_frame);
			bgView.setVisibility(View.VISIBLE);
			bgView.setOnTouchListener(new OnTouchListener() {
                public final boolean onTouch(View v, MotionEvent e) {
                    hideToolbar();
                    return true;
                }
            });
		}

		updateInfoFetchBadge();
		toolbarMenu.setSelectedGroup(selectedGroupId);
	}

	public void switchTab(String tab) {
		documentManager.setCurrentTab(tab);
	}

	public void openForum() {
		Uri uri = Uri.parse(documentManager.getString(R.string.forum_server_url));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		documentManager.startActivity(intent);
	}

	public void openHelp() {
		Uri uri = Uri.parse(documentManager.getString(R.string.help_page_url));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		documentManager.startActivity(intent);
	}

	/**
	 * Despite its name, this starts an update check through the host activity.
	 */
	public void toggleSidebar() {
		documentManager.checkUpdate(true);
	}

	/**
	 * Mails the selected document as a file URI. Nothing happens for the header, an out-of-range
	 * selection or a missing file; a missing local file is also removed from the history.
	 */
	public void sendFile() {
		OfficeApp.getInstance().logEvent("send_mail");

		int selectedPosition = getSelectedPosition();

		if (selectedPosition == -1) {
			return;
		}
		int selectedFilePos = selectedPosition;
		if (selectedFilePos != -1 && (selectedFilePos >= 0 && selectedFilePos < getHistoryCount())) {
			String filePath = getHistoryPath(selectedPosition);
			File file = new File(filePath);
			if (checkFileExists(filePath)) {
				Uri uri = Uri.fromFile(file);
				MailSender.send(documentManager, uri, null, null, null, -1);
			}
		}
	}

	/**
	 * Only local files can be uploaded. A path under any remote storage root gets a toast naming
	 * that storage. These checks come before checkFileExists, so remote entries are never removed
	 * as missing.
	 */
	public void uploadFile() {
		OfficeApp.getInstance().logEvent("send_kdrive");

		int selectedPosition = getSelectedPosition();
		if (selectedPosition == -1) {
			return;
		}
		int selectedFilePos = selectedPosition;
		if (selectedFilePos != -1 && (selectedFilePos >= 0 && selectedFilePos < getHistoryCount())) {
			String filePath = getHistoryPath(selectedPosition);
			if (filePath.startsWith(OfficeApp.getInstance().liveSpacePath)) {
				Toast.makeText(documentManager, documentManager.getText(R.string.fileInLiveSpace),
						Toast.LENGTH_SHORT).show();
			} else if (filePath.startsWith(OfficeApp.getInstance().dropboxPath)) {
				Toast.makeText(documentManager, documentManager.getText(R.string.fileInDropbox), Toast.LENGTH_SHORT)
						.show();
			} else if (filePath.startsWith(OfficeApp.getInstance().ftpPath)) {
				Toast.makeText(documentManager, documentManager.getText(R.string.fileInFTP), Toast.LENGTH_SHORT).show();
			} else if (filePath.startsWith(OfficeApp.getInstance().webDavPath)) {
				Toast.makeText(documentManager, documentManager.getText(R.string.fileInWebDav), Toast.LENGTH_SHORT)
						.show();
			} else if (filePath.startsWith(OfficeApp.getInstance().googleDocsPath)) {
				Toast.makeText(documentManager, documentManager.getText(R.string.fileInGDoc), Toast.LENGTH_SHORT)
						.show();
			} else if (checkFileExists(filePath)) {
				// A file already being uploaded by WebDAV, FTP or Dropbox is refused. Otherwise
				// the path is handed to Storage before switching tabs, so the storage tab starts
				// with it.
				if (cn.norvavio.moffice.documentmanager.storage.webdav.WebDavUploader.isUploading(filePath)
						|| cn.norvavio.moffice.documentmanager.storage.ftp.FtpUploader.isUploading(filePath)
						|| cn.norvavio.moffice.documentmanager.storage.dropbox.DropboxUploader.isUploading(filePath)) {

					Toast.makeText(documentManager, R.string.fileIsUploading, Toast.LENGTH_LONG).show();
				} else {
					Storage.setUploadFilePath(filePath);
					documentManager.setCurrentTab("TAB_STORAGE");
				}
			}
		}
	}

	/**
	 * Removes the selected entry from the history only; the document itself stays on disk. Ignored
	 * for the header and while an insert or remove animation runs.
	 */
	public void removeCurrentFile() {
		if (getSelectedPosition() == -1) { 
			return;
		}
		if (gallery.isAnimating())
			return;

		removeSelectedItem();
	}

    /**
     * Deletes the document from disk and also removes it from the starred list, so no star points
     * to a deleted file.
     */
    private void deleteFile(String filePath) {
        FileUtils.delete(filePath);
        File file = new File(filePath);
        StarHistoryManager starManager = StarHistoryManager.getInstance(documentManager);
        if (starManager.contains(file)) {
            starManager.remove(file);
        }
    }

	/**
	 * Deletes the selected document from both history and disk. It acts at once when confirmation
	 * is turned off; otherwise it asks, and a ticked check box turns off future confirmation.
	 * historyChanged is set before the user answers the dialog.
	 */
	public void confirmDelete() {
		if (getSelectedPosition() == -1) {
			return;
		}
		if (gallery.isAnimating()) {
			return;
		}
		if (!OfficeApp.getInstance().settings.isConfirmDelete()) {
			// removeSelectedItem returns the path at once while the removal animation is still
			// running, so the file is deleted before the gallery finishes updating.
			File selectedFile = removeSelectedItem();
			deleteFile(selectedFile.getPath());
		} else {
			final CheckDialog deleteCheckDialog = new CheckDialog(documentManager, documentManager
					.getString(R.string.deleteDocumentTips), null);
			deleteCheckDialog.setOnConfirmListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (deleteCheckDialog.isChecked()) {
						OfficeApp.getInstance().settings.setConfirmDelete(false);
					}
					dialog.dismiss();
					File selectedFile = removeSelectedItem();
                    deleteFile(selectedFile.getPath());
				}
			});
			deleteCheckDialog.show();
		}
		historyChanged = true;
	}

	public void showTemplates() {
		// The template dialog is created once and reused on later calls.
		if (templateDialog == null) {
			templateDialog = new DocumentTemplate(documentManager);
		}
		templateDialog.show();
	}

    /**
     * Duplicates the selected document, its thumbnail and its preview, and inserts the copy into
     * the history just before the selected item. Posted with a 1 ms delay so it runs after the
     * current event.
     */
    public void copyToHistory() {
        postDelayed(new Runnable() {
            public final void run() {
                if (gallery.isAnimating()) {
                    return;
                }
                final int selectedPosition = getSelectedPosition();
                if (selectedPosition != -1 && (selectedPosition >= 0 && selectedPosition < getHistoryCount())) {
                    final String filePath = getHistoryPath(selectedPosition);
                    if (filePath != null) {
                        File selectedFile = new File(filePath);
                        if (!checkFileExists(filePath)) {
                            return;
                        }
                        // Reads the reading position of the source file so the copy can reopen at
                        // the same page and position.
                        final int lastPageNum = OfficeApp.getInstance().getLastPage(filePath);
                        final float lastPos = OfficeApp.getInstance().getLastPosition(filePath);
                        String copyMessage = "";
                        // A copy of a remote document goes into copyDirPath under the same name,
                        // made unique if taken, and a toast says where. A local document is copied
                        // beside the original under a free name.
                        String copyTargetPath = (new StringBuilder()).append(OfficeApp.getInstance().copyDirPath)
                                .append(selectedFile.getName()).toString();
                        if (new File(copyTargetPath).exists()) {
                            copyTargetPath = FileUtils.getAvailablePath(copyTargetPath);
                        }
                        if (selectedFile.getAbsolutePath().startsWith(OfficeApp.getInstance().liveSpacePath)) {
                            copyMessage = (new StringBuilder())
                                    .append(documentManager.getString(R.string.copyLiveSpaceFile))
                                    .append(OfficeApp.getInstance().copyDirPath).toString();
                        } else if (selectedFile.getAbsolutePath().startsWith(OfficeApp.getInstance().webDavPath)
                                || selectedFile.getAbsolutePath().startsWith(OfficeApp.getInstance().ftpPath)
                                || selectedFile.getAbsolutePath().startsWith(OfficeApp.getInstance().dropboxPath)
                                || selectedFile.getAbsolutePath().startsWith(OfficeApp.getInstance().googleDocsPath)) {
                            copyMessage = (new StringBuilder()).append(
                                    documentManager.getString(R.string.copyCloudStorageFile))
                                    .append(OfficeApp.getInstance().copyDirPath)
                                    .toString();
                        } else {
                            copyTargetPath = FileUtils.getAvailablePath(selectedFile.getAbsolutePath());
                        }
                        if(!"".equals(copyMessage))
                        {
	                        Toast.makeText(documentManager,copyMessage, Toast.LENGTH_LONG).show();
                        }
                        final String copyPath = copyTargetPath;
                        String copyBackupPath = OfficeApp.getInstance().getThumbnailPath(copyPath);
                        String copyTempPreviewPath = OfficeApp.getInstance().getPreviewPath(copyPath);
                        FileUtils.copyFile(selectedFile.getAbsolutePath(),
                                copyPath);
                        FileUtils.copyFile(OfficeApp.getInstance().getThumbnailPath(selectedFile.getAbsolutePath()),
                                copyBackupPath);
                        OfficeApp.getInstance();
                        FileUtils.copyFile(OfficeApp.getPreviewPath(selectedFile.getAbsolutePath()),
                                copyTempPreviewPath);
                        cn.norvavio.widget.WidgetManager widgetManager = new cn.norvavio.widget.WidgetManager(documentManager);
                        widgetManager.onFileCopied(copyPath,
                                DocTypeHelper.getDocType(filePath),
                                DocTypeHelper.getDocType(copyPath));
                        // The copy goes at the selected item's index in historyPaths, so it takes
                        // the selected slot and the original moves one place right. Example with
                        // one header: selected position 3 gives index 2.
                        final int insertIndex = selectedPosition
                                - HistoryGalleryAdapter.HEADERS.length;
                        historyPaths.add(insertIndex, copyPath);
                        OfficeApp.getInstance().addRecentFile(copyPath);
                        if (lastPageNum >= 0) {
                            OfficeApp.getInstance().saveReadingPosition(copyPath, lastPageNum, lastPos);
                        }
                        historyChanged = true;
                        showFileInfo(copyPath);
                        gallery.setAnimating(true);
                        // The gallery animates the copy's thumbnail into the selected position.
                        // Persistent history is only updated once the animation reports the
                        // insert.
                        gallery.animateInsert(selectedPosition, copyBackupPath, new MyGallery.OnInsertListener() {
                            @Override
                            public void onInserted() {
                                HistoryList.loadItems();
                                // Adds the copy to the stored history at the same index. If this
                                // makes more than ten entries, the one with the oldest view time
                                // is dropped, the lists are reloaded and the copy is reselected,
                                // because its position may have changed.
                                final boolean shouldTrim = HistoryList
                                        .shouldTrim(HistoryList.insertItem(
                                                insertIndex,
                                                HistoryList.createItem(
                                                        copyPath,
                                                        new Date())));
                                if (shouldTrim) {
                                    HistoryList
                                            .trimItem(HistoryList
                                                    .findOldestIndex());
                                    loadHistoryList();
                                    reloadHistoryFiles();
                                    galleryAdapter.notifyDataSetChanged();
                                    gallery.setSelection(galleryAdapter
                                            .getPosition(copyPath));
                                    showSelectedFileInfo();
                                    OfficeApp.getInstance().sendAction("ACTION_APP_WIDGET_RELOAD");
                                } else {
                                    OfficeApp.getInstance().sendAction("ACTION_APP_WIDGET_RELOAD");
                                    loadHistoryList();
                                    reloadHistoryFiles();
                                }
                            }
                        });
                    }
                }
            }
        }, 1L);
    }

	/**
	 * Refreshes the labels for the selected document; does nothing for the header or an empty
	 * gallery.
	 */
	private void showSelectedFileInfo() {
		final int selectedPosition = getSelectedPosition();
		if (selectedPosition != -1 && galleryAdapter.getFileCount() > 0) {
			String galleryCurPath = getHistoryPath(selectedPosition >= 0 ? selectedPosition : 0);
			if (galleryCurPath != null) {
				showFileInfo(galleryCurPath);
			}
		}
	}

	/**
	 * Starts an animated removal of the selected document and returns its path at once. History
	 * storage, the path lists and the widget are only updated when the animation ends; afterwards
	 * the labels show whatever now sits at the old position. Returns null for the header or an
	 * invalid position.
	 */
	private File removeSelectedItem() {
		File selectedFile = null;
		final int selectedPosition = getSelectedPosition();
		if (selectedPosition != -1 && (selectedPosition >= 0 && selectedPosition < getHistoryCount())) {
			final String filePath = getHistoryPath(selectedPosition);

			// remove file animated
			gallery.setAnimating(true);

			gallery.animateRemove(selectedPosition, new MyGallery.OnRemoveListener() {
				@Override
				public void onRemoved() {
					OfficeApp.getInstance().removeRecentFile(filePath, false);
					loadHistoryList();
					reloadHistoryFiles();
					OfficeApp.getInstance().sendAction("ACTION_APP_WIDGET_RELOAD");

					final int selectedPos = getSelectedPosition();
					if (selectedPos != -1) {
						// If the removed item was the last one, the label uses the new last
						// position instead. For example, removing position 5 when only 5 entries
						// remain shows position 4.
						int galleryCurPos = selectedPosition < getHistoryCount() ? selectedPosition
								: getHistoryCount() - 1;
						String galleryCurPath = getHistoryPath(galleryCurPos);
						showFileInfo(galleryCurPath);
					}
				}
			});

			selectedFile = new File(filePath);
		}
		return selectedFile;
	}

	/**
	 * Counts all adapter items, header positions included, and returns 0 before the adapter
	 * exists.
	 */
	private int getHistoryCount() {
		return galleryAdapter != null ? galleryAdapter.getCount() : 0;
	}


	/**
	 * Records the new orientation, then asks orientationHandler to resize the gallery 300 ms
	 * later, once the new layout has been measured.
	 */
	private final class OrientationListener implements ActivityController.OrientationCallback {

		@Override
		public void onOrientationChanging(int newOrientation) {
		}

		@Override
		public void onOrientationChanged(int newOrientation) {
			lastOrientation = newOrientation;
			orientationHandler.sendEmptyMessageDelayed(0, 300);
		}
	}

	/**
	 * Reverses showToolbar: closes the menu, restores the normal app icon and hides the background
	 * frame. Does nothing if the toolbar is not showing.
	 */
	private void hideToolbar() {
		if (toolbarMenu != null && toolbarMenu.isShowing()) {
			toolbarMenu.dismiss();
			if (appIcon != null) {
				appIcon.setImageDrawable(OfficeApp.getSkin().getAppIconNormal());
			}
			findViewById(R.id.historyfiles_background_frame).setVisibility(View.GONE);
		}
	}

	private void toggleToolbar() {
		if (toolbarMenu != null && toolbarMenu.isShowing()) {
			hideToolbar();
		} else {
			showToolbar(-1);
		}
	}

	/**
	 * Static because popupTips is static; safe to call when no popup exists.
	 */
	private static void dismissTips() {
		if (popupTips != null) {
			if (popupTips.isShowing()) {
				popupTips.dismiss();
			}
		}
	}

	/**
	 * A Handler that posts itself every 400 ms. onPause starts it and onResume cancels it, so the
	 * gallery is rebuilt in the background whenever another screen sets refresh flag 6.
	 */
	private final class RefreshTask extends Handler implements Runnable {

		@Override
		public void run() {
			// Drops any queued run before reposting, so only one run is ever pending even if post
			// is called again.
			removeCallbacks(refreshTask);
			// refresh flag 6 asks for a gallery reload, -2 resets the flag
			switch (OfficeApp.getRefreshFlag()) {
			case 6:
				updateGallery(true);
				OfficeApp.setRefreshFlag(-2);
				break;
			default:
				break;
			}
			refreshTask.postDelayed(refreshTask, 400);
		}

		void cancel() {
			removeCallbacks(this);
		}
	}

	/**
	 * updateInfoFetchBadge uses toolbarMenu, so the call is skipped until the toolbar exists.
	 */
	public void refreshInfoFetch() {
        if (toolbarMenu != null) {
            updateInfoFetchBadge();
        }
    }

	public void refreshAfterResume() {
        updateTryView();
        updateInfoFetchBadge();
        refreshAll();
    }

	/**
	 * Switches the window to pan mode for the soft keyboard, clears historyChanged and refreshes
	 * the whole screen 500 ms later.
	 */
	public void prepareForInput() {
        documentManager.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        historyChanged = false;
        postDelayed(new Runnable() {
            public final void run() {
                refreshAfterResume();
            }
        }, 500L);
    }

    /**
     * Shows the count of fetched items on the badge and passes the top item's link and title to
     * the toolbar; with no items, both badges are hidden.
     */
    public void updateInfoFetchBadge() {
        if (infoFetcher.getCount() > 0) {
            int count = infoFetcher.getCount();
            findViewById(R.id.infofetch_count_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.infofetch_count_text)).setText(String.valueOf(count));
            toolbarMenu.setInfoFetchBadgeVisible(true);
            InfoItem topInfo = infoFetcher.getTopItem();
            if (topInfo != null) {
                toolbarMenu.setInfoFetchItem(topInfo.getUrl(), topInfo.getTitle());
            }
        } else {
            findViewById(R.id.infofetch_count_layout).setVisibility(View.GONE);
            toolbarMenu.setInfoFetchBadgeVisible(false);
        }
    }

	public void stopInfoFetch() {
		infoFetcher.stop();
	}

	/**
	 * Cancels pending tips and consent messages, resets the refresh flag so an old request is
	 * ignored, then starts RefreshTask polling at once.
	 */
	public void onPause() {
		dismissTips();
		messageHandler.removeMessages(tipsMessage);
		messageHandler.removeMessages(collectMessage);
		OfficeApp.setRefreshFlag(-2);
		refreshTask.removeCallbacks(refreshTask);
		refreshTask.post(refreshTask);
	}

	/**
	 * Restores the dimmed item and re-enables clicks after a document open, stops polling, and
	 * refreshes everything 500 ms later if a refresh was requested or the orientation changed
	 * while away.
	 */
	public void onResume() {
		restoreItemAlpha();
		refreshTask.cancel();
		updateTryView();
		updateInfoFetchBadge();
		if (OfficeApp.getInstance().isNeedRefresh()
				|| lastOrientation != getResources().getConfiguration().orientation) {
			postDelayed(new Runnable() {
				public final void run() {
					refreshAll();
				}
			}, 500L);
		}
	}

	public void onStart() {
		// Tips are scheduled 1.5 s after start, unless tips are turned off or the toolbar is
		// already open.
		if (OfficeApp.getInstance().settings.isShowHistoryTips()
				&& (toolbarMenu == null || !toolbarMenu.isShowing())) {
			messageHandler.sendEmptyMessageDelayed(tipsMessage, 1500L);
		}
		if (!AppEdition.isLimited()) {
			// With the Chinese or English UI and consent still pending, the consent dialog appears
			// after 1 s, and its dismissal starts the version check. In every other case the
			// version check is scheduled after 1 s.
			if ((AppConfig.uiLanguage != AppConfig.UILanguage.UILanguage_chinese
					&& AppConfig.uiLanguage != AppConfig.UILanguage.UILanguage_english)
					|| !OfficeApp.getInstance().isCollectionPending()) {
				scheduleVersionCheck(1000L);
			} else {
				messageHandler.sendEmptyMessageDelayed(collectMessage, 1000L);
			}
		}
		postDelayed(new Runnable() {
			public final void run() {
				OfficeApp.getInstance().onDelayedStart();
			}
		}, 1000L);
		if (!AppEdition.isLimited()) {
			// In the Japanese UI, the promotion appears on start for a pay version with no
			// license, no registration, no activated key and no trial.
			if (AppConfig.uiLanguage == AppConfig.UILanguage.UILanguage_japan
					&& !(OfficeApp.getInstance().isLicensed() || !OfficeApp.getInstance().isPayVersion()
							|| OfficeApp.getInstance().isRegistered()
							|| OfficeApp.getInstance().payManager.isCdKeyActivated()
							|| OfficeApp.getInstance().isTrial())) {
				showPromotion();
			}
			// Cached info items are used if they were fetched today. Otherwise a new fetch starts
			// only on Wi-Fi and outside the Japanese UI.
			if (DateUtils.isSameDay(new Date(OfficeApp.getInstance().settings.getInfoFetchTime()), new Date())) {
				infoFetcher.loadCached();
				updateInfoFetchBadge();
			} else if (NetworkUtils.isWifiConnected(documentManager)
					&& AppConfig.uiLanguage != AppConfig.UILanguage.UILanguage_japan) {
				infoFetcher.fetch();
			}
		}
	}

	/**
	 * Returns true when Back was used here: always while a document is opening, or when the
	 * toolbar allows itself to be closed by Back.
	 */
	public boolean handleBackPressed() {
		boolean isHandled = false;
		if (!itemClickable) {
			isHandled = true;
		} else if (toolbarMenu != null && toolbarMenu.canDismissOnBack()) {
			hideToolbar();
			isHandled = true;
		}
		return isHandled;
	}

	public void onAppIconPressed() {
		if (itemClickable) {
			dismissTips();
			toggleToolbar();
		}
	}

	/**
	 * Reloads paths and thumbnails and rebuilds the gallery. When a reset was requested, it
	 * selects the first document just after the headers, or position 0 if the history is empty.
	 * Both flags are cleared afterwards, so each request causes only one refresh.
	 */
	private void refreshAll() {
		loadHistoryList();
		updateGallery(true);
		showSelectedFileInfo();

		if (OfficeApp.getInstance().isResetSelection()) {
			int selectedItem = galleryAdapter.getFileCount() > 0 ? HistoryGalleryAdapter.HEADERS.length
					: 0;
			gallery.setSelection(selectedItem);
		}
		OfficeApp.getInstance().setResetSelection(false);
		OfficeApp.getInstance().setNeedRefresh(false);
	}

	// 还原选中item的alpha
	private void restoreItemAlpha() {
		// Only the selected view's image is restored, because that is the only one dimmed on
		// click.
		if (galleryAdapter != null && gallery != null) {
			View selectedItemView = gallery.getSelectedView();
			ImageView selectedImage = HistoryGalleryAdapter.findImageView(selectedItemView);
			if (selectedImage != null) {
				selectedImage.setAlpha(255);
			}
		}
		if (!itemClickable) {
			itemClickable = true;
		}
	}


	/**
	 * A static, shared copy of the stored history as a list of maps, each with a file path and a
	 * formatted view time. loadItems must run first: before it runs, the methods find a null list
	 * and return without doing anything. Every change is written back with saveHistory.
	 */
	public static final class HistoryList {
		private static ArrayList<HashMap<String, String>> items;

		public static void loadItems() {
			items = OfficeApp.getInstance().getHistory();
		}

		public static HashMap<String, String> createItem(String filePath, Date viewTime) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("HISTORY_GALLERY_ITEM_FILEPATH", filePath);
			item.put("HISTORY_GALLERY_ITEM_VIEWTIME", DateUtils.formatDate(viewTime));
			return item;
		}

		/**
		 * Returns -1 if the list is not loaded. For positions 0 to 9 it adds or updates the item
		 * and returns the new size; any other position only returns the size. Example: inserting
		 * at 0 into ten entries returns 11, which shouldTrim reports as too many.
		 */
		private static int insertItem(int pos, HashMap<String, String> item) {
			int count = 0;
			if (items == null) {
				count = -1;
			} else if (pos >= 0 && pos < 10) { 
				int[] itemPos = new int[1];
				// A path already in the list is not added twice. A normal open moves it to the
				// front and asks for a selection reset. An open from the history only updates its
				// view time and clears both flags.
				if(findItemIndex(item.get("HISTORY_GALLERY_ITEM_FILEPATH"),itemPos)){
					if(!OfficeApp.getInstance().isOpenFromHistory()){
						items.remove(itemPos[0]);
						items.add(0,item);
						OfficeApp.getInstance().setResetSelection(true);
					}else{
						HashMap<String, String> orginItem = items.get(itemPos[0]);
						orginItem.put("HISTORY_GALLERY_ITEM_VIEWTIME",item.get("HISTORY_GALLERY_ITEM_VIEWTIME"));					
						OfficeApp.getInstance().setResetSelection(false);
						OfficeApp.getInstance().setOpenFromHistory(false);
					}
				}else{
					items.add(pos, item);
					if(pos == 0){
						OfficeApp.getInstance().setResetSelection(true);
					}
				}
				OfficeApp.getInstance().saveHistory(items);
				count = items.size();
			} else { 
				count = items.size();
			}
			return count;
		}

		/**
		 * Returns the first entry whose path equals filePath through itemIndex[0], or -1 there
		 * when no entry matches. filePath must not be null, since equals is called on it.
		 */
		private static boolean findItemIndex(String filePath, int[] itemIndex) {
			if (items != null) {

				for (int i = 0; i < items.size(); i++) {
					HashMap<String, String> item = items.get(i);
					if (item.containsKey("HISTORY_GALLERY_ITEM_FILEPATH")) {
						if (filePath.equals(item.get("HISTORY_GALLERY_ITEM_FILEPATH"))) {
							itemIndex[0] = i;
							return true;
						}
					}
				}

				itemIndex[0] = -1;
			}
			return false;
		}

		public static int addItem(HashMap<String, String> item) {
			return insertItem(0, item);
		}

		/**
		 * Removes only the first entry with a matching path and saves; a null or empty path, or an
		 * empty or missing list, changes nothing.
		 */
		public static void removeItem(String filePath) {
			if (items == null || filePath == null || filePath.length() <= 0 || items.size() <= 0) {
				return;
			}
			HashMap<String, String> item = null;
			for (HashMap<String, String> temp : items) {
				String key = "HISTORY_GALLERY_ITEM_FILEPATH";
				if (filePath.equals(temp.get(key))) {
					item = temp;
					break;
				}
			}
			if (item != null) {
				items.remove(item);
				OfficeApp.getInstance().saveHistory(items);
			}
		}

		/**
		 * The history keeps at most ten entries; eleven or more should be trimmed.
		 */
		public static boolean shouldTrim(int count) {
			return count > 10;
		}

		/**
		 * Removes the given index only when more than ten entries exist, so a trim request at or
		 * under the limit does nothing.
		 */
		public static void trimItem(int itemIndex) {
			if (items == null || items.size() <= 10) {
				return;
			}
			items.remove(itemIndex);
			OfficeApp.getInstance().saveHistory(items);
		}

		/**
		 * Returns null when the list is not loaded or empty. With fewer than ten entries, recent
		 * documents not yet listed are appended and saved first. Example: 7 entries plus 4 new
		 * recent documents make 11 entries, and the first 10 paths are returned.
		 */
		public static String[] getRecentPaths() {
			String paths[] = null;
			if (items != null) {
                if (items.size() < 10) {
                    ArrayList<DocumentEntry> entryList = new ArrayList<DocumentEntry>();
                    OfficeApp.getInstance().getRecentDocuments(entryList, 10);
                    for (int i=0; i<entryList.size(); ++i) {
                        int[] idx = new int[1];
                        if (!findItemIndex(entryList.get(i).path, idx)) {
                            items.add(createItem(entryList.get(i).path, entryList.get(i).date));
                        }
                    }
                    OfficeApp.getInstance().saveHistory(items);
                }

                if (items.size() > 0) {
					int len = Math.min(items.size(), 10);
					paths = new String[len];
					for (int i = 0; i < len; i++) {
						paths[i] = items.get(i).get("HISTORY_GALLERY_ITEM_FILEPATH");
					}
                }
			}
			return paths;
		}

		/**
		 * Scans from the end, starting with the last index. Only a view time strictly before the
		 * oldest one seen moves the index, so among equal times the entry nearest the end wins.
		 * Example: times d3, d1, d2 at indexes 0, 1, 2 give index 1.
		 */
		public static int findOldestIndex() {
			if (items == null) {
				return -1;
			}
			Date oldestDate = null;
			int itemIndex = items.size() - 1;
			for (int k = items.size() - 1; k >= 0; k--) {
				HashMap<String, String> item = items.get(k);
				if (item.containsKey("HISTORY_GALLERY_ITEM_VIEWTIME")) {
					Date itemDate = DateUtils.parseDate(item.get("HISTORY_GALLERY_ITEM_VIEWTIME"));
					if (oldestDate == null) {
						oldestDate = itemDate;
					} else {
						if (itemDate.before(oldestDate)) {
							oldestDate = itemDate;
							itemIndex = k;
						}
					}
				}
			}
			return itemIndex;
		}

		public static void clearItems() {
			if (items != null) {
				items.clear();
				OfficeApp.getInstance().saveHistory(items);
			}
		}
	}

    /**
     * Runs the update check off the main thread with the channel id, the version code and the
     * version string. A result of 6 opens the update dialog on the main thread.
     */
    private final class VersionCheckTask extends AsyncTask {
        private VersionCheckTask() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            String oldVersion = documentManager.getString(R.string.app_version);
            String newVersion = OfficeApp.getInstance().getVersionCode();
            return updateChecker.check(AppConfig.channelId, newVersion, oldVersion);
        }

        @Override
        protected final void onPostExecute(Object result) {
            Integer flags = (Integer) result;
            super.onPostExecute(flags);
            if (flags == 6) {
                updateChecker.showUpdateDialog();
            }
        }
    }

    /**
     * Only runs when update checks are enabled. The checker is created once, with a callback that
     * redraws the trial banner. No check is queued if one has already run, if the network is down
     * or if the user is registered; a delay of 0 queues it at once.
     */
    private void scheduleVersionCheck(long delayMillis) {
        if (OfficeApp.getInstance().isUpdateCheckEnabled()) {
            if (updateChecker == null) {
                updateChecker = new UpdateChecker(documentManager,
                        new Runnable() {
                            public final void run() {
                                updateTryView();
                            }
                        });
            }
            if (!updateChecker.hasChecked() && NetworkUtils.isNetworkAvailable(documentManager)
                    && !OfficeApp.getInstance().isRegistered()) {
                if (delayMillis > 0) {
                    versionCheckHandler.sendEmptyMessageDelayed(0, delayMillis);
                } else {
                    versionCheckHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Clears historyPaths before reloading, so a null result from getRecentPaths leaves the
     * gallery empty.
     */
    private void loadHistoryList() {
        historyPaths.clear();
        HistoryList.loadItems();
        String[] paths = HistoryList.getRecentPaths();
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                historyPaths.add(paths[i]);
            }
        }
    }

    /**
     * The pay version shows the trial banner instead. Otherwise, index 0 of the custom banner
     * array is the link and index 1 is the asset image. The banner becomes visible only after the
     * asset opens; if the link is the string "null", the image does nothing when tapped.
     */
    private void loadCustomBanner() {
        if (OfficeApp.getInstance().isPayVersion()) {
            updateTryView();
        } else {
            String[] customPaths = OfficeApp.getInstance().getCustomBanner();
            if (customPaths != null) {
                InputStream in = null;
                try {
                    final String url = customPaths[0];
                    in = documentManager.getAssets().open(customPaths[1]);
                    findViewById(R.id.history_custom).setVisibility(View.VISIBLE);
                    ImageView ivForCustom = (ImageView) findViewById(R.id.ivForCustom);
                    ivForCustom.setImageDrawable(new BitmapDrawable(in));
                    ivForCustom.setVisibility(View.VISIBLE);
                    if ("null".equals(url)) {
                        return;
                    }
                    ivForCustom.setOnClickListener(new OnClickListener() {
                        public final void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            documentManager.startActivity(intent);
                        }
                    });
                } catch (IOException e) {
                    e.getMessage();
                } finally {
                    // The asset stream is closed whether or not the image loaded.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.getMessage();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the consent view on every call but shows a new dialog only if none is showing. Either
     * button saves the choice and clears the pending flag, so onStart does not show the dialog
     * again; Allow also starts collection. Dismissal clears collectionShowing and queues the
     * version check at once.
     */
    public void showCollectionDialog() {
        LinearLayout popupCollectionView = (LinearLayout) inflater.inflate(R.layout.collection_info,
                null);
        popupCollectionView.findViewById(R.id.collection_bg).setBackgroundDrawable(
                OfficeApp.getSkin().getDialogBackground());
        TextView collectInfo = (TextView) popupCollectionView.findViewById(R.id.collection_info_provider);
        collectInfo.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                showCollectionProvider();
            }
        });
        if (collectionDialog == null || !collectionDialog.isShowing()) {
            collectionDialog = new Dialog(documentManager, R.style.Theme_TranslucentDlg);
            collectionDialog.setContentView(popupCollectionView);
            collectionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialog) {
                    collectionShowing = false;
                    scheduleVersionCheck(0);
                }
            });
            Button allow = (Button) popupCollectionView.findViewById(R.id.collection_info_allow);
            Button noallow = (Button) popupCollectionView.findViewById(R.id.collection_info_noallow);
            allow.setOnClickListener(new OnClickListener() {
                public final void onClick(View v) {
                    OfficeApp.getInstance().settings.setCollectionAllowed(true);
                    OfficeApp.getInstance().startCollection(documentManager);
                    OfficeApp.getInstance().setCollectionPending(false);
                    collectionDialog.dismiss();
                }
            });
            noallow.setOnClickListener(new OnClickListener() {
                public final void onClick(View v) {
                    OfficeApp.getInstance().settings.setCollectionAllowed(false);
                    OfficeApp.getInstance().setCollectionPending(false);
                    collectionDialog.dismiss();
                }
            });
            collectionShowing = true;
            collectionDialog.show();
        }
    }

}
