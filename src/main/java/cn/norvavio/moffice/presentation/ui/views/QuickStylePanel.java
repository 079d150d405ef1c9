/*
 * Builds a three-tab quick-style popup for slide shapes. The tabs are a preset style grid, a fill
 * color grid, and a line page with style buttons, color swatches and a width seek bar. createView
 * inflates the layout and wires the listeners. Each pick builds an action from parallel lookup
 * tables, passes it to the Presentation's slide view through applyAction, then calls markModified.
 * The singleton keeps the current selection (colors, line style, line width), which callers set
 * through setters and which is read when tabs open or swatches redraw. The seek bar and its label
 * live in static fields so updateSizeView, run through the Handler, can resync them after a line
 * style tap.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;

import unnamed.ColorHolder;
import unnamed.FillColorAction;
import unnamed.LineColorAction;
import unnamed.LineStyle;
import unnamed.LineStyleAction;
import unnamed.LineWidthAction;
import unnamed.QuickStyleAction;

/**
 * Quick style panel.
 */
public final class QuickStylePanel {

    /**
     * Created on the first getInstance call and returned on every later call, so all panels built
     * by createView share one selection state.
     */
    private static QuickStylePanel sInstance = null;

    /**
     * Fill color that SwatchAdapter.getView compares with each fill grid swatch to decide where
     * the check mark shows; a tap on a fill grid swatch overwrites it.
     */
    private int selectedColor;
    /**
     * Color the line page swatches are compared with when the line tab opens, to place the initial
     * marker; it changes only through setSelectedFillColor.
     */
    private int selectedFillColor;
    /**
     * Line style read when the line tab opens, to mark the matching button and enable the seek
     * bar, and read again by updateSizeView; only setLineStyle changes it.
     */
    private LineStyle lineStyle;
    /**
     * Width shown in the size label; seek bar progress is twice this value, truncated, so 2.5
     * gives progress 5.
     */
    private float lineWidth;
    /**
     * Static so updateSizeView can reach the controls bound by the most recent line tab open; they
     * stay null until that tab is first opened.
     */
    private static SeekBar sizeSeekBar;
    private static TextView sizeText;
    private static String sizeFormat;
    /**
     * Line color swatch marker that is currently visible; it is hidden before another one is
     * shown, so only one marker is visible at a time.
     */
    ImageView selectedFillMarker;
    /**
     * Line style marker currently showing the selected image; it is cleared with a transparent
     * ColorDrawable before another marker is set.
     */
    ImageView selectedLineMarker = null;

    /**
     * While true, onProgressChanged applies no width. A line style tap sets it just before the
     * Handler moves the seek bar by code, so that resync sends no LineWidthAction. Touching the
     * bar clears it again.
     */
    boolean isTracking = false;
    public static QuickStylePanel getInstance() {
        if (sInstance == null) {
            sInstance = new QuickStylePanel();
        }
        return sInstance;
    }

    /**
     * Shows or hides the view with id quickstyle_panel. The line page uses it to drop the width
     * and color controls while the "none" line style is in effect.
     */
    static void setPanelVisibility(View root, int visibility) {
        root.findViewById(R.id.quickstyle_panel).setVisibility(visibility);
    }

