/*
 * Displays and edits a writer document as a View nested inside an EditScrollView ancestor, which
 * supplies scrolling, the visible rectangle and raw touch events. openDocument builds a
 * WriterDocument and creates the selection manager, zoom controller, layout manager, layout helper
 * and page cache if they are missing; dispose closes the document, nulls them and sets the
 * disposed flag that most callbacks test first. Taps, double taps and long presses come from the
 * GestureDetector fed in dispatchTouchEvent, while onScrollViewTouchEvent routes table drags,
 * shape drags, pinch zoom and selection-handle drags. Selection changes reach onSelectionChanged
 * and refreshUi, and onDraw paints pages, caret, table marks, handles and the shape frame before
 * repositioning the caret and selection popups. The zoom level lives in ZoomController.scale,
 * bounded by the static minScale that onMeasure recomputes and the maxScale that openDocument
 * sets.
 */
package cn.norvavio.moffice.writer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.norvavio.moffice.FileType;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.EditScrollView;
import cn.norvavio.moffice.common.beans.LoadProgress;
import cn.norvavio.moffice.common.beans.contextmenu.ButtonBar;
import cn.norvavio.moffice.common.beans.contextmenu.ContextMenuPopup;
import cn.norvavio.moffice.common.beans.contextmenu.HyperlinkBar;
import cn.norvavio.moffice.common.beans.contextmenu.ItemClickListener;
import cn.norvavio.moffice.shell.ShellActivity;
import cn.norvavio.moffice.writer.view.controller.InsertPopupController;
import cn.norvavio.moffice.writer.view.controller.PopupController;
import cn.norvavio.moffice.writer.view.controller.ScaleDetector;
import cn.norvavio.moffice.writer.view.controller.TouchController;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppResources;
import unnamed.CaretPosition;
import unnamed.CharElement;
import unnamed.DeviceScreen;
import unnamed.DimenUtil;
import unnamed.DisplayUtil;
import unnamed.DocumentModel;
import unnamed.EditKeyListener;
import unnamed.EditorCommand;
import unnamed.ElementFinder;
import unnamed.HitResult;
import unnamed.HyperlinkList;
import unnamed.IdCommand;
import unnamed.ImeKeyListener;
import unnamed.InputHandler;
import unnamed.IntPoint;
import unnamed.NavigationKeyHandler;
import unnamed.ObjectType;
import unnamed.PageCache;
import unnamed.PageSize;
import unnamed.ParagraphIndents;
import unnamed.RenderThread;
import unnamed.Section;
import unnamed.WriterSelectionManager;
import unnamed.SelectionState;
import unnamed.Shape;
import unnamed.ShapeImage;
import unnamed.Snapshot;
import unnamed.StateBundle;
import unnamed.TableHandler;
import unnamed.TextLayoutManager;
import unnamed.TextSelection;
import unnamed.UnitConverter;
import unnamed.ViewCommand;
import unnamed.WriterDocument;

