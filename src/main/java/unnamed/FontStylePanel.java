/*
 * Provides the typeface toolbar actions for the active worksheet: toggling bold, italic and
 * underline, and opening anchored popups that set font size, font color and fill color. Every
 * change follows one pattern: a fresh CellInfo holds only the new value, a StyleMask flags which
 * attribute to take from it, and Worksheet.applyStyle writes it to every selected range inside the
 * workbook's UndoTransaction. The current state is always read from the active cell alone, so a
 * mixed selection is toggled according to that one cell. The three panels are inflated once on
 * first use and reused, while a single ArrowPopup field is replaced on each show. init must run
 * before getInstance returns an object, and onDestroy drops the workbook, context and popup
 * references.
 */
package unnamed;

import cn.norvavio.moffice.spreadsheet.CellInfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.spreadsheet.MessageToast;
import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.common.ArrowPopup;
import cn.norvavio.moffice.spreadsheet.view.ColorPaletteAdapter;
import cn.norvavio.moffice.spreadsheet.view.TypefaceBarView;

public final class FontStylePanel implements TypefaceBarView.Listener {
    /**
     * Set by both the constructor and init, and reset to null by onDestroy, so getInstance returns
     * null before init and after onDestroy.
     */
    public static FontStylePanel instance;
    /**
     * onUnderlineClick uses entry 0 to clear the underline and entry 1 to set it.
     */
    public static final byte[] UNDERLINE_TYPES = new byte[] {0, 1, 2};
    public static final int[] icons = new int[] {2131231443, 2131231444, 2131231445};
    public static final int[] iconDrawables = new int[] {2130838814, 2130838813, 2130838812};
    /**
     * Sizes in points, one row per entry in the size list, in this order; an entry's position here
     * is its child index in that list, which the scroll offset in onFontSizeClick relies on.
     * Only 72 gets a different background resource.
     */
    public static final int[] fontSizes = new int[] {6, 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40,
                                                     42, 44, 46, 48, 72};
    /**
     * One popup is shared by all three panels; each show method dismisses the previous one before
     * replacing this field, and the panel listeners dismiss it after applying a choice.
     */
    private ArrowPopup popup;
    /**
     * The panels are inflated on first use and kept for later shows, so their listeners are
     * created only once.
     */
    private LinearLayout fontSizePanel;
    private LinearLayout fontColorPanel;
    private LinearLayout fillColorPanel;
    private Workbook workbook;
    private Context mContext;
    /**
     * Read once in the constructor from the workbook palette and passed to both color adapters;
     * grid position p maps to color index p + 8.
     */
    private int[] paletteColors;

    private FontStylePanel(Context context, Workbook workbook) {
        this.workbook = workbook;
        instance = this;
        this.mContext = context;
        this.paletteColors = workbook.getPalette().getColors();
    }

    public static void init(Context context, Workbook workbook) {
        instance = new FontStylePanel(context, workbook);
    }

    // Clears the soft input state bits and, when requested, sets them to "hidden".
    private static void setSoftInputStateHidden(Context context, boolean hidden) {
        // Only an Activity has a window to adjust; any other Context leaves the mode untouched.
        if(context instanceof Activity) {
            Window window = ((Activity)context).getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            if(hidden) {
                // Clearing the low four bits drops the previous state value before the new one is
                // ORed in, e.g. a mode of 0x25 becomes 0x20 and then 0x22.
                attributes.softInputMode &= ~0xf;
                attributes.softInputMode |= 2;
            } else {
                attributes.softInputMode &= ~0xf;
            }
            window.setAttributes(attributes);
        }
    }

