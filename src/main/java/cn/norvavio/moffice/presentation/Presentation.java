/*
 * Hosts one open presentation: it loads the file off the UI thread, asks for open and edit
 * passwords when needed, renders the first slide, and then hands slides to a list controller and a
 * background task queue. Every UI change is posted back with runOnUiThread. The static ViewMode
 * current value is the shared state machine; setState, the key handlers and closeWithAnimation all
 * branch on it. Saving, exiting and switching files all go through the modified flags, an optional
 * pay gate and the exit prompt, and end in releaseResources and finish. The static sPrevious,
 * sCurrent and sRestarting fields let a new instance take over from the previous one without
 * killing the process.
 */
package cn.norvavio.moffice.presentation;

import cn.norvavio.moffice.presentation.ui.weibo.WeiboShareController;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.PopupWrapper;
import cn.norvavio.moffice.presentation.ui.views.ActionHelper;
import cn.norvavio.moffice.presentation.ui.views.EncryptDialogs;
import cn.norvavio.moffice.presentation.ui.views.PptEditScrollView;
import cn.norvavio.moffice.presentation.ui.views.PresentationDialogs;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AnimationTarget;
import unnamed.AppContext;
import unnamed.BitmapHolder;
import unnamed.BitmapUtil;
import unnamed.EventCode;
import unnamed.FileUtils;
import unnamed.ImageCache;
import unnamed.OnBitmapRenderListener;
import unnamed.PayHelper;
import unnamed.PptPreferences;
import unnamed.RenderQuality;
import unnamed.ResourceCache;
import unnamed.ScreenUtil;
import unnamed.Settings2;
import unnamed.ShapeSelection;
import unnamed.SlideItemType;
import unnamed.SlideLayout;
import unnamed.SlideLayoutData;
import unnamed.SlideLayoutEntry;
import unnamed.SlideListController;
import unnamed.SlideManager;
import unnamed.SlidePosition;
import unnamed.SlideTask;
import unnamed.SlideTaskQueue;
import unnamed.Source;
import unnamed.TempFileManager;
import unnamed.TempManagerHolder;
import unnamed.ThreadInfo;
import unnamed.TransitionUtil;
import unnamed.ViewMode;
import unnamed.ViewSettings;
import unnamed.ViewSize;

public class Presentation extends ActivityController {

	/**
	 * Set in onStop to the instance that last went to the background; onCreate compares it with
	 * the new instance to decide whether to run the takeover path, and onDestroy clears it.
	 */
	static Presentation sPrevious;
	/**
	 * Set in onCreate to the newest instance; restartAfterDelay uses it to start loading once the
	 * previous instance has finished.
	 */
	static Presentation sCurrent;
	/**
	 * True while one instance is replacing another; onDestroy kills the whole process only when
	 * this is false, then resets it.
	 */
	static boolean sRestarting;
	private PopupWrapper popupView;
	/**
	 * Background queue that runs the slide render tasks built in preloadSlides; releaseResources
	 * cancels all its pending work.
	 */
	private SlideTaskQueue loadTask;
	/**
	 * Created in refreshThumbnail only after the first slide renders, so methods that use it
	 * before loading finishes would see null.
	 */
	SlideListController slideTasks;
	/** 控制器对象 */
	Workspace workspace;
	/** The slide share bar of the share mode, made the first time that mode starts. */
	WeiboShareController weiboShare;
	/** The workspace under the name the 001 helpers (OpenAnimation) use. */
	Workspace pptContext;
	private int widgetIndex;
	String filePath;
	public boolean configChanged = false;
	/**
	 * Set by markModified and by a successful activity result; requestExit and exitPresentation
	 * read it to choose between the save prompt and closing at once.
	 */
	public boolean modified = false;
	private boolean payPrompted = false;
	/**
	 * When true, the exit paths skip OfficeApp's exit prompt and close directly; onActivityResult
	 * resets it to false.
	 */
	public boolean resultReturned = false;
	private Timer timer = null;
	private PptEditScrollView scrollView;
	boolean fromTemplate;
	String tempPath;
	/**
	 * True when the temp store for this file already existed and its directory is on disk;
	 * preloadSlides then re-renders list thumbnails only for slides that have no file in tempPath.
	 */
	boolean tempReady = false;
	private boolean readOnly = false;

	/**
	 * Kept as an empty string, not null, when there is no password; passwordCallback treats the
	 * empty string as "no password".
	 */
	private String openPassword = "";
	private String editPassword = "";
	boolean hasOpenPassword = false;
	boolean hasEditPassword = false;

	private boolean fullScreen = false;

	private boolean savedOk = false;

	public static boolean sConfigChanged = false;

	public static boolean sResultFailed = false;
	/** 标志是否是要关闭打开的ppt */
	public boolean exitRequested = false;
	/**
	 * Holds the one pending auto-hide timer; scheduleDelayedHide cancels it before making a new
	 * one, so only the latest delay counts.
	 */
	private Timer delayTimer = null;
	/**
	 * True while the opening zoom animation in refreshThumbnail runs; closeWithAnimation does
	 * nothing while it is set.
	 */
	boolean isAnimating = false;

	public final int getBottomBarHeight()
	{
		return workspace.getToolbar().getBarHeight();
	}