public class TextEditor extends View implements GestureDetector.OnGestureListener, ActivityController.OrientationListener,
        EditScrollView.ScrollListener, EditScrollView.TouchListener, EditorCallback {
    /**
     * Lower zoom bound, static and so shared by every editor instance. onMeasure recomputes it
     * from the view size and the page size, openDocument resets it to 0 so that page layout mode
     * computes it again, and setNewZoomScale and the pinch listener clamp to it.
     */
    public static float minScale;
    /**
     * Upper zoom bound, set by openDocument to six times the display density, so 12 on a density-2
     * screen.
     */
    public static float maxScale;
    /**
     * Smallest zoom change the pinch listener acts on; a step of less than 0.01 is dropped.
     */
    public static float minScaleStep = 0.01F;
    /**
     * Scratch rectangle shared by every method that needs a temporary bounds; its contents are
     * valid only until the next method fills it, so no value is kept in it across calls.
     */
    private static final Rect tempRect = new Rect();
    private WriterDocument document;
    private PopupController caretController;
    private PopupController selectionController;
    ContextMenuPopup contextMenu;
    private boolean caretControllerEnabled;
    private boolean selectionControllerEnabled;
    private ScaleDetector scaleDetector;
    private PinchZoomListener pinchHandler;
    private boolean multiTouchEnabled;
    private ZoomController zoomController;
    private BorderRulerView borderRuler;
    TextLayoutManager layoutManager;
    /**
     * Page cache created once in openDocument with messageHandler, and handed to callers through
     * prepareDrawingCache.
     */
    private PageCache drawingCache;
    Handler mHandler;
    WriterSelectionManager selectionManager;
    private RenderThread renderThread;
    /**
     * When true, the next large height change seen by onMeasure does not schedule the scroll back
     * to the caret. setScrollOnResize sets it, and onMeasure clears it after any height change.
     */
    public boolean ignoreResize;
    /**
     * Set when a long press hands the gesture to the touch controller. While set,
     * dispatchTouchEvent no longer cancels on movement and onScrollViewTouchEvent sends the moves
     * of the first pointer to that controller.
     */
    private boolean longPressActive;
    /**
     * Best guess whether the soft keyboard is up: set by showSoftInput and by onMeasure when the
     * height shrinks past scrollThreshold, cleared by hideSoftInput and when the height grows past
     * it.
     */
    private boolean softInputShown;
    private LayoutHelper layoutHelper;
    private TitleBar titleBar;
    private BalloonView balloonView;
    private SpellCheckView spellCheckView;
    /**
     * Scale applied the first time page layout mode computes minScale; when it is 0 or below, a
     * scale of 2.5 is applied instead if minScale is smaller than that.
     */
    float preferredScale = 1.0F;
    /**
     * onDraw repositions the caret and selection popups only while this is true.
     */
    private boolean firstPageVisible;
    /**
     * Height change, in pixels, that onMeasure reads as the keyboard opening or closing: 90 times
     * the density, so 180 px at density 2.
     */
    private final float scrollThreshold = 90.0F * DeviceScreen.getDisplayMetrics().density;
    /**
     * Caret offset recorded when select mode starts; -1 means select mode is off, and
     * setSelectModeOff puts the caret back here.
     */
    private int selectModeStart = -1;
    private boolean disposed;
    CaretView caret;
    private SelectionHandles selectionHandles;
    TableHandler tableHandler;
    private ShapeHandler shapeHandler;
    LoadProgress progressData;
    private GestureDetector gestureDetector;
    private GestureDetector flingDetector;
    private boolean flinging;
    private ButtonBar contextMenuBar;
    private ScaleChangedListener scaleListener;
    /**
     * When set by a caller, the next onMeasure scrolls to pendingScrollPos even without a
     * keyboard-sized resize, then clears the flag.
     */
    public boolean pendingScroll;
    public int pendingScrollPos;
    /**
     * Last positive width and height onMeasure accepted; 0 before the first measure of a document.
     */
    private int lastMeasuredWidth;
    private int lastMeasuredHeight;
    /**
     * True for the one measure pass after an orientation change altered the width, so that pass
     * does not read its height change as the keyboard.
     */
    private boolean widthChanged;
    /**
     * Set by onOrientationWillChange; onMeasure records a new width only while this is set.
     */
    private boolean sizeRequested;
    /**
     * Caret geometry cache of five floats: x, y, caret height, line top and line height, filled by
     * onDraw. A value of -1 in the first slot marks it stale; the same array is shared with the
     * caret view and the touch controller, so they read what onDraw writes.
     */
    float[] caretRectCache = new float[5];
    /**
     * True during a pinch; onDraw then draws a scaled preview, and long presses are ignored.
     */
    private boolean zooming;
    /**
     * Focus point of the last pinch, in view pixels; setNewZoomScale keeps the content under it in
     * place.
     */
    private float focusX;
    private float focusY;
    /**
     * Scale last passed to applyZoom from onParentScrollChanged, used to tell a pure scroll from a
     * zoom.
     */
    private float lastScale;
    private NavigationKeyHandler keyHandler;
    private InputHandler inputConnection;
    /**
     * Pointer id taken on ACTION_DOWN; during a long-press drag only this pointer's events reach
     * the touch controller.
     */
    private int activePointerId = -1;
    /**
     * Touch-down and latest touch positions used by dispatchTouchEvent to measure how far the
     * finger has moved.
     */
    private PointF touchDownPoint = new PointF();
    private PointF touchLastPoint = new PointF();

    /**
     * Both constructors only create the input handler, caret, handles and gesture detectors; the
     * selection manager, zoom controller and layout manager stay null until openDocument runs.
     */
    public TextEditor(Context context) {
        super(context);
        initViews(null);
    }

    public TextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public final void dismissContextMenu() {
        if ((contextMenu != null) && (contextMenu.isShowing())) {
            contextMenu.dismiss();
        }
    }

    public final boolean isSoftInputShown() {
        return softInputShown;
    }

    /**
     * The flag is set before the request and kept even when the input method manager refuses; the
     * return value is the manager's own answer, or false when the service is missing.
     */
    public final boolean showSoftInput() {
        boolean result = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            softInputShown = true;
            result = imm.showSoftInput(this, 0);
        }

        return result;
    }

    /**
     * The flag is cleared only when the input method manager exists.
     */
    public final void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            softInputShown = false;
        }
    }

    public final void dismissPopups() {
        dismissCaretController();
        dismissSelectionController();
    }

    public final void dismissCaretController() {
        if ((caretController != null) && (caretController.isShowing())) {
            caretController.hide();
        }
    }

    public final void dismissSelectionController() {
        if ((selectionController != null) && (selectionController.isShowing())) {
            selectionController.hide();
        }
    }

    /**
     * Builds and shows the floating edit bar and returns false without showing it after dispose,
     * before the document has finished loading, or while the caret or selection controller is
     * being dragged. The items depend on the state: select mode, a range selection or a bare caret
     * each get their own list, then keyboard items unless the app is view-only, and a table item
     * inside a table. The bar is centered above the selection, or placed at the caret.
     */
    public final boolean showEditMenu() {
        if (disposed) {
            return false;
        }
        if (!document.isLoadFinished()) {
            return false;
        }

        if ((caretController != null) && (caretController.isShowing()) && (caretController.isDragging())) {
            return false;
        }

        if ((selectionController != null) && (selectionController.isShowing()) && (selectionController.isDragging())) {
            return false;
        }
        // Any earlier menu is dismissed first, because the contextMenu field is overwritten below
        // and only the newest popup can be dismissed later.
        dismissContextMenu();

        Context context = getContext();

        List<ButtonBar.Item> list = new ArrayList<>();
        Context resources = getContext();
        if (isSelectModeActive()) {
            String text = resources.getString(R.string.selectText);
            // In select mode only the two selection items are offered; copy, keyboard and table
            // items are left out.
            list.add(new ButtonBar.Item(text, android.R.id.startSelectingText));
            text = resources.getString(R.string.selectAll);
            list.add(new ButtonBar.Item(text, android.R.id.selectAll));
        } else {
            if (selectionManager.hasSelection()) {
                if (canCopy()) {
                    String text = resources.getString(R.string.copy);
                    list.add(new ButtonBar.Item(text, android.R.id.copy));
                }

                if (canCut()) {
                    String text = resources.getString(R.string.cut);
                    list.add(new ButtonBar.Item(text, android.R.id.cut));
                }

                if (canPaste()) {
                    String text = resources.getString(R.string.paste);
                    list.add(new ButtonBar.Item(text, android.R.id.paste));
                }
                String text = resources.getString(R.string.writer_share);
                // The share item carries id 896, which the click listener passes on to runCommand
                // inside a ViewCommand.
                list.add(new ButtonBar.Item(text, 896));
            } else {
                HyperlinkList hyperlink = selectionManager.getHyperlinks();
                // The hyperlink item appears only when the first hyperlink at the caret reports
                // type 1.
                if ((hyperlink != null) && (hyperlink.size() > 0) && (hyperlink.get(0).getType() == 1)) {
                    String text = resources.getString(R.string.hyperlink);
                    list.add(new ButtonBar.Item(text, -999));
                }
                String text = resources.getString(R.string.selectText);
                list.add(new ButtonBar.Item(text, android.R.id.startSelectingText));
                text = resources.getString(R.string.selectAll);
                list.add(new ButtonBar.Item(text, android.R.id.selectAll));

                if (canPaste()) {
                    text = resources.getString(R.string.paste);
                    list.add(new ButtonBar.Item(text, android.R.id.paste));
                }
            }

            // Edit mode and normal mode show different labels, but both items carry the same
            // keyboardView id.
            if (!AppConfig.isViewOnly()) {
                if (isEditMode()) {
                    String text = resources.getString(R.string.writer_edit);
                    list.add(new ButtonBar.Item(text, android.R.id.keyboardView));
                } else {
                    String text = resources.getString(R.string.showkeyboard);
                    list.add(new ButtonBar.Item(text, android.R.id.keyboardView));
                }

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                // The input-method switch is offered only when the input method manager says this
                // view is its active target and edit mode is off.
                boolean isShowAvailable = (imm != null) && (imm.isActive(this));
                if ((isShowAvailable) && !isEditMode()) {
                    String text = resources.getString(R.string.inputMethod);
                    list.add(new ButtonBar.Item(text, android.R.id.switchInputMethod));
                }
            }

            if ((tableHandler.isEnabled()) && (tableHandler.isInTable())) {
                String text = resources.getString(R.string.writer_table_attribute);
                list.add(new ButtonBar.Item(text, -991));
            }
        }

        ButtonBar container = new ButtonBar(context, list);
        container.setOnButtonItemClickListener(new ItemClickListener() {
            @Override
            public final void onItemClick(View view) {
                // Id -991 opens the table attribute dialog directly; every other id goes through
                // runCommand, and the menu is dismissed after any click.
                if ((view.getId() == -991) && (tableHandler.isEnabled())) {
                    tableHandler.getAttributeDialog().show();
                } else {
                    TextEditor.this.runCommand(new ViewCommand(view));
                }
                TextEditor.this.dismissContextMenu();
            }
        });
        this.contextMenuBar = container;
        ButtonBar menu = this.contextMenuBar;

        this.contextMenu = new ContextMenuPopup(this, menu);

        if (selectionManager.hasSelection()) {
            // The visible area of the scroll view is passed to getSelectionBounds and is also the
            // fallback when no bounds come back. The bar is centered horizontally and raised by
            // twice DimenUtil.toPixels(12); for example, with bounds from 100 to 300, a top of 500
            // and toPixels returning 24, it is shown at (200, 452).
            Rect bounds = tempRect;
            getScrollView().getDrawingRect(bounds);
            Rect r = layoutManager.getSelectionBounds(selectionManager.getStart(), selectionManager.getEnd(), bounds);
            if (r != null) {
                bounds = r;
            }
            int offset = (int) DimenUtil.toPixels(12.0F);
            this.contextMenu.showAt((bounds.left + bounds.right) / 2, bounds.top - offset * 2);
        } else {
            // With no selection, the bar is anchored at the caret position of the selection start,
            // using the caret's line-end flag.
            CaretPosition pos = layoutManager.getCaretPosition(selectionManager.getStart(), this.caret.isLineEnd());
            this.contextMenu.showAt((int) pos.x, (int) pos.y);
        }
        return true;
    }

    public final WriterDocument getDocument() {
        return this.document;
    }

    public final ZoomController getZoomController() {
        return this.zoomController;
    }

    public final TextLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public final WriterSelectionManager getSelectionManager() {
        return this.selectionManager;
    }

    /**
     * The hosting context must be a ShellActivity; any other context makes this cast throw a
     * ClassCastException.
     */
    public final boolean isEditMode() {
        ShellActivity act = (ShellActivity) getContext();
        return act.isEditMode();
    }

    @Override
    public final void onSelectionChanged() {
        if (selectionManager.getStart() == selectionManager.getEnd()) {
            resetCaretCache();
            setCaretVisible(isFocused());
            // the marks of a collapsed selection stay only in select mode (active, they took long press and double tap)
            selectionHandles.setActive(selectionHandles.isActive() && isSelectModeActive(), false);

            // In page layout mode or read-only mode the method returns here, which also skips the
            // handle-cache invalidation at its end.
            if ((zoomController.layoutMode == 1) || (isReadOnlyMode())) {
                return;
            }
            if (borderRuler != null) {
                ParagraphIndents fmt = selectionManager.getParagraphIndents();
                borderRuler.setFirstLineIndent(fmt.getFirstLineIndent());
                borderRuler.setHangingIndent(fmt.getHangingIndent());
                borderRuler.setRightIndent(fmt.getRightIndent());
            }
        } else if (isSelectModeActive()) {
            getShellActivity().exitMode(4); // text is selected: select mode ends
        }
        this.selectionHandles.invalidateCache();
        if (selectionHandles.isActive()) {
            postInvalidate();
        }
    }

    public final BalloonView getBalloonView() {
        return this.balloonView;
    }

    public final SpellCheckView getSpellCheckView() {
        return this.spellCheckView;
    }

    /**
     * Walks up the parent chain to the nearest EditScrollView and returns null when there is none.
     * Many callers dereference the result directly, so the view has to sit inside one.
     */
    public final EditScrollView getScrollView() {
        ViewParent parent = getParent();
        while ((parent != null) && (!(parent instanceof EditScrollView))) {
            parent = parent.getParent();
        }
        return (EditScrollView) parent;
    }

    /**
     * The hosting context must implement ActivityController, because every command goes through
     * its executeCommand.
     */
    public final void runCommand(EditorCommand command) {
        ActivityController activity = (ActivityController) getContext();
        activity.executeCommand(command);
    }

    /**
     * Places the caret at the hit, then widens it to the run of letters and digits around it. For
     * a paragraph starting at 100 with the text "hello world", a hit at 105 (the space) gives s =
     * 5; scanning back reaches 0 and scanning forward stops at once, so 100 to 105 ("hello") is
     * selected. A hit between two non-word characters leaves s equal to e and keeps the bare
     * caret.
     */
    public final void selectObject(HitResult ho) {
        if (ho != null) {
            setInsertSelection(ho.getCp(), ho.isLineEnd());
            // the word at the hit (the letters and digits around it) is selected
            DocumentModel.Para p = document.getModel().paragraphAt(ho.getCp());
            // The paragraph text is read from p.start to p.end - 1, and the offsets s and e are
            // relative to p.start.
            String text = document.getModel().getText(p.start, p.end - 1);
            int s = ho.getCp() - p.start;
            int e = s;
            while (s > 0 && Character.isLetterOrDigit(text.charAt(s - 1))) {
                s--;
            }
            while (e < text.length() && Character.isLetterOrDigit(text.charAt(e))) {
                e++;
            }
            if (s < e) {
                selectionManager.setSelection(p.start + s, p.start + e, true);
            }
        }
        // These steps run even for a null hit: the caret moves to the selection end, the selection
        // controller is shown, and the edit menu follows 500 ms later.
        requestCaretFocus();
        caret.setPosition(selectionManager.getEnd());
        getSelectionController().show();
        scheduleContextMenu();
    }

    /**
     * Opens a document, replacing any open one: the render thread is stopped and everything is
     * disposed before a new WriterDocument is created. A new file is read from the file system for
     * an online template or an online document and otherwise from the app's assets at filePath,
     * and it gets a localized default name. An IOException is only printed, so the editor still
     * goes on to set itself up around the document.
     */
    public final void openDocument(String title, String type, String filePath, boolean isNewFile, String templateType,
            WriterDocument.ProgressListener progress, boolean isOnlineDoc) {
        if (document != null) {
            stopRenderThread();
            dispose();
        }
        document = new WriterDocument();
        document.getListeners().add(this);
        document.setProgressListener(progress);
        if (isNewFile) {
            try {
                AppResources resBundle = DeviceScreen.getResources();
                if ("TEMPLATE_TYPE_ONLINE".equals(templateType)) {
                    // The default name is the localized new-document name plus the lowercased
                    // FileType.DOC name as its extension; a memo uses the memo name and
                    // FileType.TXT instead.
                    String fileName = resBundle.getString(R.string.writer_new_document_name) + '.' + FileType.DOC.toString().toLowerCase();
                    FileInputStream stream = new FileInputStream(filePath);
                    document.openNew(filePath, stream, fileName);
                } else {
                    String fileName;
                    if ("memo".equals(templateType)) {
                        fileName = resBundle.getString(R.string.writer_new_memo_name) + '.' + FileType.TXT.toString().toLowerCase();
                    } else {
                        fileName = resBundle.getString(R.string.writer_new_document_name) + '.' + FileType.DOC.toString().toLowerCase();
                    }
                    if (isOnlineDoc) {
                        document.openNewFromFile(filePath, new FileInputStream(filePath), fileName);
                    } else {
                        document.openNew(filePath, getContext().getAssets().open(filePath), fileName);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Existing files go through open with their type and the online flag; no stream is
            // opened here.
            document.open(title, filePath, type, isOnlineDoc);
        }

        // These resets matter after a dispose, which left disposed set to true. Setting minScale
        // to 0 makes the next page-mode measure compute it again and apply preferredScale.
        ignoreResize = false;
        lastMeasuredWidth = 0;
        lastMeasuredHeight = 0;
        widthChanged = false;
        sizeRequested = false;
        disposed = false;
        flinging = false;
        longPressActive = false;
        softInputShown = false;
        selectModeStart = -1;

        zooming = false;
        focusX = 0.0F;
        focusY = 0.0F;
        lastScale = 0.0F;
        minScale = 0.0F;

        resetCaretCache();

        keyHandler = NavigationKeyHandler.getInstance();
        // The caret gets the same cache array that onDraw fills.
        caret.caretRect = caretRectCache;
        shapeHandler.setActive(AppConfig.isShapeEditEnabled());
        gestureDetector.setOnDoubleTapListener(this.doubleTapListener);

        // dispose nulls the selection manager, zoom controller, layout manager, layout helper and
        // page cache, so each of these checks creates a fresh one for every document opened after
        // the first.
        if (selectionManager == null) {
            selectionManager = new WriterSelectionManager(this);
            selectionManager.addListener(new WriterSelectionManager.Listener() {
                @Override
                public final void onSelectionUpdated() {
                    TextEditor.this.refreshUi();
                }
            });
        }

        // The table handler is pointed at the current selection manager on every open, so it never
        // holds one that dispose has released.
        tableHandler.setSelectionManager(selectionManager);

        if (zoomController == null) {
            zoomController = new ZoomController(this);
            // Whenever the layout mode changes, the activity is told whether page mode (layout
            // mode 1) is now on.
            zoomController.layoutModeListener = new ZoomController.LayoutModeListener() {
                @Override
                public final void onLayoutModeChanged(int layoutMode) {
                    TextEditor.this.getShellActivity().setPageMode(layoutMode == 1);
                }
            };
        }

        if (layoutManager == null) {
            layoutManager = new TextLayoutManager(this);
        }
        if (layoutHelper == null) {
            layoutHelper = new LayoutHelper(this);
        }

        if (drawingCache == null) {
            drawingCache = PageCache.create(this, this.messageHandler);
        }

        maxScale = (6.0F * DeviceScreen.getDisplayMetrics().density);

        // The pinch listener and scale detector are created once and kept across documents, since
        // dispose does not null them.
        multiTouchEnabled = hasMultiTouch();
        if (multiTouchEnabled && scaleDetector == null) {
            pinchHandler = new PinchZoomListener();
            scaleDetector = new ScaleDetector(getContext(), pinchHandler);
        }

        setFocusableInTouchMode(true);
        caret.reload();

        // The caret decides whether its touch controller exists; when it does not, the field is
        // dropped so getTouchController returns null.
        caretControllerEnabled = this.caret.isControllerEnabled();
        selectionControllerEnabled = true;

        if (!caretControllerEnabled) {
            caretController = null;
        }

        if (!selectionControllerEnabled) {
            clearSelection();
            selectionController = null;
        }

        refreshUi();
    }

    /**
     * Shows a short toast 100 px above the screen center, used when a tap or double tap comes
     * before loading has finished.
     */
    public final void showUneditableTips() {
        Toast toast = Toast.makeText(getContext(), R.string.file_loading_unedit_tips, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, -100);
        toast.show();
    }

    public final void finishShapeEditing() {
        if (shapeHandler != null && shapeHandler.isActive()) {
            shapeHandler.finishEditing(selectionManager);
        }
    }

    public final BorderRulerView getBorderRuler() {
        return borderRuler;
    }

    public final TitleBar getTitleBar() {
        return titleBar;
    }

    public final SelectionHandles getSelectionHandles() {
        return selectionHandles;
    }

    public final TableHandler getTableHandler() {
        return tableHandler;
    }

    public final Handler getMessageHandler() {
        return mHandler;
    }

    /**
     * Sends message 15 to the render thread and then blocks the calling thread for 200 ms. The
     * thread is disposed and released only if it has stopped running by then; otherwise it stays
     * referenced and the method returns.
     */
    public final void stopRenderThread() {
        if ((renderThread != null) && (renderThread.isAlive())) {
            Message msg = Message.obtain();
            msg.what = 15;
            renderThread.sendMessage(msg);
            try {
                Thread.sleep(200L);
            } catch (Exception e) {
            }
            if (renderThread.isRunning()) {
                return;
            }
            renderThread.dispose();
            renderThread = null;
        }
    }

    public final boolean isRenderThreadAlive() {
        return (renderThread != null) && (renderThread.isRunning());
    }

    /**
     * A value of -1 in the first slot makes onDraw recompute all five caret values the next time
     * no selection is active.
     */
    public final void resetCaretCache() {
        caretRectCache[0] = -1.0F;
    }

    /**
     * Clears the caret and handle caches, refreshes table marks, requests layout and redraws this
     * view and a visible balloon view.
     */
    public final void refreshAll() {
        resetCaretCache();
        selectionHandles.invalidateCache();
        tableHandler.refresh();
        requestLayout();

        invalidate();
        if ((balloonView != null) && (balloonView.getVisibility() == View.VISIBLE)) {
            balloonView.invalidate();
        }
    }

    /**
     * Both the recorded start and activity mode 4 must agree, so a stale start alone does not
     * count as select mode.
     */
    public final boolean isSelectModeActive() {
        return (this.selectModeStart >= 0) && (isShapeSelectMode());
    }

    public final LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    public final PageCache prepareDrawingCache() {
        drawingCache.prepare();
        return drawingCache;
    }

    /**
     * pinchHandler.scale is seeded from the zoom controller when a pinch starts and is updated by
     * setNewZoomScale. In page layout mode it runs ahead of the controller during a pinch, until
     * onScaleEnd commits it.
     */
    public final float getCurrentScale() {
        if ((pinchHandler != null) && (pinchHandler.scale > 0.0F)) {
            return pinchHandler.scale;
        }
        return zoomController.scale;
    }

    public final ShapeHandler getShapeHandler() {
        return shapeHandler;
    }

    /**
     * These are the scroll offsets of the enclosing scroll view, not this view's own scroll.
     */
    public final int getScrollX2() {
        return getScrollView().getScrollX();
    }

    public final int getScrollY2() {
        return getScrollView().getScrollY();
    }

    /**
     * The balloon and spell-check views are laid out again together with the editor, but only when
     * they report that they need it.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        if ((this.balloonView != null) && (this.balloonView.needsLayout())) {
            this.balloonView.requestLayout();
        }
        if ((this.spellCheckView != null) && (this.spellCheckView.needsLayout())) {
            this.spellCheckView.requestLayout();
        }
    }

    /**
     * Created lazily and registered for touch-mode changes; dispose hides it and unregisters it.
     * It returns null only when the selection controller is disabled.
     */
    public final PopupController getSelectionController() {
        if (!selectionControllerEnabled) {
            return null;
        }

        if (selectionController == null) {
            selectionController = new InsertPopupController(this);

            ViewTreeObserver observer = getViewTreeObserver();
            if (observer != null) {
                observer.addOnTouchModeChangeListener(selectionController);
            }
        }
        return selectionController;
    }

    /**
     * A caret is made sure of only when the focus request succeeds and no range is selected.
     */
    public final void requestCaretFocus() {
        if ((selectionControllerEnabled) && (requestFocus()) && (!selectionManager.hasSelection())) {
            selectionManager.ensureCaret();
        }
    }

    /**
     * Collapses the selection onto its start and hides the selection controller; a bare caret is
     * left alone.
     */
    public final void clearSelection() {
        if (selectionManager.hasSelection()) {
            dismissSelectionController();
            selectionManager.setSelection(selectionManager.getStart(), selectionManager.getStart(), true);
        }
    }

    /**
     * Shows the caret controller for a bare caret or the selection controller for a range. Nothing
     * is shown during a batch edit, while the handles are active, while a table is being dragged,
     * or while a shape is selected.
     */
    public final void showControllers() {
        if (selectionManager == null) {
            return;
        }
        if ((inputConnection.isBatchEditing()) || (selectionHandles.isActive()) || (tableHandler.isDragging())
                || (shapeHandler.isSelected()) || (selectionManager.getShapeSelection().size() > 0)) {
            return;
        }

        if (!selectionManager.hasSelection()) {
            if (this.caretControllerEnabled) {
                PopupController controller = getTouchController();
                if (!controller.isShowing()) {
                    controller.show();
                }
            }
        } else if (this.selectionControllerEnabled) {
            PopupController controller = getSelectionController();
            if (!controller.isShowing()) {
                controller.show();
            }
        }
    }

    private boolean isProgressReady() {
        return this.progressData.isFinished();
    }

    /**
     * True when the device reports the multitouch feature or runs SDK level FROYO or later;
     * openDocument creates the scale detector only when this holds.
     */
    private boolean hasMultiTouch() {
        return getContext().getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch")
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO);
    }

    /**
     * Created lazily, shares the caret cache array, and is registered for touch-mode changes; it
     * returns null when the caret has disabled its controller.
     */
    public final PopupController getTouchController() {
        if (!caretControllerEnabled) {
            return null;
        }

        if (caretController == null) {
            caretController = new TouchController(this);
            TouchController controller = (TouchController) caretController;
            controller.setCaretRect(caretRectCache);
            ViewTreeObserver observer = getViewTreeObserver();
            if (observer != null) {
                observer.addOnTouchModeChangeListener(caretController);
            }
        }
        return caretController;
    }

    /**
     * Reads the TextEdit style attributes into the input handler. The case values are the
     * attribute indices returned by getIndex: 1 is the initial text, and 3, 4 and 5 are IME label,
     * private options and IME options. With null attrs, as from the one-argument constructor,
     * there are no indices, so only a null initial text is set.
     */
    private void readStyleAttributes(AttributeSet attrs) {
        TypedArray styled = getContext().obtainStyledAttributes(attrs, R.styleable.TextEdit);
        boolean editable = onCheckIsTextEditor();
        int n = styled.getIndexCount();
        CharSequence text = null;
        for (int i = 0; i < n; ++i) {
            int id = styled.getIndex(i);
            switch (id) {
                case 1:
                    text = styled.getText(id);
                    break;
                case 3:
                    inputConnection.setImeActionLabel(styled.getText(id));
                    break;
                case 4:
                    inputConnection.setPrivateImeOptions(styled.getString(id));
                    break;
                case 5:
                    // The current IME options are the default, so a missing value keeps them
                    // unchanged.
                    inputConnection.setImeOptions(styled.getInt(id, inputConnection.getImeOptions()));
                    break;
            }
        }
        styled.recycle();
        inputConnection.setInitialText(text, editable);
    }

    /**
     * Does nothing without a ruler. The ruler's horizontal offset is always updated; a positive
     * scale also rescales ruler and handles and, outside page layout mode and read-only mode,
     * refreshes the indents, handle positions and table scale. onParentScrollChanged passes -1 to
     * move the ruler without rescaling.
     */
    private void applyZoom(float offset, float scale) {
        if (this.borderRuler != null) {
            this.borderRuler.setScroll_X(offset);
            if (scale > 0.0F) {
                this.borderRuler.setScale(scale);
                this.selectionHandles.setScale(scale);
                if (this.zoomController.layoutMode == 1) {
                    return;
                }

                if (isReadOnlyMode()) {
                    return;
                }

                ParagraphIndents fmt = selectionManager.getParagraphIndents();
                this.borderRuler.setFirstLineIndent(fmt.getFirstLineIndent());
                this.borderRuler.setHangingIndent(fmt.getHangingIndent());
                this.borderRuler.setRightIndent(fmt.getRightIndent());
                this.selectionHandles.update(selectionManager);
                this.tableHandler.updateScale();
            }
            this.borderRuler.invalidate();
        }
    }

    /**
     * The input handler is created before readStyleAttributes because that method writes the IME
     * settings into it.
     */
    private void initViews(AttributeSet attr) {
        inputConnection = new InputHandler(this);
        caret = new CaretView(this);
        selectionHandles = new SelectionHandles(this);
        tableHandler = new TableHandler(this);
        shapeHandler = new ShapeHandler(this);
        gestureDetector = new GestureDetector(getContext(), this);
        flingDetector = new GestureDetector(new FlingListener());
        readStyleAttributes(attr);
    }

    /**
     * Gaining focus hides the keyboard in view-only mode, shows the caret when there is no range,
     * and brings back controllers and handles. Losing focus hides every popup and the caret, and
     * hides the handles when the activity's view state asks for it.
     */
    private void handleFocusChange(boolean hasFocus) {
        if (hasFocus) {
            if (AppConfig.isViewOnly()) {
                hideSoftInput();
            }
            if (!selectionManager.hasSelection()) {
                setCaretVisible(true);
            }
            showControllers();
            if (selectionHandles.isActive()) {
                selectionHandles.setShown(true);
            }
            invalidate();
        } else {
            dismissPopups();
            dismissContextMenu();
            if (selectionController != null) {
                // The cast holds because getSelectionController creates only InsertPopupController
                // instances.
                InsertPopupController controller = (InsertPopupController) selectionController;
                controller.onFocusLost();
            }
            setCaretVisible(false);
            ShellActivity act = (ShellActivity) getContext();
            if (act.getViewState().shouldHideHandles()) {
                selectionHandles.setShown(false);
            }
        }
    }

    /**
     * Passes the rectangle to layoutHelper.invalidateRect; no scrolling happens here.
     */
    private void scrollToRect(Rect rect) {
        layoutHelper.invalidateRect(rect);
    }

    /**
     * Zero deltas are skipped, so no scroll call is made without movement.
     */
    private void scrollByAmount(int dx, int dy, boolean smooth) {
        if ((dx != 0) || (dy != 0)) {
            if (smooth) {
                getScrollView().smoothScrollBy(dx, dy);
            } else {
                getScrollView().scrollBy(dx, dy);
            }
        }
    }

    /**
     * Both helpers take only the size part of the spec and ignore its mode, so onMeasure starts
     * from the parent's size whatever the mode.
     */
    private static int measureSizeOf(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    private static int measureSizeOfH(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    /**
     * Cutting needs a range and is refused in view-only mode and in edit mode.
     */
    private boolean canCut() {
        return (!AppConfig.isViewOnly()) && (!isEditMode()) && (selectionManager.hasSelection());
    }

    private boolean canCopy() {
        return selectionManager.hasSelection();
    }

    /**
     * Pasting needs a valid selection and is refused in view-only mode and in edit mode. The
     * clipboard is synced first, so the static content check sees the latest system clipboard.
     */
    private boolean canPaste() {
        boolean bRet = false;
        if ((!AppConfig.isViewOnly()) && (!isEditMode()) && (selectionManager.getStart() >= 0)
                && (selectionManager.getEnd() >= 0)) {
            selectionManager.syncClipboard();
            if (TextSelection.hasClipboardContent()) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * True while the activity is in mode 4, the select mode that isSelectModeActive also checks.
     */
    private boolean isShapeSelectMode() {
        return ((ShellActivity) getContext()).isInMode(4);
    }

    /**
     * Returns 0 when the key is not handled (onKeyDown then calls super), -1 when it is handled
     * here, 1 when the key listener took it, and 2 when the navigation handler took it. The
     * special keys are checked first, then the key listener inside a batch edit, then navigation.
     */
    private int handleKeyDown(int keyCode, KeyEvent event, KeyEvent otherEvent) {
        if (!isEnabled()) {
            return 0;
        }

        switch (keyCode) {
            // Back tries each of these in turn and stops at the first that applies: finish a shape
            // edit, collapse a selection, leave select mode, close the menu.
            case KeyEvent.KEYCODE_BACK:
                if ((shapeHandler.isActive()) && (shapeHandler.isSelected()) && (shapeHandler.isEditing())) {
                    shapeHandler.finishEditing(selectionManager);
                    return -1;
                }
                if (selectionManager.hasSelection()) {
                    clearSelection();
                    if (selectionManager.getStart() == selectionManager.getEnd()) {
                        // After collapsing, the caret moves forward while ElementFinder returns a
                        // non-boundary element, and stops at a boundary or where no element is
                        // found. For example, with elements at 10 and 11 that are not boundaries
                        // and a boundary at 12, a caret at 10 ends at 12.
                        int i = selectionManager.getStart();
                        while (true) {
                            CharElement element = ElementFinder.find(document.getModel(), i);
                            if ((element == null) || (element.isBoundary())) {
                                break;
                            }
                            ++i;
                        }
                        selectionManager.setSelection(i, i, true);
                    }
                    dismissContextMenu();
                    return -1;
                }

                if (isShapeSelectMode()) {
                    setSelectModeOff();
                    ShellActivity act = (ShellActivity) getContext();
                    act.exitMode(4);
                    return -1;
                }

                if ((contextMenu != null) && (contextMenu.isShowing())) {
                    contextMenu.dismiss();
                    return -1;
                }
                break;
            // When the input handler wants focus to advance, 0 is returned at once, so neither the
            // key listener nor the navigation handler sees the key.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (inputConnection.shouldAdvanceFocusOnEnter()) {
                    return 0;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                // Alt+Enter skips the special handling and goes to the key listener like any other
                // key.
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    break;
                }
                // With an editor action listener, Enter down only marks the key as pressed;
                // onKeyUp clears the mark and consumes the release.
                if ((inputConnection.getInputContentType() != null)
                        && (inputConnection.getInputContentType().hasEditorActionListener())) {
                    inputConnection.setEnterDown(true);
                    return -1;
                }
                if (((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0) || (inputConnection.shouldAdvanceFocusOnEnter())) {
                    return -1;
                }
                break;
            default:
        }

        if (inputConnection != null) {
            boolean tryKeyDown = true;
            // If handleKeyOther runs and returns false, tryKeyDown is already false, so
            // handleKeyDown is skipped and the event goes on to navigation. Only the
            // AbstractMethodError path leaves tryKeyDown true.
            if (otherEvent != null) {
                try {
                    inputConnection.beginBatchEdit();
                    boolean handled = inputConnection.getKeyListener().handleKeyOther(selectionManager, otherEvent);
                    tryKeyDown = false;
                    if (handled) {
                        return -1;
                    }
                } catch (AbstractMethodError ex) {
                    // the key listener does not support multiple key events
                } finally {
                    // The finally block ends the batch edit on every path, including the early
                    // return.
                    inputConnection.endBatchEdit();
                }
            }
            if (tryKeyDown) {
                inputConnection.beginBatchEdit();
                if (inputConnection.getKeyListener().handleKeyDown(this, selectionManager, keyCode, event)) {
                    inputConnection.endBatchEdit();
                    return 1;
                }
                inputConnection.endBatchEdit();
            }
        }
        // Navigation keys are tried last, and a handled one closes the edit menu.
        if ((keyHandler != null) && (keyHandler.handleKey(this, event, keyCode))) {
            dismissContextMenu();
            return 2;
        }

        return 0;
    }

    /**
     * Tracks a working scale during a pinch. In flow layout mode each step is applied at once; in
     * page layout mode steps only redraw a scaled preview until onScaleEnd commits the scale.
     */
    private final class PinchZoomListener implements ScaleDetector.Listener {
        protected float scale = 0.0F;

        private PinchZoomListener() {
        }

        @Override
        public final boolean onScale(ScaleDetector detector) {
            // The product is rounded to two decimals, steps under minScaleStep are dropped, and
            // each step is limited to a factor of 1.25 up or 0.8 down. For example, a scale of
            // 1.00 with a factor of 1.4 gives 1.40, which is limited to 1.25.
            float newScale = (float) (Math.round(detector.getScaleFactor() * this.scale * 100.0F) / 100.0);
            if (Math.abs(newScale - this.scale) < TextEditor.minScaleStep) {
                return false;
            }
            if (newScale > this.scale) {
                newScale = Math.min(newScale, this.scale * 1.25F);
            } else {
                newScale = Math.max(newScale, this.scale * 0.8F);
            }

            focusX = detector.getFocusX();
            focusY = detector.getFocusY();

            // In flow mode setNewZoomScale also writes this.scale; page mode clamps here and only
            // invalidates, so onDraw draws the preview at this.scale.
            if (zoomController.layoutMode == 0) {
                setNewZoomScale(newScale);
            } else {
                if (newScale < TextEditor.minScale) {
                    newScale = TextEditor.minScale;
                } else if (newScale > TextEditor.maxScale) {
                    newScale = TextEditor.maxScale;
                }
                this.scale = newScale;
                invalidate();
            }

            if (scaleListener != null) {
                scaleListener.onScaleChanged();
            }
            return true;
        }

        @Override
        public final boolean onScaleBegin() {
            // Setting zooming makes onDraw use drawScaled and makes setNewZoomScale pass false as
            // its second argument to the zoom controller.
            zooming = true;
            this.scale = zoomController.scale;
            layoutHelper.beginScale();
            return true;
        }

        @Override
        public final void onScaleEnd() {
            layoutHelper.endScale();
            zooming = false;
            // Flow mode already applied the scale, so only the text is reflowed. Page mode commits
            // the preview scale; when that leaves the controller's scale unchanged,
            // setNewZoomScale returned early and the invalidate is needed to replace the preview
            // drawing.
            if (zoomController.layoutMode == 0) {
                layoutManager.reflow();
            } else {
                float origin = zoomController.scale;
                setNewZoomScale(this.scale);
                if (origin == zoomController.scale) {
                    invalidate();
                }
            }
        }
    }

    /**
     * Marks that a fling happened; onParentScrollChanged uses the mark to reopen the title bar
     * once the scroll reaches the top.
     */
    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        private FlingListener() {
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            flinging = true;
            String msg = "onFling!!!!  " + velocityX + "," + velocityY;
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Called after every accepted pinch step.
     */
    public interface ScaleChangedListener {
        void onScaleChanged();
    }

    public void setHandlerOfWriter(Handler handler) {
        mHandler = handler;
    }

    public void setProgressData(LoadProgress data) {
        progressData = data;
    }

    public final boolean showShapeMenu() {
        return this.showShapeMenuFor(false);
    }

    /**
     * Clamps the scale to the static bounds and does nothing when it equals the current scale.
     * Otherwise it updates the controller and the pinch scale, records zoomBase, grows the view if
     * it is shorter than the zoomed page, and scrolls so the point under focusX and focusY stays
     * put.
     */
    public void setNewZoomScale(float newScale) {
        ZoomController zoom = this.zoomController;
        if (newScale < minScale) {
            newScale = minScale;
        } else if (newScale > maxScale) {
            newScale = maxScale;
        }

        float oldScale = zoom.scale;

        if (oldScale == newScale) {
            return;
        }
        zoom.setScale(newScale, !zooming);
        if (pinchHandler != null) {
            pinchHandler.scale = newScale;
        }

        setCaretVisible(isFocused());

        PageSize pageSize = getPageSize();
        // zoomBase is the zoomed page width as a fraction of the screen width;
        // onOrientationChanged uses it to keep that fraction after a rotation.
        float totalWidth = pageSize.width * zoomController.scale * UnitConverter.unitToPixelX;
        this.zoomBase = (totalWidth / DisplayUtil.getScreenWidth(getContext()));

        pageSize = getPageSize();
        int minHeight = (int) (pageSize.height * newScale * UnitConverter.unitToPixelY);

        // layout is called directly so the view already has the zoomed page height before the
        // scroll below, without waiting for a measure pass.
        if (getHeight() < minHeight) {
            int width = (int) (pageSize.width * newScale * UnitConverter.unitToPixelX);
            layout(0, 0, width, minHeight);
        }
        int scrollXOld = getScrollView().getScrollX();
        int scrollYOld = getScrollView().getScrollY();

        // Each scroll offset becomes old times ratio plus (ratio - 1) times the focus. For
        // example, going from scale 1 to 2 with scrollX 100 and focusX 200 gives 400: the content
        // at 300 moves to 600, and 600 - 200 = 400.
        float ratio = 1.0F / oldScale * newScale;
        int scrollX = Math.round(scrollXOld * ratio + (ratio - 1.0F) * this.focusX);
        int scrollY = Math.round(scrollYOld * ratio + (ratio - 1.0F) * this.focusY);

        EditScrollView scroller = getScrollView();
        // Only x is clamped, using the scroll view's inner width and this view's width; y is
        // passed to scrollTo as computed.
        int mScrollRange = scroller.getWidth() - scroller.getPaddingLeft() - scroller.getPaddingRight();
        int mScrollOffset = getWidth();
        int x = EditScrollView.clampScroll(scrollX, mScrollRange, mScrollOffset);
        applyZoom(x, newScale);

        scroller.scrollTo(x, scrollY);
    }

    /**
     * The menu is built when the delay ends, so showEditMenu checks the state at that moment
     * rather than when the call was scheduled.
     */
    public final void scheduleContextMenu() {
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                showEditMenu();
            }
        }, 500L);
    }

    /**
     * Every event is fed to the gesture detector for taps, double taps and long presses. The 10 px
     * slop is in raw pixels: a down at (100, 100) and a move to (106, 108) is exactly 10 px away
     * and turns the event into ACTION_CANCEL, which the detector and super both see. No event
     * reaches anything after dispose.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (disposed) {
            return false;
        }

        touchLastPoint.set(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint.set(event.getX(), event.getY());
        }
        float dx = touchDownPoint.x - touchLastPoint.x;
        float dy = touchDownPoint.y - touchLastPoint.y;
        // a finger that moved away from the down point no longer belongs to this view's gestures
        if ((!longPressActive) && ((float) Math.sqrt(dy * dy + dx * dx) >= 10.0F)) {
            cancelLongPress();
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public final boolean isReadOnlyMode() {
        ShellActivity activity = (ShellActivity) getContext();
        return activity.isInMode(1);
    }

    /**
     * The view counts as focused only when both the window and the view have focus. Losing window
     * focus also clears the Enter-down mark, so a release seen elsewhere cannot leave it set.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if ((!disposed) && (caret != null)) {
            caret.onWindowFocusChanged(hasWindowFocus);

            boolean hasFocus = (hasWindowFocus) && (isFocused());
            handleFocusChange(hasFocus);

            if (!hasWindowFocus) {
                inputConnection.setEnterDown(false);
            }
        }
    }

    /**
     * The fling detector sees every event first. After that, the first of these that takes the
     * event wins: table drag, shape drag when a shape is selected and editable, long-press drag,
     * pinch, then handles or title bar. The result tells the scroll view whether the event was
     * consumed.
     */
    @Override
    public final boolean onScrollViewTouchEvent(MotionEvent ev) {
        if (disposed) {
            return false;
        }

        boolean result = false;
        flingDetector.onTouchEvent(ev);
        if (tableHandler.dispatchTouchEvent(ev)) {
            result = true;
        } else if (shapeHandler.isActive() && shapeHandler.isSelected() && !selectionHandles.isActive()
                && !isReadOnlyMode() && !isEditMode() && (document != null) && document.isLoadFinished()
                && shapeHandler.onTouch(ev, true)) {
            result = true;
        } else {
            // zooming is cleared on every event and set again below only for multi-pointer events,
            // so it stays true only while two or more fingers are down.
            this.zooming = false;
            // During a long-press drag, multitouch is turned off so a second finger cannot start a
            // pinch, and the selection is collapsed on every event.
            if (this.longPressActive) {
                this.multiTouchEnabled = false;
                clearSelection();
                int action = ev.getAction();
                // The pointer index comes from the action bits, and it is 0 for plain move, up and
                // cancel events, so the first pointer's id is compared.
                int pointerId = ev.getPointerId((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);

                switch (action & MotionEvent.ACTION_MASK) {
                    // The drag ends on up or cancel: multitouch is restored, the flag is cleared,
                    // and the final event goes to the touch controller and to onTouchEvent.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        this.activePointerId = -1;
                        this.multiTouchEnabled = hasMultiTouch();
                        this.longPressActive = false;
                        getTouchController().onTouchEvent(ev);
                        dismissCaretController();
                        onTouchEvent(ev);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (pointerId == this.activePointerId) {
                            getTouchController().onTouchEvent(ev);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        if (pointerId == this.activePointerId) {
                            dismissCaretController();
                        }
                        break;
                    default:
                        break;
                }

                result = true;
            } else {
                // A second finger cancels any pending long press; while the scale detector reports
                // a pinch in progress, the event is consumed here and nothing else sees it.
                if ((multiTouchEnabled) && (ev.getPointerCount() > 1)) {
                    cancelLongPress();

                    zooming = true;
                    scaleDetector.onTouchEvent(ev);

                    if (scaleDetector.isInProgress()) {
                        return true;
                    }
                }

                if (selectionHandles.isActive()) {
                    result = selectionHandles.onTouch(ev, true);
                } else if (this.titleBar != null) {
                    titleBar.handleScrollTouch(ev);
                }
            }
        }

        return result;
    }

    /**
     * dispatchTouchEvent ignores what the gesture detector returns, so these return values have no
     * effect on its handling.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Shows the edit menu only if the scroll view has finished scrolling when the delay ends;
     * onParentScrollChanged reposts it after every scroll step.
     */
    private Runnable hideSelectionRunnable = new Runnable() {
        @Override
        public void run() {
            EditScrollView sv = getScrollView();

            if (sv.isFinished()) {
                showEditMenu();
            }
        }
    };

    /**
     * Installed in openDocument. Before loading ends it only shows the tip. In read-only mode
     * without edit mode it leaves mode 1 and treats the event as a tap. Active handles are turned
     * off. Otherwise the hit is found and either a word is selected or a shape is selected, with
     * pictures getting the shape popup.
     */
    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public final boolean onDoubleTap(MotionEvent event) {
            if (!getDocument().isLoadFinished()) {
                showUneditableTips();
            } else {
                tableHandler.prepareDoubleTap();
                if (isReadOnlyMode() && !isEditMode()) {
                    getShellActivity().exitMode(1);
                    handleTap(event);
                } else {
                    cancelLongPress();
                    if (selectionHandles.isActive()) {
                        selectionHandles.setActive(false);
                    } else {
                        // Edit mode may start without focus, so the view is made focusable and
                        // focused first; if that still leaves it not focusable, the double tap is
                        // consumed with no effect.
                        if (isEditMode() && !isFocused()) {
                            setFocusable(true);
                            setFocusableInTouchMode(true);
                            caret.setVisible(true);
                            requestFocus();
                        }
                        if (!isFocusable()) {
                            return true;
                        }
                        HitResult obj = findObjectAt(event.getX(), event.getY());
                        if (obj != null) {
                            ObjectType objectType = obj.getObjectType();
                            if ((objectType != ObjectType.SHAPE) && (objectType != ObjectType.INLINESHAPE)) {
                                selectionManager.getShapeSelection().clear();
                                selectObject(obj);
                            } else {
                                // The shape selection is cleared first because setShapeSelection
                                // adds to it.
                                selectionManager.getShapeSelection().clear();
                                setShapeSelection(obj);
                                if (shapeHandler.isPicture()) {
                                    dismissPopups();
                                    ShapeMenuPopup menu = new ShapeMenuPopup(getContext());
                                    // The image entry is looked up among the selected shape
                                    // images; when none matches, the popup gets no path.
                                    ShapeImage shape = selectionManager.getShapeSelection().getImages().find(obj.getShape());

                                    shapeHandler.setSelected(true);

                                    if (shape != null) {
                                        menu.setImagePath(shape.getPath());
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                    refreshUi();
                }
            }
            return true;
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

        // In flow mode outside read-only mode, handles that are not ready are placed at the
        // selection and shown before the tap is handled.
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent event) {
            if ((zoomController != null) && (zoomController.layoutMode == 0) && (!isReadOnlyMode())
                    && (!selectionHandles.isReady())) {
                selectionHandles.update(selectionManager);
                selectionHandles.show();
            }
            boolean handled = handleTap(event);
            if (isSelectModeActive()) {
                getShellActivity().exitMode(4); // a tap elsewhere ends select mode, and its marks go
                selectionHandles.setActive(false);
            }
            return handled;
        }
    };

    /**
     * Returns true only when a text hit opened the soft keyboard; every other path returns false.
     * Before loading ends it shows the tip but goes on. In read-only mode every tap toggles the
     * toolbars using activity mode 2. Objects are hit-tested only when the view is focused or in
     * edit mode.
     */
    private boolean handleTap(MotionEvent event) {
        if ((document != null) && (selectionManager != null)) {
            if (!document.isLoadFinished()) {
                showUneditableTips();
            }
            int cp = selectionManager.getStart();
            int selectedObjCp = selectionManager.getEnd();

            if ((isEditMode()) && (!isFocused())) {
                setFocusable(true);
                setFocusableInTouchMode(true);
                caret.setVisible(true);
                requestFocus();
            }

            if (isReadOnlyMode()) {
                ShellActivity activity = (ShellActivity) getContext();
                if (activity.isInMode(2)) {
                    activity.hideToolbars();
                } else {
                    activity.showToolbars();
                }
            }

            if ((isFocused()) || (isEditMode())) {
                HitResult obj = findObjectAt(event.getX(), event.getY());
                if (obj != null) {
                    selectionManager.getShapeSelection().clear();
                    ObjectType objectType = obj.getObjectType();
                    int objCharPos = obj.getCp();
                    // A hit the table handler claims only places the caret there and resumes the
                    // handles.
                    if (tableHandler.handlesHit(obj)) {
                        selectionHandles.setPaused(false);
                        shapeHandler.setSelected(false);

                        setInsertSelection(obj.getCp(), obj.isLineEnd());
                    } else if ((objectType != ObjectType.SHAPE) && (objectType != ObjectType.INLINESHAPE)) {
                        selectionHandles.setPaused(false);
                        shapeHandler.setSelected(false);
                        // A tap on the bare caret itself, outside a table and with no active
                        // handles, schedules the edit menu instead of moving anything.
                        if ((cp == selectedObjCp) && (cp == objCharPos) && (!selectionHandles.isActive())
                                && (!tableHandler.isInTable())) {
                            scheduleContextMenu();
                        } else if ((cp >= selectedObjCp) || (cp > objCharPos) || (selectedObjCp < objCharPos)
                                || (softInputShown)) {
                            setInsertSelection(obj.getCp(), obj.isLineEnd());
                            HyperlinkList hyperlink = selectionManager.getHyperlinks();
                            if ((hyperlink != null) && (hyperlink.isLink())) {
                                dismissContextMenu();
                                // The hyperlink bar appears 800 ms later, and only if the caret is
                                // still on a link then, because the selection may change in
                                // between.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        HyperlinkList hyperlink = selectionManager.getHyperlinks();
                                        if ((hyperlink != null) && (hyperlink.isLink())) {
                                            HyperlinkBar hyperlinkBar = new HyperlinkBar(getContext(), hyperlink.get(0).getAddress());
                                            contextMenu = new ContextMenuPopup(TextEditor.this, hyperlinkBar);
                                            CaretPosition pos = layoutManager.getCaretPosition(selectionManager.getStart(),
                                                    TextEditor.this.caret.isLineEnd());
                                            contextMenu.showAt((int) pos.x, (int) pos.y);
                                            hyperlinkBar.setOnButtonItemClickListener(new ItemClickListener() {
                                                @Override
                                                public void onItemClick(View view) {
                                                    TextEditor.this.dismissContextMenu();
                                                }
                                            });
                                        }
                                    }
                                }, 800L);
                            }
                        }
                    } else {
                        // A shape hit hides the keyboard, selects the shape, and hides and pauses
                        // the handles so they do not react while the shape is selected.
                        hideSoftInput();
                        setShapeSelection(obj);
                        shapeHandler.setSelected(true);
                        selectionHandles.setShown(false);
                        selectionHandles.setPaused(true);
                    }
                    // When loading has ended and editing is allowed, a text hit opens the keyboard
                    // and returns its result, while a shape hit only hides the caret and selection
                    // popups.
                    if ((document.isLoadFinished()) && (!selectionHandles.isActive()) && (!AppConfig.isViewOnly())
                            && (!isEditMode()) && (!isShapeSelectMode())) {
                        ObjectType type = obj.getObjectType();
                        if ((type != ObjectType.SHAPE) && (type != ObjectType.INLINESHAPE)) {
                            return showSoftInput();
                        }
                        dismissPopups();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Records the first pointer on ACTION_DOWN so onScrollViewTouchEvent can tell which finger
     * owns a long-press drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activePointerId = event.getPointerId(0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * zoomBase is written by setNewZoomScale; the two ratios are scroll positions as fractions of
     * the zoomed page size, saved by onOrientationWillChange and restored by onOrientationChanged.
     */
    private float zoomBase = 1.0F;
    private float scrollXRatio = 1.0F;
    private float scrollYRatio = 1.0F;

    /**
     * With focus, the zoom keeps the middle of the visible area in place; without it, the last
     * pinch focus point is reused.
     */
    public void setNewZoomScale(float scale, boolean focus) {
        if (focus) {
            this.focusX = (getScrollView().getWidth() * 0.5F);
            this.focusY = (getScrollView().getHeight() * 0.5F);
        }
        setNewZoomScale(scale);
    }

    /**
     * Posted 300 ms after a zero-size measure while the keyboard is up; the popups are dismissed
     * only if the view's drawing rectangle is still empty when it runs.
     */
    private final Runnable dismissWhenEmpty = new Runnable() {
        @Override
        public void run() {
            getDrawingRect(tempRect);
            if ((tempRect.isEmpty())) {
                dismissPopups();
            }
        }
    };

    /**
     * Ignored in select mode, during a pinch, or when the table handler takes it, and in read-only
     * mode without edit mode. A long press on a shape while a shape is selected is dropped;
     * elsewhere it deselects the shape and goes on. The handles get the event first; otherwise the
     * touch controller takes it and longPressActive sends the following moves its way.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if ((!isSelectModeActive()) && (!zooming) && (!tableHandler.onLongPress(e))) {
            if ((isReadOnlyMode()) && (!isEditMode())) {
                return;
            }

            if (isEditMode() && !isFocused()) {
                setFocusable(true);
                setFocusableInTouchMode(true);
                caret.setVisible(true);
                requestFocus();
            }
            if (shapeHandler.isSelected()) {
                HitResult obj = findObjectAt(e.getX(), e.getY());
                ObjectType type = (obj != null) ? obj.getObjectType() : null;
                if ((type != ObjectType.SHAPE) && (type != ObjectType.INLINESHAPE)) {
                    shapeHandler.setSelected(false);
                } else {
                    return;
                }
            }

            if ((!selectionHandles.isActive()) && (!selectionHandles.onTouch(e, false))) {
                if (!zooming) {
                    this.longPressActive = true;
                    getTouchController().onLongPress(e);
                }
                dismissContextMenu();
            }
        }
    }

    /**
     * Clears the flag before the framework cancel, so every cancel, whether from slop, a scroll or
     * a second finger, also ends a long-press drag.
     */
    @Override
    public void cancelLongPress() {
        longPressActive = false;
        super.cancelLongPress();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Any scroll cancels a pending long press; returning false leaves the scroll to the scroll
     * view.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        cancelLongPress();
        return false;
    }

    /**
     * Returning true makes the input method framework treat this view as a text editor, which
     * onCreateInputConnection relies on.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    public final boolean isCaretLineEnd() {
        return caret.isLineEnd();
    }

    /**
     * Ignores the parent's size for its result and measures the view as the current page size
     * times the zoom. Along the way it reads large height changes as the keyboard opening or
     * closing, recomputes minScale and may raise the scale to it, and schedules a scroll to the
     * caret after a keyboard change.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSizeOf(widthMeasureSpec);
        int height = measureSizeOfH(heightMeasureSpec);
        if (disposed) {
            this.setMeasuredDimension(width, height);
            return;
        }
        String msg = "onMeasure() :w:" + width + "h:" + height;
        boolean doLayout = false;
        if ((width > 0) && (height > 0)) {
            // A new width is counted only after onOrientationWillChange asked for it; widthChanged
            // then keeps this pass from reading its height change as the keyboard.
            if ((lastMeasuredWidth != width) && (sizeRequested)) {
                lastMeasuredWidth = width;
                widthChanged = true;
                sizeRequested = false;
            }

            // With a threshold of 180 px, going from 1800 to 1100 px (a change of 700) means the
            // keyboard opened, and the reverse means it closed. On the first measure
            // lastMeasuredHeight is 0, so a large height counts as growth; the branch for
            // lastMeasuredHeight 0 only applies when the first height is between 31 px and the
            // threshold.
            if (lastMeasuredHeight != height) {
                int heightDiff = Math.abs(lastMeasuredHeight - height);
                if (heightDiff > this.scrollThreshold) {
                    if (!widthChanged) {
                        doLayout = !this.ignoreResize;
                        if (lastMeasuredHeight > height) {
                            softInputShown = true;
                        } else {
                            dismissContextMenu();
                            softInputShown = false;
                        }
                    }
                } else if ((lastMeasuredHeight == 0) && (heightDiff > 30) && (!widthChanged)) {
                    doLayout = true;
                }
                ignoreResize = false;
                lastMeasuredHeight = height;
            }
            PageSize pageSize = getPageSize();
            // In flow mode the page is widened to the content width, and minScale is the larger of
            // the fit-to-width and fit-to-height scales. For example, a 1000 px by 1600 px view
            // over a 500 by 1000 unit page, with one unit per pixel, gives 2 and 1.6, so minScale
            // is 2.
            if (this.zoomController.layoutMode == 0) {
                float contentWidth = layoutManager.getContentWidth();
                pageSize.width = Math.max(pageSize.width, contentWidth);
                float scaleX = width * UnitConverter.pixelToUnitX / pageSize.width;
                float scaleY = height * UnitConverter.pixelToUnitY / pageSize.height;
                minScale = Math.max(scaleX, scaleY);
            } else {
                // Page mode computes minScale only while it is 0 or below, which is once after
                // each openDocument. The page is capped at the section width, and then
                // preferredScale is applied, or 2.5 when preferredScale is 0 or below and minScale
                // is under 2.5.
                if (minScale <= 0.0F) {
                    Section section = this.document.getSection(selectionManager.getStart());
                    if (pageSize.width > section.getWidth()) {
                        pageSize.width = section.getWidth();
                    }
                    float minScaleX = width * UnitConverter.pixelToUnitX / pageSize.width;
                    float minScaleY = height * UnitConverter.pixelToUnitY / pageSize.height;
                    minScale = Math.max(minScaleX, minScaleY);

                    if (this.preferredScale > 0.0F) {
                        setNewZoomScale(this.preferredScale);
                    } else if (minScale < 2.5F) {
                        setNewZoomScale(2.5F);
                    }
                }
                // In page mode the measured width follows the layout helper's page width once that
                // is known.
                if ((layoutHelper != null) && (layoutHelper.getPageWidth() > 0.0F)) {
                    pageSize.width = layoutHelper.getPageWidth();
                }
            }
            float scale = this.zoomController.scale;

            // A scale below the new minimum is raised through setNewZoomScale, which also scrolls
            // and updates the ruler.
            if (scale < minScale) {
                scale = minScale;
                setNewZoomScale(scale);
            }

            // The measured size is the page size times the scale times the unit-to-pixel factors;
            // the viewport gets that width plus the parent's width and the parent's height plus
            // the title bar height, so setTitleBar must have been called before a measure with a
            // positive size.
            width = (int) (pageSize.width * scale * UnitConverter.unitToPixelX);
            height = (int) (scale * pageSize.height * UnitConverter.unitToPixelY);
            layoutHelper.setViewport(width, measureSizeOf(widthMeasureSpec),
                    measureSizeOfH(heightMeasureSpec) + titleBar.getMeasuredHeight());
            if (this.widthChanged) {
                this.widthChanged = false;
            }
        } else {
            // A zero-size measure while the keyboard is up replaces any pending dismissWhenEmpty
            // with a new one 300 ms later.
            if ((height == 0) && (this.softInputShown) && (getPageSize().height > 0.0F)) {
                removeCallbacks(this.dismissWhenEmpty);
                postDelayed(this.dismissWhenEmpty, 300L);
            }
            doLayout = false;
        }
        this.setMeasuredDimension(width, height);

        if (balloonView != null) {
            if ((balloonView.getVisibility() == View.VISIBLE)) {
                balloonView.onEditorMeasured();
            }
        }

        // The caret is scrolled into view 300 ms later, and only when the selection spans fewer
        // than 100 positions. An external pendingScrollPos is kept; otherwise the selection end is
        // used.
        if ((doLayout || this.pendingScroll) && (getPageSize().height > 0.0F)
                && (selectionManager.getEnd() - selectionManager.getStart() < 100)) {
            if (!this.pendingScroll) {
                this.pendingScrollPos = selectionManager.getEnd();
            }
            this.pendingScroll = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectionManager != null) {
                        if ((selectionManager.getEnd() != -1) && (!selectionManager.hasSelection())) {
                            setCaretVisible(isFocused());
                        }
                        scrollToOffset(pendingScrollPos, false);
                    }
                }
            }, 300L);
        }
    }

    /**
     * The input handler is reset before focus handling so no half-finished input state carries
     * over a focus change.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!disposed) {
            if (inputConnection != null) {
                inputConnection.resetInput();
                handleFocusChange(focused);
            }
        }
    }

    /**
     * Until loading has finished, every key is swallowed; setProgressData must have been called,
     * since isProgressReady reads it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (!isProgressReady()) {
            return true;
        }
        if (handleKeyDown(keyCode, event, null) == 0) {
            ret = super.onKeyDown(keyCode, event);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * The key listener sees releases first. Until loading has finished, releases are swallowed
     * because ret starts as true. Enter always clears the Enter-down mark set in handleKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (!isEnabled()) {
            ret = super.onKeyUp(keyCode, event);
        } else {
            if (inputConnection.getKeyListener() != null) {
                EditKeyListener keyListener = inputConnection.getKeyListener();
                if (keyListener.handleKeyUp(this, keyCode, event)) {
                    return true;
                }
            }
            if (isProgressReady()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        showSoftInput();
                        return super.onKeyUp(keyCode, event);
                    case KeyEvent.KEYCODE_ENTER:
                        inputConnection.setEnterDown(false);
                        if ((inputConnection.getInputContentType() != null)
                                && (inputConnection.getInputContentType().hasEditorActionListener())) {
                            return true;
                        }
                        // 0x10 is the same bit as the KeyEvent.FLAG_EDITOR_ACTION that
                        // handleKeyDown tests by name.
                        if ((event.getFlags() & 0x10) != 0) {
                            // editor action: move the focus down or close the keyboard
                            View nextFocus = focusSearch(View.FOCUS_DOWN);
                            if (nextFocus != null) {
                                if (!nextFocus.requestFocus(View.FOCUS_DOWN)) {
                                    // A view returned by focusSearch that refuses focus is treated
                                    // as an error and throws an IllegalStateException.
                                    throw new IllegalStateException("focus search"
                                            + " returned a view "
                                            + "that wasn't able to take focus!");
                                }
                                super.onKeyUp(keyCode, event);
                                return true;
                            }
                            hideSoftInput();
                        }
                        break;
                    default:
                        break;
                }
                ret = super.onKeyUp(keyCode, event);
            }
        }
        return ret;
    }

    /**
     * Every multiple-key event is reported as handled without doing anything.
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent multipleEvent) {
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    /**
     * After dispose no input connection is given, so the input method cannot attach to a disposed
     * editor.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if ((disposed) || (inputConnection == null)) {
            return null;
        }
        return inputConnection.onCreateInputConnection(outAttrs);
    }

    public void setCaretLineEndCp(boolean val) {
        caret.setLineEnd(val);
    }

    /**
     * A cp of 0 or less keeps the current selection; otherwise the caret moves there with its
     * line-end flag set to the inverse of activated, before focus, the selection controller and
     * the delayed menu.
     */
    public final void selectAndShow(int cp, boolean activated) {
        if (cp > 0) {
            setInsertSelection(cp, !activated);
        }

        requestCaretFocus();
        this.caret.setPosition(this.selectionManager.getEnd());
        getSelectionController().show();
        scheduleContextMenu();
    }

    /**
     * Scrolls by the smallest amount that keeps the caret 50 density units inside the visible
     * area. At density 2 the margin is 100 px: with a view from 1000 to 2000, a caret at y 1050
     * scrolls by -50, and one at 1950 with its bottom at 1980 scrolls by 80. The vertical margin
     * is dropped when the caret plus the margin is taller than the view.
     */
    public final void scrollToOffset(int cp, boolean smooth) {
        if (cp >= 0) {
            CaretPosition coords = this.layoutManager.getCaretPosition(cp, this.caret.isLineEnd());
            if ((coords != null) && (coords.isValid())) {
                EditScrollView scrollView = getScrollView();
                int scrollY;
                int scrollX;
                final Rect rect = tempRect;
                scrollView.getDrawingRect(rect);

                int margin = (int) (DeviceScreen.getDisplayMetrics().density * 50.0F);
                int marginX = (int) (DeviceScreen.getDisplayMetrics().density * 50.0F);
                if (rect.height() <= coords.height + margin) {
                    margin = 0;
                }

                if (coords.y <= rect.top + margin) {
                    scrollY = (int) coords.y - rect.top - margin;
                } else if (coords.y >= rect.bottom - margin) {
                    scrollY = margin + ((int) coords.bottom - rect.bottom);
                } else {
                    scrollY = 0;
                }

                if (coords.x <= rect.left + marginX) {
                    scrollX = (int) coords.x - rect.left - marginX;
                } else if (coords.x >= rect.right - marginX) {
                    scrollX = (int) coords.x - rect.right + marginX;
                } else {
                    scrollX = 0;
                }

                if ((scrollX != 0) || (scrollY != 0)) {
                    if (smooth) {
                        scrollView.smoothScrollBy(scrollX, scrollY);
                    } else {
                        scrollView.scrollBy(scrollX, scrollY);
                    }
                    // Once the content is scrolled more than 10 px, the title bar is collapsed.
                    if ((titleBar != null) && (getScrollView().getScrollY() > 10)) {
                        titleBar.setTitleHeight(0);
                    }
                }
            }
        }
    }

    /**
     * activated is stored as the caret's line-end flag, and any selection controller is hidden
     * before the selection collapses to cp.
     */
    public void setInsertSelection(int cp, boolean activated) {
        caret.setLineEnd(activated);
        if (selectionManager.hasSelection()) {
            dismissSelectionController();
        }
        selectionManager.setSelection(cp, cp, false);
    }

    /**
     * Selects a shape by adding it to the shape selection, which callers clear first. Inline
     * shapes find their index in the shape table from their character position; other shapes use
     * the index from the hit. The selection becomes the one-position range at the shape's anchor,
     * and the caret is hidden.
     */
    public void setShapeSelection(HitResult hotObj) {
        DocumentModel docLayout = document.getModel();
        selectionManager.setObjectType(hotObj.getObjectType());
        int mainCp;

        int shapeGroupIndex = hotObj.getIndex();
        if (hotObj.getObjectType() == ObjectType.INLINESHAPE) {
            int startCp = hotObj.getCp();
            shapeGroupIndex = docLayout.getShapeTable().indexOfCp(startCp);
        }

        Shape shape = hotObj.getShape();
        // When the hit carries no Shape, one is built from the character element at the hit
        // position.
        if (shape == null) {
            CharElement element = ElementFinder.find(docLayout, hotObj.getCp());
            assert element != null;
            shape = new Shape(element);
        }

        shapeHandler.setPicture(shape.isPicture());

        selectionManager.getShapeSelection().add(shape);
        mainCp = docLayout.getShapeTable().cpOfIndex(shapeGroupIndex);
        this.selectionManager.setObjectRange(mainCp, mainCp + 1);
        this.caret.setVisible(false);
    }

    public final ShellActivity getShellActivity() {
        return (ShellActivity) getContext();
    }

    public void setOnEditorActionListener(InputHandler.EditorActionListener editorActionListener) {
        inputConnection.setOnEditorActionListener(editorActionListener);
    }

    public final InputHandler getInputHandler() {
        return inputConnection;
    }

    public final void scrollToPosition(int end) {
        scrollToOffset(end, true);
    }

    /**
     * Negative coordinates are clamped to 0 before hit-testing, and active handles are passed
     * along so the layout manager can resolve hits for a handle drag.
     */
    public final HitResult findObjectAt(float x, float y) {
        boolean isDragging = selectionHandles.isActive();
        HitResult ho = layoutManager.hitTest(Math.max(0, (int) x), Math.max(0, (int) y),
                isDragging);

        if (ho == null) {
            return null;
        }
        return ho;
    }

    /**
     * Shows the shape menu only when shape editing is enabled, select mode is off, the handles are
     * inactive and edit mode is off; it returns whether the menu was shown. With crop set, picture
     * style, wrap and layers are offered; otherwise crop for pictures, rotation, delete and wrap.
     */
    public final boolean showShapeMenuFor(boolean crop) {
        boolean ret = false;
        if ((shapeHandler.isActive()) && (!isSelectModeActive()) && (!selectionHandles.isActive()) && (!isEditMode())) {
            List<ButtonBar.Item> items = new ArrayList<>();
            Context context = getContext();
            if (crop) {
                items.add(new ButtonBar.Item(context.getString(R.string.picstyle), -994));
                items.add(new ButtonBar.Item(context.getString(R.string.wrap), -993));
                items.add(new ButtonBar.Item(context.getString(R.string.layers), -992));
            } else {
                if (shapeHandler.isPicture()) {
                    items.add(new ButtonBar.Item(context.getString(R.string.crop), -998));
                }

                items.add(new ButtonBar.Item(context.getString(R.string.rotation), -997));
                items.add(new ButtonBar.Item(context.getString(R.string.delete), -996));
                items.add(new ButtonBar.Item(context.getString(R.string.wrap), -993));
            }

            ButtonBar buttonBar = new ButtonBar(context, items);
            if ((contextMenu != null) && (contextMenu.isShowing())) {
                contextMenu.dismiss();
            }
            contextMenu = new ContextMenuPopup(this, buttonBar);

            Point point = shapeHandler.getMenuPosition();
            Rect rect = new Rect();
            getScrollView().getDrawingRect(rect);

            // The menu is kept at or below the top of the visible area so it is not placed above
            // the screen.
            if (point.y < rect.top) {
                point.y = rect.top;
            }
            contextMenu.showAt(point.x, point.y);

            buttonBar.setOnButtonItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    runCommand(new ViewCommand(view));
                    // The rotation item keeps the menu open; every other item closes it after its
                    // command.
                    if (view.getId() != -997) {
                        contextMenu.dismiss();
                    }
                }
            });
            ret = true;
        }

        return ret;
    }

    /**
     * The menu is built when the 300 ms delay ends, using the shape state at that time.
     */
    public final void postShapeMenu(final boolean crop) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showShapeMenuFor(crop);
            }
        }, 300L);
    }

    /**
     * Scrolls smoothly by exactly one visible height, up or down.
     */
    public final void scrollPage(boolean isPrevious) {
        getScrollView().getDrawingRect(tempRect);
        if (isPrevious) {
            getScrollView().smoothScrollBy(0, -(tempRect.bottom - tempRect.top));
        } else {
            getScrollView().smoothScrollBy(0, tempRect.bottom - tempRect.top);
        }
    }

    public void setBorderRulerView(BorderRulerView borderRuler) {
        this.borderRuler = borderRuler;
    }

    public final Bitmap createBitmap(int width, int height) {
        return Snapshot.capture(this, width, height);
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public final void sendRenderMessage(Message msg) {
        if (renderThread != null) {
            renderThread.sendMessage(msg);
        }
    }

    /**
     * A selected shape hides the caret whatever was asked.
     */
    public void setCaretVisible(boolean visible) {
        ObjectType type = selectionManager.getObjectType();
        if ((type != ObjectType.INLINESHAPE) && (type != ObjectType.SHAPE)) {
            caret.setVisible(visible);
        } else {
            caret.setVisible(false);
        }
    }

    /**
     * Returns false only for ids it does not know. Cut, copy and paste check their conditions
     * again and are still reported as consumed when refused. Saving also clears the dirty flag of
     * an ImeKeyListener.
     */
    public final boolean onTextContextMenuItem(int id) {
        boolean consumed = true;
        switch (id) {
            case -1002:
            case -1001:
            case -900:
            case -899:
            case android.R.id.startSelectingText:
            case R.id.writer_edittoolbar_undoBtn:
            case R.id.writer_edittoolbar_redoBtn:
                runCommand(new IdCommand(id));
                break;
            case android.R.id.selectAll:
                runCommand(new IdCommand(id));
                break;
            case android.R.id.cut:
                if (canCut()) {
                    runCommand(new IdCommand(id));
                }
                break;
            case android.R.id.copy:
                if (canCopy()) {
                    runCommand(new IdCommand(id));
                }
                break;
            case android.R.id.paste:
                if (canPaste()) {
                    runCommand(new IdCommand(id));
                }
                break;
            case android.R.id.switchInputMethod:
                showSoftInput();
                break;
            case R.id.writer_edittoolbar_saveBtn:
                runCommand(new IdCommand(id));
                EditKeyListener handler = inputConnection.getKeyListener();
                if ((handler instanceof ImeKeyListener)) {
                    ((ImeKeyListener) handler).setDirty(false);
                }
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    /**
     * Records the caret start so setSelectModeOff can return to it, then shows the selection
     * controller and the handles.
     */
    public void setSelectModeOn() {
        selectModeStart = selectionManager.getStart();
        requestCaretFocus();
        getSelectionController().show();
        selectionHandles.update(selectionManager); // their marks stand at the caret
        selectionHandles.show();
    }

    /**
     * The caret goes back to the recorded start before the mark is cleared to -1.
     */
    public void setSelectModeOff() {
        selectionManager.setSelection(this.selectModeStart, this.selectModeStart, true);
        selectModeStart = -1;
        selectionHandles.setActive(false);
    }

    /**
     * Starts a new render thread whenever none is running and always hands the current one to the
     * layout manager; the thread takes mHandler, so setHandlerOfWriter must have been called
     * first.
     */
    public final void setLayoutMode(int mode) {
        if (zoomController != null && zoomController != null && mode != zoomController.layoutMode) {
            zoomController.setLayoutMode(mode);
        }
        requestLayout();

        if (renderThread == null || !renderThread.isRunning()) {
            renderThread = new RenderThread(this, mHandler);
            renderThread.start();
        }
        layoutManager.setRenderThread(renderThread);
    }

    public final void setDisplayMode(boolean displayMode) {
        layoutHelper.setDisplayMode(displayMode);
    }

    public void setFirstPageVisible(boolean firstPageVisible) {
        this.firstPageVisible = firstPageVisible;
    }

    public void setPreferredScale(float scale) {
        this.preferredScale = scale;
    }

    public void setOnScaleChangedListener(ScaleChangedListener l) {
        this.scaleListener = l;
    }

    /**
     * Paints in layers, each over the ones before: a white background, the pages (a scaled preview
     * during a pinch, centered in flow mode), the caret, table marks, handles, and the shape
     * frame. The caret cache is refilled here, and the popups are repositioned after the handles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (disposed) {
            return;
        }

        canvas.drawColor(Color.WHITE);

        Rect clipBounds = canvas.getClipBounds();
        if (zooming) {
            boolean shouldCenter = zoomController.layoutMode == 0;
            layoutHelper.drawScaled(canvas, pinchHandler.scale, shouldCenter);
        } else {
            layoutHelper.draw(canvas, clipBounds);
        }

        // The cache is filled only when it is stale and there is no selection, and only from valid
        // caret bounds, so an invalid position keeps it stale for the next draw.
        if ((caretRectCache[0] == -1.0F) && (!selectionManager.hasSelection())) {
            CaretPosition r = layoutManager.getCaretBounds(selectionManager.getStart(), caret.isLineEnd());
            if ((r != null) && (r.isValid())) {
                caretRectCache[0] = r.x;
                caretRectCache[1] = r.y;
                caretRectCache[2] = r.height;
                caretRectCache[3] = r.lineBounds.top;
                caretRectCache[4] = r.lineBounds.height();
            }
        }
        caret.draw(canvas, clipBounds);

        tableHandler.draw(canvas);

        if ((selectionHandles.isActive()) && (selectionHandles.isReady())) {
            // Handles whose positions are out of date are placed again just before they are drawn.
            if (!selectionHandles.isUpdated()) {
                selectionHandles.update(selectionManager);
            }
            selectionHandles.draw(canvas);
        }

        if ((hasFocus()) && (hasWindowFocus()) && (firstPageVisible)) {
            showCaretPopups();
        }

        if (shapeHandler.isSelected()) {
            shapeHandler.draw(canvas);
        }
    }

    /**
     * Makes sure the right controller is showing and follows the caret or selection. The guards
     * match showControllers. While either controller is being dragged, nothing is shown or
     * repositioned, so a drag is not interrupted.
     */
    public final void showCaretPopups() {
        if ((inputConnection.isBatchEditing()) || (selectionHandles.isActive())
                || (tableHandler.isDragging()) || (shapeHandler.isSelected())
                || (selectionManager.getShapeSelection().size() > 0)) {
            return;
        }

        boolean isShowingController = false;
        // These getters create the controllers lazily as a side effect.
        if ((caretControllerEnabled) && (getTouchController() != null)) {
            isShowingController = caretController.isDragging();
        }
        if ((selectionControllerEnabled) && (getSelectionController() != null)) {
            isShowingController |= selectionController.isDragging();
        }

        if (!selectionManager.hasSelection()) {
            if (caretControllerEnabled && (caretController != null)
                    && (!caretController.isShowing()) && !isShowingController) {
                caretController.show();
            }
        } else {
            if (selectionControllerEnabled && (selectionController != null)
                    && (!selectionController.isShowing()) && !isShowingController) {
                selectionController.show();
            }
        }

        if (!isShowingController) {
            if ((caretController != null) && (caretController.isShowing())) {
                caretController.updatePosition();
                caretController.refresh();
            }
            if ((selectionController != null) && (selectionController.isShowing())) {
                selectionController.updatePosition();
                selectionController.refresh();
            }
        }
    }

    /**
     * Falls back to the height of the section at the caret when the layout manager gives none. The
     * returned object is changed in place here and again by onMeasure.
     */
    public final PageSize getPageSize() {
        Section section = this.document.getSection(this.selectionManager.getStart());

        PageSize pageSize = layoutManager.getPageSize();

        if (pageSize.height <= 0f) {
            pageSize.height = section.getHeight();
        }
        return pageSize;
    }

    /**
     * Subtracts the left and right margins of the section at the caret from the page width.
     */
    public final PageSize getPageSizeWithMargin() {
        PageSize pageSize = getPageSize();

        Section section = this.document.getSection(this.selectionManager.getStart());

        float marginW = section.getLeftMargin() + section.getRightMargin();
        pageSize.width -= marginW;
        return pageSize;
    }

    public final CaretView getCaret() {
        return this.caret;
    }

    /**
     * A null path only shows the failure toast. Otherwise the picture is inserted at the center of
     * the visible area in scroll coordinates, and on success the shape handler is marked selected
     * and told whether the first selected shape is a picture.
     */
    public final void insertPicture(String imageFile) {
        if (imageFile == null) {
            Toast.makeText(getContext(), R.string.addPic_failed, Toast.LENGTH_LONG).show();
            return;
        }

        WriterSelectionManager manager = this.selectionManager;

        int x = getScrollView().getScrollX() + getScrollView().getWidth() / 2;
        int y = getScrollView().getScrollY() + getScrollView().getHeight() / 2;

        IntPoint point = new IntPoint(x, y);
        if (manager.getShapeInserter().insertPicture(imageFile, false, false, point) == null) {
            Toast.makeText(getContext(), R.string.addPic_failed,
                    Toast.LENGTH_LONG).show();
        } else {
            boolean isPicture = manager.getShapeSelection().get(0).isPicture();

            this.shapeHandler.setPicture(isPicture);
            this.shapeHandler.setSelected(true);
        }

        // Window flag 1024 is cleared 100 ms later, whether the insert succeeded or failed.
        Runnable delaySelect = new Runnable() {
            @Override
            public void run() {
                ActivityController activity = (ActivityController) getContext();
                activity.getWindow().clearFlags(1024);
            }
        };
        postDelayed(delaySelect, 100L);
    }

    /**
     * Works like scrollToOffset for a single point, whose rectangle has zero height, so the
     * vertical margin is dropped only when the view is no taller than twice the margin. At density
     * 2, with a view from 0 to 1000, a point at y 950 scrolls by 50.
     */
    public final void scrollRectToVisible(int x, int y, boolean smooth) {
        getScrollView().getDrawingRect(tempRect);

        Rect bounds2 = new Rect(x, y, x, y);
        Rect bounds = tempRect;
        int margin = (int) (DeviceScreen.getDisplayMetrics().density * 50.0F);
        int marginX = (int) (DeviceScreen.getDisplayMetrics().density * 50.0F);
        if (bounds.height() <= bounds2.height() + margin * 2) {
            margin = 0;
        }

        int scrollY;
        int scrollX;
        if (bounds2.top <= bounds.top + margin) {
            scrollY = bounds2.top - bounds.top - margin;
        } else if (bounds2.top >= bounds.bottom - margin) {
            scrollY = margin + (bounds2.bottom - bounds.bottom);
        } else {
            scrollY = 0;
        }

        if (bounds2.left <= bounds.left + marginX) {
            scrollX = bounds2.left - bounds.left - marginX;
        } else if (bounds2.left >= bounds.right - marginX) {
            scrollX = bounds2.left - bounds.right + marginX;
        } else {
            scrollX = 0;
        }

        int[] delta = {scrollX, scrollY};

        scrollByAmount(delta[0], delta[1], smooth);
    }

    /**
     * For a range, the caret is hidden and the range bounds are clipped to the visible area joined
     * with the helper's dirty rectangle, then widened to the full view width. Rows above and below
     * are added as well: if DimenUtil.toPixels gives 40 for a height of 20, each side grows by 82.
     * A collapsed range updates the selection state and uses the caret bounds. The result goes to
     * scrollToRect, which invalidates it.
     */
    public final void invalidateRange(int adjustedStart, int adjustedEnd) {
        Rect rect;
        if (adjustedStart != adjustedEnd) {
            setCaretVisible(false);
            rect = layoutHelper.getDirtyRect();
            getScrollView().getDrawingRect(tempRect);
            if (rect != null) {
                tempRect.union(rect);
            }
            rect = layoutManager.getRangeBounds(adjustedStart, adjustedEnd);
            if (rect == null) {
                rect = new Rect(tempRect);
            } else {
                rect.intersect(tempRect);
                rect.top -= 1;
                rect.left = 0;
                rect.bottom += 1;
                rect.right = getWidth();
                float rectHeight = DimenUtil.toPixels(rect.height());
                rect.top = (int) (rect.top - (rectHeight + 1.0F) * 2.0F);
                rect.bottom = (int) (rect.bottom + (rectHeight + 1.0F) * 2.0F);
            }
        } else {
            onSelectionChanged();
            this.caret.getBounds(tempRect, adjustedEnd);
            rect = tempRect;
        }
        if (rect != null) {
            scrollToRect(rect);
        }
    }

    public final void setBalloonView(BalloonView balloonView) {
        this.balloonView = balloonView;
    }

    public final void setSpellCheckView(SpellCheckView spellCheckView) {
        this.spellCheckView = spellCheckView;
    }

    /**
     * Given to the page cache. Message 0 refreshes the layout, message 1 marks DeviceScreen layout
     * as done, and any other message is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                layoutManager.refresh();
            } else if (msg.what == 1) {
                DeviceScreen.setLayoutDone(true);
            }
        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * In flow mode the new scale keeps the page at the same fraction of the screen width: a
     * zoomBase of 1.5 on a 1920 px screen with a 1000 px page width per unit of scale gives 2.88.
     * The ruler is dereferenced here, and the saved scroll fractions are applied 300 ms later.
     * Page mode resets the scale and the layout manager's view top.
     */
    @Override
    public final void onOrientationChanged(int orientation) {
        if (disposed) {
            return;
        }

        if (this.zoomController.layoutMode == 0) {
            hideSoftInput();

            PageSize pageSize = getPageSize();

            float newScale = DisplayUtil.getScreenWidth(getContext()) * this.zoomBase
                    / (pageSize.width * UnitConverter.unitToPixelX);

            zoomController.setScale(newScale, true);

            this.borderRuler.setScale(newScale);
            this.selectionHandles.setScale(newScale);

            newScale = this.zoomController.scale;
            pageSize = getPageSize();
            final int targetX = (int) (this.scrollXRatio
                    * (pageSize.width * newScale * UnitConverter.unitToPixelX));
            final int targetY = (int) (this.scrollYRatio * (pageSize.height
                    * newScale * UnitConverter.unitToPixelY));
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getScrollView().scrollTo(targetX, targetY);
                }
            }, 300L);

            onSelectionChanged();
            this.layoutManager.refresh();
        } else {
            hideSoftInput();
            this.zoomController.resetScale();

            this.layoutManager.setViewTop(getScrollView().getScrollY() / this.zoomController.scale
                    * UnitConverter.pixelToUnitX);
            this.layoutManager.refresh();

            onSelectionChanged();
        }
    }

    /**
     * Saves the scroll as fractions of the zoomed page, so a scrollY of 3000 over a page 10000 px
     * tall becomes 0.3, and sets sizeRequested so onMeasure accepts the new width. The flag is set
     * even after dispose.
     */
    @Override
    public final void onOrientationWillChange(int orientation) {
        this.sizeRequested = true;
        if (!disposed) {
            float scale = this.zoomController.scale;
            PageSize pageSize = getPageSize();
            this.scrollXRatio = (getScrollView().getScrollX() / (pageSize.width * scale * UnitConverter.unitToPixelX));
            this.scrollYRatio = (getScrollView().getScrollY() / (pageSize.height * scale
                    * UnitConverter.unitToPixelY));
        }
    }

    /**
     * The flag is the inverse of the argument, so a caller that does not want a scroll after a
     * resize sets ignoreResize.
     */
    @Override
    public final void setScrollOnResize(boolean scrollOnResize) {
        this.ignoreResize = (!scrollOnResize);
    }

    /**
     * The layout manager's view top is kept in document units. A horizontal scroll at an unchanged
     * scale only moves the ruler (scale -1); any scale change also rescales ruler and handles and
     * records the scale.
     */
    @Override
    public final void onParentScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
        if (disposed) {
            return;
        }
        if (0.0F != this.zoomController.scale) {
            float viewTop = scrollY / this.zoomController.scale * UnitConverter.pixelToUnitX;
            this.layoutManager.setViewTop(viewTop);
        }
        if ((scrollX != oldX) || (lastScale != this.zoomController.scale)) {
            if (scrollX == oldX) {
                lastScale = this.zoomController.scale;
                applyZoom(-scrollX, lastScale);
            } else if ((scrollX == oldX) || (lastScale == this.zoomController.scale)) {
                applyZoom(-scrollX, -1.0F);
            } else {
                lastScale = this.zoomController.scale;
                applyZoom(-scrollX, lastScale);
            }
        }

        if (this.titleBar != null) {
            // A fling that reaches the top reopens a collapsed title bar; scrolling past its full
            // height collapses it.
            if ((scrollY == 0) && (this.flinging) && (titleBar.getTitleHeight() == 0)) {
                titleBar.setTitleHeight(titleBar.getOriginalHeight());
                this.flinging = false;
            } else if ((scrollY >= titleBar.getOriginalHeight()) && (titleBar.getTitleHeight() != 0)) {
                titleBar.setTitleHeight(0);
            }
        }

        BalloonView balloonView = this.balloonView;
        if ((balloonView != null)
                && (balloonView.getVisibility() == View.VISIBLE)) {
            balloonView.scrollWith(scrollX, scrollY, oldY);
        }

        // While a visible range is selected, each scroll step removes the pending menu task and
        // posts it again 500 ms later, so the menu comes back only after scrolling stops. During a
        // batch edit the menu is dismissed instead.
        if (isFocused()) {
            boolean selectionVisible = false;
            if (this.selectionManager.hasSelection()) {
                getScrollView().getDrawingRect(tempRect);
                Rect r = layoutManager.getSelectionBounds(selectionManager.getStart(), selectionManager.getEnd(),
                        tempRect);
                if (r != null) {
                    selectionVisible = r.intersect(tempRect);
                }
            }

            if ((selectionVisible) && (!this.shapeHandler.isSelected())
                    && (selectionManager.getShapeSelection().size() <= 0)) {
                if ((this.selectionManager.hasSelection()) && (!this.inputConnection.isBatchEditing())) {
                    removeCallbacks(this.hideSelectionRunnable);
                    postDelayed(this.hideSelectionRunnable, 500L);
                } else {
                    dismissContextMenu();
                }
            }
        }
    }

    public final void addSelectionListener(WriterSelectionManager.Listener listener) {
        selectionManager.addListener(listener);
    }

    public final void removeSelectionListener(WriterSelectionManager.Listener listener) {
        selectionManager.removeListener(listener);
    }

    /**
     * The selection object is applied in one step and the view scrolls smoothly to its start.
     */
    @Override
    public final void setDblClkSelect(TextSelection easySelection) {
        this.selectionManager.applySelection(easySelection);
        scrollToOffset(easySelection.getStart(), true);
    }

    /**
     * The title bar is shown only when asked and the handles are inactive; otherwise it is hidden
     * without taking up space.
     */
    public void setShowTitleBar(boolean value) {
        if (titleBar != null) {
            boolean isReadable = (value) && (!selectionHandles.isActive());
            titleBar.setCanShow(isReadable);
            if (isReadable) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saving also calls onSelectionChanged, so the caret and handles refresh as they would after a
     * restore.
     */
    @Override
    public final void saveState(StateBundle bundle, String key) {
        SelectionState state = selectionManager.saveState();
        // The bundle key is this view's class name followed by key, and restoreState must build
        // the same string to find the state. A missing entry leaves the selection unchanged apart
        // from clearing its cache.
        bundle.put(getClass().getName() + key, state);
        onSelectionChanged();
    }

    @Override
    public final void restoreState(StateBundle bundle, String key) {
        SelectionState state = (SelectionState) bundle.get(getClass().getName() + key);

        if (state != null) {
            selectionManager.restoreState(state);
        }

        selectionManager.clearCache();
        onSelectionChanged();
    }

    public final boolean isDisposed() {
        return disposed;
    }

    public final void refreshUi() {
        ((ShellActivity) getContext()).refreshUi();
    }

    /**
     * disposed is set first so callbacks that check it stop at once. Each controller is hidden and
     * unregistered while the tree observer is still alive, and each helper is disposed and nulled
     * so the next openDocument creates fresh ones. The document is closed last.
     */
    public final void dispose() {
        disposed = true;
        ViewTreeObserver observer = getViewTreeObserver();
        if (caretController != null) {
            caretController.hide();
            if ((observer != null) && (observer.isAlive())) {
                observer.removeOnTouchModeChangeListener(caretController);
            }
            caretController = null;
        }
        if (selectionController != null) {
            selectionController.hide();
            if ((observer != null) && (observer.isAlive())) {
                observer.removeOnTouchModeChangeListener(selectionController);
            }
            selectionController = null;
        }
        if (selectionManager != null) {
            selectionManager.dispose();
            selectionManager = null;
        }

        if (layoutManager != null) {
            layoutManager.dispose();
            layoutManager = null;
        }

        if (drawingCache != null) {
            drawingCache.dispose();
            drawingCache = null;
        }

        if (renderThread != null) {
            renderThread.dispose();
            renderThread = null;
        }

        if (layoutHelper != null) {
            layoutHelper.dispose();
            layoutHelper = null;
        }
        if (layoutHelper != null) {
            layoutHelper.dispose();
            layoutHelper = null;
        }
        if (zoomController != null) {
            zoomController.dispose();
            zoomController = null;
        }

        if (document != null) {
            document.close();
            document = null;
        }
        if (this.renderThread != null) {
            this.renderThread.dispose();
            this.renderThread = null;
        }
    }

    // --- members the balloon view and its pages call ---
    public static final float MIN_SCALE = 0.5F;
    /**
     * Fixed constants, separate from the minScale and maxScale that this view computes for itself.
     */
    public static final float MAX_SCALE = 3.0F;
    public static final float MIN_SCALE_DELTA = 0.01F;
    /**
     * One lock per editor, shared with every caller of getRenderLock.
     */
    private final java.util.concurrent.locks.ReentrantLock renderLock = new java.util.concurrent.locks.ReentrantLock();
    private final EditorStatus status = new EditorStatus();
    /**
     * Both are created lazily by their getters and then kept for the life of the editor.
     */
    private unnamed.HitTester hitTester;
    private unnamed.BalloonRenderer balloonRenderer;

    /**
     * Both getters return the same zoom controller, seen through two different types.
     */
    public final EditorLayout getEditorLayout() {
        return zoomController;
    }

    public final ZoomLayout getLayoutController() {
        return zoomController;
    }

    public final unnamed.HitTester getHitTester() {
        if (hitTester == null) {
            hitTester = new unnamed.HitTester(this);
        }
        return hitTester;
    }

    public final unnamed.BalloonRenderer getBalloonRenderer() {
        if (balloonRenderer == null) {
            balloonRenderer = new unnamed.BalloonRenderer(this);
        }
        return balloonRenderer;
    }

    /**
     * Returns the same object as getBalloonRenderer.
     */
    public final unnamed.BalloonRenderer getPageRenderer() {
        return getBalloonRenderer();
    }

    /** The edit menu for a selection made with the handles. */
    public final boolean showSelectionMenu() {
        return showEditMenu();
    }

    public final java.util.concurrent.locks.Lock getRenderLock() {
        return renderLock;
    }

    public final EditorStatus getStatus() {
        return status;
    }

    /** The balloon column starts at the right edge of the visible page. */
    public final float getBalloonOffsetX() {
        // With the scroll view scrolled to x 300 and 1080 px wide, the column starts at 1380.
        return getScrollX2() + getScrollView().getWidth();
    }

    public final int getEditorScrollX() {
        return getScrollX2();
    }

    public final int getEditorScrollY() {
        return getScrollY2();
    }

    public final int getHorizontalScrollOffset() {
        return getScrollX2();
    }

    public final int getVerticalScrollOffset() {
        return getScrollY2();
    }

    public final int getBalloonPagesHeight() {
        return getMeasuredHeight();
    }

    public final int getBalloonContentHeight() {
        // At least the editor's measured height, so the balloon area never ends before the pages
        // do; the hit tester's balloon height is converted at the current zoom.
        return Math.max(getMeasuredHeight(),
                (int) unnamed.LayoutUtil.toPixels(getHitTester().getBalloonHeight(), zoomController.scale));
    }

    public final void refreshBalloons() {
        if (balloonView != null) {
            balloonView.invalidate();
        }
    }

    /**
     * The scroll restore is requested before the layout pass, so it is in place when the balloon
     * view lays out again.
     */
    public final void relayoutBalloons(boolean scrollToEditor) {
        if (balloonView != null) {
            if (scrollToEditor) {
                balloonView.requestScrollRestore();
            }
            balloonView.requestLayout();
            balloonView.invalidate();
        }
    }
}
