/*
 * Hosts the presentation editor screen. A background thread opens the document and asks for open
 * and edit passwords when the loader requires them; the first slide is then rendered and the slide
 * list, plus a queue of thumbnail-render tasks, is handed to the UI. Much of the shared state
 * lives in static helpers (EditMode for the current mode, BitmapLoader for the document) and in
 * fields such as dirty, filePath and cachePath, which worker threads and UI callbacks both read
 * and write. setState switches the window, toolbars and editor between editing, fullscreen,
 * playback and share modes. Saves run on worker threads and report back through onSaveFinished,
 * and closing can play a shrink animation before exitActivity cleans up and finishes.
 */
package cn.norvavio.moffice.presentation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.AnchorPopup;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.presentation.ui.views.DialogHelper;
import cn.norvavio.moffice.presentation.ui.views.FloatMenu;
import cn.norvavio.moffice.presentation.ui.views.PasswordDialog;
import cn.norvavio.moffice.presentation.ui.views.PptEditScrollView;
import cn.norvavio.moffice.presentation.ui.views.SharePanel;
import cn.norvavio.moffice.presentation.ui.views.SlideView;
import cn.norvavio.moffice.presentation.ui.views.ToolPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppPaths;
import unnamed.BitmapLoader;
import unnamed.BitmapResult;
import unnamed.BoundsBox;
import unnamed.EditMode;
import unnamed.FileHelper;
import unnamed.FileUtils;
import unnamed.GestureState;
import unnamed.ImageCache;
import unnamed.ImageQuality;
import unnamed.MemoLayout;
import unnamed.PayHelper;
import unnamed.PositionRequest;
import unnamed.PptFlags;
import unnamed.PptPreferences;
import unnamed.Profiler;
import unnamed.RenderCache;
import unnamed.ScreenUtil;
import unnamed.SelectionCallbacks;
import unnamed.ShareSelection;
import unnamed.SlideCache;
import unnamed.SlideSteps;
import unnamed.SlideTask;
import unnamed.SlideTaskQueue;
import unnamed.SlideTransition;
import unnamed.TableResizeRequest;
import unnamed.ThreadInfo;
import unnamed.ThumbnailProvider;
import unnamed.ToolbarTag;
import unnamed.TransitionEffect;
import unnamed.ViewSize;
import unnamed.ViewState;
import unnamed.ViewUtil;

public class Presentation extends ActivityController {
    /**
     * Read from the intent extra "widgetIndex" in onCreate (0 when absent) and handed to OfficeApp
     * on every pause.
     */
    private int widgetIndex;

    /**
     * Cached tablet flag; onConfigurationChanged compares it with the current value to decide
     * whether the whole layout must be rebuilt.
     */
    private boolean isTablet;
    /**
     * sStopped is set in onStop to the last stopped instance and cleared in onDestroy; sCreated is
     * the newest instance from onCreate. When onCreate finds a different stopped instance, it
     * replaces that one instead of loading at once.
     */
    static Presentation sStopped, sCreated;
    /**
     * True while an older instance is being replaced, so that instance's onDestroy skips killing
     * the process; every onDestroy resets it.
     */
    static boolean sReplacing;

    /**
     * Both flags are set only after a configuration change that kept the same tablet layout was
     * applied.
     */
    public static boolean sConfigChanged = false;
    public boolean configApplied = false;
    /**
     * Set whenever onActivityResult receives a result other than RESULT_OK; this class never
     * resets it.
     */
    public static boolean sResultFailed = false;

    /**
     * Set by markDirty and by any RESULT_OK activity result, and cleared by markClean. Exit paths
     * check it to decide whether to ask about saving, above all for documents made from templates.
     */
    public boolean dirty = false;

    /**
     * Created in loadDocument, so it is null before loading starts; almost every method here
     * dereferences it without a check.
     */
    PptContext pptContext;
    /**
     * Started at the end of loadDocument. saveSlidesAround adds render tasks to it, and
     * saveAndCleanup cancels everything still queued.
     */
    private SlideTaskQueue loadTask;
    /**
     * Built by initSlideManager once the first slide has rendered and null until then; getSlideNum
     * is the only accessor that guards against null.
     */
    SelectionCallbacks slideManager;
    private PptEditScrollView scrollView;
    private AnchorPopup popupWindow;

    /**
     * Keeps onActivityResult from showing the pay dialog more than once per instance.
     */
    private boolean payPromptShown = false;
    /**
     * Cleared by any RESULT_OK activity result. While it is true, closeWithAd skips the exit ad,
     * and onSaveFinished closes directly instead of posting ExitAdTask.
     */
    public boolean animRunning = false;

    /**
     * Daemon timer used only by restartActivity; its own task cancels it.
     */
    private Timer exitTimer = null;

    /**
     * filePath comes from the intent and the loader thread may replace it with a template path.
     * cachePath is the slide-cache location and is computed only when PptFlags.cacheEnabled is
     * set.
     */
    String cachePath, filePath;
    /**
     * True only when the slide cache was valid and its directory exists. Thumbnail tasks then skip
     * updating the slide manager for slides that already have a cached file.
     */
    boolean useCache = false;

    /**
     * True for TEMPLATE_TYPE_ONLINE and "ppt" template types. Such documents stay off the
     * recent-files list, and their save prompts depend on dirty rather than on the title bar's
     * modified mark.
     */
    boolean fromTemplate;
    /**
     * Set through the edit-password dialog's read-only toggle; when true, restoreEditState keeps
     * the slide list hidden.
     */
    private boolean readOnlyMode = false;
    /**
     * Both passwords start empty and are passed as they stand to BitmapLoader.save.
     */
    private String openPassword = "";
    private String editPassword = "";

    /**
     * The flags become true when the document asks for that password on open, or when a non-empty
     * one is set in the settings dialog. hasOpenPassword also selects how saved thumbnails are
     * stored.
     */
    boolean hasOpenPassword = false;
    boolean hasEditPassword = false;

    /**
     * Set through the settings listener and reset when the tablet layout is rebuilt.
     */
    private boolean passwordPending = false;
    private boolean proFlag = false;
    /**
     * Written by the save worker threads in saveFile and saveDocument.
     */
    private boolean saveSucceeded = false;
    /**
     * Set once the user has asked to leave; onSaveFinished then continues into closing instead of
     * returning to editing.
     */
    public boolean exitRequested = false;
    /**
     * At most one hide timer is pending, because scheduleHideUi cancels the previous one.
     */
    private Timer dismissTimer = null;

    /**
     * True while the open animation runs, and OpenAnimation clears it on its last frame.
     * closeActivity will not start its shrink animation while it is set.
     */
    boolean isAnimating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // sCreated is recorded first so that restartActivity's timer can later call loadDocument
        // on this instance.
        sCreated = this;

        String l = "enter oNCreate:" + System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // filePath may be null here; loadDocument then shows a toast and finishes.
        filePath = OfficeApp.getInstance().getFilePathFromIntent(this);

        setContentView(R.layout.presentation);

        OfficeApp.getInstance().register(this);
        // The mode starts as INIT. closeActivity ignores requests in INIT, and the back key in
        // INIT exits directly.
        EditMode.set(EditMode.INIT);
        ThreadInfo.mainThreadId = Thread.currentThread().getId();
        AppContext.context = OfficeApp.getInstance().getApplicationContext();
        String l1 = "on create time 2:" + System.currentTimeMillis();

        // The document loads normally when no other instance is stopped. Otherwise the old
        // instance is replaced: a dirty one triggers an unsaved-changes prompt, a clean one goes
        // through restartActivity, which cleans it up and loads this document 500 ms later.
        if (sStopped == null || sStopped.equals(this)) {
            loadDocument();
        } else {
            sReplacing = true;
            if (sStopped.dirty) {
                // Alert the user of unsaved changes
                DialogHelper.showUnsavedPrompt(this, sStopped);
            } else {
                // Restart the active instance
                restartActivity();
            }
        }

        // Computed after the load decision; onConfigurationChanged compares later values against
        // it.
        isTablet = ViewUtil.isTablet(this);

