/*
 * Runs a full-screen PDF reading screen. onCreate reads the file path and widget index from the
 * launching intent, and only when the file exists does it inflate the layout, wire the zoom
 * control, progress bar, entry animation and reading helper, set the global reader-mode flags, and
 * hand off to the loader. Once a ReaderDocument arrives in openDocument, page and cache services
 * are started and given to the scrolling view, and a saved read position is offered for jumping.
 * Fullscreen, zoom-control and toolbar visibility are switched against each other through shared
 * fields. Closing runs an exit animation before saving the read position, and destroying the
 * activity ends the whole process.
 */
package cn.norvavio.moffice.pdf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.BitmapHolder;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.CustomProgressBar;
import cn.norvavio.moffice.common.beans.MemeryBar;
import cn.norvavio.moffice.common.beans.ProgressController;
import cn.norvavio.moffice.common.beans.ZoomControlView;
import cn.norvavio.moffice.common.beans.ZoomScaleListener;

import unnamed.DocumentOptions;
import unnamed.EditOptions;
import unnamed.PageOptions;
import unnamed.PathUtil;
import unnamed.PdfDocument;
import unnamed.RenderOptions;

public class PDFReader extends ActivityController {

    static final String TAG = PDFReader.class.getSimpleName();

    /**
     * Runs the entry animation in onCreate and the exit animation in finish, and builds from the
     * file path and the reading view.
     */
    private GalleryAnimator backgroundExecutor;
    private TileRenderer cacheService;
    private ReadingHelper readingHelper;
    private ProgressController progressBarController;
    private ToolbarController toolbarController;

    ScrollReadingView scrollReadingView;
    private PageLoader renderService;
    /**
     * Passed to the reading view as its starting mode every time a document is opened.
     */
    private int initialMode = 1;
    private View zoomToggleView;
    private View mainToolbar;
    private View bottomToolbar;
    private View hintView;
    private Runnable pendingHintHide;
    private boolean fullscreen;
    private ZoomControlView zoomControl;
    private ZoomScaleListener zoomListener;
    private TextView titleView;

    private int widgetIndex;
    /**
     * Chooses where saveThumbnail gets its bitmap: the shared BitmapHolder when true, or a fresh
     * render of the reading view when false.
     */
    private boolean useCachedBitmap;
    private String filePath;
    private Toast pageToast = null;
    
    public final void hideProgress() {
        progressBarController.dismiss(null);
    }

    /**
     * Reused by each showPageNumberToast call to receive the reading view's on-screen x and y.
     */
    final int[] locationOnScreen = new int[2];

