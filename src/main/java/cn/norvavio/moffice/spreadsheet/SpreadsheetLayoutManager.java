/*
 * Finds every view of the spreadsheet screen once, keeps them in static fields, and switches the
 * screen between numbered UI modes. bindViews must run first: it fills the static view and pair
 * fields from the activity's layout, wires the key handler, digit keyboard controller and tab
 * listener, records and detaches the print view, and only then creates the singleton. switchMode
 * posts a Runnable that shows or hides these shared views, sets or clears the window's fullscreen
 * flag, blocks or unblocks grid input, and records the mode in a two-entry history read by
 * getPreviousMode. ViewPair and PressableViewPair tie a toolbar panel to a child view so both are
 * enabled together and the child's pressed look can be swapped on the UI thread. The remaining
 * methods read mode to gate undo and redo and the chart or drawing bar check.
 */
package cn.norvavio.moffice.spreadsheet;

import cn.norvavio.moffice.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.history.GalleryTopView;
import cn.norvavio.moffice.spreadsheet.baseframe.EvBaseView;
import cn.norvavio.moffice.spreadsheet.ui.AnimateLayout;
import cn.norvavio.moffice.spreadsheet.ui.CellOperationBar;
import cn.norvavio.moffice.spreadsheet.ui.ChartView;
import cn.norvavio.moffice.spreadsheet.ui.ReplaceOperationBar;
import cn.norvavio.moffice.spreadsheet.ui.SearchView2;
import cn.norvavio.moffice.spreadsheet.ui.SearchView2FindTool;
import cn.norvavio.moffice.spreadsheet.ui.common.CellSelectView;
import cn.norvavio.moffice.spreadsheet.ui.print.ETPrintMainView;
import cn.norvavio.moffice.spreadsheet.ui.tabhost.EvolutionTabsHost;
import cn.norvavio.moffice.spreadsheet.view.BackBoardView;
import cn.norvavio.moffice.spreadsheet.view.DigitKeyboardView;
import cn.norvavio.moffice.spreadsheet.view.FormulaInputController;
import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import cn.norvavio.moffice.spreadsheet.view.NoteEditText;
import cn.norvavio.moffice.spreadsheet.view.SelectionView;
import cn.norvavio.moffice.spreadsheet.view.SpecialFrameLayout;
import cn.norvavio.moffice.spreadsheet.view.StretchLinearLayout;
import cn.norvavio.moffice.spreadsheet.view.TypefaceBarView;

import unnamed.CellTextCache;
import unnamed.DeviceUtil;
import unnamed.GridInputState;
import unnamed.GridKeyHandler;
import unnamed.InputCallback;
import unnamed.PayPrompt;
import unnamed.SpanState;
import unnamed.ViewRefresher;

/**
 * SpreadsheetLayoutManager manages all layout and widgets.
 */
public final class SpreadsheetLayoutManager {

    /**
     * Couples two views that always share one enabled state; in bindViews the first is a toolbar
     * panel and the second a child found inside it by id, and for the left arrow both are the same
     * button.
     */
    public static class ViewPair {
        /**
         * Receives setEnabled first; it is never reassigned after construction.
         */
        protected final View firstView;
        /**
         * Follows firstView's enabled state; PressableViewPair also repaints this view, and only
         * this one, when pressed.
         */
        protected final View secondView;

        /**
         * Both views are stored as given, without a null check; setEnabled and setPressed
         * dereference them, so every id looked up in bindViews must exist inside its panel.
         */
        public ViewPair(View first, View altView) {
            firstView = first;
            secondView = altView;
        }

        /**
         * Applies the same flag to both views, first then second; when both references are one
         * view, as with leftArrowPair, it is simply set twice.
         */
        public final void setEnabled(boolean enabled) {
            firstView.setEnabled(enabled);
            secondView.setEnabled(enabled);
        }
    }

    /**
     * Adds a pressed look to a ViewPair by keeping a normal and a pressed Drawable and swapping
     * them onto secondView; firstView's appearance is left alone.
     */
    public static final class PressableViewPair extends ViewPair {

        /**
         * Arguments are normal then pressed, while the fields are declared pressed first, so keep
         * this argument order when adding pairs; bindViews passes drawables from ResourceCache.
         */
        public PressableViewPair(View first, View altView, Drawable normalStateBgDrawable,
                                 Drawable pressedStateBgDrawable) {
            super(first, altView);
            this.normalDrawable = normalStateBgDrawable;
            this.pressedDrawable = pressedStateBgDrawable;
        }

        /**
         * Both drawables are fixed at construction; setPressed only chooses between them.
         */
        private final Drawable pressedDrawable;
        private final Drawable normalDrawable;