        Intent startupIntent = getIntent();
        if (startupIntent != null) {
            widgetIndex = startupIntent.getIntExtra("widgetIndex", 0);
        }
    }

    /**
     * Returns the window, title bar and toolbars to the normal editing layout. The edit list is
     * shown and the play bar is gone. The slide list appears only when the document is not
     * read-only and the memo layout is the normal one.
     */
    private void restoreEditState() {
        // setFlags with value 0 and mask 1024 clears the bit that DISPLAY and EDIT_FULLSCREEN set
        // with setFlags(1024, 1024); clearFlags(128) undoes DISPLAY's setFlags(128, 128).
        getWindow().setFlags(0, 1024);

        getWindow().clearFlags(128);
        pptContext.getTitleBar().setEditable(true);
        slideManager.showEditList();
        pptContext.getToolbar().setBarsVisible(true);
        pptContext.getToolbar().setPlayBarVisibility(View.GONE);
        pptContext.getToolbar().resetEditBar();
        if (readOnlyMode) {
            slideManager.hideList();
        } else {
            if (MemoLayout.currentLayout == MemoLayout.layoutNormal) {
                slideManager.showList();
            }
        }

    }

    /**
     * Renders slide 0 on the calling thread at the slide rectangle's width and derives the memo
     * size from its aspect ratio. All view work is posted to the UI thread: hiding the cover,
     * building the slide manager, showing the first slide (animated or not) and queuing thumbnails
     * around slide 0.
     */
    void captureFirstSlide() {

        // With zero slides only a dialog is shown; no slide manager is built, so slideManager
        // stays null.
        if (BitmapLoader.getSlideCount() <= 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showNoSlides(Presentation.this);
                }
            });
        } else {

            try {
                BitmapResult bitmap = BitmapLoader.render(null, 0, pptContext.getSlideRect().width(), false,
                        true,
                        true,
                        true,
                        ImageQuality.HIGH, Bitmap.Config.RGB_565);
                // get memo bar size
                MemoLayout.measure(bitmap.getWidth() * 1.0f / bitmap.getHeight(), this);
                String l2 = "dismissProgressBar:" + System.currentTimeMillis();

                // memo is a separate scaled bitmap handed to the UI runnable, because the
                // full-size bitmap is saved to the first-slide path and recycled right after the
                // runnable is posted.
                final BitmapResult memo = BitmapResult.wrap(Bitmap.createScaledBitmap(bitmap.getBitmap(), MemoLayout.memoWidth,
                        MemoLayout.memoHeight, false));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // dismiss progress bar
                            hideLoading();

                            initSlideManager(Presentation.this, memo);
                            getPptContext().getToolbar().setBarsVisible(true);
                            pptContext.gotoSlide(0);
                            pptContext.getSlideContainer().getSlideView().resetPosition();

                            Rect slideRect = pptContext.getSlideRect();
                            // With FLAG_ANIM, slide 0 starts in the top half of the document
                            // rectangle reported by OfficeApp and startOpenAnimation grows it;
                            // OpenAnimation sets EDIT_NORMAL on its last frame. Without the flag,
                            // the slide is placed directly and the mode is set here.
                            if (hasAnimFlag("FLAG_ANIM")) {
                                OfficeApp.getInstance();
                                Rect docRect = OfficeApp.getDocumentRect(Presentation.this, filePath);
                                Rect startRect = new Rect(docRect);
                                // Only the top half is used: for a docRect with top 100 and height
                                // 300, startRect.bottom becomes 250.
                                startRect.bottom = docRect.top + docRect.height() / 2;
                                BitmapResult first = renderSlide(null, 0, slideRect.width(),
                                        ImageQuality.HIGH, Bitmap.Config.RGB_565);
                                pptContext.getSlideContainer().getSlideView().setSlideBitmap(0, first, startRect);
                                startOpenAnimation(Presentation.this, docRect, slideRect, 200L);
                            } else {
                                BitmapResult first = renderSlide(null, 0, slideRect.width(),
                                        ImageQuality.HIGH, Bitmap.Config.RGB_565);
                                pptContext.getSlideContainer().getSlideView().setSlideBitmap(0, first, slideRect);
                                setState(EditMode.EDIT_NORMAL);
                            }

                            // Once the slide is shown, saveSlidesAround(0) queues thumbnail
                            // renders for the slides near the first one.
                            slideManager.onDocumentLoaded();
                            Presentation.onFirstSlideReady();
                            saveSlidesAround(0);

                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }

                });
                FileUtils.saveBitmap(bitmap.getBitmap(), FileUtils.getFirstSlidePath());
                bitmap.recycle();
            } catch (Throwable t) {
            	t.printStackTrace();
            	runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			DialogHelper.showLoadError(Presentation.this);
            		}
            	});
            }
        }
    }

    public static void onFirstSlideReady() {
    }

    /**
     * Builds the thumbnail provider seeded with the memo bitmap, a share selection sized to the
     * slide count, and the SelectionCallbacks stored in slideManager, then registers it with the
     * toolbar. It must run before anything that calls slideManager, such as restoreEditState or
     * saveSlidesAround.
     */
    static void initSlideManager(Presentation presentation, BitmapResult memo) {
        ThumbnailProvider provider = new ThumbnailProvider(memo, presentation);
        int count = BitmapLoader.getSlideCount();
        ShareSelection selection = new ShareSelection(presentation, count, provider);
        presentation.slideManager = new SelectionCallbacks(selection, provider, presentation);
        presentation.pptContext.getToolbar().setSlideManager(presentation.slideManager);
    }

    // grows the first slide from the document thumbnail to its place in the editor
    static void startOpenAnimation(Presentation presentation, Rect docRect, Rect slideRect, long duration) {
        // isAnimating is set before the thread starts, so closeActivity will not begin the shrink
        // animation in the meantime.
        presentation.isAnimating = true;
        Rect startRect = new Rect();
        // The start rectangle centres a box as wide as docRect and half as tall inside the slide
        // rectangle. For a slide rectangle (0,0,1000,600) and a 200x300 docRect: left 400, top
        // 150, right 600, bottom 300.
        startRect.left = presentation.pptContext.getSlideRect().left
                + (presentation.pptContext.getSlideRect().width() - docRect.width()) / 2;
        startRect.top = presentation.pptContext.getSlideRect().top
                + (presentation.pptContext.getSlideRect().height() - docRect.height()) / 2;
        startRect.right = startRect.left + docRect.width();
        startRect.bottom = startRect.top + docRect.height() / 2;
        // Integer division: if frameInterval were 40, 200 ms would give 5 frames.
        int frameCount = (int) duration / PptFlags.frameInterval;
        // The differences are divided as ints before being stored as floats. With the numbers
        // above, stepW = (1000 - 200) / 5 = 160 and stepH = (150 - 0) / 5 = 30.
        float stepW = (slideRect.width() - docRect.width()) / frameCount;
        float stepH = (startRect.top - presentation.pptContext.getSlideRect().top) / frameCount;
        float ratio = presentation.pptContext.getSlideRect().height() * 1.0f
                / presentation.pptContext.getSlideRect().width();
        // stepH goes in as the vertical step and stepW as the horizontal one. startRect is the
        // animation's start and docRect supplies the base width it grows from.
        OpenAnimation animation = new OpenAnimation(presentation, frameCount, stepH, stepW, startRect, docRect, ratio);
        new Thread(animation).start();
    }

    /**
     * Returns null for an index outside 0..slideCount-1. If a reusable bitmap is passed, it is
     * first erased to the transparent background colour so BitmapLoader draws onto a blank
     * surface.
     */
    final BitmapResult renderSlide(BitmapResult bmp, int index,
            int pixelSize, ImageQuality quality, Bitmap.Config config) {
        if (index >= 0 && index < BitmapLoader.getSlideCount()) {
            if ((bmp != null) && (bmp.getBitmap() != null)) {
                bmp.getBitmap().eraseColor(
                        getResources().getColor(
                                R.drawable.ppt_img_background_transparent));
            }
            return BitmapLoader.renderSlideBitmap(bmp, index, pixelSize, quality, config);
        }
        return null;
    }

    /**
     * popView is detached from any current parent first, because an Android View can have only one
     * parent and it is about to be hosted by a new AnchorPopup.
     */
    private void showPopup(View anchor, View popView, boolean animate) {
        ViewGroup parentView = (ViewGroup) popView.getParent();
		if (parentView != null) {
		    parentView.removeView(popView);
		}
        popupWindow = new AnchorPopup(anchor, popView);

        // Anchors tagged NEWPPT get a centred popup; every other anchor gets one placed at the
        // anchor.
        if (anchor.getTag() != null && anchor.getTag().equals(ToolbarTag.NEWPPT)) {
            popupWindow.showCentered(animate);
        } else {
            popupWindow.show(animate);
        }

    }

    /**
     * A clean document, or one with animRunning set, closes directly. Otherwise OfficeApp may show
     * an exit ad on the UI thread: the ad's callback closes the activity, and a false return from
     * showExitAd closes it at once.
     */
    private void closeWithAd() {
        if (!dirty || animRunning) {
            closeActivity(hasAnimFlag("FLAG_ANIM"));
        } else {
            Presentation.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!OfficeApp.getInstance().showExitAd(Presentation.this, filePath, new Runnable() {

                        @Override
                        public void run() {
                            Presentation.this
                                    .closeActivity(hasAnimFlag("FLAG_ANIM"));
                        }
                    })) {
                        closeActivity(hasAnimFlag("FLAG_ANIM"));
                    }
                }
            });
        }
    }

    /**
     * True when either singleton panel (tool or share) is showing.
     */
    private static boolean hasPendingPopups() {
        boolean shareShown = SharePanel.getInstance().isShowing();
        return ToolPanel.getInstance().isShowing() || shareShown;
    }

    public static void dismissPopups() {
        SharePanel.getInstance().dismiss();
        ToolPanel.getInstance().dismiss();
    }

    /**
     * Runs its body at most once per exit. Setting EditMode to EXIT first makes later calls skip,
     * which matters because exitActivity and restartActivity can both reach it.
     */
    private void saveAndCleanup() {
        try {
          if (EditMode.current() != EditMode.EXIT) {
				EditMode.set(EditMode.EXIT);
				// Queued thumbnail tasks are cancelled before the cache directory they write into
				// is deleted.
				loadTask.cancelAll();

				pptContext.getToolbar().hideHints();
				// first clear caches
				ImageCache.getInstance().clearAll();
				RenderCache.getInstance().clear();
				FileHelper.deleteDir(FileUtils.getCacheDir()
								.toString());
				AppPaths.getInstance().release();

				// Remembers whether the title bar was visible; onStart reads this back to decide
				// whether to show it.
				if (pptContext.getTitleBar().isShown()) {
					PptPreferences.setToolbarShown(this, "Presentation", true);
				} else {
					PptPreferences.setToolbarShown(this, "Presentation", false);
				}

				Profiler.reset();

				// The last slide is stored 1-based: slide index 3 is saved as 4.
				PptPreferences.setLastSlide(this, filePath, pptContext
						.getCurrentSlide() + 1);

				PptPreferences.setLastMode(this, filePath, ViewState.currentMode);

                  if (PptFlags.cacheEnabled) {
					SlideCache.saveInfo(this,
							filePath);
				}

				// The document is released last, after the current slide and mode have been read
				// for the preferences.
				BitmapLoader.release();

				OfficeApp.getInstance().logState(this,
						"ppt_app state:exit");
				OfficeApp.getInstance().trackEvent(this, "ppt_exit");
			}
        } catch (Throwable t) {
        	t.printStackTrace();
        }
    }

    /**
     * Ignored while CLOSING (a close is already under way) and while INIT (nothing is loaded).
     * Without animation, or without a stored slide-0 bitmap, it exits at once. Otherwise slide 0
     * is shown and the slide shrinks toward the document rectangle before exiting; while the open
     * animation is still running, the call returns without exiting.
     */
    void closeActivity(boolean anim) {

        if (EditMode.current() == EditMode.CLOSING
                || EditMode.current() == EditMode.INIT) {
            // do nothing;
            return;
        } else {
            if (!anim) {
                exitActivity();
            } else {

                final BitmapResult bmp = FileUtils.loadSlideBitmap(0);

                if (bmp == null || bmp.getBitmap() == null) {
                    exitActivity();
                } else {

                    Rect currentSlideRect = pptContext.getSlideRect();
                    pptContext.getSlideContainer().getSlideView().setSlideBitmap(0, bmp,
                            currentSlideRect);
                    pptContext.getToolbar()
                            .hideHints();

                    final RectF currRect = pptContext.getSlideContainer().getSlideView()
                            .getSlideBounds();

                    if (!isAnimating) {
						// CLOSING is set before the animation so that repeated close requests
						// return early.
						setState(EditMode.CLOSING);
						pptContext.getToolbar()
								.hideEditBars();

						long duration = 800;
						final long delay = 40;
						final float srcHeight = currRect.height();
						final float srcWidth = currRect.width();
						final float srcLeft = currRect.left;
						final float srcTop = currRect.top;

						OfficeApp.getInstance();
						final Rect docRect = OfficeApp.getDocumentRect(this,
								filePath);

						// 800 / 40 gives 20, and the loop runs i from 0 to 20.
						final int frameCount = (int) duration / (int) delay;
						// Each step is the gap between the current bounds and the document
						// rectangle divided by the frame count; the height target is half the
						// document height. For bounds 1000x600 at (0,100) and a 200x300 docRect at
						// (400,500): stepW 40, stepH 22.5, stepX -20, stepY -20.
						final float stepW = (srcWidth - docRect.width())
								/ frameCount;
						final float stepH = (srcHeight - ((docRect.height() / 2)))
								/ frameCount;
						final float stepX = (srcLeft - docRect.left)
								/ frameCount;
						final float stepY = (srcTop - docRect.top) / frameCount;

						new Thread(new Runnable() {
							public void run() {
								for (int i = 0; i <= frameCount; i++) {
									// The steps are truncated to int before multiplying, so a
									// stepH of 22.5 shrinks the height by 22 per frame. With the
									// numbers above, frame i = 0 is (20, 120, 980, 698).
									int heightC = (int) stepH * (i + 1);
									int widthC = (int) stepW * (i + 1);
									int leftC = (int) stepX * (i + 1);
									int topC = (int) stepY * (i + 1);
									final Rect location = new Rect();
									location.left = (int) (currRect.left - leftC);
									location.top = (int) (currRect.top - topC);
									location.right = (int) (location.left
											+ currRect.width() - widthC);
									location.bottom = (int) (location.top
											+ currRect.height() - heightC);
									runOnUiThread(new Runnable() {
										public void run() {
											pptContext.getSlideContainer()
													.getSlideView()
													.setMidSlideLocation(
															location);
											pptContext
													.getSlideContainer()
													.getSlideView()
													.postInvalidate();
										}
									});

									try {
										Thread.sleep(delay);
									} catch (Exception e) {
									}

									// exitActivity is posted to the UI thread after the last
									// frame, as its cleanup touches views.
									if (i == frameCount) {
										runOnUiThread(new Runnable() {
											public void run() {
												exitActivity();
											}
										});
									}
								}
							}
						}).start();
					}
                }
            }
        }
    }

    /**
     * Returns false when the intent has no extras; Bundle.getBoolean also returns false for a
     * missing key.
     */
    boolean hasAnimFlag(final String flag) {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return false;
        }
        return extras.getBoolean(flag);
    }

    /**
     * Called on worker threads (the loader thread and the open-password listener's thread) because
     * loadSlides and first-slide rendering run here. When an edit password is needed, the prompt
     * is posted to the UI thread and captureFirstSlide waits for the dialog; otherwise rendering
     * continues on the calling thread.
     */
    static void checkEditPassword(Presentation presentation) {
        BitmapLoader.loadSlides();
        if (BitmapLoader.needsEditPassword()) {
            presentation.runOnUiThread(new EditPasswordPrompt(presentation));
        } else {
            presentation.captureFirstSlide();
        }
    }

    /**
     * Trial users without pay_p get the pay dialog, and onPaid retries this method only if the
     * feature is now present. Otherwise save-as opens only when the source file still exists; if
     * it does not, a toast explains instead.
     */
    public void showSaveAsDialog() {
        if (OfficeApp.getInstance().isTrialVersion()
                && !OfficeApp.getInstance().hasFeature("pay_p")) {
            OfficeApp.getInstance().showPayDialog(this, new PayHelper.Callback() {

                @Override
                public void onPaid() {
                    if (OfficeApp.getInstance().hasFeature("pay_p")) {
                        showSaveAsDialog();
                    }
                }
            });
        } else {
            OfficeApp.getInstance().trackEvent(this, "ppt_saveas");
            if (new File(filePath).exists()) {
                DialogHelper.showSaveAs(this);
            } else {
                Toast.makeText(Presentation.this, getString(R.string.ppt_old_file_lost), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * markDirty and markClean keep dirty and the title bar's modified mark in step; exit checks
     * read one or the other depending on fromTemplate.
     */
    public void markDirty() {
        dirty = true;
        pptContext.getTitleBar().markModified();
    }

    public void markClean() {
        dirty = false;
        pptContext.getTitleBar().clearModified();
    }

    /**
     * Only in playback and fullscreen modes does it bring back the navigation bar and page
     * indicator.
     */
    public void refreshSlideView() {
        if (EditMode.current() == EditMode.DISPLAY
                || EditMode.current() == EditMode.EDIT_FULLSCREEN) {
            pptContext.getToolbar().showNavigationBar();
            pptContext.getToolbar().showPageIndicator();
        }
    }

    public void scheduleUiHide() {
        scheduleHideUi(PptFlags.hideDelay);
    }

    /**
     * exitRequested is set first, so a save started from the prompt ends in onSaveFinished closing
     * the activity. Templates are prompted for when dirty; other documents are prompted for when
     * the title bar is modified and otherwise go through closeWithAd. A clean template, or a
     * missing title bar, closes directly.
     */
    public void requestExit() {
        exitRequested = true;
        if (fromTemplate && dirty) {
            DialogHelper.showSavePrompt(this);
        } else if (!fromTemplate
                && pptContext.getTitleBar() != null) {
            if (pptContext.getTitleBar().isModified()) {
                DialogHelper.showSavePrompt(this);
            } else {
                closeWithAd();
            }
        } else {
            closeActivity(hasAnimFlag("FLAG_ANIM"));
        }
    }

    public void refreshSlide() {
        pptContext.getSlideContainer().getSlideView().refreshSlide();
    }

    /**
     * Cleanup runs before finish. Thanks to the EXIT guard in saveAndCleanup, a second call only
     * finishes again.
     */
    public void exitActivity() {
        saveAndCleanup();
        finish();
    }

    public String getCachePath() {
        return cachePath;
    }

    /**
     * On a worker thread it clears the cache entry for filePath, renames the current cache
     * directory to the path SlideCache derives for filePath, and points cachePath and the slide
     * manager at it. It then saves the cache info. The paths are copied into locals at the start.
     */
    public void syncCacheFile() {
        if (PptFlags.cacheEnabled) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String filePath = Presentation.this.filePath;
                    String cachePath = Presentation.this.cachePath;
                    SlideCache.clear(Presentation.this, filePath);
                    String cacheName = SlideCache.getCachePath(filePath);
                    File cacheFile = new File(cachePath);
                    cacheFile.renameTo(new File(cacheName));
                    String newCache = SlideCache.getCachePath(Presentation.this.filePath);
                    Presentation.this.setCachePath(newCache);
                    SlideCache.saveInfo(Presentation.this, Presentation.this.filePath);
                }
            }).start();
        }
    }

    public boolean isPasswordPending() {
        return passwordPending;
    }

    /**
     * The settings dialog reports through passwordCallback, which updates the password fields and
     * marks the document dirty.
     */
    public void showPasswordDialog() {
        PasswordDialog.createSettingsDialog(this,
                passwordCallback).show();
    }

    public SlideView getSlideView() {
        return pptContext.getSlideContainer().getSlideView();
    }

    public SelectionCallbacks getSlideManager() {
        return slideManager;
    }

    public PptEditScrollView getScrollView() {
        return scrollView;
    }

    public String getOpenPassword() {
        return openPassword;
    }

    public String getEditPassword() {
        return editPassword;
    }

    public boolean isFromTemplate() {
        return fromTemplate;
    }

    public PptContext getPptContext() {
        return pptContext;
    }

    public SelectionCallbacks getSlideEditor() {
        return slideManager;
    }

    /**
     * Composes a 600x853 preview: slide 0 goes in the upper area (35,47)-(565,403), and slide 1 or
     * a dashed placeholder in the lower area (35,449)-(565,806). Each area is 530 wide and about
     * 356 high. The slide's height/width ratio picks one of four fitting rules. The slide-0 bitmap
     * loaded here is dereferenced, so it must exist.
     */
    public BitmapResult renderSlideThumbnail() {
        BitmapResult first = FileUtils.loadSlideBitmap(0);

        Rect uiarea1 = new Rect(35, 47, 565, 403);
        Rect text_area1 = new Rect(35, 449, 565, 806);

        Rect dstlocation1 = new Rect();

        Rect dstlocation2 = new Rect();

        Rect srcrect = new Rect(0, 0, first.getWidth(), first.getHeight());

        int SCREENWIDTH = 600;
        int SCREENHEIGHT = 853;
        BitmapResult bitmap = BitmapResult.create(SCREENWIDTH, SCREENHEIGHT,
                Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap.getBitmap());
        canvas.drawColor(0xffffffff);

        Paint framePaint = new Paint();
        framePaint.setColor(0xffc7c7c7);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2.0f);

        Paint areaPaint = new Paint();
        areaPaint.setColor(0xffc7c7c7);
        areaPaint.setStyle(Paint.Style.STROKE);
        areaPaint.setStrokeWidth(2.0f);
        areaPaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));

        float ratio = 1.0f * first.getHeight() / first.getWidth();
        // Very wide slides fill the upper area and are cropped left and right to keep their
        // aspect. For 1000x400, scale = 356/400 = 0.89, the visible source width is 530/0.89 ≈
        // 595, and the source becomes x 202..798.
        if (ratio < 0.5f) {
            dstlocation1.top = uiarea1.top;
            dstlocation1.bottom = uiarea1.bottom;
            dstlocation1.left = uiarea1.left;
            dstlocation1.right = uiarea1.right;

            int rec_first_height = uiarea1.height();
            float scale = 1.0f * rec_first_height
                    / srcrect.height();
            float left = (srcrect.width() - uiarea1.width() / scale) / 2;

            srcrect.left = (int) left;
            srcrect.right = first.getWidth() - (int) left;

            drawFrame(dstlocation1, canvas, framePaint);
            canvas.drawBitmap(first.getBitmap(), srcrect, dstlocation1, null);
            first.recycle();

            dstlocation2.left = dstlocation1.left;
            dstlocation2.right = dstlocation1.right;
            dstlocation2.top = text_area1.top;
            dstlocation2.bottom = text_area1.bottom;

            PptContext pptContext = this.pptContext;
            int count = BitmapLoader.getSlideCount();
            // Slide 1 uses its stored bitmap, or is rendered at thumbnail width when that bitmap
            // is null. It is drawn with slide 0's source crop.
            if (count > 1) {
                BitmapResult second=null;
                {
                    second=FileUtils.loadSlideBitmap(1);
                }

                if(second.getBitmap()==null)
                second = renderSlide(null, 1, ScreenUtil.getThumbnailWidth(),
                        ImageQuality.NORMAL, Bitmap.Config.RGB_565);

                drawFrame(dstlocation2, canvas, framePaint);
                canvas.drawBitmap(second.getBitmap(), srcrect, dstlocation2,
                        null);
                second.recycle();
            } else {
                 canvas.drawRect(dstlocation2, areaPaint);
            }
        } else if (ratio <= 1) {
            int step = (int) (srcrect.height() / (srcrect.width() * 1.0f / uiarea1
                    .width()));

            int h = (int) ((uiarea1.height() - step) * 1.0f / 2);

            if (h >= 0) {
                dstlocation1.left = uiarea1.left;
                dstlocation1.right = uiarea1.right;
                dstlocation1.top = uiarea1.top + h;
                dstlocation1.bottom = dstlocation1.top + step;

                drawFrame(dstlocation1, canvas, framePaint);
                canvas.drawBitmap(first.getBitmap(), srcrect, dstlocation1, null);
                first.recycle();

                dstlocation2.left = dstlocation1.left;
                dstlocation2.right = dstlocation1.right;
                dstlocation2.top = text_area1.top + h;
                dstlocation2.bottom = dstlocation2.top + step;

                PptContext pptContext = this.pptContext;
                int count = BitmapLoader.getSlideCount();
                if (count > 1) {
                    BitmapResult second=null;
                    {
                        second=FileUtils.loadSlideBitmap(1);
                    }

                    if(second.getBitmap()==null)
                    second = renderSlide(null, 1, ScreenUtil.getThumbnailWidth(),
                            ImageQuality.NORMAL, Bitmap.Config.RGB_565);

                    drawFrame(dstlocation2, canvas, framePaint);
                    canvas.drawBitmap(second.getBitmap(), srcrect, dstlocation2,
                            null);
                    second.recycle();
                } else {
                    canvas.drawRect(dstlocation2, areaPaint);
                }
            } else {
                // This branch runs when the fitted height overflows the area and h is negative.
                // For 1000x750: step 397, h -20, valueHeight 377, valueWidth 502 and h2 14, so the
                // slide fills the area's height between x 49 and 551.
                int valueHeight = h + step;
                int valueWidth = (int) (valueHeight / ratio);

                int h2 = (int) ((uiarea1.width() - valueWidth) * 1.0f / 2);

                dstlocation1.top = uiarea1.top;
                dstlocation1.bottom = uiarea1.bottom;
                dstlocation1.left = uiarea1.left + h2;
                dstlocation1.right = dstlocation1.left + valueWidth;

                drawFrame(dstlocation1, canvas, framePaint);
                canvas.drawBitmap(first.getBitmap(), srcrect, dstlocation1, null);
                first.recycle();

                dstlocation2.left = dstlocation1.left;
                dstlocation2.right = dstlocation1.right;
                dstlocation2.top = text_area1.top;
                dstlocation2.bottom = text_area1.bottom;

                PptContext pptContext = this.pptContext;
                int count = BitmapLoader.getSlideCount();
                if (count > 1) {
                    BitmapResult second=null;
                    {
                        second=FileUtils.loadSlideBitmap(1);
                    }

                    if(second.getBitmap()==null)
                    second = renderSlide(null, 1, ScreenUtil.getThumbnailWidth(),
                            ImageQuality.NORMAL, Bitmap.Config.RGB_565);

                    drawFrame(dstlocation2, canvas, framePaint);
                    canvas.drawBitmap(second.getBitmap(), srcrect, dstlocation2,
                            null);
                    second.recycle();
                } else {
                    canvas.drawRect(dstlocation2, areaPaint);
                }
            }
        } else if (ratio <= 2) {
            int step = (int) (srcrect.width() / (srcrect.height() * 1.0f / uiarea1
                    .height()));

            int h = (int) ((uiarea1.width() - step) * 1.0f / 2);

            dstlocation1.top = uiarea1.top;
            dstlocation1.bottom = uiarea1.bottom;
            dstlocation1.left = uiarea1.left + h;
            dstlocation1.right = dstlocation1.left + step;

            drawFrame(uiarea1, canvas, framePaint);
            canvas.drawBitmap(first.getBitmap(), srcrect, dstlocation1, null);
            first.recycle();

            dstlocation2.left = dstlocation1.left;
            dstlocation2.right = dstlocation1.right;
            dstlocation2.top = text_area1.top;
            dstlocation2.bottom = text_area1.bottom;

            PptContext pptContext = this.pptContext;
            int count = BitmapLoader.getSlideCount();
            if (count > 1) {
                BitmapResult second=null;
                {
                    second=FileUtils.loadSlideBitmap(1);
                }

                if(second.getBitmap()==null)
                second = renderSlide(null, 1, ScreenUtil.getThumbnailWidth(),
                        ImageQuality.NORMAL, Bitmap.Config.RGB_565);

                drawFrame(text_area1, canvas, framePaint);
                canvas.drawBitmap(second.getBitmap(), srcrect, dstlocation2,
                        null);
                second.recycle();
            } else {
                canvas.drawRect(text_area1, areaPaint);
            }
        } else {

            dstlocation1.top = uiarea1.top;
            dstlocation1.bottom = uiarea1.bottom;
            dstlocation1.left = uiarea1.left;
            dstlocation1.right = uiarea1.right;

            float ratio_k3 = 1.0f * uiarea1.height()
                    / (uiarea1.width() * 1.0f / srcrect.width());

            srcrect.bottom = (int) ratio_k3;

            drawFrame(dstlocation1, canvas, framePaint);
            canvas.drawBitmap(first.getBitmap(), srcrect, dstlocation1, null);
            first.recycle();

            dstlocation2.left = dstlocation1.left;
            dstlocation2.right = dstlocation1.right;
            dstlocation2.top = text_area1.top;
            dstlocation2.bottom = text_area1.bottom;

            PptContext pptContext = this.pptContext;
            int count = BitmapLoader.getSlideCount();
            if (count > 1) {
            	BitmapResult second=null;
                {
                    second=FileUtils.loadSlideBitmap(1);
                }

                if(second.getBitmap()==null)
                second = renderSlide(null, 1, ScreenUtil.getThumbnailWidth(),
                        ImageQuality.NORMAL, Bitmap.Config.RGB_565);

                drawFrame(text_area1, canvas, framePaint);
                canvas.drawBitmap(second.getBitmap(), srcrect, dstlocation2,
                        null);
                second.recycle();
            } else {
                canvas.drawRect(text_area1, areaPaint);
            }

        }
        return bitmap;
    }

    /**
     * The rectangle is pushed out by 1 px, so a 2 px stroke centred on it lies just outside the
     * bitmap instead of over its edge.
     */
    private static void drawFrame(Rect area, Canvas c, Paint paint) {
        RectF frame1 = new RectF(area.left - 1, area.top - 1, area.right + 1,
                area.bottom + 1);
        c.drawRect(frame1, paint);
    }

	/**
	 * With no file path it shows a toast and finishes. Otherwise the view setup happens on the UI
	 * thread, and a worker thread resolves template paths and the cache, opens the document and
	 * then either asks for the open password or continues through checkEditPassword. The slide
	 * task queue starts last.
	 */
	public void loadDocument() {

		if (filePath != null) {
			proFlag = OfficeApp.isOverseaVersion(this);

			Intent intent = this.getIntent();
			Bundle extras = intent.getExtras();
			final String tType = intent.getStringExtra("TEMPLATETYPE");
			final String srcFPath = intent.getStringExtra("FILEPATH");

			// fromTemplate is set here as well, so UI-side checks already see it before the worker
			// sets it again.
			if (tType != null && tType.equals("TEMPLATE_TYPE_ONLINE")) {
				fromTemplate = true;
			} else if (tType != null && tType.equals("ppt")) {
				fromTemplate = true;
			}

			pptContext = new PptContext(this);
			pptContext.getTitleBar().attachToolbar(pptContext.getToolbar());

			scrollView = (PptEditScrollView) findViewById(R.id.scrollview);
			scrollView.setOnGestureTouchListener(pptContext.getSlideContainer()
					.getSlideView());
			scrollView.setVerticalScrollBarEnabled(true);
			scrollView.setOnSizeChangedListener(pptContext.getSlideContainer()
					.getSlideView());

			ScreenUtil.init(this);

			// With FLAG_ANIM, the document thumbnail is shown at the document rectangle until the
			// first slide has rendered.
			if (hasAnimFlag("FLAG_ANIM")) {
				OfficeApp.getInstance();
				Rect rect = OfficeApp.getDocumentRect(this,
						filePath);
				BitmapResult thumbnail = OfficeApp.getDocumentThumbnail(filePath);
				pptContext.getSlideContainer().getSlideView().setSlideBitmap(0,
						BitmapResult.wrap(thumbnail
								.getBitmap()), rect);

			}

			showLoading();

			new Thread() {
				public void run() {
					try {

						String l1 = "enter startAThreadToLoadDocument:"
								+ System.currentTimeMillis();

						// Template types replace filePath: an online template is built from the
						// FILEPATH extra, and "ppt" uses template/blank.pptx under the app root.
						if (tType != null
								&& tType.equals("TEMPLATE_TYPE_ONLINE")) {
							fromTemplate = true;
							BitmapLoader.createNewFile();
							filePath = BitmapLoader.createFromTemplate(srcFPath);

							OfficeApp.getInstance().trackEvent(Presentation.this,
									"ppt_new_file");
						} else if (tType != null && tType.equals("ppt")) {
							fromTemplate = true;
							BitmapLoader.createNewFile();
							AppPaths pathsMgr = AppPaths.getInstance();
							filePath = pathsMgr.getRootPath()
									+ "template/blank.pptx";

							OfficeApp.getInstance().trackEvent(Presentation.this,
									"ppt_new_file");
						}

						// An invalid cache, or a valid one whose directory is gone, is cleared and
						// useCache ends false; cachePath is derived in every case.
						if (PptFlags.cacheEnabled) {
							useCache = SlideCache.isValid(Presentation.this,
									filePath);
							if (!useCache) {
								SlideCache.clear(
										Presentation.this, filePath);
								cachePath = SlideCache
										.getCachePath(filePath);
							} else {
								cachePath = SlideCache
										.getCachePath(filePath);
								if (!new File(cachePath).exists()) {
									useCache = false;
									SlideCache.clear(Presentation.this, filePath);
								}
							}
						}

						// mkdir creates only the last directory level; saveSlidesAround writes
						// thumbnails into this directory.
						try {
							String dirPath = FileUtils.getCacheDir()
									.toString();
							File dirFile = new File(dirPath);
							if (!dirFile.exists()) {
								dirFile.mkdir();
							}
						} catch (Exception e) {
							System.out.println("新建目录操作出错");
							e.printStackTrace();
						}

						BitmapLoader.setDocument(filePath);

						// Only documents not made from templates are added to the recent-files
						// list.
						if (!fromTemplate){
							OfficeApp.getInstance().addRecentFile(filePath);}

						// For open-password documents, a thumbnail without a bitmap is saved when
						// none exists, flagged as password protected. The prompt is then posted,
						// and the listener continues loading once a correct password is entered.
						if (BitmapLoader.needsOpenPassword()) {
							if (!OfficeApp.getInstance().hasThumbnail(filePath)) {
								FileUtils.saveThumbnail(null, filePath,
										true);
							}
							Presentation.this.runOnUiThread(new Thread() {
								public void run() {
									hasOpenPassword = true;
									PasswordDialog.createInputDialog(
											Presentation.this,
											openPasswordListener).show();
								}

							});
						} else {
							checkEditPassword(Presentation.this);
						}

					} catch (Throwable th) {
						th.printStackTrace();
						Presentation.this.runOnUiThread(new Thread() {
							public void run() {
								DialogHelper.showLoadError(Presentation.this);
							}
						});
					}

				}
			}.start();

			// The queue is created after the loader thread has started; saveSlidesAround adds
			// tasks to it later.
			loadTask = new SlideTaskQueue();
			loadTask.execute();
		} else {
           if(OfficeApp.isOverseaVersion(this)){
        	   Toast.makeText(getApplicationContext(), getText(R.string.public_oversea), Toast.LENGTH_SHORT).show();
           }else{
        	   Toast.makeText(getApplicationContext(), getText(R.string.public_filenoexist), Toast.LENGTH_SHORT).show();
           }

			finish();
		}
	}

    /**
     * Cleans up the stopped instance immediately. After 500 ms, on the UI thread, it finishes that
     * instance and loads the document into sCreated. The timer cancels itself so its thread ends.
     */
    public void restartActivity() {
        sStopped.saveAndCleanup();

        exitTimer = new Timer(true);
        exitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        exitTimer.cancel();
                        sStopped.finish();
                        sCreated.loadDocument();
                    }
                });
            }
        }, 500);
    }

    /**
     * Leaves share mode: the title bar becomes editable and visible, the slide manager exits share
     * mode and the share panel's content is hidden. The back key calls this before
     * setState(EDIT_NORMAL).
     */
    public void enterEditMode() {
        pptContext.getTitleBar().setEditable(true);
        pptContext.getTitleBar().show();
        slideManager.exitShareMode();
        SharePanel.getInstance()
                .getContentView().hide();
    }

    public int getSideBarWidth() {
        return pptContext.getToolbar().getSideBarWidth();
    }

    public int getBottomBarHeight() {
        return pptContext.getToolbar().getBottomBarHeight();
    }
    /**
     * Both orientations subtract the title bar and status bar from the height. Landscape also
     * subtracts the side bar from the width, and portrait subtracts the bottom bar from the
     * height. Example: portrait 1080x1920 with title 100, status 60 and bottom 150 gives
     * 1080x1610.
     */
    public ViewSize getSlideViewSize() {

        ViewSize size = new ViewSize();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            size.setWidth(getResources().getDisplayMetrics().widthPixels
                    - getSideBarWidth());
            size.setHeight(getResources().getDisplayMetrics().heightPixels
                    - pptContext.getTitleBarHeight() - ScreenUtil.getStatusBarHeight(this));
        } else { // 竖屏
            size.setWidth(getResources().getDisplayMetrics().widthPixels);
            size.setHeight(getResources().getDisplayMetrics().heightPixels
                    - pptContext.getTitleBarHeight() - ScreenUtil.getStatusBarHeight(this)
                    - getBottomBarHeight());
        }

        return size;
    }
    public boolean isPortrait() {
        return !(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation);
    }

    // getter & setter
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getSlideNum() {
        return slideManager != null ? slideManager.getSlideCount() : 0;
    }

    /**
     * Uses the same pay gate as showSaveAsDialog. When the loader requires save-as, the dialog
     * opens. Otherwise the cover is shown and a worker saves with both passwords, then writes the
     * composed thumbnail and syncs the cache; onSaveFinished runs on the UI thread, and a failure
     * shows a toast. The save event is tracked when the save starts.
     */
    public void saveFile() {
        if (OfficeApp.getInstance().isTrialVersion()
                && !OfficeApp.getInstance().hasFeature("pay_p")) {
            OfficeApp.getInstance().showPayDialog(this, new PayHelper.Callback() {

                @Override
                public void onPaid() {
                    if (OfficeApp.getInstance().hasFeature("pay_p")) {
                        saveFile();
                    }
                }
            });
        } else {
        	 if (BitmapLoader.needsSaveAs(filePath)) {
				DialogHelper.showSaveAs(this);
			} else {
				showLoading();
				new Thread(new Runnable() {
					public void run() {
						saveSucceeded = BitmapLoader
								.save(getOpenPassword(),
										getEditPassword());

						if (saveSucceeded) {
							FileUtils.saveThumbnail(
									renderSlideThumbnail(), filePath,
									isOpenPasswordSet());
							syncCacheFile();
							runOnUiThread(new Thread() {
								public void run() {
									onSaveFinished(Presentation.this, Presentation.this);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(Presentation.this,
											R.string.public_save_error, 1).show();
								}
							});
						}
					}
				}).start();
				OfficeApp.getInstance().trackEvent(this,
						"ppt_save");
			}
		}
    }

    /**
     * target hides the loading cover it showed, and presentation is marked clean. If an exit was
     * requested, it closes through ExitAdTask, or directly when animRunning is set. If not, the
     * title bar's modified mark is cleared and the bar is hidden.
     */
    static void onSaveFinished(Presentation presentation, Presentation target) {
        target.hideLoading();
        presentation.markClean();

        if (presentation.exitRequested) {
            if (!presentation.animRunning) {
                presentation.runOnUiThread(new ExitAdTask(presentation));
            } else {
                presentation.closeActivity(presentation.hasAnimFlag("FLAG_ANIM"));
            }
        } else {
            presentation.pptContext.getTitleBar().clearModified();
            presentation.pptContext.getTitleBar().hide();
        }
    }

    public boolean isProFlag() {
        return proFlag;
    }

    /**
     * Records the mode, closes submenus and applies the per-mode view setup. Every mode then gets
     * the same tail: the slide made visible, the editor sized to the display and set to its fit
     * scale, and the selection bounds reset. Everything sits in one try, so a failure partway
     * leaves the mode already changed.
     */
    public void setState(final EditMode toState) {
        try {
			EditMode.set(toState);
			OfficeApp.getInstance().logState(this,
					"ppt_app state:" + toState.toString());
			pptContext.getToolbar()
					.closeSubMenus();
			PositionRequest request = null;

			switch (toState) {

			// Playback makes the editor read-only, hides and collapses the lists, shows the play
			// bar and starts playing from a reset zoom.
			case DISPLAY:
				getSlideView().getEditor().setEditable(
						false);
				getWindow().setFlags(1024, 1024);
				getWindow().setFlags(128, 128);
				pptContext.getTitleBar().setEditable(false);
				slideManager.hideList();
				pptContext.getToolbar()
						.hideEditBars();
				slideManager.collapseList();
				pptContext.getToolbar()
						.showPlayBar();
				pptContext.getToolbar().setPlayBarVisibility(
						View.VISIBLE);

				pptContext.getSlideContainer()
						.getSlideView().updateLayout();
				getSlideView().resetZoom();
				getSlideView().startPlay();

				break;
			// STATE_SAVING falls through to EDIT_NORMAL. On slow devices, restoreEditState is
			// deferred 600 ms through the slide view.
			case STATE_SAVING:
			case EDIT_NORMAL:
				getSlideView().getEditor().setEditable(
						true);

				if (OfficeApp.isSlowDevice()) {
					pptContext.getSlideContainer().getSlideView()
							.postDelayed(new Runnable() {
								@Override
								public void run() {
									restoreEditState();
								}
							}, 600);
				} else {
					restoreEditState();
				}
				break;
			// Fullscreen editing scrolls to (0,0), resets zoom, makes the editor read-only and
			// hides the play bar. Unlike DISPLAY, it clears the 128 flag.
			case EDIT_FULLSCREEN:

				request = new PositionRequest(0, 0);

				getSlideView().moveTo(request);
				getSlideView().resetZoom();
				getSlideView().getEditor().setEditable(
						false);
				getWindow().setFlags(1024, 1024);
				getWindow().clearFlags(128);
				pptContext.getTitleBar().setEditable(false);
				slideManager.hideList();
				pptContext.getToolbar()
						.hideEditBars();
				slideManager.collapseList();
				pptContext.getToolbar()
						.showPlayBar();
				pptContext.getToolbar().setPlayBarVisibility(
						View.GONE);

				break;
			// Share mode scrolls to the origin and hides every bar, including the title bar, while
			// the slide manager enters share mode.
			case FUN_SHARE_WEIBO:

				request = new PositionRequest(0, 0);

				getSlideView().moveTo(request);
				getSlideView().resetZoom();
				getSlideView().getEditor().setEditable(
						false);
				pptContext.getToolbar().setBarsVisible(false);
				pptContext.getTitleBar().setEditable(false);
				pptContext.getTitleBar().hide();
				slideManager.enterShareMode();
				pptContext.getToolbar()
						.closeSubMenus();

				break;
			// Other modes, such as CLOSING set by closeActivity, get only the common tail.
			default:
				break;
			}

			setSlideVisible(true);

			getSlideView().getEditor()
					.setScreenSize(
							getResources()
									.getDisplayMetrics().widthPixels,
							getResources()
									.getDisplayMetrics().heightPixels);
			getSlideView().getEditor().setScale(
					getSlideView().getEditor().getFitScale());
			getSlideView().getEditor().applyScale();

			BoundsBox bounds = getSlideView().getEditor()
					.getBounds();
			getSlideView().getEditor().getSelection()
					.setBounds(bounds, null);
		} catch (Throwable th) {
			th.printStackTrace();
		}
    }

    /**
     * Like saveFile but without the pay gate or cache sync: the cover is shown on activity, and
     * restart triggers restartActivity after onSaveFinished. When save-as is required, the
     * save-as-and-restart dialog opens instead.
     */
    public void saveDocument(final Presentation activity, final boolean restart) {
        if (BitmapLoader.needsSaveAs(filePath)) {
			DialogHelper.showSaveAsAndRestart(activity, this);
		} else {
			activity.showLoading();
			new Thread(new Runnable() {
				public void run() {
					saveSucceeded = BitmapLoader
							.save(getOpenPassword(),
									getEditPassword());

					if (saveSucceeded) {
						FileUtils.saveThumbnail(renderSlideThumbnail(), filePath,
								isOpenPasswordSet());
						Presentation.this.runOnUiThread(new Runnable() {
							public void run() {
								onSaveFinished(Presentation.this, activity);

								if(restart)
								{
									restartActivity();
								}
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(Presentation.this,
										R.string.public_save_error, 1).show();
							}
						});
					}
				}
			}).start();
			OfficeApp.getInstance().trackEvent(this,
					"ppt_save");
			}
    }

    public boolean isOpenPasswordSet() {
        return hasOpenPassword;
    }

    public void showPopupAnimated(final View anchor, final View contentView) {
        showPopup(anchor, contentView, true);
    }

    /**
     * If the slide view is scrolling, scrolling stops and the popup appears 500 ms later.
     */
    public void showPopupDelayed(final View anchor, final View contentView) {
        if (pptContext.getSlideContainer().getSlideView()
                .isScrolling()) {
            pptContext.getSlideContainer().getSlideView()
                    .stopScrolling();
            pptContext.getSlideContainer().getSlideView()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPopup(anchor, contentView, true);
                        }
                    }, 500L);
        } else {
            showPopup(anchor, contentView, true);
        }
    }

    /**
     * Does nothing while the toolbar is null. Showing the slide in EDIT_NORMAL also marks a hidden
     * current slide. Hiding it also hides the portrait panel in portrait orientation.
     */
    public void setSlideVisible(boolean visibility) {
        if (pptContext.getToolbar() == null) {
            return;
        }
        if (visibility) {
            findViewById(R.id.currslide).setVisibility(
                    View.VISIBLE);

            if (EditMode.EDIT_NORMAL == EditMode.current()
                    && BitmapLoader.getInstance().isSlideHidden(pptContext.getCurrentSlide())) {
                pptContext.showHiddenSlideMark();
            }
        } else {
            findViewById(R.id.currslide).setVisibility(
                    View.INVISIBLE);
            if (isPortrait()) {
                pptContext
                        .getToolbar().getPortraitPanel()
                        .setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setPasswordPending(boolean pending) {
        passwordPending = pending;
    }

    public void setFromTemplate(boolean fromTemplate) {
        this.fromTemplate = fromTemplate;
    }

    public void setProFlag(boolean proFlag) {
        this.proFlag = proFlag;
    }

    /**
     * Also pushes the path into slideManager, so it must not run before initSlideManager.
     * syncCacheFile and renameAndSave call it from worker threads.
     */
    public void setCachePath(String newCache) {
        cachePath = newCache;
        slideManager.setCachePath(newCache);
    }

    public void setOpenPassword(String openPwd) {
        String l1 = "setOpenEncryptString:" + openPwd;
        openPassword = openPwd;
    }

    public void setEditPassword(String editPwd) {
        String l1 = "setEditEncryptString:" + editPwd;
        editPassword = editPwd;
    }

    public void setSlideIndex(int index) {
        pptContext.getToolbar().setSlideIndex(index);
    }

    /**
     * Posts saveSlidesAround to the UI thread, so callers may use it from any thread.
     */
    public void focusSlide(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveSlidesAround(index);
            }
        });
    }

    /**
     * Renders at thumbnail width in high quality, saves the result to the slide's recorded image
     * path when one exists, hands the bitmap to the slide manager and then recycles it.
     */
    public void loadSlideThumbnail(int index) {

        BitmapResult bitmap = BitmapLoader.renderSlideBitmap(null, index, ScreenUtil.getThumbnailWidth(),
                ImageQuality.HIGH, Bitmap.Config.RGB_565);

        if (BitmapLoader.getSlideImagePath(index) != null) {
            FileUtils.saveBitmap(bitmap.getBitmap(), BitmapLoader.getSlideImagePath(index));
        }
        slideManager.setSlideBitmap(index, bitmap.getBitmap());
        bitmap.recycle();
    }

    /**
     * Only in playback and fullscreen. Any pending timer is cancelled, so only the latest delay
     * counts; when it fires, the menu and all popups are hidden on the UI thread.
     */
    public void scheduleHideUi(final int delay) {
        if (EditMode.current() == EditMode.DISPLAY
                || EditMode.current() == EditMode.EDIT_FULLSCREEN) {
            if (dismissTimer != null) {
                dismissTimer.cancel();
            }
            dismissTimer = null;
            dismissTimer = new Timer();
            dismissTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pptContext
                                    .getToolbar().hideMenu();
                            dismissPopup();
                            dismissPopups();
                        }
                    });
                }
            }, delay);
        }
    }

    /**
     * When the slide cache is enabled, it finds the run of visible slides around focusIndex,
     * widens it by two on each side, clamps it to 0..count-1 and queues one render task per slide.
     * Example: 10 slides, focus 4, visible 3..6 gives start 1 and end 8, processed in the order 4,
     * 2, 3, 1, 5, 6, 7, 8.
     */
    public void saveSlidesAround(int focusIndex) {

        Log.i("SlideLoader",
                "enter addTaskToSaveSildes and focusindex:" + focusIndex);

        if (PptFlags.slideCacheEnabled) {
            int end = BitmapLoader.getSlideCount();
            int start = focusIndex;
            // Walks down while slides are visible, leaving start at the lowest visible index; the
            // next loop does the same upward for end.
            for (int t = focusIndex; t >= 0
                    && slideManager
                            .isSlideVisible(t); t--) {
                start = t;
            }
            for (int t = focusIndex; t <= BitmapLoader
                    .getSlideCount()
                    && slideManager.isSlideVisible(t); t++) {
                end = t;
            }

            end += 2;
            start -= 2;

            // Clamps the widened range: end never exceeds count - 1 and start never goes below 0.
            end = end >= BitmapLoader
                    .getSlideCount() ? BitmapLoader.getSlideCount() - 1 : end;
            start = start < 0 ? 0 : start;

            ArrayList<SlideTask> saveObjs = new ArrayList<SlideTask>();

            for (int t = start; t <= end; t++) {
                // the focused slide swaps places with the first one so it is handled first
                final int index = t == start ? focusIndex
                        : (t == focusIndex ? start : t);
                SlideTask saveObj = new SlideTask() {
                    @Override
                    public Object call() {
                        // A cached, unmodified slide only refreshes the slide manager, and only
                        // once the slide is ready. Everything else is re-rendered and stored.
                        if (BitmapLoader.isSlideCached(index)
                                && !BitmapLoader.isSlideModified(index)) {
                            if (BitmapLoader.isSlideReady(index)) {
                                slideManager.updateSlide(index);
                            }
                        } else {
                            Log.i("SlideLoader", "loadSlideBitmapObj index:" + index);

                            if (BitmapLoader
                                    .isSlideModified(index)) {
                                BitmapLoader.setSlideModified(
                                        index,
                                        false);
                            }

                            BitmapResult bitmapResult = renderSlide(null,
                                    index, ScreenUtil.getThumbnailWidth(),
                                    ImageQuality.NORMAL,
                                    Bitmap.Config.RGB_565);

                            // A failed render ends the task without recording any image path.
                            if (bitmapResult == null
                                    || bitmapResult.getBitmap() == null) {
                                return null;
                            }

                            // A timestamp keeps each render's file name unique, for example
                            // <cacheDir>/3_<millis>.
                            String savePath = FileUtils
                                    .getCacheDir()
                                    + "/"
                                    + index
                                    + "_"
                                    + String.valueOf(System
                                            .currentTimeMillis());

                            FileUtils.saveBitmap(
                                    bitmapResult.getBitmap(),
                                    savePath);

                            bitmapResult.recycle();

                            BitmapLoader.setSlideImagePath(index,
                                    savePath);

                            // Slide 0 also yields the document thumbnail when OfficeApp has none
                            // for this file.
                            if (index == 0
                                    && !OfficeApp
                                            .getInstance()
                                            .hasThumbnail(
                                                    filePath)){
                                FileUtils.saveThumbnail(
                                        renderSlideThumbnail(),
                                        filePath,
                                        isOpenPasswordSet());}

                            SlideTransition slide = BitmapLoader.getTransition(index);

                            if (slide != null) {
                                BitmapLoader.setTransitionEffect(index, new TransitionEffect(slide,
                                        BitmapLoader.getTransitionSpeed(index)));
                            }

                            boolean movie = BitmapLoader
                                    .hasMedia(index);

                            BitmapLoader.setHasMedia(index,
                                    movie);

                            // Equivalent to !useCache || !hasSlideFile(index): the slide manager
                            // is updated unless the cache is in use and already holds this slide's
                            // file.
                            boolean canLoadCache = !useCache
                                    || (useCache && !hasSlideFile(index));
                            if (canLoadCache) {
                                slideManager.updateSlide(index);
                            }

                            // During playback the current slide is redrawn on the UI thread,
                            // either at its animation step or from the small bitmap.
                            if (EditMode
                                    .current() == EditMode.DISPLAY) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (index == pptContext
                                                .getCurrentSlide()){
                                            pptContext.getSlideContainer().getSlideView().getRenderer();

                                            if (SlideSteps.hasStep(index, pptContext
                                                    .getCurrentStep())) {
                                                 pptContext
                                                        .getSlideContainer()
                                                        .getSlideView()
                                                        .showAnimationStep(
                                                                pptContext
                                                                        .getCurrentStep(),
                                                                pptContext
                                                                        .getCurrentSlide());}
                                             else {                            //display small bitmap
                                                 pptContext.getSlideContainer().getSlideView().getRenderer()
                                                         .setBitmap(FileUtils.loadSlideBitmap(pptContext.getCurrentSlide()));
                                                 pptContext.getSlideContainer().getSlideView().invalidate();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        return null;
                    }
                };
                saveObjs.add(saveObj);
            }
            loadTask.addTasks(saveObjs);
        }
    }

    /**
     * Touches are dropped while the toolbar reports its touch lock.
     */
    public void dispatchTouch(MotionEvent e) {
        if (!pptContext.getToolbar().isTouchLocked()) {
            pptContext.getSlideContainer().getSlideView()
                    .handleTouch(e);
        }
    }

    /**
     * The cached slide file is named by its index alone, for example <cachePath>/3.
     */
    public boolean hasSlideFile(int index) {
        return new File(cachePath + "/" + index).exists();
    }

    public boolean isReadOnly() {
        return readOnlyMode;
    }

    /**
     * Returns whether a showing popup was dismissed.
     */
    public boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The cover becomes visible and consumes every touch, so the document cannot be touched while
     * loading or saving; the progress bar is shown too. hideLoading reverses both and removes the
     * listener.
     */
    public void showLoading() {
        View cover = findViewById(2131231735);
        cover.setVisibility(View.VISIBLE);
        // swallow touches while loading
        cover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        ProgressBar bar = (ProgressBar) findViewById(2131230729);
        if (bar.getVisibility() != View.VISIBLE) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        View cover = findViewById(2131231735);
        cover.setVisibility(View.INVISIBLE);
        cover.setOnTouchListener(null);
        ProgressBar bar = (ProgressBar) findViewById(2131230729);
        if (bar.getVisibility() != View.GONE) {
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any RESULT_OK marks the document dirty and clears animRunning. Trial users without pay_p
        // also see the pay dialog, at most once per instance.
        if (resultCode == Activity.RESULT_OK) {
        	if (!payPromptShown
					&& OfficeApp.getInstance()
							.isTrialVersion()
					&& !OfficeApp.getInstance()
							.hasFeature("pay_p")) {
				OfficeApp.getInstance().showPayDialog(
						this, (PayHelper.Callback) null);
				payPromptShown = true;
			}
			dirty = true;
			animRunning = false;
		} else {
			sResultFailed = true;
		}

        switch (requestCode) {
			// For request code 5, the image comes from the result's URI, from the bitmap in the
			// extras' "data" entry, or from the capture URI, depending on cameraReturnsData.
			case 5:
				if (resultCode == Activity.RESULT_OK) {
					if (OfficeApp.getInstance().cameraReturnsData()) {
						if (data.getData() == null) {
							Bundle bundle = data.getExtras();
							if (bundle != null) {
								Bitmap bitmap = (Bitmap) bundle.get("data");
								SharePanel.ImagePicker.onBitmap(bitmap, this);
							}
						} else {
							SharePanel.ImagePicker.onImage(data.getData(), this);
						}
					} else {
						SharePanel.ImagePicker
								.onImage(SharePanel.ImagePicker
										.getCaptureUri(), this);
					}
				}
				break;
			// For request code 6, only an OK result with its URI is passed on.
			case 6:

				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				SharePanel.ImagePicker.onImage(data.getData(), this);
				break;
        }
    }

    /**
     * Handles two cases. When the tablet state flipped, the layout is rebuilt and rewired, and 300
     * ms later the current mode is re-applied, or the activity exits if still INIT. Otherwise the
     * same views are kept: panels are dismissed, and the thumbnail is placed again during INIT or
     * the mode is re-applied and laid out.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (isTablet != ViewUtil.isTablet(this)) {
            isTablet = !isTablet;
            CustomDialog.dismissAll();
            try {
                boolean isScrolling = false;
                if (null != pptContext && null != pptContext.getSlideContainer()
                        && null != pptContext.getSlideContainer().getSlideView()) {
                    pptContext.getSlideContainer().getSlideView().stopScrolling();
                    pptContext.getSlideContainer().getSlideView()
                            .releaseBitmaps();
                    // isScrolling holds isScrollFinished(); refreshSlide below runs only when it
                    // is false.
                    isScrolling = pptContext.getSlideContainer().getSlideView().isScrollFinished();
                }

                // The title bar's modified mark is read before setContentView and applied again to
                // the rebuilt title bar.
                boolean didExpand = pptContext.getTitleBar()
                        .isModified();
                setContentView(R.layout.presentation);

                ScreenUtil.init(this);

                pptContext.rebuildViews();
                pptContext.getToolbar().setSlideManager(slideManager);
                pptContext.getTitleBar().attachToolbar(pptContext.getToolbar());
                if (didExpand) {
                    pptContext.getTitleBar().markModified();
                }

                scrollView = (PptEditScrollView) findViewById(R.id.scrollview);
                scrollView.setOnGestureTouchListener(pptContext.getSlideContainer().getSlideView());
                scrollView.setVerticalScrollBarEnabled(true);
                scrollView.setOnSizeChangedListener(pptContext.getSlideContainer().getSlideView());

                if (pptContext.getToolbar().isMenuShown()) {
                    pptContext.getToolbar().setBarsVisible(true);
                }
                GestureState.reset();

                // restore scroll pos & zoom after screen rotated
                if (EditMode.current() != EditMode.INIT) {
                    pptContext.getSlideContainer().getSlideView()
                            .resetPosition();
                    PositionRequest request = new PositionRequest(-1, -1);
                    pptContext.getSlideContainer().getSlideView().getEditor()
                            .scrollTo(request);
                }

                if (!isScrolling) {
                    pptContext.getSlideContainer().getSlideView()
                            .refreshSlide();
                }

                // always prevent auto scroll
                pptContext.getSlideContainer().getSlideView().stopScrolling();

                passwordPending = false;
            } catch (Throwable th) {
               th.printStackTrace();
            }

            // The layout was re-inflated, so the loading cover has to be shown again while a save
            // is in progress.
            if (EditMode.current() == EditMode.STATE_SAVING) {
				showLoading();
			}

			pptContext.getSlideContainer()
					.getSlideView().postDelayed(new Runnable() {
				public void run() {
					setState(EditMode.current());
					if (EditMode.current() == EditMode.FUN_SHARE_WEIBO) {
						SharePanel.getInstance()
								.restore();
					}
					// If the document is still INIT after 300 ms, the activity exits.
					if (EditMode.current() == EditMode.INIT) {
						exitActivity();
					} else {
						getPptContext().selectSlide(getPptContext().getCurrentSlide());
					}
				}
			}, 300);
        } else {
            // On tablets, an open float menu is dismissed and shown again so it fits the new
            // configuration.
            if (ViewUtil.isTablet(this)
                    && FloatMenu.getInstance().isShowing()) {
                FloatMenu.getInstance().dismiss();
                FloatMenu.getInstance().show(this);
            }

            // remained pop-ups
            if (hasPendingPopups()) {
                dismissPopups();
            }

            // During INIT only the document thumbnail is placed at its rectangle again.
            if (EditMode.current() == EditMode.INIT) {
                if (hasAnimFlag("FLAG_ANIM")) {
                    OfficeApp.getInstance();
                    Rect rect = OfficeApp.getDocumentRect(this,
                            filePath);
                    BitmapResult thumbnail = OfficeApp.getDocumentThumbnail(filePath);
                    pptContext.getSlideContainer().getSlideView()
                            .setSlideBitmap(
                                    0,
                                    BitmapResult.wrap(thumbnail
                                            .getBitmap()), rect);
                    pptContext.getSlideContainer().getSlideView()
                            .invalidate();
                }
            } else if (EditMode.current() != EditMode.CLOSING &&
                    pptContext.getSlideContainer().getSlideView().getEditor() != null) {
                setState(EditMode.current());

                if (pptContext.getSlideContainer().getSlideView().getRenderer().getSelectionHandler() != null) {
                    pptContext.getSlideContainer().getSlideView().getRenderer().getSelectionHandler().cancel();
                }

                // A fullscreen slide view gets the slide rectangle recomputed; otherwise its
                // position is reset before relayout.
                boolean fullscreen = pptContext.getSlideContainer().getSlideView().isFullscreen();
                if (fullscreen) {
                    pptContext.setViewMode(4);
                    Rect currentSlideRect = pptContext.getSlideRect();
                    pptContext.getSlideContainer().getSlideView().setSlideRect(currentSlideRect);
                    pptContext.getSlideContainer().getSlideView().updateLayout();
                } else {
                    pptContext.getSlideContainer().getSlideView().resetPosition();
                    pptContext.getSlideContainer().getSlideView().updateLayout();
                }

                if (BitmapLoader.getInstance().isSlideHidden(
                        pptContext.getCurrentSlide())) {
                    pptContext.showHiddenSlideMark();
                }
                sConfigChanged = true;
                configApplied = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        OfficeApp.getInstance().onActivityPaused(this, widgetIndex);
    }

    /**
     * Resumes slide-view scrolling that was still under way when the activity paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        OfficeApp.getInstance().onActivityResumed(this);
		if (pptContext != null) {
           if(pptContext.getSlideContainer().getSlideView()!=null){
               if (pptContext.getSlideContainer().getSlideView()
						.isScrolling()) {
					pptContext.getSlideContainer().getSlideView()
							.resumeScrolling();
				}
           }

      }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The start slide is taken from the 1-based last slide saved at exit. The title bar is shown
     * when the preference says so, except in fullscreen and share modes, and is hidden during
     * playback.
     */
    @Override
    public void onStart() {
        super.onStart();

        OfficeApp.getInstance().trackEvent(this, "ppt_enter");
        PptPreferences.setStartSlide(PptPreferences.getLastSlide(this,
				filePath));
         if( pptContext!=null && pptContext.getTitleBar() != null) {
             if (PptPreferences.isToolbarShown(this, "Presentation") && EditMode.current() != EditMode.EDIT_FULLSCREEN && EditMode.current() != EditMode.FUN_SHARE_WEIBO) {
                 pptContext.getTitleBar().show();
             }
             if (EditMode.DISPLAY == EditMode.current() && pptContext.getTitleBar().isShown()) {
  				pptContext.getTitleBar().hide();
             }
         }
    }

    /**
     * Records itself in sStopped, so the next onCreate can tell it is replacing this instance.
     */
    @Override
    protected void onStop() {
        super.onStop();
        OfficeApp.getInstance();
        OfficeApp.onAppStopped();
        sStopped = this;
        if (hasPendingPopups()) {
            dismissPopups();
        }
    }

    /**
     * The whole process is killed unless this instance is being replaced; the static replacement
     * state is then reset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OfficeApp.getInstance().unregister(this);

        if (!sReplacing) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        sReplacing = false;
        sStopped = null;
    }

    /**
     * handled starts true, so an exception reports the key as handled; keys that reach the end are
     * reported unhandled. In INIT, back exits directly. Playback, fullscreen and share modes
     * handle back, navigation and menu keys. Other modes swallow every key while saving or closing
     * and otherwise handle only back.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean handled = true;
		try {

			String l1 = "onKeyDown:" + keyCode;

			if (EditMode.current() == EditMode.INIT && keyCode == KeyEvent.KEYCODE_BACK) {
				exitActivity();
			} else {
				if (EditMode.current() == EditMode.DISPLAY
						|| EditMode.current() == EditMode.EDIT_FULLSCREEN
						|| EditMode.current() == EditMode.FUN_SHARE_WEIBO) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:

						if (EditMode.current() == EditMode.DISPLAY
								|| EditMode.current() == EditMode.EDIT_FULLSCREEN
								|| EditMode.current() == EditMode.FUN_SHARE_WEIBO) {
							// Back first hides an open menu. Otherwise it resets the layout scale,
							// stops media during playback, leaves share mode and returns to
							// EDIT_NORMAL.
							if (pptContext.getToolbar().isMenuShown()) {
								pptContext.getToolbar().hideMenu();
							} else {
								pptContext.getSlideContainer().getSlideView()
										.setLayoViewScale(0);
								if (EditMode.current() == EditMode.DISPLAY) {
									pptContext
											.getSlideContainer()
											.getSlideView()
											.getMediaPlayer()
											.stop();
								}
								if (EditMode.current() == EditMode.FUN_SHARE_WEIBO) {
									enterEditMode();
								}

								setState(EditMode.EDIT_NORMAL);
							}
						} else {
							requestExit();
						}
						return true;
					// Keys for the previous slide and the next slide both stop the media player
					// first.
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DEL:
					case KeyEvent.KEYCODE_PAGE_UP:
						pptContext
								.getSlideContainer().getSlideView().getMediaPlayer()
								.stop();
						pptContext.previousSlide();
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_SPACE:
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_PAGE_DOWN:
						pptContext
								.getSlideContainer().getSlideView().getMediaPlayer()
								.stop();
						pptContext.nextSlide();
						return false;
					case KeyEvent.KEYCODE_MENU:
						if (pptContext.getToolbar().isMenuShown()) {
							pptContext.getToolbar().hideMenu();
						} else {
							pptContext.getToolbar().showMenu();
						}
						return true;
					default:
						break;
					}
				} else {
					// prevent editing when saving
					if (EditMode.current() == EditMode.STATE_SAVING
							|| EditMode.current() == EditMode.CLOSING) {
						return true;
					}

					if (pptContext != null) {
						pptContext.getSlideContainer().getSlideView()
								.refreshSlide();
					}

					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						// Back closes things in order: share and tool panels, then the float menu,
						// then an open toolbar panel. Only then does it prompt to save, or close
						// when there is nothing to save.
						if (hasPendingPopups()) {
							dismissPopups();
							return true;
						}
						if (FloatMenu.getInstance().isShowing()) {
							FloatMenu.getInstance().dismiss();
							return true;
						}
						boolean h = pptContext != null
								&& pptContext.getToolbar() != null
								&& pptContext.getToolbar().hasOpenPanel();
						if (h) {
							pptContext.getToolbar().closePanel();
							return true;
						} else if (!fromTemplate && pptContext.getTitleBar() != null
								&& pptContext.getTitleBar().isModified()) {
							DialogHelper.showSavePrompt(this);
							exitRequested = true;
							return true;
						} else if (fromTemplate && dirty) {
							DialogHelper.showSavePrompt(this);
							exitRequested = true;
							return true;
						}
						if (pptContext.getTitleBar() != null
								&& !pptContext.getTitleBar().isModified()) {
							closeWithAd();
							return true;
						} else {
							closeActivity(hasAnimFlag("FLAG_ANIM"));
							return true;
						}
					default:
						break;
					}
				}
				handled = false;
			}

		} catch (Throwable e2) {
			e2.printStackTrace();
		}
		return handled;
	}

    /**
     * Only in EDIT_NORMAL: releasing the menu key toggles the title bar and returns true; every
     * other case returns false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        String l = "onKeyUp:" + keyCode;

        if (EditMode.current() == EditMode.EDIT_NORMAL) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
					if (EditMode.current() == EditMode.EDIT_FULLSCREEN) {
						if (pptContext.getToolbar().isMenuShown()) {
							pptContext.getToolbar()
									.hideMenu();
						} else {
							pptContext.getToolbar()
									.showMenu();
						}
					} else if (EditMode.current() == EditMode.EDIT_NORMAL) {
						if (pptContext.getTitleBar().isShown()) {
							pptContext.getTitleBar()
									.hide();
						} else {
							pptContext.getTitleBar()
									.show();
						}
					}
					return true;
            }
        }

        return false;
    }

    /**
     * A hidden slide at index first hides the hints and the panel for the current orientation. The
     * target becomes index + 1, capped at the slide count (5 slides: index 4 gives 5, and index 5
     * also gives 5). The request is posted to the editor's command queue after clearing the
     * selection.
     */
    public void insertSlide(int index, int rowms, int colms) {

        try {

			if (BitmapLoader.getInstance()
					.isSlideHidden(index)) {
				pptContext.getToolbar()
						.hideHints();
				if (isPortrait()) {
					pptContext
							.getToolbar()
							.getPortraitPanel()
							.setVisibility(
									View.GONE);
				} else {
					pptContext.getToolbar()
							.getLandscapePanel()
							.setVisibility(
									View.GONE);
				}
			}

			index = index + 1 > BitmapLoader
					.getSlideCount() ? BitmapLoader.getSlideCount()
					: index + 1;

			TableResizeRequest request = new TableResizeRequest(index,
					rowms, colms);
			getSlideView().getEditor().clearSelection();
			getSlideView().getEditor().getCommandQueue().post(request);
		} catch (Throwable th) {
			th.printStackTrace();
		}
    }

    /**
     * Only when caching is enabled, a worker thread clears any cache for the target path and
     * copies the source's cache directory there. It then points cachePath at the copy, saves the
     * info, sets useCache and removes the source's cache entry.
     */
    public void renameAndSave(final String src, final String to) {

        if (PptFlags.cacheEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SlideCache.clear(Presentation.this, to);
                    String oldPath = SlideCache.getCachePath(src);
                    String newPath = SlideCache.getCachePath(to);
                    FileHelper.copyDir(oldPath, newPath);

                    String cacheName = SlideCache.getCachePath(to);
                    setCachePath(cacheName);

                    SlideCache.saveInfo(Presentation.this, to);
                    useCache = true;
                    SlideCache.remove(src, Presentation.this);
                }
            }).start();
        }
    }

    /**
     * Cancelling the open-password prompt kills the process. A correct password is stored, and
     * loading continues on a new thread through checkEditPassword, since that step renders off the
     * UI thread.
     */
    PasswordDialog.InputListener openPasswordListener = new PasswordDialog.InputListener() {

		@Override
		public void onCancel() {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		@Override
		public void onReadOnlyChanged(boolean b) {

		}

		@Override
		public String getDocumentPath() {
			return filePath;
		}

		@Override
		public boolean isEditPassword() {
			return false;
		}

		@Override
		public void onPasswordEntered(String pwd) {
			setOpenPassword(pwd);
			new Thread(new Runnable() {
				public void run() {
					checkEditPassword(Presentation.this);
				}
			}).start();
		}

		// 判断打开密码是否合法
		@Override
		public boolean verifyPassword(String pwd) {
			return BitmapLoader.checkOpenPassword(pwd);
		}
	};

    /**
     * Cancelling kills the process here too. The read-only toggle updates readOnlyMode and the
     * title bar. An entered password is stored and captureFirstSlide runs on the listener's
     * calling thread.
     */
    PasswordDialog.InputListener editPasswordListener = new PasswordDialog.InputListener() {

        @Override
		public void onCancel() {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		@Override
		public boolean isEditPassword() {
			return true;
		}

		@Override
		public void onReadOnlyChanged(boolean needPassword) {
			readOnlyMode = needPassword;
			pptContext.getTitleBar().refreshReadOnly();
		}

		@Override
		public String getDocumentPath() {
			return filePath;
		}

		@Override
		public void onPasswordEntered(String pwd) {
			setEditPassword(pwd);
			captureFirstSlide();

		}

		// 判断编辑密码是否合法
		@Override
		public boolean verifyPassword(String pwd) {
			return BitmapLoader.checkEditPassword(pwd);
		}
    };

    /**
     * Settings-dialog callbacks: an empty password clears the matching has-flag and a non-empty
     * one sets it, and either way the document is marked dirty. For example, setPassword("")
     * leaves hasOpenPassword false and openPassword "".
     */
    private PasswordDialog.SettingsListener passwordCallback = new PasswordDialog.SettingsListener() {

        @Override
        public void setEditPassword(String password) {
            if ("".equals(password)) {
                Presentation.this.hasEditPassword = false;
            } else {
                Presentation.this.hasEditPassword = true;
            }
            Presentation.this.markDirty();
            Presentation.this.setEditPassword(password);
        }

        @Override
        public void setPassword(String password) {
            if ("".equals(password)) {
                Presentation.this.hasOpenPassword = false;
            } else {
                Presentation.this.hasOpenPassword = true;
            }
            Presentation.this.markDirty();
            Presentation.this.setOpenPassword(password);
        }

        @Override
        public void setPending(boolean proFlag) {
            Presentation.this.setPasswordPending(proFlag);
        }

        @Override
        public boolean hasOpenPassword() {
            return Presentation.this.hasOpenPassword;
        }

        @Override
        public String getPassword() {
            return Presentation.this.getOpenPassword();
        }

        @Override
        public boolean hasEditPassword() {
            return Presentation.this.hasEditPassword;
        }

        @Override
        public String getEditPassword() {
            return Presentation.this.getEditPassword();
        }

    };

}