    /**
     * Creates the toast once and reuses it, so repeated page changes update a single toast rather
     * than stacking new ones.
     */
    public final void showPageNumberToast() {
        if (null == pageToast) {
            pageToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        scrollReadingView.getLocationOnScreen(locationOnScreen);
        int n = scrollReadingView.getCurrentPage();
        int N = scrollReadingView.getPageCount();
        // Shows the current page over the total, e.g. page 3 of 12 reads "3/12".
        pageToast.setText(n + "/" + N);
        // top of the visible frame, i.e. the status bar height
        int frameTop;
        if (getWindow().getDecorView() != null) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            frameTop = rect.top;
        } else {
            frameTop = 0;
        }
        // Subtracts the visible frame top so the toast sits level with the reading view's top
        // edge; with the view at y=75 and a 25 px status bar, the offset is 50.
        pageToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, locationOnScreen[1] - frameTop);
        pageToast.show();
    }

    /**
     * Visibility of the zoom control alone decides the direction; the zoom control and its toggle
     * view always change together, opposite to both toolbars.
     */
    public final void toggleZoomControl() {
        if (zoomControl.getVisibility() == View.VISIBLE) {
            zoomControl.setVisibility(View.GONE);
            mainToolbar.setVisibility(View.VISIBLE);
            bottomToolbar.setVisibility(View.VISIBLE);
            zoomToggleView.setVisibility(View.GONE);
        } else {
            zoomControl.setVisibility(View.VISIBLE);
            mainToolbar.setVisibility(View.GONE);
            bottomToolbar.setVisibility(View.GONE);
            zoomToggleView.setVisibility(View.VISIBLE);
        }
    }

    public final View getBottomToolbar() {
        return bottomToolbar;
    }

    /**
     * Entering fullscreen hides both toolbars and flashes the hint; leaving goes through
     * exitFullscreen so the hint is hidden too.
     */
    public final void toggleFullscreen() {
        if (fullscreen) {
            exitFullscreen();
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullscreen = true;
            mainToolbar.setVisibility(View.GONE);
            bottomToolbar.setVisibility(View.GONE);
            flashHint();
        }
    }

    public final void exitFullscreen() {
        // On devices that need it, the fullscreen flag is cleared 100 ms later on the reading
        // view's handler, while the hint, field and toolbars change at once.
        if (OfficeApp.needsDelayedFullscreenExit()) {
            scrollReadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }, 100);
        } else {
            // Passing 0 as the value with FLAG_FULLSCREEN as the mask clears only that flag.
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        hintView.setVisibility(View.GONE);
        fullscreen = false;
        mainToolbar.setVisibility(View.VISIBLE);
        bottomToolbar.setVisibility(View.VISIBLE);
    }

    public final void saveThumbnail() {
    	
        Bitmap b = null;
        if (useCachedBitmap) {
            b = BitmapHolder.getInstance().getBitmap();
        } else {
            b = scrollReadingView.createThumbnail(OfficeApp.getInstance().getThumbnailWidth(), OfficeApp.getInstance().getThumbnailHeight());
        }

        if (b != null) {
            // Removes the old thumbnail for this path before saving the new one.
            OfficeApp.getInstance().removeThumbnail(filePath);
            OfficeApp.getInstance().saveThumbnail(filePath, b);
            // The bitmap is recycled after saving even when it came from BitmapHolder, so that
            // bitmap cannot be drawn again afterwards.
            b.recycle();
        }
    }

    public final void hideMenu() {
        // The toolbar toggle is called only while the bottom toolbar is not GONE.
        if (bottomToolbar.getVisibility() != View.GONE) {
            toolbarController.toggleVisibility();
        }
    }

    public final void flashHint() {
        hintView.setVisibility(View.VISIBLE);
        // The hint hides itself 5000 ms after the latest call.
        if (pendingHintHide != null) {
            hintView.removeCallbacks(pendingHintHide);
        }
        pendingHintHide = new Runnable() {
            @Override
            public void run() {
                hintView.setVisibility(View.GONE);
            }
        };
        hintView.postDelayed(pendingHintHide, 5000);
    }

    public final boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Taps on the pages act only while the zoom panel is closed; with the panel open they are left
     * to the panel.
     */
    public final boolean canHandleTap() {
        return zoomControl.getVisibility() != View.VISIBLE;
    }

    /**
     * In fullscreen a tap flashes the hint with its exit button; otherwise it shows where the
     * reader is, as the page toast.
     */
    public final void onSingleTap() {
        if (fullscreen) {
            flashHint();
        } else {
            showPageNumberToast();
        }
    }

    /** A double tap switches between the whole page and the page's width. */
    public final void onDoubleTap() {
        if (scrollReadingView.isFitPage()) {
            scrollReadingView.setFitContent();
        } else {
            scrollReadingView.setFitPage();
        }
    }

    /** Touching the pages closes the bottom ("more") toolbar. */
    public final void onTouchDown() {
        hideMenu();
    }

    public final void onCurrentPageChanged() {
        showPageNumberToast();
        // Whether the page in view fits the width depends on the page: the fit buttons follow.
        zoomListener.onScaleChanged(true);
    }

    /** The first page's size is known and it shows, so the loading progress goes. */
    public final void onFirstPageLoaded() {
        hideProgress();
    }

    /** The first page is drawn: its picture becomes the document manager's thumbnail. */
    public final void onFirstPageRendered() {
        saveThumbnail();
    }






    public final void openDocument(PdfDocument document) {
        // A null document leaves the reader untouched: no services start and no progress shows.
        if (document != null) {
            renderService = new PageLoader();
            renderService.setDocument(document);
            renderService.start();
            cacheService = new TileRenderer();
            cacheService.start();
            // Both services are started before the view receives them.
            scrollReadingView.setService(renderService, cacheService);
            scrollReadingView.setReadingMode(initialMode);
            // Shows the loading progress with a 2000 ms delay.
            showProgress(2000);

            // Reads the position saved by finishReader under the same key built from filePath;
            // with none saved, no bar is shown.
            ScrollPosition p = ScrollPosition.load(OfficeApp.getInstance().getReadPositionKey(filePath));
            if (p != null) {
                final MemeryBar b = new MemeryBar(this);
                final ScrollPosition finalPosition = p;
                b.setPageIndex(p.pageNumber);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scrollReadingView.restorePosition(finalPosition);
                        b.dismiss();
                    }
                });
                // Shows the bar 300 ms later on the reading view; tapping it jumps to the saved
                // position and dismisses it.
                b.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        b.showOn(scrollReadingView);
                    }
                }, 300);
            }
        }
    }

    public final void setUseCachedBitmap(boolean use) {
        useCachedBitmap = use;
    }

    /**
     * The delay must be set before show for it to apply to this showing.
     */
    public final void showProgress(final int time) {
    	progressBarController.setDelay(time);
        progressBarController.show();
    }

    @Override
    public void finish() {
    	// Once set up, closing is routed through the exit animation, and finishReader runs only
    	// when that animation calls back.
    	if (null == backgroundExecutor) {
    	    finishReader();
    	    return;
    	}
    	backgroundExecutor.animateExit(new Runnable() {
            @Override
            public void run() {
                finishReader();
            }
        });
    }

    /**
     * Saves the reading view's current position, if any, under the file's key, then finishes
     * without animation; calling this directly skips the exit animation.
     */
    public final void finishReader() {
        if (null != scrollReadingView) {
            ScrollPosition p = scrollReadingView.getVisiblePosition();
            if (null != p) {
                ScrollPosition.save(p, OfficeApp.getInstance().getReadPositionKey(filePath));
            }
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OfficeApp.getInstance().registerActivity(this);

        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        Intent intent = getIntent();
        if (null != intent) {
            // Without an intent, filePath stays null and widgetIndex stays 0.
            filePath = intent.getStringExtra("FILEPATH");
            widgetIndex = intent.getIntExtra("widgetIndex", 0);
        }

        DocumentLoader loader = new DocumentLoader(this, filePath);
        // When the file check fails, no layout is set and every view and controller field stays
        // null.
        if (loader.checkFileExists()) {
            setContentView(R.layout.reader);
            toolbarController = new ToolbarController(this);
            progressBarController = new ProgressController(3000);
            scrollReadingView = (ScrollReadingView) findViewById(R.id.pdf_reading_view);

            zoomControl = (ZoomControlView) findViewById(R.id.pdf_zoom);
            zoomToggleView = findViewById(R.id.pdf_zoom_toggle);
            zoomControl.setFitPageVisibility(View.VISIBLE);
            zoomControl.setFitContentVisibility(View.VISIBLE);
            zoomControl.setBackBtnBackground(R.drawable.phone_pdf_back_normal);
            mainToolbar = findViewById(R.id.pdf_menu_main);
            bottomToolbar = findViewById(R.id.pdf_menu_bar);
            titleView = (TextView) findViewById(R.id.pdf_title_text);
            hintView = findViewById(R.id.hint_view);

            CustomProgressBar progressBar = (CustomProgressBar) findViewById(R.id.pdf_loading_progress);
            progressBar.setInterruptTouchEvent(false);
            progressBarController.setProgressBar(progressBar);

            zoomListener = new ZoomScaleListener(zoomControl, scrollReadingView);
            scrollReadingView.setOnScaleChangeListener(zoomListener);
            // The zoom listener can switch the zoom control through this callback, using the same
            // toggle as the back key.
            zoomListener.setToggleCallback(new Runnable() {
                @Override
                public void run() {
                    toggleZoomControl();
                }
            });

            backgroundExecutor = new GalleryAnimator(PDFReader.this, filePath, scrollReadingView);
            backgroundExecutor.startEnterAnimation();
            readingHelper = new ReadingHelper(this, scrollReadingView);

            // These static flags are global, so every use of these option classes in the process
            // sees reader mode with editing off.
            DocumentOptions.readerMode = true;
            PageOptions.readerMode = true;
            RenderOptions.readerMode = true;
            EditOptions.readerMode = false;

            titleView.setText(PathUtil.getFileName(filePath));

            // Loading starts last, after every view and helper it may reach is set up.
            loader.init(readingHelper);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OfficeApp.getInstance().unregisterActivity(this);
        // Killing its own process after unregistering means nothing else in this process outlives
        // the reader.
        Process.killProcess(Process.myPid());
    }

    public void onEditToolbarBtnClickHandler(View view) {
        toolbarController.onClick(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first leaves fullscreen, then closes the zoom control; only when neither
                // applies does it fall through to the default case.
                if (fullscreen) {
                    exitFullscreen();
                    return true;
                } else if (zoomControl != null && zoomControl.getVisibility() == View.VISIBLE) {
                    toggleZoomControl();
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            // The menu key is swallowed in fullscreen so the toolbars cannot reappear over it.
            if (fullscreen) {
                return true;
            }
            // Outside fullscreen the toolbars toggle and the key still goes on to the superclass.
            toolbarController.toggleVisibility();
        }

        return super.onKeyUp(keyCode, event);
    }

    public void onMainToolbarBtnClickHandler(View view) {
        toolbarController.onClick(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The widget index taken from the launching intent is reported along with the pause.
        OfficeApp.getInstance().onActivityPaused(this, widgetIndex);
        if (null != pageToast) {
            // The page toast is cancelled on pause and shown again on resume with its last page
            // text.
            pageToast.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        OfficeApp.getInstance().onActivityResumed(this);
        if (null != pageToast) {
            pageToast.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The instance lookup happens before the static stop notification.
        OfficeApp.getInstance();
        OfficeApp.onActivityStopped();
    }
}