    /**
     * Shows the size in the toolbar field first, then applies it to every selected range as one
     * undoable step. Row heights are recalculated inside the same update so the affected rows
     * follow the new text height. A cancellation still ends the update and commits what was done,
     * while any other exception aborts the update and rolls the transaction back.
     */
    private void applyFontSize(int size) {
        SpreadsheetLayoutManager.typefaceBar.fontSizeText.setText(String.valueOf(size));
        Worksheet sheet = this.workbook.getActiveSheet();
        SheetSelection selection = sheet.getSelection();
        StyleMask mask = new StyleMask();
        mask.setFontSize(true);
        CellInfo style = CellInfo.create();
        // font height is stored in twentieths of a point
        style.getFont().setFontHeight((short)(size * 20));
        UndoTransaction transaction = this.workbook.getTransaction();
        try {
            transaction.start();
            // beginUpdate is paired with endUpdate or abortUpdate on every path; the two catch
            // blocks keep this pairing.
            sheet.beginUpdate();
            sheet.applyStyle(selection.getRanges(), style, mask);
            RowHeightUpdater.update(SpreadsheetLayoutManager.gridContainer.gridView.rowLayout, sheet, selection.getRanges(), true);
            sheet.endUpdate();
            transaction.commit();
        } catch (OperationException.Cancelled e) {
            sheet.endUpdate();
            transaction.commit();
        } catch (Exception e) {
            sheet.abortUpdate(true);
            transaction.rollback();
        }
    }

    public static FontStylePanel getInstance() {
        return instance;
    }

    /**
     * The new weight depends only on the active cell: exactly 700 becomes 400, and any other
     * weight, such as 600, becomes 700. Only an IllegalArgumentException is caught and rolled
     * back.
     */
    @Override
    public final void onBoldClick() {
        Worksheet sheet = this.workbook.getActiveSheet();
        SheetSelection selection = sheet.getSelection();
        CellInfo current = sheet.getCellStyle(selection.getActiveRow(), selection.getActiveColumn());
        StyleMask mask = new StyleMask();
        mask.setBold(true);
        // 700 is the bold weight, 400 the normal one
        boolean bold = current.getFont().getBoldWeight() == 700;
        CellInfo style = CellInfo.create();
        if(bold) {
            style.getFont().setBoldWeight((short)400);
        } else {
            style.getFont().setBoldWeight((short)700);
        }

        UndoTransaction transaction = this.workbook.getTransaction();

        try {
            transaction.start();
            sheet.applyStyle(selection.getRanges(), style, mask);
            transaction.commit();
        } catch (IllegalArgumentException e) {
            transaction.rollback();
        }
    }

    /**
     * Flips italic for the whole selection based on the active cell, so a selection that mixes
     * italic and upright cells ends up entirely opposite to the active cell.
     */
    @Override
    public final void onItalicClick() {
        Worksheet sheet = this.workbook.getActiveSheet();
        SheetSelection selection = sheet.getSelection();
        CellInfo current = sheet.getCellStyle(selection.getActiveRow(), selection.getActiveColumn());
        StyleMask mask = new StyleMask();
        mask.setItalic(true);
        CellInfo style = CellInfo.create();
        if(current.getFont().isItalic()) {
            style.getFont().setItalic(false);
        } else {
            style.getFont().setItalic(true);
        }

        UndoTransaction transaction = this.workbook.getTransaction();

        try {
            transaction.start();
            sheet.applyStyle(selection.getRanges(), style, mask);
            transaction.commit();
        } catch (IllegalArgumentException e) {
            transaction.rollback();
        }
    }

    /**
     * Any non-zero underline on the active cell, not only type 1, counts as underlined and is
     * cleared to type 0; otherwise type 1 is set.
     */
    @Override
    public final void onUnderlineClick() {
        Worksheet sheet = this.workbook.getActiveSheet();
        SheetSelection selection = sheet.getSelection();
        CellInfo current = sheet.getCellStyle(selection.getActiveRow(), selection.getActiveColumn());
        StyleMask mask = new StyleMask();
        mask.setUnderline(true);
        CellInfo style = CellInfo.create();
        if(current.getFont().getUnderline() == 0) {
            style.getFont().setUnderline(UNDERLINE_TYPES[1]);
        } else {
            style.getFont().setUnderline(UNDERLINE_TYPES[0]);
        }

        UndoTransaction transaction = this.workbook.getTransaction();

        try {
            transaction.start();
            sheet.applyStyle(selection.getRanges(), style, mask);
            transaction.commit();
        } catch (IllegalArgumentException e) {
            transaction.rollback();
        }
    }

