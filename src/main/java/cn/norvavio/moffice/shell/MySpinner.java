/*
 * Custom view drawn as a spinner box: white background, grey-blue frame, a content area showing a
 * drawable and/or text, and a drop-down arrow at the right edge. The content and arrow drawables
 * come from the MySpinner styleable attributes at inflation or from the setters; each setter
 * stores its value and calls invalidate, and onDraw lays everything out from the current size. The
 * content setters clear the text by default, and setText(text, true) clears the drawable; when
 * both are kept, the text is drawn over the drawable.
 */
package cn.norvavio.moffice.shell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.norvavio.moffice.R;

public class MySpinner extends View {

    private String contentText = "TEST";

    private Drawable contentDrawable;
    private Drawable dropDrawable;// 下拉箭头图片
    private Paint borderPaint, textPaint;

    public MySpinner(Context context) {
        this(context, null);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获取自定义属性
     */
    public MySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Styleable index 0 is read as the content drawable and index 1 as the arrow; a content
        // drawable given here also clears the default "TEST" text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySpinner, defStyle, 0);
        Drawable content = a.getDrawable(0);
        if (content != null) {
            setContentDrawable(content);
        }
        Drawable drop = a.getDrawable(1);
        if (drop != null) {
            setDropDrawable(drop);
        }
        a.recycle();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(20f);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.rgb(164, 179, 199));
        borderPaint.setStrokeWidth(2f);
    }

    /**
     * 绘制边框、内容和下拉图片
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.WHITE);

        canvas.drawRect(0, 0, width, height, borderPaint); // 画矩形边框
        // 获得下拉和自定义图片显示区域的尺寸
        int widthDrop = 0;
        if (dropDrawable != null) {
            widthDrop = dropDrawable.getIntrinsicWidth();
        }
        if (contentDrawable != null) {// 设置绘制自定义图片的参数
            // Bitmaps keep their intrinsic size, are centred and clipped to start at x=12: width
            // 200, arrow 30 and bitmap 40 give an x shift of 65.
            if (contentDrawable instanceof BitmapDrawable) {
                int heightContent = contentDrawable.getIntrinsicHeight();
                int widthContent = contentDrawable.getIntrinsicWidth();
                contentDrawable.setBounds(0, 0, widthContent, heightContent);
                canvas.save();
                canvas.clipRect(12, 0, width - widthDrop, height); // 裁出下拉图片的位置
                canvas.translate((width - widthDrop - widthContent) / 2, (height - heightContent)
                        / 2);
                contentDrawable.draw(canvas);
                canvas.restore();
            } else {
                // Other drawables, such as the ColorDrawable from setContentColor, fill a box
                // inset 7 px up to the arrow's left edge and get their own frame.
                contentDrawable.setBounds(7, 7, (width - widthDrop), (height - 7));
                canvas.drawRect(contentDrawable.getBounds(), borderPaint); // 画矩形边框
                canvas.save();
                canvas.clipRect(contentDrawable.getBounds());
                contentDrawable.draw(canvas);
                canvas.restore();
            }
        }
        if (contentText != null) {
            // The baseline (height - textHeight) / 2 - ascent centres the text vertically, ascent
            // being negative: height 40, ascent -19 and descent 5 give textHeight 24 and baseline
            // 27.
            float textHeight = textPaint.descent() - textPaint.ascent();
            canvas.drawText(contentText, (width - widthDrop) / 2, (height - textHeight) / 2
                    - textPaint.ascent(), textPaint);
        }

        // 画下拉图片
        if (dropDrawable != null) {
            // The arrow fills the strip right of the content area, inset 2 px from the frame.
            dropDrawable.setBounds((width - widthDrop) + 2, 2, width - 2, height - 2);
            dropDrawable.draw(canvas);
        }
    }

    /**
     * 设置内容的颜色
     */
    public void setContentColor(int color) {
        setContentColor(color, true);
    }

    /**
     * 设置内容的颜色
     *
     * @param clearContent 是否清除内容文本
     */
    public void setContentColor(int color, boolean clearContent) {
        if (clearContent && contentText != null) {
            contentText = null;
        }
        // Alpha is forced to opaque, so 0x80FF0000 becomes 0xFFFF0000.
        contentDrawable = new ColorDrawable(0xFF000000 | (color & 0x00FFFFFF));
        invalidate();
    }

    /**
     * 设置内容图片
     */
    public void setContentDrawable(Drawable drawable) {
        setContentDrawable(drawable, true);
    }

    /**
     * 设置内容图片
     *
     * @param clearContent 是否清除内容文本
     */
    public void setContentDrawable(Drawable drawable, boolean clearContent) {
        if (clearContent && contentText != null) {
            contentText = null;
        }
        contentDrawable = drawable;
        invalidate();
    }

    /**
     * 设置图片背景
     */
    public void setContentResuce(int resource) {
        setContentResuce(resource, true);
    }

    /**
     * 设置图片背景
     *
     * @param clearContent 是否清除内容文本
     */
    public void setContentResuce(int resource, boolean clearContent) {
        if (clearContent && contentText != null) {
            contentText = null;
        }
        // A negative resource id clears the content drawable instead of loading one.
        if (resource >= 0) {
            contentDrawable = getResources().getDrawable(resource);
        } else {
            contentDrawable = null;
        }
        invalidate();
    }

    /**
     * 设置下拉图片
     */
    public void setDropDrawable(int resource) {
        dropDrawable = getResources().getDrawable(resource);
        invalidate();
    }

    /**
     * 设置下拉图片
     */
    public void setDropDrawable(Drawable drawable) {
        dropDrawable = drawable;
        invalidate();
    }

    /**
     * 设置内容文字
     */
    public void setText(String text) {
        contentText = text;
        invalidate();
    }

    /**
     * 设置内容文字
     *
     * @param clearDrawable 是否清除内容图片
     */
    public void setText(String text, boolean clearDrawable) {
        if (clearDrawable && contentDrawable != null) {
            contentDrawable = null;
        }
        contentText = text;
        invalidate();
    }
}