        /**
         * The drawable is chosen now but applied later: the work is posted to secondView, so this
         * can be called from any thread, the change lands on the UI thread, and rapid true and
         * false calls apply in call order because both go through the same queue.
         */
        public final void setPressed(boolean pressed) {
            if (pressed) {
                secondView.post(new Runnable() {
                    @Override
                    public void run() {
                        // An ImageView also gets the drawable as its content; other views, such as
                        // text labels, only get the background.
                        if (secondView instanceof ImageView) {
                            ((ImageView) secondView).setImageDrawable(pressedDrawable);
                        }
                        // Runs for every view type, so an ImageView ends up with the same drawable
                        // as both image and background.
                        secondView.setBackgroundDrawable(pressedDrawable);
                    }
                });
            } else {
                // Same steps as the pressed branch, with normalDrawable restoring the resting
                // look.
                secondView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (secondView instanceof ImageView) {
                            ((ImageView) secondView).setImageDrawable(normalDrawable);
                        }
                        secondView.setBackgroundDrawable(normalDrawable);
                    }
                });
            }
        }
    } // End class PressableViewPair

    // views
    public static GalleryTopView galleryTopView;
    /**
     * Top-level container; it is given the keyboard controller in bindViews and is the parent that
     * printMainView is removed from and re-added to.
     */
    public static SpecialFrameLayout rootFrame;
    public static FrameLayout contentFrame;
    /**
     * Holds most toolbar panels, which bindViews searches inside it; its visibility decides
     * whether backBoardView is expanded in bindViews and mode 0.
     */
    public static LinearLayout toolbarRoot;
    public static RelativeLayout quickBarLayout;
    public static SearchView2 searchView;
    public static SearchView2FindTool searchFindView;
    /**
     * Built in bindViews from the digit keyboard and its edit panel; switchMode shows it only in
     * mode 1 and hides it in every other mode that touches views.
     */
    public static FormulaInputController keyboardPanelController;
    public static CellSelectView cellSelectView;
    public static ImageButton leftArrowButton;
    public static ImageButton rightArrowButton;
    public static LinearLayout homePanel;
    public static LinearLayout insertPanel;
    public static LinearLayout pageLayoutPanel;
    public static LinearLayout formulaPanel;
    public static LinearLayout reviewPanel;
    public static LinearLayout dataPanel;
    public static LinearLayout undoRedoBar;
    public static LinearLayout viewPaletteBar;
    public static LinearLayout searchBar;
    public static LinearLayout viewPalettePanel;
    public static LinearLayout sharePalettePanel;
    public static LinearLayout searchPaletteBar;
    public static LinearLayout printItemBar;
    public static LinearLayout settingPanel;
    public static LinearLayout pageLayoutAboutPanel;
    public static LinearLayout specialOperationBar;
    public static LinearLayout freezePanel;
    public static LinearLayout autoSumPanel;
    public static LinearLayout undoRedoPrintBar;
    public static LinearLayout replaceOperationPanel;
    public static LinearLayout rowClipPanel;
    public static LinearLayout columnClipPanel;
    public static LinearLayout fullClipPanel;
    public static LinearLayout selectDataPanel;
    public static LinearLayout selectDataWithDividerPanel;
    public static LinearLayout textItemBar;
    public static LinearLayout paragraphPanel;
    public static TypefaceBarView typefaceBarView;
    public static HorizontalScrollView horizontalScrollView;
    public static StretchLinearLayout stretchLayout;
    public static LinearLayout picturePanel;
    public static LinearLayout repeatTypePanel;
    public static LinearLayout formulaRefRecordPanel;
    public static LinearLayout formulaRefItemPanel;
    public static LinearLayout sheetProtectionPanel;
    public static LinearLayout formatPainterPanel;
    public static LinearLayout condSetBar;
    public static LinearLayout dataValidBar;
    public static LinearLayout filterGeneralBar;
    public static LinearLayout filterExistBar;
    public static LinearLayout sortBar;
    public static LinearLayout filterBar;
    public static LinearLayout reshowBar;
    public static LinearLayout insertDeleteBar;
    public static LinearLayout mergeBar;
    public static LinearLayout fileToolbarPanel;
    public static ImageButton actionButton;
    public static EvolutionTabsHost tabsHost;
    /**
     * setExpanded(true) is used in modes 2 and 6, false in modes 3, 4 and 5, and follows the
     * toolbar's visibility in bindViews and mode 0.
     */
    public static BackBoardView backBoardView;
    public static EvBaseView baseView;
    /**
     * The same object as baseView, cast in bindViews so the grid controller and key handler can be
     * reached.
     */
    public static GridSurfaceView gridView;
    /**
     * Its touch listener in bindViews consumes every event, so while visible it keeps touches from
     * reaching views underneath.
     */
    public static LinearLayout shadowLayer;
    public static ChartView chartView;
    public static LinearLayout searchAndFilterPanel;
    public static AnimateLayout animateLayout;
    public static CellOperationBar cellOperationBar;
    public static ReplaceOperationBar replaceOperationBar;
    public static NoteEditText noteEditText;
    public static LinearLayout diagramPanel;
    public static LinearLayout chartOperationBar;
    public static LinearLayout chartElementsPanel;
    public static LinearLayout chartElementPanel;
    public static LinearLayout chartTypePanel;
    public static LinearLayout sourceDataPanel;
    public static LinearLayout drawingPanel;
    public static LinearLayout drawingOperationBar;
    public static LinearLayout drawAlignPanel;
    public static LinearLayout drawGroupPanel;
    public static LinearLayout drawLayerPanel;
    public static LinearLayout drawRotatePanel;
    public static LinearLayout cellOperationPanel;
    /**
     * Detached from rootFrame at the end of bindViews; setPrintViewVisible reattaches it only on
     * entering mode 5.
     */
    public static ETPrintMainView printMainView;
    public static LinearLayout timeSavePanel;
    public static RelativeLayout quickBarHeader;
    public static ImageButton quickBarCloseButton;

    // view pairs
    public static PressableViewPair leftArrowPair;
    /**
     * Pressable pairs get their drawables from ResourceCache; like every pair here they stay null
     * until bindViews runs.
     */
    public static PressableViewPair undoRedoPair;
    public static PressableViewPair viewPaletteBarPair;
    public static PressableViewPair condSetPair;
    public static PressableViewPair searchBarPair;
    public static PressableViewPair searchPaletteBarPair;
    public static PressableViewPair diagramPair;
    public static PressableViewPair drawingPair;
    public static PressableViewPair textItemPair;
    public static PressableViewPair fontSizePair;
    public static PressableViewPair fontIncreasePair;
    public static PressableViewPair fontDecreasePair;
    public static PressableViewPair cellOperationPair;
    public static PressableViewPair repeatTypePair;
    public static PressableViewPair dataValidPair;
    public static PressableViewPair undoRedoPrintPair;
    /**
     * Plain pairs only toggle the enabled state of both views together; they have no pressed look.
     */
    public static ViewPair homePair;
    public static ViewPair insertPair;
    public static ViewPair formulaPair;
    public static ViewPair pageLayoutPair;
    public static ViewPair dataPair;
    public static ViewPair reviewPair;
    public static ViewPair viewPalettePair;
    public static ViewPair sharePalettePair;
    public static ViewPair fileToolbarPair;
    public static ViewPair chartElementsPair;
    public static ViewPair chartElementPair;
    public static ViewPair chartTypePair;
    public static ViewPair sourceDataPair;
    public static ViewPair drawAlignPair;
    public static ViewPair drawGroupPair;
    public static ViewPair drawLayerPair;
    public static ViewPair drawRotatePair;
    public static ViewPair fontNamePair;
    public static ViewPair moreAdjustPair;
    public static ViewPair settingPair;
    public static ViewPair printItemPair;
    public static ViewPair pageLayoutAboutPair;
    public static ViewPair rowClipPair;
    public static ViewPair columnClipPair;
    public static ViewPair fullClipPair;
    public static ViewPair selectDataPair;
    public static ViewPair selectDataWithDividerPair;
    public static ViewPair picturePair;
    public static ViewPair specialOperationPair;
    public static ViewPair freezePair;
    public static ViewPair autoSumPair;
    public static ViewPair filterGeneralPair;
    public static ViewPair sortPair;
    public static ViewPair filterPair;
    public static ViewPair reshowPair;
    public static ViewPair insertDeletePair;
    public static ViewPair mergePair;
    public static ViewPair formulaRefRecordPair;
    public static ViewPair sheetProtectionPair;
    public static ViewPair formatPainterPair;
    public static ViewPair timeSavePair;

    // whether the pay prompt was already shown
    private static boolean payPromptShown;

    // mode
    private final Integer[] modeHistory = {
            0, 0
    };
    /**
     * Current UI mode, 0 to 7 in switchMode; it starts at 0 and is written only inside the
     * Runnable posted by switchMode. modeHistory above holds the mode recorded before the latest
     * one at index 0 and the latest recorded one at index 1.
     */
    private int mode = 0;

    // position of printMainView inside rootFrame
    public static int printViewIndex = 3;

    // singleton instance
    private static SpreadsheetLayoutManager instance = null;

    // reference spreadsheet
    private static Activity activity;

    /**
     * Get instance.
     *
     * @return spreadsheet UI instance.
     */
    public static SpreadsheetLayoutManager getInstance() {
        // Returns null until bindViews has run; each bindViews call replaces it with a new
        // instance whose mode and history start at 0.
        return instance;
    }

    /**
     * Sets the soft input state of the activity's window.
     *
     * @param stateHidden true to set the soft input state to hidden, false to clear the state
     */
    public static void setSoftInputAdjust(Context context, boolean stateHidden) {
        // Contexts that are not an Activity are ignored, since only an Activity has a window to
        // change here.
        if (context instanceof Activity) {
            Window w = ((Activity) context).getWindow();
            WindowManager.LayoutParams attrs = w.getAttributes();
            if (stateHidden) {
                // Clears only the bits selected by SOFT_INPUT_MASK_STATE, so the adjust bits
                // survive, and then sets the hidden state.
                attrs.softInputMode &= ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
                attrs.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
            } else {
                // With the state bits cleared the state reads as SOFT_INPUT_STATE_UNSPECIFIED,
                // whose value is zero, so the window falls back to its default keyboard behaviour.
                attrs.softInputMode &= ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
            }
            // The edited attributes take effect only once written back to the window.
            w.setAttributes(attrs);
        }
    }

    /**
     * Adds printMainView to the root frame or removes it from there.
     */
    public static void setPrintViewVisible(boolean visible) {
        // Does nothing before bindViews has filled both fields.
        if (rootFrame != null && printMainView != null) {
            if (!visible) {
                // Hiding detaches the view rather than changing its visibility, so it takes no
                // part in layout or touch handling while not shown.
                rootFrame.removeView(printMainView);
            } else {
                // addView would throw if the view already had a parent, so it is added only when
                // not already a child; repeated true calls are harmless.
                if (rootFrame.indexOfChild(printMainView) == -1) {
                    // Inserting at the index recorded in bindViews restores its original depth
                    // among rootFrame's children; with index 3 it goes back above children 0 to 2.
                    rootFrame.addView(printMainView, printViewIndex);
                }
            }
        }
    }

    /**
     * Bind all activity's layout's views,and set listeners.
     */
    public static void bindViews(final Activity activity) {
        // Kept statically because instance methods such as isPanelShown and switchMode reach the
        // activity only through this field.
        SpreadsheetLayoutManager.activity = activity;
        // 整体的root view
        rootFrame = (SpecialFrameLayout) activity.findViewById(R.id.et_root_frame);
        contentFrame = (FrameLayout) activity.findViewById(R.id.et_content_panels);
        toolbarRoot = (LinearLayout) activity.findViewById(R.id.et_tabs_content);
        quickBarLayout = (RelativeLayout) activity.findViewById(R.id.et_quick_bar);
        searchView = (SearchView2) activity.findViewById(R.id.et_search);
        searchFindView = (SearchView2FindTool) activity.findViewById(R.id.et_search_find_tool);
        quickBarHeader = (RelativeLayout) activity.findViewById(R.id.et_quick_bar_header);
        // quickBarHeader must be found before its close button is looked up inside it.
        quickBarCloseButton = (ImageButton) quickBarHeader.findViewById(R.id.et_quick_bar_close_btn);

        // 数字键盘
        DigitKeyboardView digitKeyboard = (DigitKeyboardView) activity.findViewById(R.id.et_digit_keyboard);
        LinearLayout dccommentPanel = (LinearLayout) activity.findViewById(R.id.et_digit_edit_panel);
        // One controller manages the digit keyboard and its edit panel together, and rootFrame is
        // given the same controller.
        keyboardPanelController = new cn.norvavio.moffice.spreadsheet.control.editor.InputView(digitKeyboard, dccommentPanel);
        rootFrame.setKeyboardController(keyboardPanelController);

        cellSelectView = (CellSelectView) activity.findViewById(R.id.et_cell_select);

        actionButton = (ImageButton) activity.findViewById(R.id.et_action_button_fb);

        searchAndFilterPanel = (LinearLayout) activity.findViewById(R.id.et_search_and_filter_panel);
        galleryTopView = (GalleryTopView) activity.findViewById(R.id.et_top_view);

        shadowLayer = (LinearLayout) activity.findViewById(R.id.et_shadow_layer);
        // 消耗所有触摸事件
        shadowLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        animateLayout = (AnimateLayout) activity.findViewById(R.id.et_animate_layout);

        // 工作表显示控制的左右箭头按钮
        leftArrowButton = (ImageButton) contentFrame.findViewById(R.id.et_left_arrow_button);
        rightArrowButton = (ImageButton) contentFrame.findViewById(R.id.et_right_arrow_button);
        // 工作表显示控制的TabHost宿主
        tabsHost = (EvolutionTabsHost) contentFrame.findViewById(R.id.et_tabs_host);

        //取出所有bar
        homePanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_home_operation);
        insertPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_insert_operation);
        pageLayoutPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_pagelayout_operation);
        formulaPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_formula_operation);
        dataPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_data_operation);
        undoRedoBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_bar_undo_redo);
        fileToolbarPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_filetoolbarItem);
        viewPaletteBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_bar_view_palette);
        searchBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_bar_search);
        reviewPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_review_operation);
        viewPalettePanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_view_palette);
        sharePalettePanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_share_palette);
        searchPaletteBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_bar_search_palette);
        cellOperationPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_cellOperationBar);
        replaceOperationPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_replaceOperationBar);
        // Forced to GONE whatever the layout says, as are chartOperationBar, drawingOperationBar,
        // paragraphPanel, formulaRefItemPanel and filterExistBar below.
        replaceOperationPanel.setVisibility(View.GONE);
        rowClipPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_dropbox_row_clip);
        columnClipPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_dropbox_column_clip);
        fullClipPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_dropbox_full_clip);
        selectDataPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_select_data);
        selectDataWithDividerPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_select_data_with_divider);
        horizontalScrollView = (HorizontalScrollView) toolbarRoot.findViewById(R.id.et_scrollBarView);
        stretchLayout = (StretchLinearLayout) toolbarRoot.findViewById(R.id.et_scrollBarViewgroup);
        diagramPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_diagram_item);
        chartOperationBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_chartOperationBar);
        // isPanelShown tests this bar's visibility, so starting GONE keeps that check false until
        // other code shows the bar.
        chartOperationBar.setVisibility(View.GONE);
        // The four chart sub-panels are searched inside chartOperationBar, so it must be found
        // first.
        chartTypePanel = (LinearLayout) chartOperationBar.findViewById(R.id.et_chart_type);
        sourceDataPanel = (LinearLayout) chartOperationBar.findViewById(R.id.et_source_data);
        chartElementPanel = (LinearLayout) chartOperationBar.findViewById(R.id.et_chart_element);
        chartElementsPanel = (LinearLayout) chartOperationBar.findViewById(R.id.et_chart_elements);
        drawingPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_drawing);
        drawingOperationBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_drawingOperationBar);
        // Also read by isPanelShown; the four draw panels below are looked up inside it.
        drawingOperationBar.setVisibility(View.GONE);
        drawLayerPanel = (LinearLayout) drawingOperationBar.findViewById(R.id.et_draw_layer);
        drawRotatePanel = (LinearLayout) drawingOperationBar.findViewById(R.id.et_draw_rotate);
        drawGroupPanel = (LinearLayout) drawingOperationBar.findViewById(R.id.et_draw_group);
        drawAlignPanel = (LinearLayout) drawingOperationBar.findViewById(R.id.et_draw_align);
        textItemBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_text_item_bar);
        paragraphPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_paragraphToolbarItem);
        paragraphPanel.setVisibility(View.GONE);
        specialOperationBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_special_operation_bar);

        typefaceBarView = (TypefaceBarView) activity.findViewById(R.id.et_typefaceBarView);
        printItemBar = (LinearLayout) activity.findViewById(R.id.et_print_item_bar);

        settingPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_setting_button);
        pageLayoutAboutPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_pagelayout_about);
        picturePanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_picture_bar);
        formulaRefRecordPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_formula_ref_record);
        formulaRefItemPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_formula_ref_item);
        formulaRefItemPanel.setVisibility(View.GONE);
        repeatTypePanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_set_repeat_type);
        sheetProtectionPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_sheet_protection_item);
        formatPainterPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_format_painter_clip);
        freezePanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_freeze);
        autoSumPanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_auto_sum);
        condSetBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_cond_set_bar);
        dataValidBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_data_valid_bar);
        filterGeneralBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_filter_general_bar);
        filterExistBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_filter_exsit_bar);
        filterExistBar.setVisibility(View.GONE);
        sortBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_sort_bar);
        filterBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_filter_bar);
        reshowBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_reshow_bar);
        insertDeleteBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_insert_del_bar);
        mergeBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_Merge_bar);
        undoRedoPrintBar = (LinearLayout) toolbarRoot.findViewById(R.id.et_undo_redo_print);

        // 为EvolutionTabHost添加事件
        tabsHost.setListener(new EvolutionTabsHost.OnEvolutionTabsListener() {
            @Override
            public void onCollapseChanged(final boolean blockTab) {
                // In mode 3 the arrows stay hidden as switchMode left them. This call needs
                // instance, which is set near the end of bindViews, so the listener must not fire
                // before bindViews returns.
                if (SpreadsheetLayoutManager.getInstance().getMode() == 3) {
                    return;
                }
                leftArrowButton.setVisibility(blockTab ? View.GONE : View.VISIBLE);
                rightArrowButton.setVisibility(blockTab ? View.GONE : View.VISIBLE);
            }
        });

        // Spreadsheet View 核心部分
        baseView = (EvBaseView) activity.findViewById(R.id.et_spreasheetView);

        // Both bars are created in code from baseView's context, not found in the layout.
        cellOperationBar = new CellOperationBar(baseView.getContext());
        replaceOperationBar = new ReplaceOperationBar(baseView.getContext());
        // The cell operation bar goes into its panel of the tool bar, the replace bar into the find panel that
        // mode 3 shows (the tool bar is hidden there).
        cellOperationPanel.addView(cellOperationBar);
        searchView.addView(replaceOperationBar);
        // The grid view is initialised with the activity before it is used as a GridSurfaceView
        // below.
        baseView.setInitialize(activity);
        gridView = (GridSurfaceView) baseView;
        // the selection view over the grid drags the selection's end handles across cells
        gridView.engine.viewHost.setSelectionView((SelectionView) activity.findViewById(R.id.et_selection_view));

        // set view listeners
        GridKeyHandler.init();
        gridView.setKeyHandler(GridKeyHandler.getInstance());
        noteEditText = (NoteEditText) activity.findViewById(R.id.et_note_edit_text);
        // Key events on the note editor, before they reach the input method, go to the same
        // handler as the grid's keys.
        noteEditText.setOnKeyPreImeListener(GridKeyHandler.getInstance());

        // Digit keyboard input goes to the handler at index 1 of the cell manager's inputHandlers,
        // which must implement InputCallback or this cast throws.
        keyboardPanelController.setInputCallback((InputCallback)
                gridView.gridController.cellManager.inputHandlers[1]);
        // The grid's refresher hears the bar's formula changes.
        keyboardPanelController.setFormulaListener(ViewRefresher.getInstance());

        // 单元格选择View
        cellSelectView.setCellSelectModeListener(gridView.gridController.cellManager.getCellSelectModeListener());

        SpanState.init(activity);

        chartView = (ChartView) activity.findViewById(R.id.et_spreasheetChartView);

        backBoardView = (BackBoardView) activity.findViewById(R.id.et_spreasheet_back_board);
        bindCommandViews(activity);

        // The same button serves as both views, so setPressed swaps its own image and background.
        leftArrowPair = new PressableViewPair(leftArrowButton, leftArrowButton, ResourceCache.leftArrowNormal, ResourceCache.leftArrowPressed);
        // Each pressable pair couples a bar with a child looked up by id inside that bar; every id
        // must exist there, because setEnabled and setPressed dereference the second view.
        undoRedoPair = new PressableViewPair(undoRedoBar, undoRedoBar.findViewById(R.id.et_bar_text_undo_redo), ResourceCache.undoRedoNormal, ResourceCache.undoRedoPressed);
        viewPaletteBarPair = new PressableViewPair(viewPaletteBar, viewPaletteBar.findViewById(R.id.et_bar_text_view_palette), ResourceCache.viewPaletteNormal, ResourceCache.viewPalettePressed);
        condSetPair = new PressableViewPair(condSetBar, condSetBar.findViewById(R.id.et_cond_set_btn), ResourceCache.condSetNormal, ResourceCache.condSetPressed);
        searchBarPair = new PressableViewPair(searchBar, searchBar.findViewById(R.id.et_bar_text_search), ResourceCache.searchNormal, ResourceCache.searchPressed);
        homePair = new ViewPair(homePanel, homePanel.findViewById(R.id.et_home_text));
        insertPair = new ViewPair(insertPanel, insertPanel.findViewById(R.id.et_insert_text));
        formulaPair = new ViewPair(formulaPanel, formulaPanel.findViewById(R.id.et_formula_text));
        pageLayoutPair = new ViewPair(pageLayoutPanel, pageLayoutPanel.findViewById(R.id.et_pagelayout_text));
        dataPair = new ViewPair(dataPanel, dataPanel.findViewById(R.id.et_data_text));
        reviewPair = new ViewPair(reviewPanel, reviewPanel.findViewById(R.id.et_review_text));
        viewPalettePair = new ViewPair(viewPalettePanel, viewPalettePanel.findViewById(R.id.et_text_view_palette));
        sharePalettePair = new ViewPair(sharePalettePanel, sharePalettePanel.findViewById(R.id.et_text_share_palette));
        searchPaletteBarPair = new PressableViewPair(searchPaletteBar, searchPaletteBar.findViewById(R.id.et_bar_text_search_palette), ResourceCache.searchPaletteNormal, ResourceCache.searchPalettePressed);
        fileToolbarPair = new ViewPair(fileToolbarPanel, fileToolbarPanel.findViewById(R.id.et_filetoolbarItem_text));
        diagramPair = new PressableViewPair(diagramPanel, diagramPanel.findViewById(R.id.et_diagram_text), ResourceCache.diagramNormal, ResourceCache.diagramPressed);
        chartElementsPair = new ViewPair(chartElementsPanel, chartElementsPanel.findViewById(R.id.et_btn_text_chart_elements));
        chartElementPair = new ViewPair(chartElementPanel, chartElementPanel.findViewById(R.id.et_btn_text_chart_element));
        chartTypePair = new ViewPair(chartTypePanel, chartTypePanel.findViewById(R.id.btn_text_chart_type));
        sourceDataPair = new ViewPair(sourceDataPanel, sourceDataPanel.findViewById(R.id.btn_text_chart_source_data));
        drawingPair = new PressableViewPair(drawingPanel, drawingPanel.findViewById(R.id.et_drawing_text), ResourceCache.drawingNormal, ResourceCache.drawingPressed);
        drawAlignPair = new ViewPair(drawAlignPanel, drawAlignPanel.findViewById(R.id.btn_text_drawing_align));
        drawGroupPair = new ViewPair(drawGroupPanel, drawGroupPanel.findViewById(R.id.btn_text_drawing_group));
        drawLayerPair = new ViewPair(drawLayerPanel, drawLayerPanel.findViewById(R.id.btn_text_drawing_layer));
        drawRotatePair = new ViewPair(drawRotatePanel, drawRotatePanel.findViewById(R.id.btn_text_drawing_rotate));
        textItemPair = new PressableViewPair(textItemBar, textItemBar.findViewById(R.id.et_text_item_text), ResourceCache.textItemNormal, ResourceCache.textItemPressed);
        // Font pairs take a button field of typefaceBarView as the first view and search
        // typefaceBarView itself for the second.
        fontNamePair = new ViewPair(typefaceBarView.fontNameButton, typefaceBarView.findViewById(R.id.et_fontName));
        fontSizePair = new PressableViewPair(typefaceBarView.fontSizeButton, typefaceBarView.findViewById(R.id.et_fontPt), ResourceCache.fontSizeNormal, ResourceCache.fontSizePressed);
        fontIncreasePair = new PressableViewPair(typefaceBarView.fontIncreaseButton, typefaceBarView.findViewById(R.id.et_fontIncrease), ResourceCache.fontIncreaseNormal, ResourceCache.fontIncreasePressed);
        fontDecreasePair = new PressableViewPair(typefaceBarView.fontDecreaseButton, typefaceBarView.findViewById(R.id.et_fontDecrease), ResourceCache.fontDecreaseNormal, ResourceCache.fontDecreasePressed);
        moreAdjustPair = new ViewPair(typefaceBarView.moreAdjustButton, typefaceBarView.findViewById(R.id.et_moreAdjust));
        settingPair = new ViewPair(settingPanel, settingPanel.findViewById(R.id.et_setting_text));
        printItemPair = new ViewPair(printItemBar, printItemBar.findViewById(R.id.et_print_text));
        pageLayoutAboutPair = new ViewPair(pageLayoutAboutPanel, pageLayoutAboutPanel.findViewById(R.id.et_pagelayout_about_text));
        cellOperationPair = new PressableViewPair(cellOperationPanel, cellOperationPanel.findViewById(R.id.et_cellOperationBar_text), ResourceCache.cellOperationNormal, ResourceCache.cellOperationPressed);
        rowClipPair = new ViewPair(rowClipPanel, rowClipPanel.findViewById(R.id.et_dropbox_row_clip_text));
        columnClipPair = new ViewPair(columnClipPanel, columnClipPanel.findViewById(R.id.et_dropbox_column_clip_text));
        fullClipPair = new ViewPair(fullClipPanel, fullClipPanel.findViewById(R.id.et_dropbox_full_clip_text));
        selectDataPair = new ViewPair(selectDataPanel, selectDataPanel.findViewById(R.id.et_select_data_text));
        selectDataWithDividerPair = new ViewPair(selectDataWithDividerPanel, selectDataWithDividerPanel.findViewById(R.id.et_select_data_with_divider_text));
        picturePair = new ViewPair(picturePanel, picturePanel.findViewById(R.id.et_picture_text));
        repeatTypePair = new PressableViewPair(repeatTypePanel, repeatTypePanel.findViewById(R.id.et_set_repeat_text), ResourceCache.repeatTypeNormal, ResourceCache.repeatTypePressed);

        specialOperationPair = new ViewPair(specialOperationBar, specialOperationBar.findViewById(R.id.et_special_operation_text));
        freezePair = new ViewPair(freezePanel, freezePanel.findViewById(R.id.et_freeze_text));
        autoSumPair = new ViewPair(autoSumPanel, autoSumPanel.findViewById(R.id.et_auto_sum_text));
        dataValidPair = new PressableViewPair(dataValidBar, dataValidBar.findViewById(R.id.et_data_valid_btn), ResourceCache.dataValidNormal, ResourceCache.dataValidPressed);
        filterGeneralPair = new ViewPair(filterGeneralBar, filterGeneralBar.findViewById(R.id.et_filter_btn));
        sortPair = new ViewPair(sortBar, sortBar.findViewById(R.id.et_sort_btn));
        filterPair = new ViewPair(filterBar, filterBar.findViewById(R.id.et_set_filter_btn));
        reshowPair = new ViewPair(reshowBar, reshowBar.findViewById(R.id.et_reshow_btn));
        insertDeletePair = new ViewPair(insertDeleteBar, insertDeleteBar.findViewById(R.id.et_insert_del_btn));
        mergePair = new ViewPair(mergeBar, mergeBar.findViewById(R.id.et_merge_btn));
        // The back board starts expanded exactly when the toolbar starts GONE; mode 0 in
        // switchMode repeats the same rule.
        backBoardView.setExpanded(toolbarRoot.getVisibility() == View.GONE);
        formulaRefRecordPair = new ViewPair(formulaRefRecordPanel, formulaRefRecordPanel.findViewById(R.id.et_formula_ref_record_text));
        sheetProtectionPair = new ViewPair(sheetProtectionPanel, sheetProtectionPanel.findViewById(R.id.et_sheet_protection_text));
        formatPainterPair = new ViewPair(formatPainterPanel, formatPainterPanel.findViewById(R.id.et_format_painter_btn));
        // printMainView must be found here, before its index is recorded below.
        printMainView = (ETPrintMainView) activity.findViewById(R.id.et_print_main_view);

        timeSavePanel = (LinearLayout) toolbarRoot.findViewById(R.id.et_time_save);
        timeSavePair = new ViewPair(timeSavePanel, timeSavePanel.findViewById(R.id.et_time_save_text));

        undoRedoPrintPair = new PressableViewPair(undoRedoPrintBar, undoRedoPrintBar.findViewById(R.id.et_bar_search_undo_redo_print), ResourceCache.printNormal, ResourceCache.printPressed);

        //实例化SpreadsheetLayoutManager
        instance = new SpreadsheetLayoutManager();
        // Resetting lets the pay prompt in mode 1 show once again after each binding.
        payPromptShown = false;

        // 记录printMainView的位置后将其移除
        printViewIndex = rootFrame.indexOfChild(printMainView);
        rootFrame.removeViewAt(printViewIndex);

        // Lite builds hide the home, insert, page layout and formula panels once here; switchMode
        // never touches these panels.
        if(DeviceUtil.isLiteVersion()){
            homePanel.setVisibility(View.GONE);
            insertPanel.setVisibility(View.GONE);
            pageLayoutPanel.setVisibility(View.GONE);
            formulaPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Returns modeHistory[0], the mode recorded before the latest one. Mode 2 is never recorded,
     * so full screen is skipped: from history [0, 1], switching to 2 and then to 0 leaves [1, 0]
     * and this returns 1.
     */
    public final int getPreviousMode() {
        return modeHistory[0];
    }

    /**
     * 图表或绘图操作栏是否显示.
     *
     * @return 操作栏显示
     */
    public final boolean isPanelShown() {
        // The activity must be a Spreadsheet; a protected document never reports the chart or
        // drawing bar as shown, whatever its visibility.
        if (((Spreadsheet) activity).getDocumentController().isProtected()) {
            return false;
        }

        // Outside mode 0 the answer is false even if one of the bars is still visible.
        return mode == 0
                && (chartOperationBar.getVisibility() == View.VISIBLE || drawingOperationBar.getVisibility() == View.VISIBLE);
    }

    public final void refreshSpreadsheet() {
        // Editing is finished through MessageToast.post rather than inline; the activity must be a
        // Spreadsheet for the cast inside.
        MessageToast.post(new Runnable() {
            @Override
            public void run() {
                ((Spreadsheet) activity).finishEditing();
            }
        });
    }

    public final void handleUndoRedo() {
        // Undo and redo are ignored in every mode but 0.
        if (mode == 0) {
            // Undo takes priority and redo runs only when nothing can be undone; with one undo
            // step and one redo step available, a call performs the undo.
            if (gridView.gridController.cellManager.canUndo()) {
                gridView.gridController.cellManager.undo();
            } else if (gridView.gridController.cellManager.canRedo()) {
                gridView.gridController.cellManager.redo();
            }
        }
    }

    /**
     * Get mode.
     *
     * @return mode user currently at.
     */
    public final int getMode() {
        return mode;
    }

    /**
     * Switch to new view, just in case of grid/edit/cell choice mode switch.
     * syncronized method.
     *
     * @param newMode new mode to swicth to.
     */
    public final synchronized void switchMode(final int newMode) {
        // A request for the current mode is dropped before anything is posted. mode changes only
        // when the posted Runnable runs, so a second call made before then compares against the
        // old mode.
        if (newMode == mode) {
            return;
        }

        // All view changes happen in the Runnable given to MessageToast.post; its run method is
        // not declared synchronized.
        MessageToast.post(new Runnable() {
            @Override
            public void run() {
                // Runs before any branch, including mode 7 and unknown values that fall through to
                // default.
                EditModeController.prepareModeChange();

                switch (newMode) {
                    case 0: // 回到grid
                        // Mode 0 restores the tab strip and the toolbar according to OfficeApp's
                        // setting, then recomputes the back board from the toolbar's new
                        // visibility, so these three steps must stay in this order.
                        contentFrame.setVisibility(View.VISIBLE);
                        toolbarRoot.setVisibility(OfficeApp.getInstance().isToolbarShown() ? View.VISIBLE : View.GONE);
                        backBoardView.setExpanded(toolbarRoot.getVisibility() == View.GONE);

                        // setFlags with value 0 and mask FLAG_FULLSCREEN clears full screen
                        // without touching other window flags.
                        activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        searchView.setVisibility(View.GONE);
                        searchFindView.setVisibility(View.GONE);
                        quickBarHeader.setVisibility(View.GONE);

                        // Arrows are hidden while the tabs host's expanded panel is visible and
                        // shown otherwise.
                        if (tabsHost.tabsHost.getVisibility() == View.VISIBLE) {
                            leftArrowButton.setVisibility(View.GONE);
                            rightArrowButton.setVisibility(View.GONE);
                        } else {
                            leftArrowButton.setVisibility(View.VISIBLE);
                            rightArrowButton.setVisibility(View.VISIBLE);
                        }
                        keyboardPanelController.hide();
                        // The print view is detached and hidden and cell selection closed,
                        // whichever mode is being left.
                        setPrintViewVisible(false);
                        printMainView.hide();
                        cellSelectView.hide();

                        chartView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        // Only mode 0 makes the grid focusable in touch mode and asks baseView for
                        // focus; mode 1 turns touch focus off again.
                        gridView.setFocusableInTouchMode(true);
                        baseView.requestFocus();

                        // Mode 0 is the only mode that unblocks grid input; every other handled
                        // mode blocks it.
                        GridInputState.getInstance().setBlocked(false);

                        // The old mode is read before it is overwritten: leaving mode 1 or 3
                        // resets the edit mode to normal, and the refresh runs after mode is set
                        // to 0, so refresh code sees mode 0.
                        if (mode == 1 || mode == 3) {
                            EditModeController.setEditMode(EditModeController.EditMode.normal);
                            mode = newMode;
                            ViewRefresher.getInstance().refresh();
                        } else {
                            mode = newMode;
                        }

                        // History shifts only when the new mode differs from the last recorded
                        // one; entering 0 from [0, 3] gives [3, 0], while recording 0 again would
                        // leave it unchanged.
                        if (newMode != modeHistory[1]) { // 防止重复修改
                            modeHistory[0] = modeHistory[1];
                            modeHistory[1] = newMode;
                        }

                        // The action button is shown only in modes 2 and 4.
                        actionButton.setVisibility(View.GONE);

                        OfficeApp.applyNormalUi(activity);
                        break;

                    case 1: // 回到修改模式
                        // mode and history are set before the pay check, so when the prompt branch
                        // breaks early the mode already reads 1 while the views stay as they were.
                        mode = newMode;
                        if (newMode != modeHistory[1]) { // 防止重复修改
                            modeHistory[0] = modeHistory[1];
                            modeHistory[1] = newMode;
                        }
                        // 仅提示一次付费，此时不进入编辑界面
                        if(OfficeApp.getInstance().isReadOnlyVersion()) {
                            // For read-only builds without the pay_s purchase the prompt appears
                            // only the first time, guarded by payPromptShown; later entries fall
                            // through to the edit layout.
                            if(!OfficeApp.getInstance().hasPurchased("pay_s") && !payPromptShown) {
                                payPromptShown = true;
                                // The prompt is posted again, so it is shown after this mode
                                // switch Runnable finishes; its onFinish callback does nothing.
                                MessageToast.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        OfficeApp.getInstance().showPayPrompt(activity, new PayPrompt.Callback() {
                                            @Override
                                            public void onFinish() {}
                                        });
                                    }
                                });
                                // Skips every edit-mode view change below.
                                break;
                            }
                        }

                        contentFrame.setVisibility(View.VISIBLE);
                        toolbarRoot.setVisibility(OfficeApp.getInstance().isToolbarShown() ? View.VISIBLE : View.GONE);

                        searchView.setVisibility(View.GONE);
                        searchFindView.setVisibility(View.GONE);
                        quickBarHeader.setVisibility(View.GONE);

                        if (tabsHost.tabsHost.getVisibility() == View.VISIBLE) {
                            leftArrowButton.setVisibility(View.GONE);
                            rightArrowButton.setVisibility(View.GONE);
                        } else {
                            leftArrowButton.setVisibility(View.VISIBLE);
                            rightArrowButton.setVisibility(View.VISIBLE);
                        }
                        // Mode 1 is the only mode that shows the digit keyboard panel.
                        keyboardPanelController.show();

                        setPrintViewVisible(false);
                        printMainView.hide();
                        cellSelectView.hide();

                        // The grid gives up touch focus while in mode 1.
                        gridView.setFocusableInTouchMode(false);

                        // 进入编辑模式
                        EditModeController.setEditMode(EditModeController.EditMode.editmode);

                        // Grid input is blocked and cached cell text cleared on entering mode 1;
                        // the cache may not exist yet, hence the null check.
                        GridInputState.getInstance().setBlocked(true);
                        if(CellTextCache.getInstance() != null) {
                            CellTextCache.getInstance().clear();
                        }
                        OfficeApp.applyNormalUi(activity);
                        break;

                    // Mode 2 hides the tab strip, toolbar, search views and quick bar header and
                    // sets the window full screen.
                    case 2: // 全屏模式
                        contentFrame.setVisibility(View.GONE);
                        toolbarRoot.setVisibility(View.GONE);
                        // The back board is expanded here, as in mode 6.
                        backBoardView.setExpanded(true);
                        searchView.setVisibility(View.GONE);
                        searchFindView.setVisibility(View.GONE);
                        quickBarHeader.setVisibility(View.GONE);

                        keyboardPanelController.hide();

                        setPrintViewVisible(false);
                        printMainView.hide();
                        cellSelectView.hide();

                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        actionButton.setVisibility(View.VISIBLE);
                        // The action button is shown and hidden again by a Runnable posted to it
                        // with a 5000 ms delay; nothing cancels that Runnable if the mode changes
                        // first.
                        actionButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 5秒后自动隐藏
                                actionButton.setVisibility(View.GONE);
                            }
                        }, 5000);

                        GridInputState.getInstance().setBlocked(true);

                        // Mode 2 never writes modeHistory, so getPreviousMode skips time spent in
                        // full screen.
                        mode = newMode;
                        ((Spreadsheet) activity).onActionButtonShown();

                        OfficeApp.applyFullScreenUi(activity);
                        break;

                    case 3: // 搜索模式
                        // Mode 3 updates mode and history first, then swaps the toolbar and sheet
                        // arrows for the search views and quick bar header.
                        mode = newMode;

                        if (newMode != modeHistory[1]) { // 防止重复修改
                            modeHistory[0] = modeHistory[1];
                            modeHistory[1] = newMode;
                        }

                        activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        actionButton.setVisibility(View.GONE);
                        leftArrowButton.setVisibility(View.GONE);
                        rightArrowButton.setVisibility(View.GONE);
                        // Unlike modes 0 and 1 the toolbar setting is ignored here, and the back
                        // board is not expanded.
                        toolbarRoot.setVisibility(View.GONE);
                        backBoardView.setExpanded(false);

                        keyboardPanelController.hide();

                        searchView.setVisibility(View.VISIBLE);
                        searchFindView.setVisibility(View.VISIBLE);
                        quickBarHeader.setVisibility(View.VISIBLE);

                        setPrintViewVisible(false);
                        printMainView.hide();
                        cellSelectView.hide();

                        actionButton.setVisibility(View.GONE);

                        GridInputState.getInstance().setBlocked(true);

                        OfficeApp.applyNormalUi(activity);
                        break;

                    // Mode 4 hides the tab strip and toolbar, goes full screen and swaps gridView
                    // for chartView; mode 0 swaps them back.
                    case 4: // 图表模式
                        contentFrame.setVisibility(View.GONE);
                        toolbarRoot.setVisibility(View.GONE);
                        backBoardView.setExpanded(false);
                        searchView.setVisibility(View.GONE);
                        searchFindView.setVisibility(View.GONE);
                        quickBarHeader.setVisibility(View.GONE);

                        keyboardPanelController.hide();

                        setPrintViewVisible(false);
                        printMainView.hide();
                        cellSelectView.hide();

                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        // Only modes 4 and 0 change grid and chart visibility; other modes keep
                        // whichever was set last.
                        gridView.setVisibility(View.GONE);
                        chartView.setVisibility(View.VISIBLE);

                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 5秒后自动隐藏
                                actionButton.setVisibility(View.GONE);
                            }
                        }, 5000);

                        GridInputState.getInstance().setBlocked(true);

                        mode = newMode;

                        if (newMode != modeHistory[1]) { // 防止重复修改
                            modeHistory[0] = modeHistory[1];
                            modeHistory[1] = newMode;
                        }

                        OfficeApp.applyNormalUi(activity);
                        break;

                    // Mode 5 clears full screen and attaches and shows the print view.
                    case 5: // 打印模式
                        activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        actionButton.setVisibility(View.GONE);

                        // INVISIBLE rather than GONE keeps the tab strip and toolbar taking their
                        // space in the layout while hidden.
                        contentFrame.setVisibility(View.INVISIBLE);
                        toolbarRoot.setVisibility(View.INVISIBLE);
                        backBoardView.setExpanded(false);

                        keyboardPanelController.hide();

                        searchView.setVisibility(View.GONE);
                        searchFindView.setVisibility(View.GONE);
                        quickBarHeader.setVisibility(View.GONE);

                        cellSelectView.hide();

                        // The view is reattached at printViewIndex before show; every other mode
                        // that touches views detaches it again.
                        setPrintViewVisible(true);
                        printMainView.show();

                        actionButton.setVisibility(View.GONE);

                        GridInputState.getInstance().setBlocked(true);

                        mode = newMode;

                        if (newMode != modeHistory[1]) { // 防止重复修改
                            modeHistory[0] = modeHistory[1];
                            modeHistory[1] = newMode;
                        }

                        OfficeApp.applyNormalUi(activity);
                        break;

                    // Mode 6 shows the cell selection view with the tab strip but no toolbar, and
                    // leaves quickBarHeader and the sheet arrows as they were.
                    case 6: // 单元格选择模式
                        activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        cellSelectView.show();
                        actionButton.setVisibility(View.GONE);

                        contentFrame.setVisibility(View.VISIBLE);
                        toolbarRoot.setVisibility(View.GONE);
                        // Expanded because the toolbar was just set to GONE.
                        backBoardView.setExpanded(true);

                        keyboardPanelController.hide();

                        searchView.setVisibility(View.GONE);
                        searchFindView.setVisibility(View.GONE);

                        setPrintViewVisible(false);
                        printMainView.hide();

                        GridInputState.getInstance().setBlocked(true);

                        mode = newMode;

                        if (newMode != modeHistory[1]) { // 防止重复修改
                            modeHistory[0] = modeHistory[1];
                            modeHistory[1] = newMode;
                        }

                        OfficeApp.applyNormalUi(activity);
                        break;

                    // Mode 7 changes no views: it only blocks grid input, records the mode and
                    // history, and clears the cell text cache when one exists.
                    case 7:
                        GridInputState.getInstance().setBlocked(true);

                        mode = newMode;

                        if (newMode != modeHistory[1]) { // 防止重复修改
                            modeHistory[0] = modeHistory[1];
                            modeHistory[1] = newMode;
                        }
                        if(CellTextCache.getInstance() != null) {
                            CellTextCache.getInstance().clear();
                        }
                        break;

                    // Unknown values change nothing beyond prepareModeChange having run; mode
                    // keeps its old value.
                    default:
                        break;
                }
            }

        });
    }


  // --- spreadsheet: the views and helpers of the toolbar generation that Spreadsheet,
  // SpreadsheetActions and SheetLoadHandler bind; bindCommandViews looks each view up by the
  // id of its own name in the layout ---
  public static android.view.View actionButtonFb;
  public static android.view.View alignmentButton;
  public static android.view.View authorButton;
  public static android.view.View authorToggleView;
  public static unnamed.BookView bookView;
  public static android.view.View borderButton;
  public static android.view.View borderStyleButton;
  public static unnamed.CellView cellView;
  public static android.view.View chartInsertButton;
  public static android.view.View clearNumberFormatButton;
  public static android.view.View commentAddButton;
  public static android.view.View commentHideButton;
  public static android.view.View currencyFormatButton;
  public static android.view.View dateFormatButton;
  public static android.view.View decimalFormatButton;
  public static android.view.View deleteCellsButton;
  public static android.view.View deleteColumnsButton;
  public static android.view.View deleteRowsButton;
  public static android.view.View deleteSheetButton;
  public static android.view.View dropdownButton;
  public static android.view.View editButton;
  public static android.view.View editToolbar;
  public static android.view.View exitFullScreenButton;
  public static android.view.View fillButton;
  public static android.view.View filterButton;
  public static android.view.View filterOptionButton;
  public static android.view.View fontAttrButton;
  public static android.view.View fontBarButton;
  public static android.view.View fontPanel;
  public static android.view.View fontTab;
  public static android.view.View formatBarButton;
  public static android.view.View formatButton;
  public static android.view.View formatPanel;
  public static android.view.View formatResetButton;
  public static android.view.View formatTab;
  public static unnamed.FormulaBar formulaBar;
  public static android.view.View freezeButton;
  public static android.view.View freezePanesButton;
  public static android.view.View fullScreenButton;
  public static unnamed.GridContainer gridContainer;
  public static android.view.View hideCommentsButton;
  public static android.view.View hideHeaderButton;
  public static android.view.View hideToolbarButton;
  public static android.view.View hyperlinkButton;
  public static android.view.View insertBarButton;
  public static android.view.View insertButton;
  public static android.view.View insertCellsButton;
  public static android.view.View insertColumnsButton;
  public static android.view.View insertCommentView;
  public static android.view.View insertRowsButton;
  public static android.view.View insertSheetButton;
  public static android.view.View insertTab;
  public static android.view.View mainToolbar;
  public static android.view.View menuPanel;
  public static android.view.View mergeCellsButton;
  public static android.view.View overlayPanel;
  public static android.view.View pageSettingButton;
  public static unnamed.PanelContainer panelContainer;
  public static android.view.View passwordProtectButton;
  public static android.view.View percentFormatButton;
  public static android.view.View protectPanel;
  public static android.view.View redoButton;
  public static android.view.View rootLayout;
  public static android.view.View rootPanel;
  public static android.view.View saveAsButton;
  public static android.view.View saveButton;
  public static android.view.View scrollContainer;
  public static android.view.View scrollDownButton;
  public static android.view.View scrollLeftButton;
  public static android.view.View searchBarButton;
  public static android.view.View searchButton;
  public static android.view.View searchPanel;
  public static android.view.View searchTab;
  public static android.view.View sheetBarButton;
  public static unnamed.SheetListener sheetListener;
  public static android.view.View sheetNameButton;
  public static android.view.View sheetPanel;
  public static android.view.View sheetSwitchButton;
  public static android.view.View sheetTab;
  public static unnamed.SheetTabBar sheetTabs;
  public static android.view.View showAuthorButton;
  public static android.view.View sortAscendingButton;
  public static android.view.View sortDescendingButton;
  public static android.view.View statusBar;
  public static android.view.View summaryBarButton;
  public static android.view.View summaryPanel;
  public static android.view.View summaryTab;
  public static android.view.View toastPanel;
  public static android.view.View toolbarToggleButton;
  public static unnamed.TypefaceBar typefaceBar;
  public static android.view.View undoButton;
  public static android.view.View userNameButton;
  public static android.view.View zoomInButton;
  public static android.view.View zoomOutButton;

  static void bindCommandViews(Activity activity) {
    for (java.lang.reflect.Field f : SpreadsheetLayoutManager.class.getFields()) {
      try {
        if (f.getType() == View.class) { // each screen binds its own views (a second workbook's screen too)
          int id = unnamed.ResourceRegistry.getInstance().id("et_" + f.getName());
          if (id != 0) f.set(null, activity.findViewById(id));
        }
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    exitFullScreenButton = hideToolbarButton; // the shown Exit full screen button, which hideToolbarListener hides on leaving
    SpreadsheetViews.backBoardView = backBoardView;
    SpreadsheetViews.backgroundView = baseView;
    unnamed.SearchPanel.getInstance().attach(searchView, searchFindView);
    bookView = new unnamed.BookView();
    cellView = new unnamed.CellView(cellSelectView);
    formulaBar = new unnamed.FormulaBar();
    panelContainer = new unnamed.PanelContainer();
    sheetTabs = new unnamed.SheetTabBar();
    gridContainer = new unnamed.GridContainer(gridView);
    typefaceBar = new unnamed.TypefaceBar(typefaceBarView);
    sheetListener = new unnamed.SheetListener() {
      @Override
      public void refresh() {
        if (gridView != null) gridView.invalidate();
        if (backBoardView != null) backBoardView.refreshStats();
      }
    };
  }
  // --- end ---
}