    /**
     * Opens a popup with a text input and a scrollable list of sizes, pre-filled with the active
     * cell's size and with the matching row checked and scrolled into view. Both the input and the
     * list end in applyFontSize after dismissing the popup.
     */
    @Override
    public final void onFontSizeClick(View anchor) {
        // A panel still attached to the previous popup is detached first, because a view can have
        // only one parent and the same panel becomes the new popup's content.
        if(this.popup != null) {
            this.popup.dismiss();
            if(this.fontSizePanel != null) {
                ViewGroup parent = (ViewGroup)this.fontSizePanel.getParent();
                if(parent != null) {
                    parent.removeView(this.fontSizePanel);
                }
            }
        }

        if(this.fontSizePanel == null) {
            // Runs only on the first call: wires the input listeners and builds one row per entry
            // in fontSizes.
            this.fontSizePanel = (LinearLayout)LayoutInflater.from(this.mContext).inflate(2130903132, null);
            this.fontSizePanel.findViewById(2131231099);
            LinearLayout sizeList = (LinearLayout)this.fontSizePanel.findViewById(2131231102);
            sizeList.setDescendantFocusability(393216);
            final EditText sizeInput = (EditText)this.fontSizePanel.findViewById(2131231101);
            sizeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Only action id 6 applies a size; the listener returns true for every action,
                    // so the event is always consumed.
                    if(actionId == 6) {
                        boolean invalid = true;
                        int size;
                        try {
                            size = Integer.parseInt(sizeInput.getText().toString());
                            // Accepts 1 through 409: "12" applies 12, while "0", "410", "abc" or
                            // an empty field (which makes parseInt throw NumberFormatException)
                            // show the toast and leave the popup open.
                            invalid = !(size > 0 && size < 410);
                        } catch (NumberFormatException e) {
                            size = 0;
                        }

                        if(invalid) {
                            MessageToast.show(2131100386, Toast.LENGTH_SHORT);
                        } else {
                            ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
                            FontStylePanel.this.popup.dismiss();
                            FontStylePanel.this.applyFontSize(size);
                        }
                    }
                    return true;
                }
            });
            // Repeats the editor-action validation for key code 66; it consumes the event only
            // when the input is rejected and returns false otherwise, including after a size has
            // been applied.
            sizeInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public final boolean onKey(View view, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        boolean invalid = true;
                        int size;
                        try {
                            size = Integer.parseInt(sizeInput.getText().toString());
                            invalid = !(size > 0 && size < 410);
                        } catch (NumberFormatException e) {
                            size = 0;
                        }

                        if(invalid) {
                            MessageToast.show(2131100386, Toast.LENGTH_SHORT);
                            return true;
                        }
                        ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
                        FontStylePanel.this.popup.dismiss();
                        FontStylePanel.this.applyFontSize(size);
                    }
                    return false;
                }
            });

            // Each row is a FrameLayout whose child 0 is the size button, tagged with its Integer
            // size, and child 1 is the check mark; the marking loop reads children by these
            // positions, so the addView order must stay.
            for(int fontSize : fontSizes) {
                FrameLayout item = new FrameLayout(this.mContext);
                Button button = new Button(this.mContext);
                button.setGravity(Gravity.CENTER);
                button.setText(String.valueOf(fontSize));
                button.setTag(Integer.valueOf(fontSize));
                button.setTextColor(Color.BLACK);
                button.setTextSize(18.0F);
                if(fontSize == 72) {
                    button.setBackgroundResource(2130838002);
                } else {
                    button.setBackgroundResource(2130837949);
                }

                // Every row is 36 dp tall, e.g. 72 px at density 2; the popup height cap and the
                // scroll offset both assume this row height.
                button.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(36.0F * OfficeApp.density), Gravity.CENTER));
                button.measure(-2, (int)(36.0F * OfficeApp.density));
                button.getMeasuredHeight();
                // A tap fills the input with the size, hides the keyboard, dismisses the popup and
                // applies the size; it skips the 1 to 409 check, and every entry in fontSizes lies
                // inside that range.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if(view instanceof Button) {
                            Integer tag = (Integer)view.getTag();
                            sizeInput.setText(tag.toString());
                            sizeInput.setSelection(sizeInput.getText().length());
                            ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
                            FontStylePanel.this.popup.dismiss();
                            FontStylePanel.this.applyFontSize(tag);
                        }
                    }
                });
                // check mark shown next to the currently applied size
                ImageView checkMark = new ImageView(this.mContext);
                checkMark.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams((int)(18.0F * OfficeApp.density),
                        (int)(18.0F * OfficeApp.density), 19);
                checkMark.setImageResource(2130838465);
                checkParams.setMargins((int)(6.0F * OfficeApp.density), 0, 0, 0);
                checkMark.setLayoutParams(checkParams);
                checkMark.setVisibility(View.GONE);
                item.addView(button);
                item.addView(checkMark);
                sizeList.addView(item);
            }
        }

        // Always true after the block above; the panel is sized and filled for this anchor on
        // every call.
        if(this.fontSizePanel != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
            int screenHeight = DeviceUtil.getScreenHeight(this.mContext);
            int rowCount = DeviceUtil.getScreenSizeLevel(this.mContext) > 2 ? 10 : 7;
            // Two thirds of the space below the anchor, capped at 10 rows when the screen size
            // level exceeds 2 and at 7 rows otherwise. Example: screen 1280, anchor bottom 200,
            // density 2, 7 rows: min(1080 * 2 / 3 = 720, 7 * 72 = 504) gives 504. The first term
            // uses integer division.
            float height = Math.min((screenHeight - rect.bottom) * 2 / 3, rowCount * (36.0F * OfficeApp.density));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)height);
            this.fontSizePanel.setLayoutParams(params);
            EditText sizeInput = (EditText)this.fontSizePanel.findViewById(2131231101);
            final ScrollView scrollView = (ScrollView)this.fontSizePanel.findViewById(2131231099);
            LinearLayout sizeList = (LinearLayout)this.fontSizePanel.findViewById(2131231102);
            // The list's visibility is changed here and set back to 0 only once the scroll
            // position below has been applied.
            scrollView.setVisibility(View.INVISIBLE);
            Worksheet sheet = this.workbook.getActiveSheet();
            SheetSelection selection = sheet.getSelection();
            // Integer division truncates, so a stored height of 210 (10.5 pt) shows as 10 and 250
            // shows as 12.
            int currentSize = sheet.getCellStyle(selection.getActiveRow(), selection.getActiveColumn()).getFont().getFontHeight() / 20;
            sizeInput.setText(String.valueOf(currentSize));
            sizeInput.setSelection(sizeInput.getText().length());
            // A new ArrowPopup is built on every show, and this field is the one the panel
            // listeners later dismiss.
            this.popup = new ArrowPopup(anchor, this.fontSizePanel);
            // The soft input state bits are cleared while the popup is open; the dismiss listener
            // sets them back to hidden 500 ms after dismissal, posted through the panel.
            setSoftInputStateHidden(this.mContext, false);
            this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public final void onDismiss() {
                    FontStylePanel.this.fontSizePanel.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            setSoftInputStateHidden(FontStylePanel.this.mContext, true);
                        }
                    }, 500L);
                }
            });

            boolean found = false;
            int foundIndex = -1;
            // Marks only the rows whose tag equals currentSize; fontSizes has no duplicates, so at
            // most one row matches, and a size missing from the list, such as 13, marks none.
            for(int index = 0; index < sizeList.getChildCount(); index++) {
                FrameLayout item = (FrameLayout)sizeList.getChildAt(index);
                if(currentSize == ((Integer)item.getChildAt(0).getTag()).intValue()) {
                    item.getChildAt(1).setVisibility(View.VISIBLE);
                    found = true;
                    foundIndex = index;
                } else {
                    item.getChildAt(1).setVisibility(View.INVISIBLE);
                }
            }

            if(found) {
                final int selectedIndex = foundIndex;
                // The scroll is posted 50 ms later so it runs after the popup has laid out the
                // list. Example: 12 sits at index 5, so at density 2 the offset is 5 * 72 = 360
                // px.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        scrollView.scrollTo(0, selectedIndex * (int)(36.0F * OfficeApp.density));
                        scrollView.setVisibility(View.VISIBLE);
                    }
                }, 50L);
            } else {
                // With no matching row the list is shown unscrolled and the input field takes
                // focus instead.
                scrollView.setVisibility(View.VISIBLE);
                sizeInput.requestFocus();
            }

            this.popup.showAtAnchor(true);
        }
    }

    /**
     * Clears the workbook, context and popup references and the static instance; the inflated
     * panels and their listeners stay in their fields.
     */
    public final void onDestroy() {
        this.workbook = null;
        this.mContext = null;
        this.popup = null;
        instance = null;
    }

    /**
     * Shows a palette grid whose tap sets the selection's font color index to position + 8, plus a
     * button that sets index 32767; each choice is one undo step and dismisses the popup. The grid
     * highlights the active cell's color only when PaletteUtil accepts it as a palette index, and
     * highlights nothing otherwise.
     */
    @Override
    public final void onFontColorClick(View anchor) {
        if(this.popup != null) {
            this.popup.dismiss();
            if(this.fontColorPanel != null) {
                ViewGroup parent = (ViewGroup)this.fontColorPanel.getParent();
                if(parent != null) {
                    parent.removeView(this.fontColorPanel);
                }
            }
        }

        if(this.fontColorPanel == null) {
            this.fontColorPanel = (LinearLayout)LayoutInflater.from(this.mContext).inflate(2130903130, null);
            GridView colorGrid = (GridView)this.fontColorPanel.findViewById(2131231096);
            ColorPaletteAdapter paletteAdapter = new ColorPaletteAdapter(this.mContext, this.paletteColors);
            colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Worksheet sheet = FontStylePanel.this.workbook.getActiveSheet();
                    SheetSelection selection = sheet.getSelection();
                    StyleMask mask = new StyleMask();
                    mask.setFontColor(true);
                    CellInfo style = CellInfo.create();
                    // palette colors start at index 8
                    style.getFont().setColorIndex((short)(position + 8));

                    UndoTransaction transaction = FontStylePanel.this.workbook.getTransaction();

                    try {
                        transaction.start();
                        sheet.applyStyle(selection.getRanges(), style, mask);
                        transaction.commit();
                    } catch (IllegalArgumentException e) {
                        transaction.rollback();
                    }
                    FontStylePanel.this.popup.dismiss();
                }
            });
            colorGrid.setAdapter(paletteAdapter);
            ((Button)this.fontColorPanel.findViewById(2131231095)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Worksheet sheet = FontStylePanel.this.workbook.getActiveSheet();
                    SheetSelection selection = sheet.getSelection();
                    StyleMask mask = new StyleMask();
                    mask.setFontColor(true);
                    CellInfo style = CellInfo.create();
                    style.getFont().setColorIndex(32767);

                    UndoTransaction transaction = FontStylePanel.this.workbook.getTransaction();

                    try {
                        transaction.start();
                        sheet.applyStyle(selection.getRanges(), style, mask);
                        transaction.commit();
                    } catch (IllegalArgumentException e) {
                        transaction.rollback();
                    }
                    FontStylePanel.this.popup.dismiss();
                }
            });
        }

        // Reading the adapter back from the grid works because setAdapter was called when the
        // panel was first built.
        ColorPaletteAdapter adapter = (ColorPaletteAdapter)((GridView)this.fontColorPanel.findViewById(2131231096)).getAdapter();
        Worksheet sheet = this.workbook.getActiveSheet();
        SheetSelection selection = sheet.getSelection();
        int colorIndex = sheet.getCellStyle(selection.getActiveRow(), selection.getActiveColumn()).getFont().getColorIndex();
        if(PaletteUtil.isPaletteIndex(colorIndex)) {
            // Reverses the + 8 offset, e.g. index 13 highlights grid position 5.
            colorIndex -= 8;
            adapter.setSelectedIndex(colorIndex);
        } else {
            adapter.setSelectedIndex(-1);
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        int screenHeight = DeviceUtil.getScreenHeight(this.mContext);
        this.fontColorPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec((screenHeight - rect.bottom) * 4 / 5, View.MeasureSpec.AT_MOST));
        // Four fifths of the space below the anchor or the measured panel height, whichever is
        // smaller; e.g. screen 1280, anchor bottom 200, measured 600: min(1080 * 4 / 5 = 864, 600)
        // gives 600.
        float height = Math.min((screenHeight - rect.bottom) * 4 / 5, this.fontColorPanel.getMeasuredHeight());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)height);
        this.fontColorPanel.setLayoutParams(params);
        this.popup = new ArrowPopup(anchor, this.fontColorPanel);
        this.popup.showAtAnchor(true);
    }

    /**
     * Follows the font color popup but writes the cell fill: a grid tap sets pattern 1 with
     * foreground color position + 8, and the button sets pattern 0 with foreground color 9. The
     * mask flags both color and pattern so both values are written together.
     */
    public final void showFillColorPopup(View anchor) {
        if(this.popup != null) {
            this.popup.dismiss();
            if(this.fillColorPanel != null) {
                ViewGroup parent = (ViewGroup)this.fillColorPanel.getParent();
                if(parent != null) {
                    parent.removeView(this.fillColorPanel);
                }
            }
        }

        if(this.fillColorPanel == null) {
            this.fillColorPanel = (LinearLayout)LayoutInflater.from(this.mContext).inflate(2130903131, null);
            GridView colorGrid = (GridView)this.fillColorPanel.findViewById(2131231098);
            ColorPaletteAdapter paletteAdapter = new ColorPaletteAdapter(this.mContext, this.paletteColors);
            colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Worksheet sheet = FontStylePanel.this.workbook.getActiveSheet();
                    SheetSelection selection = sheet.getSelection();
                    StyleMask mask = new StyleMask();
                    mask.setFillColor(true);
                    mask.setFillPattern(true);
                    CellInfo style = CellInfo.create();
                    style.setFillPattern((short)1);
                    style.setFillForegroundColor((short)(position + 8));

                    UndoTransaction transaction = FontStylePanel.this.workbook.getTransaction();

                    try {
                        transaction.start();
                        sheet.applyStyle(selection.getRanges(), style, mask);
                        transaction.commit();
                    } catch (IllegalArgumentException e) {
                        transaction.rollback();
                    }
                    FontStylePanel.this.popup.dismiss();
                }
            });
            colorGrid.setAdapter(paletteAdapter);
            ((Button)this.fillColorPanel.findViewById(2131231097)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Worksheet sheet = FontStylePanel.this.workbook.getActiveSheet();
                    SheetSelection selection = sheet.getSelection();
                    StyleMask mask = new StyleMask();
                    mask.setFillColor(true);
                    mask.setFillPattern(true);
                    CellInfo style = CellInfo.create();
                    style.setFillForegroundColor(9);
                    style.setFillPattern((short)0);

                    UndoTransaction transaction = FontStylePanel.this.workbook.getTransaction();

                    try {
                        transaction.start();
                        sheet.applyStyle(selection.getRanges(), style, mask);
                        transaction.commit();
                    } catch (IllegalArgumentException e) {
                        transaction.rollback();
                    }
                    FontStylePanel.this.popup.dismiss();
                }
            });
        }

        ColorPaletteAdapter adapter = (ColorPaletteAdapter)((GridView)this.fillColorPanel.findViewById(2131231098)).getAdapter();
        Worksheet sheet = this.workbook.getActiveSheet();
        SheetSelection selection = sheet.getSelection();
        CellInfo current = sheet.getCellStyle(selection.getActiveRow(), selection.getActiveColumn());
        // Only a fill with pattern 1 maps back to a grid position, e.g. foreground 10 selects
        // position 2; any other pattern, including the 0 the button writes, highlights nothing.
        if(current.getFillPattern() == 1) {
            adapter.setSelectedIndex(current.getFillForegroundColor() - 8);
        } else {
            adapter.setSelectedIndex(-1);
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        int screenHeight = DeviceUtil.getScreenHeight(this.mContext);
        this.fillColorPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec((screenHeight - rect.bottom) * 4 / 5, View.MeasureSpec.AT_MOST));
        // Same cap as the font color panel: the smaller of four fifths of the space below the
        // anchor and the measured height.
        float height = Math.min((screenHeight - rect.bottom) * 4 / 5, this.fillColorPanel.getMeasuredHeight());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)height);
        this.fillColorPanel.setLayoutParams(params);
        this.popup = new ArrowPopup(anchor, this.fillColorPanel);
        this.popup.showAtAnchor(true);
    }

  // --- members the callers use (added) ---
  /** The Font button: the typeface bar (size, bold, italic, underline, colour) at the button; its taps come here. */
  public Object show(android.view.View anchor) {
    if (this.popup != null) this.popup.dismiss();
    TypefaceBarView bar = new TypefaceBarView(this.mContext, null);
    bar.setListener(this);
    this.popup = new ArrowPopup(anchor, bar);
    this.popup.showAtAnchor(true);
    return this.popup;
  }
  // --- end ---
}