    /**
     * Inflates a fresh panel on every call, and every listener closes over this root. The context
     * must be a Presentation, which each listener casts to, and an Activity, which is cast to read
     * display metrics.
     */
    public View createView(final Context context) {
        final View root = LayoutInflater.from(context).inflate(R.layout.quickstyle_root, null);

        final Button styleButton = (Button) root.findViewById(R.id.quickstyle_btn_style);
        // The style tab is marked as current when the panel is built, matching the tab colors the
        // tab listener uses for the style page.
        styleButton.setPressed(true);
        styleButton.setTextColor(Color.WHITE);
        final Button fillButton = (Button) root.findViewById(R.id.quickstyle_btn_fill);
        final Button lineButton = (Button) root.findViewById(R.id.quickstyle_btn_line);

        final View stylePage = root.findViewById(R.id.quickstyle_list_style);
        final View fillPage = root.findViewById(R.id.quickstyle_list_fill);
        final View linePage = root.findViewById(R.id.quickstyle_list_line);

        // The three pages are children of this flipper. Tabs select a page with indexOfChild, so
        // the child order in the layout does not matter.
        final ViewFlipper flipper = (ViewFlipper) root.findViewById(R.id.quickstyle_flipper);

        final GridView styleGrid = (GridView) root.findViewById(R.id.quickstyle_grid_style);
        final GridView fillGrid = (GridView) root.findViewById(R.id.quickstyle_grid_fill);

        // actionId 1 makes the adapter draw each entry as a drawable resource, with no check mark
        // handling.
        final SwatchAdapter styleAdapter = new SwatchAdapter(context, styleIconIds, 1);
        styleGrid.setAdapter(styleAdapter);
        styleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                OfficeApp.getInstance().trackEvent(context, "ppt_quickStyle_default");
                LineStyle l = LineStyle.LineStyle_Solid;
                // Only the last preset (index 14 of 15, transparent fill and text) gets no
                // outline; every other preset gets a solid line.
                if (position == styleFillColors.length - 1) {
                    l = LineStyle.LineStyle_None;
                }
                // The width is fixed at 2.0, and the three colors come by position from parallel
                // tables, which must keep the same length and order as styleIconIds.
                QuickStyleAction styleAction = new QuickStyleAction(2.0f,
                        new ColorHolder(styleFillColors[position]),
                        new ColorHolder(styleTextColors[position]),
                        new ColorHolder(styleLineColors[position]), l);
                ((Presentation)context).getSlideView().applyAction(styleAction);
                ((Presentation)context).markModified();
            }
        });

        // actionId 2 makes the adapter paint color swatches and place check marks by comparing
        // with getSelectedColor.
        final SwatchAdapter fillAdapter = new SwatchAdapter(context, fillColors, 2);
        fillGrid.setAdapter(fillAdapter);
        fillGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                OfficeApp.getInstance().trackEvent(context, "ppt_quickStyle_fill");
                final ColorHolder sel = new ColorHolder(fillColors[position]);
                // The color is stored and the grid refreshed before the action is applied, so the
                // check mark moves to the tapped swatch at once. The last entry shows the random
                // icon but still applies its own color value.
                setSelectedColor(sel.getColor());
                fillAdapter.notifyDataSetChanged();

                FillColorAction fillAction = new FillColorAction(sel);
                ((Presentation)context).getSlideView().applyAction(fillAction);
                ((Presentation)context).markModified();
            }
        });

        // One listener serves all three tabs. It switches the page by view id, runs that page's
        // setup, then restyles the tab buttons from the page now shown.
        View.OnClickListener tabListener = new View.OnClickListener() {

            public void onClick(final View tab) {
                switch (tab.getId()) {
                    case R.id.quickstyle_btn_style:
                        flipper.setDisplayedChild(flipper.indexOfChild(stylePage));
                        break;
                    case R.id.quickstyle_btn_fill:
                        flipper.setDisplayedChild(flipper.indexOfChild(fillPage));
                        // Redraws the check marks, because selectedColor may have changed through
                        // setSelectedColor since the grid was last drawn.
                        fillAdapter.notifyDataSetChanged();
                        break;
                    case R.id.quickstyle_btn_line:
                        flipper.setDisplayedChild(flipper.indexOfChild(linePage));
                        {
                            // This setup runs on every line tab tap. It rebinds the controls,
                            // reinstalls the listeners and redraws the markers from the stored
                            // state.
                            final Presentation presentation = (Presentation)context;
                            final SeekBar seekBar = (SeekBar) root.findViewById(R.id.quickstyle_seekbar_size);
                            final TextView text = (TextView) root.findViewById(R.id.quickstyle_text_size);
                            final String format = presentation.getResources().getString(R.string.ppt_quickstyle_size_format);
                            // Publishing these to static fields lets updateSizeView resync them
                            // later without a reference to root.
                            sizeSeekBar = seekBar;
                            sizeText = text;
                            sizeFormat = format;
                            float w =getLineWidth();
                            // Progress is width times two, truncated: a width of 1.5 gives 3, and
                            // 1.25 gives 2.
                            seekBar.setOnSeekBarChangeListener(null);
                            seekBar.setProgress((int)(w*2));
                            text.setText(String.format(sizeFormat, String.valueOf(w)));
                            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress,
                                    boolean fromUser) {
                                  if (!isTracking){
                                      float progressValue = (float) progress;
                                      float maxValue = (float) seekBar.getMax();
                                      // Scales progress linearly to 0..6 against the bar's max.
                                      // For a max of 12, progress 3 gives 3 * 6 / 12 = 1.5, and
                                      // the label reads "1.5".
                                      float lineWidth = progressValue * 1.0f * 6.0f / maxValue;
                                      text.setText(String.format(format, String.valueOf(lineWidth)));
                                      LineWidthAction slideAction = new LineWidthAction(lineWidth);
                                      presentation.getSlideView().applyAction(slideAction);
                                      presentation.markModified();
                                  }
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                    // The start of a user drag clears the guard, so dragged
                                    // positions apply widths again.
                                    isTracking = false;
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                }
                            });

                            // Finds the tapped view's index in lineItemIds. The same index selects
                            // from lineStyles and lineMarkerIds, so those three tables must stay
                            // aligned. A view not in the table applies nothing but still toggles
                            // the panel.
                            View.OnClickListener chooseLineListener = new View.OnClickListener() {
                                public void onClick(View v) {
                                    int i = 0;
                                    while (i < lineItemIds.length && lineItemIds[i] != v.getId()) {
                                        ++i;
                                    }
                                    if (i < lineItemIds.length) {
                                        // Set before the Handler message, so the setProgress call
                                        // inside updateSizeView leaves the slides untouched.
                                        isTracking = true;

                                        if (selectedLineMarker != null) {
                                            selectedLineMarker.setImageDrawable(new ColorDrawable(0));
                                        }

                                        OfficeApp.getInstance().trackEvent(presentation, "ppt_quickStyle_outline");
                                        LineStyleAction lineSlideAction = new LineStyleAction(lineStyles[i]);
                                        presentation.getSlideView().applyAction(lineSlideAction);

                                        ImageView lineMarker = (ImageView) root.findViewById(lineMarkerIds[i]);
                                        lineMarker.setImageResource(R.drawable.ppt_quickstyle_selected);
                                        selectedLineMarker = lineMarker;
                                        presentation.markModified();
                                        // Queues a message to the Handler. Once this click has
                                        // returned, the Handler resyncs the seek bar to
                                        // getLineWidth, and its enabled state to the stored
                                        // lineStyle field.
                                        handler.sendEmptyMessage(0);
                                    }

                                    // hide more specific settings
                                    if (v.getId() == R.id.quickstyle_line_btn_none) {
                                        setPanelVisibility(root, View.GONE);
                                    } else {
                                        setPanelVisibility(root, View.VISIBLE);
                                    }
                                }
                            };

                            // Marks the button whose style equals the stored lineStyle, with null
                            // counted as None. The seek bar is enabled for every style except
                            // None, and every button gets chooseLineListener.
                            for (int i = 0; i < lineItemIds.length; ++i) {
                                ImageButton btn = (ImageButton) root.findViewById(lineItemIds[i]);
                                LineStyle l = lineStyle;
                                if (l == null) {
                                    l = LineStyle.LineStyle_None;
                                }
                                if (l.equals(lineStyles[i])) {
                                    if (selectedLineMarker != null) {
                                        selectedLineMarker.setImageDrawable(new ColorDrawable(0));
                                    }
                                    if (l.equals(LineStyle.LineStyle_None)) {
                                        seekBar.setEnabled(false);
                                    } else {
                                        seekBar.setEnabled(true);
                                    }
                                    ImageView lineMarker = (ImageView) root.findViewById(lineMarkerIds[i]);
                                    lineMarker.setImageResource(R.drawable.ppt_quickstyle_selected);
                                    selectedLineMarker = lineMarker;
                                }
                                btn.setOnClickListener(chooseLineListener);
                            }

                            // Line color swatches use the same fillColors table as the fill grid.
                            // A tap applies a LineColorAction with the color at the matched index
                            // and moves the visible marker to that swatch.
                            View.OnClickListener fillListener = new View.OnClickListener() {

                                public void onClick(View v) {
                                    int i = 0;
                                    while (i < fillItemIds.length && fillItemIds[i] != v.getId()) {
                                        i++;
                                    }
                                    if (i < fillItemIds.length) {
                                        if (selectedFillMarker != null && selectedFillMarker.getVisibility() == View.VISIBLE) {
                                            selectedFillMarker.setVisibility(View.INVISIBLE);
                                        }

                                        OfficeApp.getInstance().trackEvent(presentation, "ppt_quickStyle_outline");

                                        ColorHolder color = new ColorHolder(fillColors[i]);
                                        LineColorAction slideAction = new LineColorAction(color);
                                        presentation.getSlideView().applyAction(slideAction);
                                        presentation.markModified();

                                        ImageView fillMarker = (ImageView) root.findViewById(fillMarkerIds[i]);
                                        fillMarker.setVisibility(View.VISIBLE);
                                        selectedFillMarker = fillMarker;
                                    }
                                }
                            };
                            // Covers every fillColors entry except the last, transparent one.
                            // Index i pairs with entry i of fillItemIds, fillSwatchIds and
                            // fillMarkerIds, so index 29 uses the ids ending in 30.
                            for (int i = 0; i < fillColors.length - 1; ++i) {
                                View fillItem = root.findViewById(fillItemIds[i]);
                                ImageView fillSwatch = (ImageView) root.findViewById(fillSwatchIds[i]);
                                ImageView fillMarker = (ImageView) root.findViewById(fillMarkerIds[i]);
                                fillSwatch.setImageDrawable(new ColorDrawable(fillColors[i]));
                                final ColorHolder sel = new ColorHolder(fillColors[i]);
                                // The initial marker goes on the swatch whose color equals
                                // selectedFillColor; if none matches, all markers stay hidden.
                                if (sel.getColor() == selectedFillColor) {
                                    fillMarker.setVisibility(View.VISIBLE);
                                    selectedFillMarker = fillMarker;
                                } else {
                                    fillMarker.setVisibility(View.INVISIBLE);
                                }
                                fillItem.setOnClickListener(fillListener);
                            }
                            // The extra settings stay hidden while the stored style is None,
                            // matching what a tap on the none button does.
                            if (lineStyle == null || lineStyle.equals(LineStyle.LineStyle_None)) {
                                setPanelVisibility(root, View.GONE);
                            } else {
                                setPanelVisibility(root, View.VISIBLE);
                            }
                        }
                        break;
                }

                // update tab images
                switch (flipper.getCurrentView().getId()) {
                    case R.id.quickstyle_list_style:
                        styleButton.setBackgroundResource(R.drawable.navbar_btntab_centeron);
                        styleButton.setTextColor(Color.WHITE);
                        fillButton.setBackgroundResource(R.drawable.navbar_btntab_centeroff);
                        fillButton.setTextColor(Color.BLACK);
                        lineButton.setBackgroundResource(R.drawable.navbar_btntab_righton);
                        lineButton.setTextColor(Color.BLACK);
                        break;
                    case R.id.quickstyle_list_fill:
                        styleButton.setBackgroundResource(R.drawable.navbar_btntab_lefton);
                        styleButton.setTextColor(Color.BLACK);
                        fillButton.setBackgroundResource(R.drawable.navbar_btntab_centeronpress);
                        fillButton.setTextColor(Color.WHITE);
                        lineButton.setBackgroundResource(R.drawable.navbar_btntab_righton);
                        lineButton.setTextColor(Color.BLACK);
                        break;
                    case R.id.quickstyle_list_line:
                        styleButton.setBackgroundResource(R.drawable.navbar_btntab_lefton);
                        styleButton.setTextColor(Color.BLACK);
                        fillButton.setBackgroundResource(R.drawable.navbar_btntab_centeroff);
                        fillButton.setTextColor(Color.BLACK);
                        lineButton.setBackgroundResource(R.drawable.navbar_btntab_rightoff);
                        lineButton.setTextColor(Color.WHITE);
                        break;
                }
            }
        };
        styleButton.setOnClickListener(tabListener);
        fillButton.setOnClickListener(tabListener);
        lineButton.setOnClickListener(tabListener);

        LinearLayout.LayoutParams layoutParams;

        // Screen metrics supply the density used to turn dp sizes into pixels.
        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Make pixel-independent sizes.
        final float height = Math.min(metrics.heightPixels * 1 / 2,
                styleIconIds.length / 2 * 30 * metrics.density);
        // Height is the smaller of half the screen height and (icons / 2) * 30 dp, both integer
        // divisions. With 15 icons that is 7 * 30 = 210 dp; at density 2 this is 420 px against
        // half of a 1280 px screen, 640, so 420 wins. Width is 220 dp, which is 440 px at density
        // 2.
        layoutParams = new LinearLayout.LayoutParams((int)(220 * metrics.density), (int)height);
        root.setLayoutParams(layoutParams);

        return root;
    }

    /**
     * Read by the fill grid adapter when it next draws its check marks.
     */
    public void setSelectedColor(final int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Read only when the line tab is next opened, to place the line color marker.
     */
    public void setSelectedFillColor(final int selectedFillColor) {
        this.selectedFillColor = selectedFillColor;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the instance.
     * handleMessage ignores the message contents and resyncs the size controls from lineWidth.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateSizeView(getLineWidth());
        }
    };

    public float getLineWidth() {
        return lineWidth;
    }
    public void setLineWidth(final float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getSelectedColor() {
        return selectedColor;
    }
    /**
     * Takes effect on the next line tab open and the next updateSizeView call. A line style tap in
     * the panel does not change it.
     */
    public void setLineStyle(final LineStyle line) {
        this.lineStyle = line;
    }

    // Syncs the size seek bar and label with the given width; the seek bar is disabled for LineStyle_None.
    public void updateSizeView(final float lineSize) {
        final SeekBar seekBar = sizeSeekBar;
        final TextView text = sizeText;
        // Does nothing until the line tab has been opened once and has filled the static controls.
        if( null == seekBar || null == text) {
            return;
        }

        // Truncates like the line tab setup: a size of 2.75 gives progress 5, while the label
        // still shows "2.75".
        int process = (int) (lineSize * 2);
        seekBar.setProgress(process);
        text.setText(String.format(sizeFormat, String.valueOf(lineSize)));

        // Compared by reference, and only LineStyle_None disables the bar; a null style leaves it
        // enabled.
        if (lineStyle == LineStyle.LineStyle_None) {
            seekBar.setEnabled(false);
        } else {
            seekBar.setEnabled(true);
        }
    }

    /**
     * Backs both grids. actionId selects the drawing mode: 1 draws drawable resource ids, and 2
     * draws color ints with check marks. Any other value leaves a recycled view's image as it was.
     */
    final class SwatchAdapter extends BaseAdapter {

        private Context mContext;
        private int[] iconIds;
        private int actionId;

        public SwatchAdapter(final Context mContext, final int[] iconIds, final int actionId) {
            this.mContext = mContext;
            this.iconIds = iconIds;
            this.actionId = actionId;
        }

        @Override
        public int getCount() {
            return iconIds.length;
        }

        @Override
        public Object getItem(final int position) {
            // Returns the raw int, which is a drawable id or a color depending on which table the
            // adapter holds.
            return iconIds[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View swatch;
            SwatchHolder swatchHolder;

            // Hold various data items for better drawing performance
            if (convertView == null) {
                swatch = LayoutInflater.from(mContext).inflate(R.layout.quickstyle_swatch, parent, false);
                swatchHolder = new SwatchHolder();
                swatchHolder.swatchFrame = swatch.findViewById(R.id.quickstyle_swatch_frame);
                swatchHolder.swatchImage = (ImageView) swatch.findViewById(R.id.quickstyle_swatch_image);
                swatchHolder.checkMark = (ImageView) swatch.findViewById(R.id.quickstyle_swatch_check);
                swatch.setTag(swatchHolder);
            } else {
                swatch = convertView;
                swatchHolder = (SwatchHolder) convertView.getTag();
            }

            if (actionId == 1) {
                // Style icons
                swatchHolder.swatchImage.setImageResource(iconIds[position]);
            } else if (actionId == 2) {
                // Fill color swatches
                if (position == iconIds.length - 1) {
                    swatchHolder.swatchImage.setImageResource(R.drawable.ppt_quickstyle_random);
                    swatchHolder.swatchFrame.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    swatchHolder.swatchImage.setImageDrawable(new ColorDrawable(iconIds[position]));
                    swatchHolder.swatchFrame.setBackgroundResource(R.drawable.ppt_quickstyle_selection);
                }
                final ColorHolder swatchColor = new ColorHolder(iconIds[position]);
                // Compares the raw color with getSelectedColor, so each redraw shows a check on
                // every swatch whose color matches, or on none.
                if (swatchColor.getColor() == getSelectedColor()) {
                    swatchHolder.checkMark.setVisibility(View.VISIBLE);
                } else {
                    swatchHolder.checkMark.setVisibility(View.INVISIBLE);
                }
            }

            return swatch;
        }

        /**
         * Child views cached on the row through setTag, so a recycled row skips findViewById.
         */
        final class SwatchHolder {
            View swatchFrame;
            ImageView swatchImage;
            ImageView checkMark;
        }
    }

    /**
     * 15 preset icons. Index i matches entry i of styleFillColors, styleTextColors and
     * styleLineColors, and only index 14 gets no outline.
     */
    final int[] styleIconIds = { R.drawable.ppt_quickstyle_style_normal, R.drawable.ppt_quickstyle_style_bluesolid, R.drawable.ppt_quickstyle_style_redsolid,
            R.drawable.ppt_quickstyle_style_greensolid, R.drawable.ppt_quickstyle_style_purplesolid, R.drawable.ppt_quickstyle_style_aquasolid, R.drawable.ppt_quickstyle_style_goldsolid,
            R.drawable.ppt_quickstyle_style_whiteoutline, R.drawable.ppt_quickstyle_style_blueoutline, R.drawable.ppt_quickstyle_style_redoutline, R.drawable.ppt_quickstyle_style_greenoutline,
            R.drawable.ppt_quickstyle_style_purpleoutline, R.drawable.ppt_quickstyle_style_aquaoutline, R.drawable.ppt_quickstyle_style_goldoutline, R.drawable.ppt_quickstyle_style_transparent, };

    final int[] styleFillColors = { Color.BLACK, Color.rgb(79, 129, 189), Color.rgb(192, 80, 77), Color.rgb(155, 187, 89), Color.rgb(128, 100, 162),
        Color.rgb(75, 172, 198), Color.rgb(247, 150, 70), Color.BLACK, Color.rgb(56, 93, 138), Color.rgb(140, 56, 54), Color.rgb(113, 137, 63), Color.rgb(92, 71, 118),
        Color.rgb(53, 125, 145), Color.rgb(182, 109, 49), Color.TRANSPARENT, };

    final int[] styleTextColors = { Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.rgb(79, 129, 189),
        Color.rgb(192, 80, 77), Color.rgb(155, 187, 89), Color.rgb(128, 100, 162), Color.rgb(75, 172, 198), Color.rgb(247, 150, 70), Color.TRANSPARENT, };

    final int[] styleLineColors = { Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE, Color.WHITE,
        Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, };

    /**
     * 31 colors used by the fill grid and by the line color swatches. The last, transparent entry
     * is drawn as the random icon in the grid and is skipped on the line page.
     */
    final int[] fillColors = { Color.WHITE, Color.BLACK, Color.rgb(238, 236, 225), Color.rgb(31, 73, 125), Color.rgb(79, 129, 89), Color.rgb(192, 80, 77),
        Color.rgb(155, 187, 89), Color.rgb(128, 100, 162), Color.rgb(75, 172, 198), Color.rgb(247, 150, 70), Color.rgb(191, 191, 191), Color.rgb(64, 64, 64),
        Color.rgb(148, 138, 84), Color.rgb(85, 142, 213), Color.rgb(149, 179, 215), Color.rgb(217, 150, 148), Color.rgb(195, 214, 155), Color.rgb(179, 162, 199),
        Color.rgb(147, 205, 221), Color.rgb(250, 192, 144), Color.rgb(192, 0, 0), Color.rgb(255, 0, 0), Color.rgb(255, 192, 0), Color.rgb(255, 255, 0),
        Color.rgb(146, 208, 80), Color.rgb(0, 176, 80), Color.rgb(0, 176, 240), Color.rgb(0, 112, 192), Color.rgb(0, 32, 96), Color.rgb(112, 48, 160), Color.TRANSPARENT, };

    /**
     * 30 ids, aligned with fillSwatchIds and fillMarkerIds. No id ends in 29, so index 29 uses the
     * ids ending in 30.
     */
    final int[] fillItemIds = { R.id.quickstyle_fill_item0, R.id.quickstyle_fill_item1, R.id.quickstyle_fill_item2,
            R.id.quickstyle_fill_item3, R.id.quickstyle_fill_item4, R.id.quickstyle_fill_item5, R.id.quickstyle_fill_item6, R.id.quickstyle_fill_item7,
            R.id.quickstyle_fill_item8, R.id.quickstyle_fill_item9, R.id.quickstyle_fill_item10, R.id.quickstyle_fill_item11, R.id.quickstyle_fill_item12,
            R.id.quickstyle_fill_item13, R.id.quickstyle_fill_item14, R.id.quickstyle_fill_item15, R.id.quickstyle_fill_item16, R.id.quickstyle_fill_item17,
            R.id.quickstyle_fill_item18, R.id.quickstyle_fill_item19, R.id.quickstyle_fill_item20, R.id.quickstyle_fill_item21, R.id.quickstyle_fill_item22,
            R.id.quickstyle_fill_item23, R.id.quickstyle_fill_item24, R.id.quickstyle_fill_item25, R.id.quickstyle_fill_item26, R.id.quickstyle_fill_item27,
            R.id.quickstyle_fill_item28, R.id.quickstyle_fill_item30, };
    final int[] fillSwatchIds = { R.id.quickstyle_fill_swatch0, R.id.quickstyle_fill_swatch1, R.id.quickstyle_fill_swatch2, R.id.quickstyle_fill_swatch3,
            R.id.quickstyle_fill_swatch4, R.id.quickstyle_fill_swatch5, R.id.quickstyle_fill_swatch6, R.id.quickstyle_fill_swatch7, R.id.quickstyle_fill_swatch8,
            R.id.quickstyle_fill_swatch9, R.id.quickstyle_fill_swatch10, R.id.quickstyle_fill_swatch11, R.id.quickstyle_fill_swatch12, R.id.quickstyle_fill_swatch13,
            R.id.quickstyle_fill_swatch14, R.id.quickstyle_fill_swatch15, R.id.quickstyle_fill_swatch16, R.id.quickstyle_fill_swatch17, R.id.quickstyle_fill_swatch18,
            R.id.quickstyle_fill_swatch19, R.id.quickstyle_fill_swatch20, R.id.quickstyle_fill_swatch21, R.id.quickstyle_fill_swatch22, R.id.quickstyle_fill_swatch23,
            R.id.quickstyle_fill_swatch24, R.id.quickstyle_fill_swatch25, R.id.quickstyle_fill_swatch26, R.id.quickstyle_fill_swatch27, R.id.quickstyle_fill_swatch28,
            R.id.quickstyle_fill_swatch30, };
    final int[] fillMarkerIds = { R.id.quickstyle_fill_marker0, R.id.quickstyle_fill_marker1, R.id.quickstyle_fill_marker2, R.id.quickstyle_fill_marker3,
            R.id.quickstyle_fill_marker4, R.id.quickstyle_fill_marker5, R.id.quickstyle_fill_marker6, R.id.quickstyle_fill_marker7, R.id.quickstyle_fill_marker8,
            R.id.quickstyle_fill_marker9, R.id.quickstyle_fill_marker10, R.id.quickstyle_fill_marker11, R.id.quickstyle_fill_marker12, R.id.quickstyle_fill_marker13,
            R.id.quickstyle_fill_marker14, R.id.quickstyle_fill_marker15, R.id.quickstyle_fill_marker16, R.id.quickstyle_fill_marker17, R.id.quickstyle_fill_marker18,
            R.id.quickstyle_fill_marker19, R.id.quickstyle_fill_marker20, R.id.quickstyle_fill_marker21, R.id.quickstyle_fill_marker22, R.id.quickstyle_fill_marker23,
            R.id.quickstyle_fill_marker24, R.id.quickstyle_fill_marker25, R.id.quickstyle_fill_marker26, R.id.quickstyle_fill_marker27, R.id.quickstyle_fill_marker28,
            R.id.quickstyle_fill_marker30, };


    /**
     * Index 0 is the none button. lineItemIds, lineMarkerIds and lineStyles each hold 12 entries
     * and are matched by index.
     */
    final int[] lineItemIds = { R.id.quickstyle_line_btn_none, R.id.quickstyle_line_btn0, R.id.quickstyle_line_btn1, R.id.quickstyle_line_btn2,
            R.id.quickstyle_line_btn3, R.id.quickstyle_line_btn4, R.id.quickstyle_line_btn5, R.id.quickstyle_line_btn6, R.id.quickstyle_line_btn7,
            R.id.quickstyle_line_btn8, R.id.quickstyle_line_btn9, R.id.quickstyle_line_btn10, };
    final int[] lineMarkerIds = { R.id.quickstyle_line_marker0, R.id.quickstyle_line_marker1, R.id.quickstyle_line_marker2, R.id.quickstyle_line_marker3,
            R.id.quickstyle_line_marker4, R.id.quickstyle_line_marker5, R.id.quickstyle_line_marker6, R.id.quickstyle_line_marker7, R.id.quickstyle_line_marker8,
            R.id.quickstyle_line_marker9, R.id.quickstyle_line_marker10, R.id.quickstyle_line_marker11, };
    final LineStyle[] lineStyles = { LineStyle.LineStyle_None, LineStyle.LineStyle_Solid, LineStyle.LineStyle_Dot, LineStyle.LineStyle_Dash,
            LineStyle.LineStyle_DashDot, LineStyle.LineStyle_LgDash, LineStyle.LineStyle_LgDashDot, LineStyle.LineStyle_LgDashDotDot, LineStyle.LineStyle_SysDash,
            LineStyle.LineStyle_SysDashDot, LineStyle.LineStyle_SysDashDotDot, LineStyle.LineStyle_SysDot, };
}