	/**
	 * In landscape (orientation 2) the left panel takes width and the bottom bar is not
	 * subtracted; in portrait the full width is used and the bottom bar height is taken off too.
	 * For example, landscape 1280x800 with a 200 px panel, 60 px title bar and 40 px status bar
	 * gives 1080x700.
	 */
	public final ViewSize getAvailableSize()
	{
		ViewSize size = new ViewSize();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			size.setWidth(getResources().getDisplayMetrics().widthPixels - getLeftPanelWidth());
			size.setHeight((getResources().getDisplayMetrics().heightPixels - workspace.getTitleBarHeight())
					- ScreenUtil.getStatusBarHeight(this));
		} else
		{
			size.setWidth(getResources().getDisplayMetrics().widthPixels);
			size.setHeight(((getResources().getDisplayMetrics().heightPixels - workspace
					.getTitleBarHeight()) - ScreenUtil.getStatusBarHeight(this)) - getBottomBarHeight());
		}
		return size;
	}

	public final boolean isPortrait()
	{
		return 2 != getResources().getConfiguration().orientation;
	}

	public final String getFilePath()
	{
		return filePath;
	}

	/**
	 * Returns 0 until refreshThumbnail has created the list controller; after that it reports the
	 * controller's current index.
	 */
	public final int getSlideCount() {
		return slideTasks != null ? slideTasks.getCurrentIndex() : 0;
	}

	/**
	 * If payment is required and not yet bought, the pay dialog opens and save runs again only
	 * when the purchase is confirmed. Files that need a new location, and those opened read only
	 * (their edit password is not known, so it would be lost), go to the save-as dialog.
	 * Otherwise the save runs on a worker thread behind the loading overlay, and all UI updates
	 * are posted back to the UI thread.
	 */
	public final void save()
	{
		if ((OfficeApp.getInstance().isPayRequired()) && (!OfficeApp.getInstance().hasPurchased("pay_p")))
		{
			OfficeApp.getInstance().showPayDialog(this, new PayHelper.PayCallback()
			{

				public final void onPayFinished()
				{
					if (OfficeApp.getInstance().hasPurchased("pay_p"))
					{
						save();
					}
				}
			});
		} else if (readOnly || SlideManager.needsSaveAs(filePath))
		{
			PresentationDialogs.showSaveAsDialog(this);
		} else
		{
			showLoadingView();
			(new Thread(new Runnable()
			{

				public final void run()
				{
					// savedOk is a field, so the last save result stays visible to other code
					// after this thread ends.
					savedOk = SlideManager.save(getOpenPassword(),
							getEditPassword());
					if (savedOk)
					{
						// The file thumbnail is built from cached slide 0 and marked encrypted
						// when an open password is set; the temp store is then moved to match the
						// saved path.
						BitmapUtil.saveFileThumbnail(BitmapUtil.loadSlideBitmap(0), filePath, isOpenEncrypted());
						renameTempFile();
						runOnUiThread(new Thread()
						{

							public final void run()
							{
								hideLoadingView();
								workspace.getTitleBar().clearModifiedMark();
								// A pending exit (set by requestExit or the back key) continues
								// here once saving succeeds, so the user's choice to save and
								// leave is finished without a second tap.
								if (exitRequested)
								{
									if (!resultReturned)
									{
										// The exit ad gets the close action as its callback;
										// when none is shown the activity closes at once.
										runOnUiThread(new ExitAdTask(Presentation.this));

									} else
									{
										closeWithAnimation(getBooleanExtra("FLAG_ANIM"));
									}
								} else
								{
									// Not exiting: the modified mark is cleared and the title bar
									// is hidden so editing continues.
									workspace.getTitleBar().clearModifiedMark();
									workspace.getTitleBar().hideBar();
								}
							}
						});
					} else
					{
						// Toasts must be created and shown on the UI thread
						runOnUiThread(new Runnable()
						{

							public final void run()
							{
								Toast.makeText(Presentation.this,
										R.string.ppt_savefailed, Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			})).start();
			// The save event is logged when the thread starts, before the save result is known.
			OfficeApp.getInstance().trackEvent(this, "ppt_save");
		}
	}

	/**
	 * Uses the same pay gate as save. The save-as dialog opens only when the current file still
	 * exists on disk; otherwise a short toast reports it.
	 */
	public final void saveAs()
	{
		if (OfficeApp.getInstance().isPayRequired() && !OfficeApp.getInstance().hasPurchased("pay_p"))
		{
			OfficeApp.getInstance().showPayDialog(this, new PayHelper.PayCallback()
			{

				public final void onPayFinished()
				{
					if (OfficeApp.getInstance().hasPurchased("pay_p"))
					{
						saveAs();
					}
				}
			});
		} else
		{
			OfficeApp.getInstance().trackEvent(this, "ppt_saveas");
			File file = new File(filePath);
			if (!file.exists())
			{
				Toast.makeText(this, getString(R.string.ppt_file_notexist), Toast.LENGTH_SHORT)
						.show();
			} else
			{
				PresentationDialogs.showSaveAsDialog(this);
			}
		}
	}

	/**
	 * Keeps the modified flag and the title-bar mark in step; clearModified undoes both.
	 */
	public final void markModified()
	{
		modified = true;
		workspace.getTitleBar().showModifiedMark();
	}

	public final void clearModified()
	{
		modified = false;
		workspace.getTitleBar().clearModifiedMark();
	}

	/**
	 * Only the play modes have a page indicator and play bar to refresh; in edit modes this does
	 * nothing.
	 */
	public final void refreshDisplay()
	{
		if (ViewMode.getCurrent() == ViewMode.DISPLAY
				|| ViewMode.getCurrent() == ViewMode.EDIT_FULLSCREEN)
		{
			workspace.getToolbar().refreshPageIndicator();
			workspace.getToolbar().refreshPlayBar();
		}
	}

	public final void delayedRefresh()
	{
		scheduleDelayedHide(EventCode.autoHideDelay);
	}

	/**
	 * Template-based documents are judged by the modified field, because they have no saved file
	 * to compare with. Other documents use the title bar's modified state and either prompt to
	 * save or go through exitPresentation. If the title bar is null, the activity closes directly.
	 */
	public final void requestExit()
	{
		exitRequested = true;
		if (fromTemplate && modified)
		{
			PresentationDialogs.showSaveOrDiscardDialog(this);
		} else if (!fromTemplate && workspace.getTitleBar() != null)
		{
			if (workspace.getTitleBar().isModified())
			{
				PresentationDialogs.showSaveOrDiscardDialog(this);
			} else
			{
				exitPresentation();
			}
		} else
		{
			closeWithAnimation(getBooleanExtra("FLAG_ANIM"));
		}
	}

	public final void resetSlideView()
	{
		workspace.getEditArea().getMainSlideView().resetState();
	}

	/**
	 * releaseResources must run before finish so the document state, preferences and temp state
	 * are written while the workspace still exists.
	 */
	public final void closeActivity()
	{
		releaseResources();
		finish();
	}

	public final String getTempPath()
	{
		return tempPath;
	}

	/**
	 * Runs only when temp files are enabled. After a save the file path may differ from the one
	 * the temp store was made for, so the old temp directory is renamed to the directory
	 * registered for the current path and that state is saved.
	 */
	public final void renameTempFile()
	{
		if (EventCode.tempFilesEnabled)
			(new Thread(new Runnable()
			{

				public final void run()
				{
					String path = filePath;
					String oldTempPath = tempPath;
					TempFileManager.register(Presentation.this, path);
					String tempDir = TempFileManager.getTempDir(path);
					(new File(oldTempPath)).renameTo(new File(tempDir));
					setTempPath(TempFileManager.getTempDir(filePath));
					TempFileManager.saveState(Presentation.this, filePath);
				}
			})).start();
	}

	/** Hook called once the first slides are shown; currently does nothing. */
	public static void onSlidesReady()
	{
	}

	public final boolean isFullScreen()
	{
		return fullScreen;
	}

	public final void showPasswordDialog()
	{
		EncryptDialogs.createEncryptDialog(this, passwordCallback).show();
	}

	public final SlideView getSlideView()
	{
		return workspace.getEditArea().getMainSlideView();
	}

	public final PopupWrapper getPopupView()
	{
		return popupView;
	}

	public final SlideListController getSlideController()
	{
		return slideTasks;
	}

	public final PptEditScrollView getScrollView()
	{
		return scrollView;
	}

	public final String getOpenPassword()
	{
		return openPassword;
	}

	/**
	 * A null file path means the intent carried nothing this activity can open, so a
	 * device-specific toast is shown and the activity finishes. Otherwise the workspace and scroll
	 * view are wired up, and the document is opened on a worker thread while the loading overlay
	 * blocks touches.
	 */
	public final void initPresentation()
	{
		if (filePath != null)
		{
			final String templateType = getIntent().getStringExtra("TEMPLATETYPE");
			final String extraFilePath = getIntent().getStringExtra("FILEPATH");
			workspace = pptContext = new Workspace(this);
			workspace.getTitleBar().attachToolbar(workspace.getToolbar());
			scrollView = (PptEditScrollView) findViewById(R.id.edit_ScrollView);
			scrollView.setOnGestureTouchListener(workspace.getEditArea().getMainSlideView());
			scrollView.setVerticalScrollBarEnabled(true);
			scrollView.setOnSizeChangedListener(workspace.getEditArea().getMainSlideView());
			ScreenUtil.init(this);
			// For the open animation, the cached file thumbnail is placed at its rectangle from
			// the file list, so the slide appears to grow out of it once loading finishes.
			if (getBooleanExtra("FLAG_ANIM"))
			{
				Rect rect = OfficeApp.getInstance().getThumbnailRect(this, filePath);
				workspace
						.getEditArea()
						.getMainSlideView()
						.setSlideBitmap(
								0,
								BitmapHolder
										.wrap(OfficeApp.getCachedThumbnail(filePath).getBitmap()),
								rect);
			}
			showLoadingView();
			(new Thread()
			{

				@SuppressWarnings("unused")
				public void run()
				{
					try
					{
						String string = "enter startAThreadToLoadDocument:" + System.currentTimeMillis();
						// An online template is turned into a new file, and "ppt" (or "blank",
						// the name the template picker sends) opens the bundled blank template in
						// the app directory; both set fromTemplate so the exit logic uses the
						// modified field and save goes to save as.
						if (templateType != null && templateType.equals("TEMPLATE_TYPE_ONLINE"))
						{
							fromTemplate = true;
							SlideManager.createNewFile();
							filePath = SlideManager
									.createFromTemplate(extraFilePath);
							OfficeApp.getInstance().trackEvent(Presentation.this,
									"ppt_new_file");
						} else if (templateType != null && (templateType.equals("ppt") || templateType.equals("blank")))
						{
							fromTemplate = true;
							SlideManager.createNewFile();
							Settings2 settings = Settings2
									.getInstance();
							filePath = ((new StringBuilder())
									.append(settings.getAppDir()).append(
									"template/blank.pptx")).toString();
							OfficeApp.getInstance().trackEvent(Presentation.this,
									"ppt_new_file");
						}
						// An already registered temp store is reused only if its directory still
						// exists; otherwise it is registered again and tempReady stays false so
						// thumbnails are rebuilt.
						if (EventCode.tempFilesEnabled)
						{
							tempReady = TempFileManager.isRegistered(Presentation.this,
									filePath);
							if (!tempReady)
							{
								TempFileManager.register(Presentation.this,
										filePath);
								tempPath = TempFileManager.getTempDir(filePath);
							} else
							{
								tempPath = TempFileManager.getTempDir(filePath);
								File file = new File(tempPath);
								if (!file.exists())
								{
									tempReady = false;
									TempFileManager.register(
											Presentation.this,
											filePath);
								}
							}
						}
						try
						{
							// The slide bitmap cache directory is created here because
							// preloadSlides writes files into it; a failure is only logged.
							File cacheDir = new File(BitmapUtil.getCacheDir().toString());
							if (!cacheDir.exists())
							{
								cacheDir.mkdir();
							}
						} catch (Exception e)
						{
							System.out.println((new StringBuilder())
									.append("新建目录操作出错").toString());
							e.printStackTrace();
						}
						// Template files are not added to the recent file list. The document manager
						// recorded the file when opening it and chose the gallery's selection then.
						SlideManager.openDocument(filePath);
						if (!fromTemplate)
						{
							boolean resetSelection = OfficeApp.getInstance().isResetSelection();
							OfficeApp.getInstance().addRecentFile(filePath);
							OfficeApp.getInstance().setResetSelection(resetSelection);
						}
						// With an open password the document body is not loaded yet;
						// openPasswordCallback loads it after the password is accepted. A
						// thumbnail without an image is stored, marked encrypted, so the file list
						// shows the file as locked.
						if (SlideManager.requiresOpenPassword())
						{
							if (!OfficeApp.getInstance().hasThumbnail(filePath))
							{
								BitmapUtil.saveFileThumbnail((BitmapHolder) null, filePath, true);
							}
							runOnUiThread(new Thread()
							{

								public void run()
								{
									hasOpenPassword = true;
									EncryptDialogs.createPasswordDialog(
											Presentation.this,
											openPasswordCallback)
											.show();
								}

							});
						} else
						{
							// Without an open password the body loads here; an edit password still
							// stops the flow at its dialog, and only a document with neither goes
							// on to refreshThumbnail.
							SlideManager.loadDocument();
							if (SlideManager.requiresEditPassword())
							{
								runOnUiThread(new EditPasswordPrompt(Presentation.this));
							} else
							{
								refreshThumbnail();
							}
						}
					} catch (Throwable e)
					{
						e.printStackTrace();
						runOnUiThread(new Thread() {

							public void run() {
								PresentationDialogs.showCloseDialog(Presentation.this);
							}
						});
					}
				}
			}).start();
			// The task queue starts at once; preloadSlides adds render tasks to it later.
			loadTask = new SlideTaskQueue();
			loadTask.execute();
		} else
		{
			if (OfficeApp.isTablet(this))
			{
				Toast.makeText(getApplicationContext(),
						getText(R.string.ppt_tablet_unsupported), Toast.LENGTH_SHORT).show();
			} else
			{
				Toast.makeText(getApplicationContext(),
						getText(R.string.ppt_phone_unsupported), Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

	/**
	 * Does nothing while the activity is starting or already closing. With animate set and slide
	 * 0 cached, the slide shrinks back to its thumbnail rectangle in 800/40 = 20 steps of 40 ms
	 * before the activity closes. Without animate or a cached bitmap it closes at once.
	 */
	final void closeWithAnimation(boolean animate)
	{
		if (ViewMode.getCurrent() == ViewMode.CLOSING
				|| ViewMode.getCurrent() == ViewMode.INIT)
			return;

		if (animate)
		{
			final BitmapHolder bitmapUtil = BitmapUtil.loadSlideBitmap(0);
			if (bitmapUtil != null && bitmapUtil.getBitmap() != null)
			{
				final Rect mRect = workspace.getSlideRect();
				workspace.getEditArea().getMainSlideView().setSlideBitmap(0, bitmapUtil, mRect);
				workspace.getToolbar().stopMediaPlayback();
				final RectF bounds = workspace.getEditArea().getMainSlideView().getSlideBounds();
				if (!isAnimating)
				{
					// The CLOSING state also makes later calls to this method return early, so a
					// second back press cannot start a second animation.
					setState(ViewMode.CLOSING);
					workspace.getToolbar().hideEditBars();
					Rect rect = OfficeApp.getInstance().getThumbnailRect(this, filePath);
					// Each step moves the slide bounds toward the thumbnail by a fixed amount. For
					// example, a slide 800 px wide and a 200 px thumbnail give stepW = 600 / 20 =
					// 30, so at step k the width shrinks by 30 * (k + 1); at step 19 it is 200 px.
					final int steps = (int) 800L / 40;
					final float stepW = (bounds.width() - rect.width()) / steps;
					final float stepH = (bounds.height() - rect.height()) / steps;
					final float stepX = (bounds.left - rect.left) / steps;
					final float stepY = (bounds.top - rect.top) / steps;
					(new Thread(new Runnable()
					{

						public final void run()
						{
							for (int step = 0; step < steps; step++)
							{
								// The cast applies to the step size before the multiply, so the
								// per-step offset is whole pixels.
								int dh = (int) stepH * (step + 1);
								int dw = (int) stepW * (step + 1);
								int dx = (int) stepX * (step + 1);
								int dy = (int) stepY * (step + 1);
								final Rect rect = new Rect();
								rect.left = (int) (bounds.left - dx);
								rect.top = (int) (bounds.top - dy);
								rect.right = (int) ((rect.left + bounds.width()) - dw);
								rect.bottom = (int) ((rect.top + bounds.height()) - dh);
								runOnUiThread(new Runnable()
								{

									public final void run()
									{
										workspace.getEditArea().getMainSlideView().setMidSlideLocation(rect);
										workspace.getEditArea().getMainSlideView().postInvalidate();
									}
								});
								try
								{
									Thread.sleep(40L);
								} catch (Exception e)
								{
								}
								// closeActivity is called from this worker thread once the last
								// step's sleep ends.
								if (step == steps - 1)
									closeActivity();
							}

						}
					})).start();
				}
			} else
			{
				closeActivity();
			}
		} else
		{
			closeActivity();
		}
	}

	/**
	 * Closes directly when nothing changed or a result was already returned; otherwise OfficeApp
	 * may show its exit prompt first, and if it shows none the activity closes at once.
	 */
	private void exitPresentation()
	{
		if ((!modified) || (resultReturned))
		{
			closeWithAnimation(getBooleanExtra("FLAG_ANIM"));
		} else
		{
			runOnUiThread(new ExitAdTask(Presentation.this));
		}
	}

	/**
	 * Part of the takeover path from onCreate. The previous instance releases its document now;
	 * 500 ms later, on the UI thread, it is finished and the current instance starts loading. The
	 * timer is a daemon and is cancelled once it has fired. A current instance closed by Back
	 * meanwhile does not load.
	 */
	public final void restartAfterDelay()
	{
		final Presentation previous = sPrevious;
		previous.releaseResources();
		ViewMode.setCurrent(ViewMode.INIT);
		timer = new Timer(true);
		timer.schedule(new TimerTask()
		{

			public final void run()
			{
				runOnUiThread(new Runnable()
				{

					public final void run()
					{
						timer.cancel();
						previous.finish();
						if (!sCurrent.isFinishing())
							sCurrent.initPresentation();
					}
				});
			}
		}, 500L);
	}

	/**
	 * Leaves the share state: the title bar and its buttons come back, the list focuses the
	 * selected slide and the insert popup is closed.
	 */
	@SuppressWarnings("unused")
	public final void exitEditMode()
	{
		workspace.getTitleBar().setButtonsEnabled(true);
		workspace.getTitleBar().showBar();
		slideTasks.focusSelectedSlide();
		ActionHelper.getInstance().getInsertPopup().hide();
	}

	public final int getLeftPanelWidth()
	{
		return workspace.getToolbar().getPanelWidth();
	}

	/**
	 * Removing the blocking touch listener lets touches reach the views under the overlay again.
	 */
	public final void hideLoadingView()
	{
		View view = findViewById(R.id.loading_layout);
		view.setVisibility(View.INVISIBLE);
		view.setOnTouchListener(null);
		ProgressBar progressbar = (ProgressBar) findViewById(R.id.progress_bar);
		if (progressbar.getVisibility() != View.GONE) {
			progressbar.setVisibility(View.GONE);
		}
	}

	public final String getEditPassword()
	{
		return editPassword;
	}

	public final boolean isFromTemplate()
	{
		return fromTemplate;
	}

	/** The document as share play takes it: the file and its state now. */
	public final unnamed.PresentationDocumentHolder getDocumentHolder()
	{
		return new unnamed.PresentationDocumentHolder(getFilePath(), modified, isReadOnly(), getOpenPassword(), getEditPassword());
	}

	/** Leaves the presentation as a share play asks (Close: the screen closes). */
	public final void exit(unnamed.SharePlayState.ExitAction action)
	{
		if (action == unnamed.SharePlayState.ExitAction.Close)
			closeActivity();
	}

	public final Workspace getWorkspace()
	{
		return workspace;
	}

	public final SlideListController getSlideTasks()
	{
		return slideTasks;
	}

	/**
	 * content is removed from its old parent first because an Android view can have only one parent.
	 * Only an anchor tagged as the new-slide item gets the animated popup.
	 */
	public final void showPopup(View anchor, View content, boolean above)
	{
		ViewGroup viewgroup = (ViewGroup) content.getParent();
		if (viewgroup != null)
			viewgroup.removeView(content);
		popupView = new PopupWrapper(anchor, content);
		if (anchor.getTag() != null && anchor.getTag().equals(SlideItemType.NEWPPT))
		{
			popupView.showWithAnimation(above);
		} else
		{
			popupView.showWithoutAnimation(above);
		}
	}

	public final void showPopupDefault(View anchor, View content)
	{
		showPopup(anchor, content, false);
	}

	/**
	 * Sets the global mode, then applies the window and toolbar setup for it. DISPLAY turns on
	 * full screen and keeps the screen on for playback. EDIT_FULLSCREEN is full screen without the
	 * play bar and may let the screen sleep. INIT and STATE_SAVING share the normal edit setup.
	 */
	public final void setState(final ViewMode state)
	{
		ViewMode.setCurrent(state);
		OfficeApp.getInstance().logAction(this, (new StringBuilder()).append("ppt_app state:").append(state.toString()).toString());
		workspace.getToolbar().dismissPopups();
		if (state != ViewMode.FUN_SHARE_WEIBO && weiboShare != null)
			weiboShare.hide();
		switch (state)
		{
		case FUN_SHARE_WEIBO:
		{
			// The share bar counts the slides picked in the list and sends them as one picture.
			if (weiboShare == null)
				weiboShare = new WeiboShareController((ViewGroup) findViewById(R.id.ppt_share_container), this);
			weiboShare.rebindViews();
			// A selection of (0, 0) and a reset edit state drop any shape selection before editing
			// is turned off.
			ShapeSelection selection = new ShapeSelection(0, 0);
			getSlideView().setSelection(selection);
			getSlideView().resetEditState();
			getSlideView().getRenderer().setEditable(false);
			workspace.getToolbar().setEditEnabled(false);
			workspace.getTitleBar().setButtonsEnabled(false);
			workspace.getTitleBar().hideBar();
			slideTasks.collapseSlideList();
			workspace.getToolbar().dismissPopups();
			break;
		}
		case DISPLAY:
			getSlideView().getRenderer().setEditable(false);
			// Full screen and keep-screen-on both stay set until
			// restoreEditLayout clears them.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			workspace.getTitleBar().setButtonsEnabled(false);
			slideTasks.onSlidesReset();
			workspace.getToolbar().hideEditBars();
			workspace.getToolbar().hideSlideList();
			workspace.getToolbar().enterPlayMode();
			workspace.getToolbar().setPlayBarVisibility(View.VISIBLE);
			workspace.getEditArea().getMainSlideView().updateLayout();
			getSlideView().resetEditState();
			getSlideView().startPlayback();
			break;
		case EDIT_NORMAL:
		case INIT:
		case STATE_SAVING:
			getSlideView().getRenderer().setEditable(true);
			// On devices that need a delayed layout, the edit bars are restored 600 ms later,
			// after the window has settled.
			if (!OfficeApp.needsDelayedLayout())
			{
				restoreEditLayout();
			} else
			{
				workspace.getEditArea().getMainSlideView().postDelayed(new Runnable()
				{

					public final void run()
					{
						restoreEditLayout();
					}

				}, 600L);
			}
			break;
		case EDIT_FULLSCREEN:
		{
			ShapeSelection selection = new ShapeSelection(0, 0);
			getSlideView().setSelection(selection);
			getSlideView().resetEditState();
			getSlideView().getRenderer().setEditable(false);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			workspace.getTitleBar().setButtonsEnabled(false);
			slideTasks.onSlidesReset();
			workspace.getToolbar().hideEditBars();
			workspace.getToolbar().hideSlideList();
			workspace.getToolbar().enterPlayMode();
			workspace.getToolbar().setPlayBarVisibility(View.GONE);
			break;
		}
		default:
			break;

		}
		
		// Whatever the mode, the renderer is resized to the full display, set to its fit scale and
		// laid out again; failures here are only logged, so the mode change itself always stays in
		// effect.
		try {
			setToolbarVisible(true);
			getSlideView().getRenderer()
					.setViewportSize(getResources().getDisplayMetrics().widthPixels,
							getResources().getDisplayMetrics().heightPixels);
			getSlideView().getRenderer().setScale(getSlideView().getRenderer().getFitScale());
			getSlideView().getRenderer().relayout();
			Source source = getSlideView().getRenderer().getSource();
			getSlideView().getRenderer().getPainter()
					.prepare(source, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when another instance takes over while this document is modified. It works like save,
	 * but the loading overlay is on the other instance and, when showAfter is set, the takeover
	 * continues through restartAfterDelay after a successful save (or stops, when Back has closed
	 * the other instance meanwhile). Files that need a new location,
	 * new documents from a template and read-only ones get the save-as dialog instead.
	 */
	public final void saveAndOpen(final Presentation other, final boolean showAfter)
	{
		if (readOnly || fromTemplate || SlideManager.needsSaveAs(filePath))
		{
			PresentationDialogs.showOpenFileDialog(other, this);
		} else
		{
			other.showLoadingView();
			(new Thread(new Runnable()
			{

				public final void run()
				{
					savedOk = SlideManager.save(getOpenPassword(),
							getEditPassword());
					if (savedOk)
					{
						BitmapUtil.saveFileThumbnail(BitmapUtil.loadSlideBitmap(0), filePath, isOpenEncrypted());
						runOnUiThread(new Runnable()
						{

							public final void run()
							{
								other.hideLoadingView();
								workspace.getTitleBar().clearModifiedMark();
								if (exitRequested)
								{
									if (!resultReturned)
									{
										runOnUiThread(new Runnable()
										{

											public final void run()
											{
												if (!OfficeApp.getInstance().showExitPrompt(Presentation.this, filePath, new Runnable() {
														@Override
														public final void run() {
															closeWithAnimation(getBooleanExtra("FLAG_ANIM"));
														}
													}) )
													closeWithAnimation(getBooleanExtra("FLAG_ANIM"));
											}

										});
									} else
									{
										closeWithAnimation(getBooleanExtra("FLAG_ANIM"));
									}
								} else
								{
									workspace.getTitleBar().clearModifiedMark();
									workspace.getTitleBar().hideBar();
								}
								if (showAfter && other.isFinishing())
									PresentationDialogs.stopTakeover(other, Presentation.this);
								else if (showAfter)
									restartAfterDelay();
							}
						});
					} else
					{
						// Toasts must be created and shown on the UI thread
						runOnUiThread(new Runnable()
						{

							public final void run()
							{
								Toast.makeText(Presentation.this,
										R.string.ppt_savefailed, Toast.LENGTH_LONG).show();
								// The takeover stops as on the prompt's cancel: this deck goes back
								// to editing and the other screen, never loaded, closes.
								if (showAfter)
								{
									PresentationDialogs.stopTakeover(other, Presentation.this);
								}
							}
						});
					}
				}
			})).start();
			OfficeApp.getInstance().trackEvent(this, "ppt_save");
		}
	}

	public final boolean isOpenEncrypted()
	{
		return hasOpenPassword;
	}

	/**
	 * The view with the fixed id is shown or hidden. When shown in normal edit mode on a slide
	 * with media, the media slide is refreshed; when hidden in portrait, the portrait panel is
	 * hidden too.
	 */
	public final void setToolbarVisible(boolean visible)
	{
		if (workspace.getToolbar() != null)
		{
			if (visible)
			{
				findViewById(R.id.ppt_panel_list_background).setVisibility(View.VISIBLE);
				if (ViewMode.EDIT_NORMAL == ViewMode.getCurrent()
						&& SlideManager.getMediaInfo().hasMedia(workspace.getCurrentSlide()))
				{
					workspace.refreshMediaSlide();
				}
			} else
			{
				findViewById(R.id.ppt_panel_list_background).setVisibility(View.INVISIBLE);
				if (isPortrait())
				{
					workspace.getToolbar().getPortraitPanel().setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public final void setFullScreen(boolean fullScreen)
	{
		this.fullScreen = fullScreen;
	}

	public final void setFromTemplate(boolean fromTemplate)
	{
		this.fromTemplate = fromTemplate;
	}

	/**
	 * Only the stored value changes; the has-password flags are set by the dialogs and
	 * passwordCallback.
	 */
	public final void setOpenPassword(String password)
	{
		String logMessage = "setOpenEncryptString:" + password;
		openPassword = password;
	}

	public final void setEditPassword(String password)
	{
		String logMessage = "setEditEncryptString:" + password;
		editPassword = password;
	}

	public final void setLayoutMode(int mode)
	{
		workspace.getToolbar().applyLayoutMode(mode);
	}

	/**
	 * Can be called from any thread; preloading always starts on the UI thread.
	 */
	public final void onSlideChangedAsync(final int index) {
		runOnUiThread(new Runnable() {
			public final void run() {
				preloadSlides(index);
			}
		});
	}

	/**
	 * Runs on the loading thread. With no slides, a dialog reports it. Otherwise slide 0 is
	 * rendered at the slide rect width to fix the slide aspect ratio and scaled to the thumbnail
	 * size. The UI then builds the list controller and shows slide 0, with or without the open
	 * animation.
	 */
	final void refreshThumbnail()
	{
		if (SlideManager.getSlideCount() <= 0)
		{
			runOnUiThread(new Runnable()
			{
				public final void run()
				{
					PresentationDialogs.showContinueDialog(Presentation.this);
				}

			});
		} else
		{
			try
			{
				BitmapHolder bitmap = SlideManager
						.renderSlideWithOptions(null, 0, workspace.getSlideRect()
								.width(), false, true, true, true,
								RenderQuality.HIGH, Bitmap.Config.RGB_565);
				// The aspect ratio comes from the rendered bitmap, so SlideLayout's thumbnail size
				// reflects this document before the thumbnail is scaled.
				SlideLayout.applyScale(bitmap.getWidth() * 1.0F / bitmap.getHeight());
				String s = "dismissProgressBar:" + System.currentTimeMillis();
				final BitmapHolder thumbnailBitmap = BitmapHolder.wrap(Bitmap.createScaledBitmap(bitmap.getBitmap(), SlideLayout.slideWidth, SlideLayout.slideHeight, false));
				runOnUiThread(new Runnable()
				{
					public final void run()
					{
						try
						{
							hideLoadingView();

							OnBitmapRenderListener onrenderlistener = new OnBitmapRenderListener(
									thumbnailBitmap, Presentation.this);

							int totalCount = SlideManager.getSlideCount();
							AnimationTarget target = new AnimationTarget(Presentation.this, totalCount, onrenderlistener);
							// The list controller exists only from here on; code that uses
							// slideTasks needs to run after this point.
							slideTasks = new SlideListController(
									target,
									onrenderlistener,
									Presentation.this);
							workspace.getToolbar().setSlideController(slideTasks);

							getWorkspace().getToolbar().setEditEnabled(true);
							getWorkspace().getToolbar().exitPlayMode();
							workspace.setCurrentSlide(0);
							workspace.getEditArea().getMainSlideView()
							.fitToScreen();
							Rect rect = workspace.getSlideRect();

							// The slide is first drawn at the thumbnail rectangle and then grows
							// to the slide rect; isAnimating blocks closeWithAnimation until the
							// last frame.
							if (getBooleanExtra("FLAG_ANIM")) {
								Rect thumbnailRect = OfficeApp.getInstance().getThumbnailRect(Presentation.this, filePath);
								BitmapHolder firstSlideBitmap = null;
								if (0 >= 0 && 0 < SlideManager.getSlideCount())
									firstSlideBitmap = SlideManager.renderSlide(null, 0,
											rect.width(), RenderQuality.HIGH, Bitmap.Config.RGB_565);
								workspace.getEditArea().getMainSlideView().setSlideBitmap(0, firstSlideBitmap, thumbnailRect);
								isAnimating = true;
								// startRect is a thumbnail-sized rectangle centered in the slide
								// rect.
								final Rect startRect = new Rect();
								startRect.left = workspace.getSlideRect().left + (workspace.getSlideRect().width() - thumbnailRect.width()) / 2;
								startRect.top = workspace.getSlideRect().top + (workspace.getSlideRect().height() - thumbnailRect.height()) / 2;
								startRect.right = startRect.left + thumbnailRect.width();
								startRect.bottom = startRect.top + thumbnailRect.height();
								// The step count depends on the frame delay; for example, a delay
								// of 20 ms would give 200 / 20 = 10 steps, each adding one tenth
								// of the size difference.
								final int steps = (int) 200L / EventCode.frameDelay;
								final float stepW = (rect.width() - thumbnailRect.width()) / steps;
								final float stepH = (rect.height() - thumbnailRect.height()) / steps;

								final Rect endRect = thumbnailRect;
								final int finalSteps = steps;
								final float finalStepH = stepH;
								final float finalStepW = stepW;
								(new Thread(new Runnable()
								{

									public final void run()
									{
										for (int step = 0; step <= finalSteps; step++)
										{
											int dh = (int) finalStepH
													* (step + 1);
											int dw = (int) finalStepW
													* (step + 1);
											final Rect frameRect = new Rect();
											// Shifting left and top by half of the growth keeps
											// the frame centered while it grows by dw and dh.
											frameRect.left = startRect.left
													- dw / 2;
											frameRect.top = startRect.top
													- dh / 2;
											frameRect.right = (frameRect.left + dw + endRect
													.width());
											frameRect.bottom = (frameRect.top + dh + endRect
													.height());
											runOnUiThread(new Runnable()
											{

												public final void run()
												{
													workspace.getEditArea().getMainSlideView().setMidSlideLocation(frameRect);
													workspace.getEditArea().getMainSlideView().invalidate();
												}

											});
											try
											{
												Thread.sleep(EventCode.frameDelay);
											} catch (Exception e)
											{
											}
											// After the last frame the slide is snapped to the
											// exact slide rect and normal edit mode starts; the
											// non-animated path enters it at once.
											if (step == finalSteps)
											{
												isAnimating = false;
												runOnUiThread(new Runnable()
												{

													public final void run()
													{
														Rect rect = workspace.getSlideRect();
														workspace.getEditArea().getMainSlideView().setMidSlideLocation(rect);
														workspace.getEditArea().getMainSlideView().postInvalidate();
														setState(ViewMode.EDIT_NORMAL);
													}

												});
											}
										}

									}

								})).start();
							} else
							{
								BitmapHolder slideBitmap = null;
								if (0 >= 0 && 0 < SlideManager.getSlideCount())
									slideBitmap = SlideManager.renderSlide(null, 0, rect
											.width(), RenderQuality.HIGH, Bitmap.Config.RGB_565);
								workspace.getEditArea().getMainSlideView().setSlideBitmap(0, slideBitmap, rect);
								setState(ViewMode.EDIT_NORMAL);
							}
							slideTasks.getVisibleCount();
							Presentation.onSlidesReady();
							// Slides around slide 0 are queued for rendering once the list exists.
							preloadSlides(0);
							// then the deck goes to the slide it was left on, fed to the start slide by onStart
							if (PptPreferences.getStartSlide() > 1)
							{
								gotoSlide(PptPreferences.getStartSlide() - 1);
							}
						} catch (Throwable e)
						{
							e.printStackTrace();
						}
					}
				});
				// Back on the loading thread, the full-size render is saved as the thumbnail file
				// and recycled; the scaled copy used by the UI is a separate bitmap.
				BitmapUtil.saveBitmap(bitmap.getBitmap(), BitmapUtil.getThumbnailPath());
				bitmap.recycle();
			} catch (Throwable e)
			{
				e.printStackTrace();
				runOnUiThread(new Thread() {

					public void run() {
						PresentationDialogs.showCloseDialog(Presentation.this);
					}
				});
			}
		}
	}

	/**
	 * Returns false when the intent has no extras, as well as when the key is missing.
	 */
	final boolean getBooleanExtra(String key)
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			return bundle.getBoolean(key);
		} else
		{
			return false;
		}
	}

	/**
	 * Guarded by the EXIT state so the cleanup runs only once, even though closeActivity and
	 * restartAfterDelay can both reach it. It cancels pending renders, clears caches and the
	 * bitmap cache directory, and writes settings and preferences before the document is released.
	 * A screen whose deck never loaded (no loadTask) has nothing to release and leaves the shared
	 * mode alone. Any failure is only logged.
	 */
	private void releaseResources()
	{
		try
		{
			if (ViewMode.getCurrent() != ViewMode.EXIT && loadTask != null)
			{
				ViewMode.setCurrent(ViewMode.EXIT);
				loadTask.cancelAll();
				workspace.getToolbar().stopMediaPlayback();
				ImageCache.getInstance().clearAll();
				TempManagerHolder.getInstance().clearTemp();
				FileUtils.deleteDir(BitmapUtil
						.getCacheDir().toString());
				Settings2.getInstance().save();
				// Whether the title bar was shown is saved under "Presentation"; onStart reads it
				// back.
				if (workspace.getTitleBar().isBarShown())
				{
					PptPreferences.putBoolean(this, "Presentation", true);
				} else
				{
					PptPreferences.putBoolean(this, "Presentation", false);
				}
				ResourceCache.clear();
				// The last slide is stored 1-based, so current slide 0 is saved as 1.
				PptPreferences.saveLastSlide(this, filePath, workspace
						.getCurrentSlide() + 1);
				PptPreferences
						.saveViewMode(this, filePath, ViewSettings.zoomMode);
				if (EventCode.tempFilesEnabled)
				{
					TempFileManager.saveState(this, filePath);
				}
				SlideManager.release();
				OfficeApp.getInstance().logAction(this, "ppt_app state:exit");
				OfficeApp.getInstance().trackEvent(this, "ppt_exit");
			}
		} catch (Throwable throwable)
		{
			throwable.printStackTrace();
		}
	}

	/**
	 * Used only when the file has an open password. Accepting the password loads the document on a
	 * worker thread and then goes through the same edit-password check as initPresentation.
	 * Leaving the dialog kills the process, since no document is open to return to.
	 */
	EncryptDialogs.EncryptCallback openPasswordCallback =
			new EncryptDialogs.EncryptCallback()
	{

		public final void onReadOnlyChanged(boolean readOnly)
		{
		}

		public final void onPasswordAccepted(String password)
		{
			setOpenPassword(password);
			(new Thread(new Runnable()
			{

				public final void run()
				{
					SlideManager.loadDocument();
					if (SlideManager.requiresEditPassword())
					{
						runOnUiThread(new EditPasswordPrompt(Presentation.this));
					} else
					{
						refreshThumbnail();
					}
				}

			})).start();
		}

		public final boolean verifyPassword(String password)
		{
			return SlideManager.verifyOpenPassword(password);
		}

		public final boolean isModifyPasswordDialog()
		{
			return false;
		}

		public final String getDocumentPath()
		{
			return filePath;
		}

		public final void onExit()
		{
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};
	
	/**
	 * Used only when the file has an edit password. Read-only changes are pushed to the title bar,
	 * and an accepted password goes straight to refreshThumbnail.
	 */
	EncryptDialogs.EncryptCallback editPasswordListener =
			new EncryptDialogs.EncryptCallback()
	{

		public final void onReadOnlyChanged(boolean readOnly)
		{
			Presentation.this.readOnly = readOnly;
			workspace.getTitleBar().updateReadOnlyState();
		}

		public final void onPasswordAccepted(String password)
		{
			setEditPassword(password);
			refreshThumbnail();
		}

		public final boolean verifyPassword(String password)
		{
			return SlideManager.verifyEditPassword(password);
		}

		public final boolean isModifyPasswordDialog()
		{
			return true;
		}

		public final String getDocumentPath()
		{
			return filePath;
		}

		public final void onExit()
		{
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};


	/**
	 * Undoes the play-mode window flags: clearing FLAG_FULLSCREEN leaves full screen and clearing
	 * FLAG_KEEP_SCREEN_ON lets the screen sleep again. A read-only document resets the slide list;
	 * otherwise it is refreshed only in the normal layout mode.
	 */
	@SuppressWarnings("unused")
	private void restoreEditLayout()
	{
		getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		workspace.getTitleBar().setButtonsEnabled(true);
		workspace.getToolbar().setEditEnabled(true);
		workspace.getToolbar().exitPlayMode();
		workspace.getToolbar().setPlayBarVisibility(View.GONE);
		workspace.getToolbar().showEditBars();
		if (readOnly)
		{
			slideTasks.onSlidesReset();
		} else if (SlideLayout.currentMode == SlideLayout.MODE_NORMAL)
		{
			slideTasks.onSlidesChanged();
		}
	}

	/**
	 * Backs the password dialog opened by showPasswordDialog. Setting an empty string clears the
	 * matching has-password flag and any other value sets it; both count as an edit, so the
	 * document is marked modified.
	 */
	private EncryptDialogs.EncryptStateCallback passwordCallback =
			new EncryptDialogs.EncryptStateCallback()
	{

		public final boolean hasModifyPassword()
		{
			return hasEditPassword;
		}

		public final boolean hasPassword()
		{
			return hasOpenPassword;
		}

		public final String getModifyPassword()
		{
			return getEditPassword();
		}

		public final String getPassword()
		{
			return getOpenPassword();
		}

		public final void setPassword(String password)
		{
			if (("").equals(password))
			{
				hasOpenPassword = false;
			} else
			{
				hasOpenPassword = true;
			}
			markModified();
			setOpenPassword(password);
		}

		public final void setModifyPassword(String password)
		{
			if (("").equals(password))
			{
				hasEditPassword = false;
			} else
			{
				hasEditPassword = true;
			}
			markModified();
			setEditPassword(password);
		}

		public final void onFullScreenChanged(boolean fullScreen)
		{
			setFullScreen(fullScreen);
		}
	};

	/**
	 * Renders the slide at slide width, writes it over the slide's cached image path when one
	 * exists, passes the same bitmap to the list controller and then recycles it; callers need the
	 * slide list to exist.
	 */
	public final void saveSlideThumbnail(int index) {
		BitmapHolder bitmap = SlideManager.renderSlide(null, index, ScreenUtil.getSlideWidth(),
				RenderQuality.HIGH, Bitmap.Config.RGB_565);
		if (SlideManager.getSlideImagePath(index) != null) {
			BitmapUtil.saveBitmap(bitmap.getBitmap(), SlideManager.getSlideImagePath(index));
		}
		slideTasks.saveThumbnail(index, bitmap.getBitmap());
		bitmap.recycle();
	}

	/**
	 * Only the play modes hide their controls automatically. Each call replaces any pending timer,
	 * so after several calls the controls hide delay ms after the last one.
	 */
	/** The mode, content offset and slide moves, as the slide lists ask for them. */
	public final unnamed.PresentationViewMode getViewMode() {
		return new unnamed.PresentationViewMode(this);
	}

	/** Hides the play controls delay ms from now; Integer.MAX_VALUE keeps them (a finger is down). */
	public final void setAutoHideDelay(int delay) {
		if (delay != Integer.MAX_VALUE) {
			scheduleDelayedHide(delay);
		}
	}

	/** Drops a pending hide of the play controls. */
	public final void cancelAutoHide() {
		if (delayTimer != null)
			delayTimer.cancel();
		delayTimer = null;
	}

	public final void scheduleDelayedHide(int delay) {
		if (ViewMode.getCurrent() != ViewMode.DISPLAY
				&& ViewMode.getCurrent() != ViewMode.EDIT_FULLSCREEN)
			return;

		if (delayTimer != null)
			delayTimer.cancel();
		delayTimer = null;
		delayTimer = new Timer();
		delayTimer.schedule(new TimerTask() {

			public final void run() {
				runOnUiThread(new Runnable() {

					public final void run() {
						getWorkspace().getToolbar().hideMenu();
						dismissPopup();
						ActionHelper.getInstance().hideAll();
					}
				});
			}

		}, delay);
	}

	@SuppressWarnings("unused")
	public final void preloadSlides(int focusindex) {
		Log.i("zhjch", "enter addTaskToSaveSildes and focusindex:"
				+ focusindex);
		if (EventCode.slideCacheEnabled) {
			int slideCount = SlideManager.getSlideCount();
			int startIndex = focusindex;
			// Walks back from the focus while slides are visible; the first hidden slide stops the
			// walk.
			for (int i = focusindex; i >= 0; i--) {
				if (slideTasks.isSlideVisible(i)) {
					startIndex = i;
				} else {
					break;
				}
			}
			// If the focus slide is not visible, endIndex keeps the slide count and is later
			// clamped to the last slide.
			int endIndex = slideCount;
			for (int i = focusindex; i <= SlideManager.getSlideCount(); i++) {
				if (slideTasks.isSlideVisible(i))
					endIndex = i;
				else {
					break;
				}
			}

			// 预加载前view前后共5个view
			endIndex = endIndex + 2;
			startIndex = startIndex - 2;
			Workspace workspace2 = workspace;
			if (endIndex >= SlideManager.getSlideCount())// 大于一共页面数，设为最后一页
				endIndex = SlideManager.getSlideCount() - 1;
			if (startIndex < 0)
				startIndex = 0;
			ArrayList<SlideTask> list = new ArrayList<SlideTask>();
			for (int i = startIndex; i <= endIndex; i++) {
				int slideIndex;
				// The first task and the task at the focus position swap indexes so the focused
				// slide renders first; with start 1 and focus 4 the order is 4, 2, 3, 1, 5, 6, 7.
				if (i == startIndex) {
					slideIndex = focusindex;
				} else if (i == focusindex) {
					slideIndex = startIndex;
				} else {
					slideIndex = i;
				}

				list.add(new SlideTask() {

					public final Object process() {
						// Only slides never rendered or marked dirty are rendered again; the dirty
						// mark is cleared before rendering, so an edit during the render marks the
						// slide again.
						if (!SlideManager.isSlideLoaded(slideIndex)
								|| SlideManager.isSlideDirty(slideIndex)) {
							Log.i("zhjch", "loadSlideBitmapObj index:"
									+ slideIndex);
							if (SlideManager
									.isSlideDirty(slideIndex)) {
								SlideManager
										.setSlideDirty(slideIndex, false);
							}
							BitmapHolder thumbnail = null;
							if (slideIndex >= 0 && slideIndex < SlideManager.getSlideCount()) {
								thumbnail = SlideManager.renderSlide(null,
										slideIndex, ScreenUtil.getSlideWidth(),
										RenderQuality.MIDDLE,
										Bitmap.Config.RGB_565);
							}
							if (thumbnail != null
									&& thumbnail.getBitmap() != null) {
								// The file name includes the current time, so each render writes a
								// new file and the slide's image path is moved to it.
								String imagePath = BitmapUtil.getCacheDir() + "/" + slideIndex
										+ "_"
										+ String.valueOf(System.currentTimeMillis());
								BitmapUtil.saveBitmap(thumbnail.getBitmap(), imagePath);
								// Slide 0 also supplies the file thumbnail, but only when none
								// exists yet.
								if (slideIndex == 0 && !OfficeApp.getInstance().hasThumbnail(filePath)) {
									BitmapUtil
											.saveFileThumbnail(thumbnail, filePath, isOpenEncrypted());
								}
								thumbnail.recycle();
								SlideManager.setSlideImagePath(slideIndex, imagePath);

								SlideLayoutData slideLayout = SlideManager
										.getSlideLayout(slideIndex);
								if (slideLayout != null) {
									SlideManager
											.setSlideLayoutEntry(
													slideIndex,
													new SlideLayoutEntry(
															slideLayout,
															SlideManager.getSlideLayoutIndex(slideIndex)));
								}
								// List thumbnails are rebuilt unless a reused temp store already
								// holds a file for this slide.
								if (!tempReady
										|| tempReady
												&& !hasSlideFile(slideIndex)) {
									slideTasks
											.renderThumbnail(slideIndex);
								}
								// In play mode, a finished render of the slide on screen is shown
								// at once, with a transition from the previous slide when one is
								// defined.
								if (ViewMode.getCurrent() == ViewMode.DISPLAY)
									runOnUiThread(new Runnable() {
										public final void run() {
											if (slideIndex == workspace.getCurrentSlide()) {
												workspace.getEditArea().getMainSlideView().getPageView();
												if (TransitionUtil.hasTransition(
														slideIndex,
														workspace.getPreviousSlide()))
													workspace.getEditArea().getMainSlideView()
															.playTransition(workspace.getPreviousSlide(),
																	workspace.getCurrentSlide());
												else {
													workspace.getEditArea().getMainSlideView().getPageView()
															.setBitmap(BitmapUtil
																	.loadSlideBitmap(workspace.getCurrentSlide()));
													workspace.getEditArea().getMainSlideView().invalidate();
												}
											}
										}
									});
							}
						} else if (SlideManager.isThumbnailPending(slideIndex)) {
							slideTasks.renderThumbnail(slideIndex);
						}
						return null;
					}

				});
			}
			// The whole batch is handed to the queue at once, in the order built above.
			loadTask.addTasks(list);
		}
	}

	/**
	 * Needs the list controller to exist, since the new path is also passed to it.
	 */
	public final void setTempPath(String path)
	{
		tempPath = path;
		slideTasks.showMessage(path);
	}

	/**
	 * Touches are dropped while the toolbar reports that touch is blocked.
	 */
	public final void onSlideTouch(MotionEvent motionevent)
	{
		if (!workspace.getToolbar().isTouchBlocked())
		{
			workspace.getEditArea().getMainSlideView().handleTouch(motionevent);
		}
	}

	/**
	 * A slide's temp file is named by its index inside the temp directory.
	 */
	public final boolean hasSlideFile(int index)
	{
		return new File((tempPath + "/") + index).exists();
	}

	public final boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * Any RESULT_OK (-1) counts as an edit: the document is marked modified, the current slide is
	 * refreshed and the pay dialog appears at most once per activity when payment is required and
	 * not bought. A failed result only sets sResultFailed. Request code 5 without a data URI
	 * inserts the bitmap from the "data" extra; code 5 with a URI and code 6 insert from the URI.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		boolean flag = true;
		if (resultCode == -1)
		{
			if ((payPrompted) || (!OfficeApp.getInstance().isPayRequired()) || (OfficeApp.getInstance().hasPurchased("pay_p")))
			{
				flag = false;
			} else
			{
				flag = true;
			}
			if (flag)
			{
				OfficeApp.getInstance().showPayDialog(this, null);
				payPrompted = true;
			}
			modified = true;
			resultReturned = false;
			if (EventCode.slideCacheEnabled)
			{
				saveSlideThumbnail(workspace.getCurrentSlide());
			}
			workspace.refreshSlide(workspace.getCurrentSlide());
			workspace.getTitleBar().showModifiedMark();
			workspace.getEditArea().getMainSlideView().invalidate();
		} else
		{
			sResultFailed = true;
		}
		switch (requestCode)
		{
		case 5:
			if (resultCode != Activity.RESULT_OK)
				return;
			if (intent.getData() == null)
			{
				Bundle extras = intent.getExtras();
				if (extras != null)
				{
					ActionHelper.PictureInserter.insertBitmap((Bitmap) extras.get("data"), this);
				}
				return;
			}
			break;

		case 6:
			if (resultCode != Activity.RESULT_OK)
				return;
			break;

		default:
			return;
		}
		ActionHelper.PictureInserter.insertUri(intent.getData(), this);
	}

	/**
	 * During loading with the open animation, the cached thumbnail is placed again at its
	 * rectangle for the new orientation. In other states except closing, the current mode is
	 * applied again, media playback stops and the slide keeps its zoom or is fitted to the new
	 * screen.
	 */
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		if (ViewMode.getCurrent() == ViewMode.INIT)
		{
			if (getBooleanExtra("FLAG_ANIM"))
			{
				Rect rect = OfficeApp.getInstance().getThumbnailRect(this, filePath);
				workspace
						.getEditArea()
						.getMainSlideView()
						.setSlideBitmap(
								0,
								BitmapHolder
										.wrap(OfficeApp.getCachedThumbnail(filePath).getBitmap()),
								rect);
				workspace.getEditArea().getMainSlideView().invalidate();
			}
		} else if (ViewMode.getCurrent() != ViewMode.CLOSING)
		{
			Rect slideRect = workspace.getSlideRect();
			setState(ViewMode.getCurrent());
			if (workspace.getEditArea().getMainSlideView().isZoomed())
			{
				workspace.setZoomMode(4);
			}
			if (workspace.getEditArea().getMainSlideView().getPageView().getMediaPlayer() != null)
				workspace.getEditArea().getMainSlideView().getPageView().getMediaPlayer().stop();
			if (workspace.getEditArea().getMainSlideView().isZoomed())
			{
				workspace.getEditArea().getMainSlideView().restoreZoom(slideRect);
				workspace.getEditArea().getMainSlideView().updateLayout();
			} else
			{
				workspace.getEditArea().getMainSlideView().fitToScreen();
				workspace.getEditArea().getMainSlideView().updateLayout();
			}
			if (SlideManager.getMediaInfo().hasMedia(workspace.getCurrentSlide()))
			{
				workspace.refreshMediaSlide();
			}
			sConfigChanged = true;
			configChanged = true;
		}
	}

	/**
	 * The current instance is recorded before anything else so restartAfterDelay can find it. If a
	 * different instance is still registered in sPrevious, loading waits for the takeover: a
	 * modified previous document is offered for saving first, otherwise it is released and the new
	 * document starts 500 ms later.
	 */
	protected void onCreate(Bundle bundle)
	{
		sCurrent = this;
		String logMessage = "enter oNCreate:" + System.currentTimeMillis();
		super.onCreate(bundle);
		filePath = OfficeApp.getInstance().getIntentFilePath(this);
		setContentView(R.layout.presentation);
		OfficeApp.getInstance().registerActivity(this);
		ViewMode.setCurrent(ViewMode.INIT);
		// The UI thread id is stored for code elsewhere that needs to tell it apart from worker
		// threads.
		ThreadInfo.mainThreadId = Thread.currentThread().getId();
		AppContext.context = OfficeApp.getInstance()
				.getApplicationContext();

		String s = "on create time 2:" + System.currentTimeMillis();
		if (sPrevious != null && !sPrevious.equals(this))
		{
			sRestarting = true;
			if (sPrevious.modified)
			{
				PresentationDialogs.showSaveBeforeExitDialog(this, sPrevious);
			} else
			{
				restartAfterDelay();
			}
		} else
		{
			initPresentation();
		}
		Intent intent = getIntent();
		if (intent != null)
		{
			widgetIndex = intent.getIntExtra("widgetIndex", 0);
		}
	}

	/**
	 * Unless an instance is taking over, destroying the activity ends the whole process.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		OfficeApp.getInstance().unregisterActivity(this);
		if (!sRestarting)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		sRestarting = false;
		sPrevious = null;
	}

	/**
	 * Back (4) during loading, or on a screen whose deck never loaded (a takeover's), closes at
	 * once. In the play and share modes, back first closes an open menu and otherwise returns to
	 * normal editing; the arrow, page and other listed keys change slides, and menu (82) toggles
	 * the menu. In the edit modes, back closes the action
	 * helper or runs the same save-or-exit choice as requestExit; keys are ignored while saving or
	 * closing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		String logMessage = "onKeyDown:" + keyCode;
		if ((ViewMode.getCurrent() == ViewMode.INIT || workspace == null) && keyCode == KeyEvent.KEYCODE_BACK)
		{
			closeActivity();
		} else
		{
			if (ViewMode.getCurrent() == ViewMode.DISPLAY || ViewMode.getCurrent() == ViewMode.EDIT_FULLSCREEN || ViewMode.getCurrent() == ViewMode.FUN_SHARE_WEIBO)
			{
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK:
					if (ViewMode.getCurrent() == ViewMode.DISPLAY || ViewMode.getCurrent() == ViewMode.EDIT_FULLSCREEN)
					{
						if (workspace.getToolbar().isMenuShown())
						{
							workspace.getToolbar().hideMenu();
							return handled;
						}
					}
					if (ViewMode.getCurrent() == ViewMode.DISPLAY ||
							ViewMode.getCurrent() == ViewMode.EDIT_FULLSCREEN ||
							ViewMode.getCurrent() == ViewMode.FUN_SHARE_WEIBO)
					{
						if (ViewMode.getCurrent() == ViewMode.FUN_SHARE_WEIBO)
						{
							exitEditMode();
							slideTasks.exitSlideMode(); // the list leaves multi-select, as with the share bar's edit button
						}
						setState(ViewMode.EDIT_NORMAL);
						getWorkspace().getEditArea().getMainSlideView().setLayoViewScale(0.0F);
					} else
					{
						requestExit();
					}
					return handled;

				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_PAGE_UP:
				case KeyEvent.KEYCODE_DEL:
					// Left, up, page up and delete go back one slide and then fall through so the
					// key is reported as unhandled.
					workspace.showPreviousSlide();
					break;

				case KeyEvent.KEYCODE_PAGE_DOWN:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_SPACE:
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Right, page down, enter, space and down go forward one slide, and the key is
					// reported as unhandled.
					workspace.showNextSlide();
					return false;

				case KeyEvent.KEYCODE_MENU:
					if (workspace.getToolbar().isMenuShown())
					{
						workspace.getToolbar().hideMenu();
					} else
					{
						workspace.getToolbar().showMenu();
					}
					return handled;

				default:
					break;
				}
			} else
			{
				if (ViewMode.getCurrent() == ViewMode.STATE_SAVING || ViewMode.getCurrent() == ViewMode.CLOSING)
				{
					return handled;
				}
				if (workspace != null)
				{
					workspace.getEditArea().getMainSlideView().resetState();
				}
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK:
					if (ActionHelper.getInstance().isShowing())
					{
						ActionHelper.getInstance().dismiss();
					} else
					if (!fromTemplate && workspace.getTitleBar() != null && workspace.getTitleBar().isModified())
					{
						PresentationDialogs.showSaveOrDiscardDialog(this);
						exitRequested = true;
					} else
					if (fromTemplate && modified)
					{
						PresentationDialogs.showSaveOrDiscardDialog(this);
						exitRequested = true;
					} else
					if (workspace.getTitleBar() != null && !workspace.getTitleBar().isModified())
					{
						exitPresentation();
					} else
					{
						closeWithAnimation(getBooleanExtra("FLAG_ANIM"));
					}
					return handled;

				default:
					break;
				}
			}
			handled = false;
		}
		return handled;
	}

	/**
	 * Only the menu key in normal edit mode is handled here; it toggles the title bar, and every
	 * other key returns false.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		String logMessage = "onKeyUp:" + keyCode;
		if (ViewMode.getCurrent() != ViewMode.EDIT_NORMAL || keyCode != KeyEvent.KEYCODE_MENU)
		{
			handled = false;
		} else
		{
			if (ViewMode.getCurrent() == ViewMode.EDIT_FULLSCREEN)
			{
				if (getWorkspace().getToolbar().isMenuShown())
				{
					getWorkspace().getToolbar().hideMenu();
				} else
				{
					getWorkspace().getToolbar().showMenu();
				}
			} else
			if (ViewMode.getCurrent() == ViewMode.EDIT_NORMAL)
			{
				if (getWorkspace().getTitleBar().isBarShown())
				{
					getWorkspace().getTitleBar().hideBar();
				} else
				{
					getWorkspace().getTitleBar().showBar();
				}
			}
		}
		return handled;
	}

	protected void onPause()
	{
		super.onPause();
		OfficeApp.getInstance().onActivityPaused(this, widgetIndex);
	}

	protected void onRestart()
	{
		super.onRestart();
	}

	protected void onResume()
	{
		super.onResume();
		OfficeApp.getInstance().onActivityResumed(this);
		if (workspace != null && workspace.getEditArea().getMainSlideView() != null && workspace.getEditArea().getMainSlideView().isPaused())
		{
			workspace.getEditArea().getMainSlideView().resume();
		}
	}

	/**
	 * The last viewed slide is fed to the start slide before the view is shown. The title bar
	 * comes back only if it was shown at the last exit and the mode does not hide it, and play
	 * mode hides it again.
	 */
	public void onStart()
	{
		super.onStart();
		OfficeApp.getInstance().trackEvent(this, "ppt_enter");
		PptPreferences.setStartSlide(PptPreferences.getLastSlide(this, filePath));
		if (workspace != null && workspace.getTitleBar() != null)
		{
			if (PptPreferences.getBoolean(this, "Presentation") && ViewMode.getCurrent() != ViewMode.EDIT_FULLSCREEN && ViewMode.getCurrent() != ViewMode.FUN_SHARE_WEIBO)
			{
				workspace.getTitleBar().showBar();
			}
			if (ViewMode.getCurrent() == ViewMode.DISPLAY && workspace.getTitleBar().isBarShown())
			{
				workspace.getTitleBar().hideBar();
			}
		}
	}

	/**
	 * Recording this instance lets a new instance created after it detect the takeover in
	 * onCreate.
	 */
	protected void onStop()
	{
		super.onStop();
		OfficeApp.getInstance();
		OfficeApp.flushStatistics();
		sPrevious = this;
		if (ActionHelper.getInstance().isShowing())
		{
			ActionHelper.getInstance().dismiss();
		}
	}

	/**
	 * The touch listener returns true for every event, so the overlay swallows touches and the
	 * views under it cannot be used while loading.
	 */
	public final void showLoadingView() {
		View view = findViewById(R.id.loading_layout);
		view.setVisibility(View.VISIBLE);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View view, MotionEvent motionevent) {
				return true;
			}
		});
		ProgressBar progressbar = (ProgressBar) findViewById(R.id.progress_bar);
		if (progressbar.getVisibility() != View.VISIBLE) {
			progressbar.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("unused")
	public final boolean dismissPopup() {
		boolean dismissed;
		if (popupView != null && popupView.isShowing()) {
			popupView.dismiss();
			dismissed = true;
		} else {
			dismissed = false;
		}
		return dismissed;
	}

	public final void setFilePath(String path)
	{
		filePath = path;
	}

	/**
	 * Media playback stops and the media panel for the current orientation is hidden before a new
	 * slide is added after slide index, with layout left (-1: its neighbour's). The 0-based index
	 * becomes a 1-based slide number clamped to the slide count; for example, index 12 in a
	 * 10-slide document adds the slide after slide 10.
	 */
	public final void setSlideBounds(int index, int left, int top) {
		if (SlideManager.getMediaInfo().hasMedia(index)) {
			workspace.getToolbar().stopMediaPlayback();
			if (isPortrait()) {
				workspace.getToolbar().getPortraitPanel().setVisibility(View.GONE);
			} else {
				workspace.getToolbar().getLandscapePanel()
						.setVisibility(View.GONE);
			}
		}
		int slideNumber = index + 1;
		Workspace workspace1 = workspace;
		if (slideNumber > SlideManager.getSlideCount())
			slideNumber = SlideManager.getSlideCount();
		SlidePosition position = new SlidePosition(slideNumber, left, top);
		getSlideView().getRenderer().clearSelection();
		getSlideView().getRenderer().getNavigator()
				.moveTo(position);
	}

	/**
	 * Runs only when temp files are enabled. The temp directory of the old path is copied to one
	 * registered for the new path and then treated as ready, so slides already cached are not
	 * rendered again.
	 */
	public final void saveAsCopy(final String oldPath, final String newPath) {
		if (EventCode.tempFilesEnabled) {
			(new Thread(new Runnable() {

				public final void run() {
					String sourcePath = oldPath;
					String targetPath = newPath;
					TempFileManager.register(
							Presentation.this, targetPath);
					FileUtils.copyDir(TempFileManager.getTempDir(sourcePath),
							TempFileManager.getTempDir(targetPath));
					setTempPath(TempFileManager.getTempDir(newPath));
					TempFileManager.saveState(Presentation.this,
							newPath);
					tempReady = true;
				}
			})).start();
		}
	}

	/** The open password is set: the saved file is encrypted. */
	public final boolean isOpenPasswordSet()
	{
		return hasOpenPassword;
	}

	/**
	 * Adds a slide after index, with the layout of the slide at index, and shows it. The slide
	 * list's "new slide" item passes the index before it; rows and columns are not used (-1).
	 */
	public void insertSlide(int index, int rows, int columns)
	{
		setSlideBounds(index, rows, columns);
	}


	/** The slide list scrolled: the slides it shows now are rendered first. */
	public final void setFirstVisibleSlide(int index)
	{
		preloadSlides(index);
	}

	/** Another slide is about to be shown: playing media stops and popups close. */
	public final void dispatchEvent(EventCode code)
	{
		if (code == EventCode.SLIDE_CHANGED)
		{
			workspace.getToolbar().stopMediaPlayback();
			dismissPopup();
		}
	}

	/** The slide list, as the list and laser pen views reach it. */
	public final SlideListController getSlideManager()
	{
		return slideTasks;
	}

	/** A touch on the laser pen during the slide show also pages the show, as a touch on the slide. */
	public final void onLaserPenTouch(MotionEvent event)
	{
		getSlideView().handleTouch(event);
	}

	/** The boolean extra of the intent, false without extras (the 001 helpers' name). */
	boolean hasAnimFlag(String flag)
	{
		return getBooleanExtra(flag);
	}

	/** Closes the editor, with the zoom back to the thumbnail when anim is set (ExitAdTask). */
	void closeActivity(boolean anim)
	{
		closeWithAnimation(anim);
	}

	/** Leaves the share mode for editing: the title bar comes back and the slide list leaves multi-select. */
	public void enterEditMode()
	{
		workspace.getTitleBar().setButtonsEnabled(true);
		workspace.getTitleBar().showBar();
		slideTasks.exitSlideMode();
	}

	public void showLoading()
	{
		showLoadingView();
	}

	public void hideLoading()
	{
		hideLoadingView();
	}

	/** Set together to have the horizontal slide strip built again on its next forward scroll (003's strip). */
	public static boolean refreshOnScroll;
	public static boolean refreshRequested;

	/** The slide strip was flung: the tip and menu over it close. */
	public final void onListFling()
	{
		slideTasks.onScrollStart();
	}

	/** The height of a dragged thumbnail's preview: the height of the slide strip. */
	public final int getPreviewHeight()
	{
		View list = findViewById(R.id.ppt_panel_list);
		return list == null ? 0 : list.getHeight();
	}

	/** The slide strip shows slides up to index: those are rendered first. */
	public final void setLastVisibleSlide(int index)
	{
		preloadSlides(index);
	}

	// The slide screen as 003's ImpressView asks for it.

	public final int getCurrentSlideIndex()
	{
		return workspace.getCurrentSlideIndex();
	}

	public final void gotoSlide(int index)
	{
		workspace.gotoSlide(index);
	}

	public final void nextSlide()
	{
		workspace.showNextSlide();
	}

	public final void previousSlide()
	{
		workspace.showPreviousSlide();
	}

	public final boolean isAnimating()
	{
		return isAnimating;
	}

	/** Slides stand side by side while the slide list runs along the bottom (portrait), one above the other beside the side list. */
	public final boolean isHorizontalScroll()
	{
		return isPortrait();
	}

	/** Where the slide area stands in the window. */
	public final unnamed.ContentRect getContentRect()
	{
		View view = getSlideView();
		return new unnamed.ContentRect(view.getLeft(), view.getTop(), view.getWidth(), view.getHeight());
	}

	public final void dismissPopups()
	{
		dismissPopup();
	}

	/** Closes the shape and text menus. */
	public final void hideContextMenu()
	{
		ActionHelper.getInstance().dismiss();
	}

	/** During the slide show a tap shows the play controls, or hides them when shown. */
	public final void toggleToolbar()
	{
		View bar = findViewById(R.id.ppt_play_bar);
		workspace.getToolbar().setPlayBarVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public final float getZoom()
	{
		return getSlideView().getRenderer().getScale();
	}

	/** Zooms the slide by factor (a pinch about focus). */
	public final void zoomAt(unnamed.FloatPoint focus, float factor)
	{
		SlideView.Renderer renderer = getSlideView().getRenderer();
		renderer.setScale(renderer.getScale() * factor);
		renderer.relayout();
		refreshView();
	}

	public final void refreshView()
	{
		getSlideView().invalidate();
	}

	/** Text being typed into a shape is ended. */
	public final void commitEditing()
	{
		getSlideView().finishEditing();
	}

	/** Selects the shape of the current slide under the view point x, y (none when there is none). */
	public final void selectAt(float x, float y)
	{
		double[] p = toSlidePoint(x, y);
		getSlideView().selectShape(unnamed.SlideShapes.hitTest(workspace.getCurrentSlide(), p[0], p[1]));
	}

	/** The shape of the current slide under the view point (its index), or null when there is none. */
	public final unnamed.HitResult hitTest(unnamed.FloatPoint point)
	{
		double[] p = toSlidePoint(point.getX(), point.getY());
		int index = unnamed.SlideShapes.hitTest(workspace.getCurrentSlide(), p[0], p[1]);
		return index < 0 ? null : new unnamed.HitResult(-1, false, null, index, null);
	}

	/** A view point in slide points, through the slide's place on screen. */
	private double[] toSlidePoint(float x, float y)
	{
		Rect rect = workspace.getSlideRect();
		double scale = rect.width() / (double) SlideManager.getSlideShow().getPageSize().width;
		return new double[] { (x - rect.left) / scale, (y - rect.top) / scale };
	}

	/** The open presentation. */
	public static org.apache.poi.sl.usermodel.SlideShow<?, ?> getDocument()
	{
		return SlideManager.getSlideShow();
	}
}
