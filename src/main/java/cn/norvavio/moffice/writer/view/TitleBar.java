/*
 * Shows a document title bar with a title text, a button whose click handling the caller supplies,
 * and an image button that opens a file-properties dialog for the file given to setFilePath. The
 * bar's height can be squeezed below its natural size. onSizeChanged records the first laid-out
 * height in originalHeight, setTitleHeight clamps requested heights to that limit and stores them
 * in titleHeight, and onMeasure forces the measured height to titleHeight. handleScrollTouch turns
 * vertical drags over an EditScrollView into setTitleHeight calls. setFilePath must run before the
 * properties button is tapped, and setScrollView must run before drags have any effect.
 */
package cn.norvavio.moffice.writer.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.DialogBuilder;
import cn.norvavio.moffice.common.beans.EditScrollView;

import java.io.File;
import java.util.Date;

import unnamed.StringUtils;
import unnamed.DateFormatter;

public class TitleBar extends LinearLayout {
    private Context mContext;
    private TextView titleView;
    private Button titleButton;
    private ImageButton propertyButton;
    private int layoutMode;
    private boolean readMode;
    private File file;
    private boolean phoneScreen;
    private EditScrollView editScrollView;
    /**
     * Raw screen Y of the last handled touch, used as the reference point for the next ACTION_MOVE
     * delta.
     */
    private float touchStartY;
    private boolean canShow = true;
    /**
     * A value of -1 leaves the normal measured height untouched, and any value of 0 or more
     * replaces it in onMeasure.
     */
    private int titleHeight = -1;
    /**
     * Stays -1 until the first onSizeChanged, then holds that first height for good as the upper
     * limit for setTitleHeight.
     */
    private int originalHeight = -1;

    public TitleBar(Context context) {
        this(context, null);
        mContext = context;
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this view makes its children part of this LinearLayout,
        // so the findViewById calls below can find them.
        inflater.inflate(R.layout.writer_titlebar, this, true);
        titleView = (TextView) findViewById(R.id.readmode_title_tv);
        titleButton = (Button) findViewById(R.id.readmode_title_btn);
        propertyButton = (ImageButton) findViewById(R.id.readmode_title_img);
        propertyButton.setScaleType(ImageView.ScaleType.FIT_XY);
        propertyButton.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                DialogBuilder builder = new DialogBuilder(mContext,
                        DialogBuilder.DialogInfo.info);
                builder.setTitleRes(R.string.file_property);
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(20, 0, 20, 0);
                // A File whose path ends in a separator or is empty has an empty name, so in that
                // case the dialog falls back to the visible title text.
                String name = file.getName();
                if (name.equals("")) {
                    name = titleView.getText().toString();
                }

                TextView nameTitleText = new TextView(mContext);
                nameTitleText.setTextColor(Color.BLACK);
                nameTitleText.setTextSize(17);
                nameTitleText.setText(mContext.getResources().getText(
                        R.string.file_property_name)
                        + ": ");
                nameTitleText.getPaint().setFakeBoldText(true);
                TextView nameValueText = new TextView(mContext);
                nameValueText.setTextColor(Color.BLACK);
                nameValueText.setTextSize(17);
                nameValueText.setText(name);
                LinearLayout ll1 = new LinearLayout(mContext);
                ll1.setPadding(0, 5, 0, 5);
                ll1.addView(nameTitleText);
                ll1.addView(nameValueText);

                TextView sizeTitleText = new TextView(mContext);
                sizeTitleText.setTextColor(Color.BLACK);
                sizeTitleText.setTextSize(17);
                sizeTitleText.setText(mContext.getResources().getText(
                        R.string.file_property_size)
                        + ": ");
                sizeTitleText.getPaint().setFakeBoldText(true);
                TextView sizeValueText = new TextView(mContext);
                sizeValueText.setTextColor(Color.BLACK);
                sizeValueText.setTextSize(17);
                sizeValueText.setText(StringUtils.formatFileSize(file.length()));

                LinearLayout ll2 = new LinearLayout(mContext);
                ll2.setPadding(0, 5, 0, 5);
                ll2.addView(sizeTitleText);
                ll2.addView(sizeValueText);

                TextView typeTitleText = new TextView(mContext);
                typeTitleText.setTextColor(Color.BLACK);
                typeTitleText.setTextSize(17);
                typeTitleText.setText(mContext.getResources().getText(
                        R.string.file_property_type)
                        + ": ");
                typeTitleText.getPaint().setFakeBoldText(true);
                TextView typeValueText = new TextView(mContext);
                typeValueText.setTextColor(Color.BLACK);
                typeValueText.setTextSize(17);

                // An empty extension gives the localized unknown label; otherwise the type name is
                // looked up from the whole name, not from the extension alone.
                String temp = StringUtils.getExtension(name);
                if ("".equals(temp.toUpperCase())) {
                    temp = mContext.getResources().getText(
                            R.string.file_property_unknown).toString();
                } else {
                    temp = cn.norvavio.moffice.FileTypeNames
                            .getTypeName(name);
                }
                LinearLayout ll3 = new LinearLayout(mContext);
                ll3.setPadding(0, 5, 0, 5);
                ll3.addView(typeTitleText);
                ll3.addView(typeValueText);

                TextView locationTitleText = new TextView(mContext);
                locationTitleText.setTextColor(Color.BLACK);
                locationTitleText.setTextSize(17);
                locationTitleText.getPaint().setFakeBoldText(true);
                locationTitleText.setText(mContext.getResources().getText(
                        R.string.file_property_location)
                        + ": ");
                TextView locationValueText = new TextView(mContext);
                locationValueText.setTextColor(Color.BLACK);
                locationValueText.setTextSize(17);
                locationValueText.setText(file.getPath());
                LinearLayout ll4 = new LinearLayout(mContext);
                ll4.setOrientation(LinearLayout.VERTICAL);
                ll4.setPadding(0, 5, 0, 5);
                ll4.addView(locationTitleText);
                ll4.addView(locationValueText);

                TextView dateTitleText = new TextView(mContext);
                dateTitleText.setTextColor(Color.BLACK);
                dateTitleText.setTextSize(17);
                dateTitleText.setText(mContext.getResources().getText(
                        R.string.file_property_modifyDate)
                        + ": ");
                dateTitleText.getPaint().setFakeBoldText(true);
                TextView dateValueText = new TextView(mContext);
                dateValueText.setTextColor(Color.BLACK);
                dateValueText.setTextSize(17);
                LinearLayout ll5 = new LinearLayout(mContext);
                ll5.setOrientation(LinearLayout.VERTICAL);
                ll5.setPadding(0, 5, 0, 5);
                ll5.addView(dateTitleText);
                ll5.addView(dateValueText);

                // This tests the real file name rather than the fallback name, so a nameless path
                // shows only the name row and leaves size, type, location and date blank.
                if (file.getName().equals("")) {
                    sizeValueText.setText("");
                    typeValueText.setText("");
                    locationValueText.setText("");
                    dateValueText.setText("");
                } else {
                    sizeValueText.setText(StringUtils.formatFileSize(file
                            .length()));
                    typeValueText.setText(temp);
                    locationValueText.setText(file.getPath());
                    // lastModified returns epoch milliseconds, which is what the Date constructor
                    // expects.
                    dateValueText.setText(DateFormatter.formatDate(new Date(file
                            .lastModified())));
                }

                layout.addView(ll1);
                layout.addView(ll2);
                layout.addView(ll3);
                layout.addView(ll4);
                layout.addView(ll5);

                WindowManager wm = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
                int w = wm.getDefaultDisplay().getWidth();
                int h = wm.getDefaultDisplay().getHeight();
                // The dialog content width is 70% of the smaller screen side, so it stays the same
                // in both orientations: on a 1080x1920 display it is 1080 * 7 / 10 = 756 px.
                int d = Math.min(w, h);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        d * 7 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
                ScrollView scroll = new ScrollView(mContext);
                scroll.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                scroll.addView(layout);
                builder.setContentView(scroll, lp);
                builder.setButton(R.string.close, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        // Bottom gravity keeps the children against the bottom edge, so when the bar is measured
        // shorter than its content, the top part is what falls outside.
        setGravity(Gravity.BOTTOM);
    }

    public final int getTitleHeight() {
        return titleHeight;
    }

    public final boolean isCanShow() {
        return canShow;
    }

    public final int getOriginalHeight() {
        return originalHeight;
    }

    public final int getTitleLayoutMode() {
        return layoutMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure, so the width and the children's measurements stay as
        // LinearLayout computed them, and only the bar's own height is replaced.
        if (this.titleHeight >= 0) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // An EXACTLY spec keeps the parent's size. AT_MOST caps titleHeight at the offered
            // size, for example titleHeight 40 with AT_MOST 30 gives 30. UNSPECIFIED uses
            // titleHeight as is.
            if (heightMode != MeasureSpec.EXACTLY) {
                int resultMinHeight = this.titleHeight;
                if (heightMode == MeasureSpec.AT_MOST) {
                    resultMinHeight = Math.min(resultMinHeight, heightSize);
                }
                heightSize = resultMinHeight;
            }
            this.setMeasuredDimension(getMeasuredWidth(), heightSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change is recorded, so later shrinking through setTitleHeight cannot
        // lower the limit that setTitleHeight clamps against.
        if (this.originalHeight < 0) {
            this.originalHeight = h;
        }
    }

    public void setButtonEnable(boolean enable) {
        titleButton.setEnabled(enable);
    }

    public void setButtonText(int rid) {
        titleButton.setText(rid);
    }

    public void setButtonText(String text) {
        titleButton.setText(text);
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public void setFilePath(String filePath) {
        file = new File(filePath);
    }

    public void setIsPhoneScreen(boolean phoneScreen) {
        this.phoneScreen = phoneScreen;
    }

    @Override
    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public void setOnTitleButtonClickListener(OnClickListener l) {
        titleButton.setOnClickListener(l);
    }

    public void setOrientationChanged(boolean orientationChanged) {
        // A false value does nothing. True requests a new measure pass so the forced height is
        // applied against the new spec.
        if (orientationChanged) {
            requestLayout();
        }
    }

    public void setReadMode(boolean isReadMode) {
        readMode = isReadMode;
    }

    public void setScrollView(EditScrollView editScrollView) {
        this.editScrollView = editScrollView;
    }

    public void setTitle(int titleID) {
        titleView.setText(titleID);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleHeight(int h) {
        // Before the first size change originalHeight is -1, so a request such as 20 clamps to -1
        // and turns the override off, while -3 fails the first test and becomes 0.
        if (h > this.originalHeight) {
            h = this.originalHeight;
        } else if (h < 0) {
            h = 0;
        }

        // Layout is requested only when the value really changes, so repeated drags that hit a
        // clamped limit do not trigger extra layout passes.
        if (this.titleHeight != h) {
            this.titleHeight = h;
            requestLayout();
        }
    }

    // Grows or shrinks the title bar with vertical drags while the edit view is near its top.
    public final void handleScrollTouch(MotionEvent event) {
        // Without a scroll view set, or while the bar is hidden or gone, touches leave the bar
        // alone.
        if (editScrollView != null) {
            if (this.getVisibility() != View.VISIBLE) {
                return;
            }

            int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the bar's own size, and so the position of
                // views below it, changes during the drag.
                touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                // A positive delta means the finger moved down, which grows the bar. For example,
                // with height 40 and a move from Y 100 to 112, the request is 52, which is then
                // clamped to originalHeight.
                int delta = Math.round(rawY - touchStartY);
                // While the content is scrolled within 30 px of its top, drags resize the bar.
                // Scrolled further down, any move collapses the bar to 0.
                if (editScrollView.getScrollY() <= 30) {
                    // The current laid-out height is used rather than titleHeight, so a change
                    // still waiting for layout is not counted twice.
                    int h = this.getHeight();
                    if (delta != 0) {
                        this.setTitleHeight(h + delta);
                    } else {
                        // A zero-pixel move only resets the reference point and does not touch the
                        // height.
                        touchStartY = rawY;
                        break;
                    }
                } else {
                    this.setTitleHeight(0);
                }
                // The reference point moves after each handled move, so each delta covers only the
                // distance since the previous event. Up and cancel events are ignored.
                touchStartY = rawY;
                break;
            }
        }

    }
}
