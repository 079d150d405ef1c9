/*
 * Draws a horizontal ruler with numbered ticks, the white page area between the left and right
 * margins, and three indent markers, all shifted sideways by the scroll offset. Margins, indents
 * and the ruler width are stored after passing through ScaleUtil.applyScale with the scale current
 * at call time, so setScale should come first. setTextEditor calls setScale with the editor's zoom
 * scale. onSizeChanged fills in defaults for an unset interval and margins, and rebuilds the
 * marker paths when the height changes. onDraw needs the text editor set, because it reads the
 * editor and balloon widths on every frame.
 */
package cn.norvavio.moffice.writer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ScaleUtil;

public class BorderRulerView extends View {

	private float scale;
	private float viewHeight;
	private float rulerWidth;
	private float innerHeight;
	private float scrollX;
	private float textSize = 10;
	/**
	 * -1 marks the margin as unset; onSizeChanged then derives it from the interval.
	 */
	private float leftMargin = -1;
	private float rightMargin = -1;
	private float intervalValue = 1.0f;
	/**
	 * Pixel distance between numbered ticks; while it is still zero, onSizeChanged derives it from
	 * the ruler width.
	 */
	private float interval;
	/**
	 * A null indent draws its marker right on the matching margin.
	 */
	private Float hangingIndent;
	private Float rightIndent;
	private Float firstLineIndent;
	private Paint fillPaint;
	private Paint whitePaint;
	private Paint indentShadowPaint;
	private Paint indentStrokePaint;
	private Paint linePaint;
	private Path hangingIndentPath;
	private Path rightIndentPath;
	private Path firstLineIndentPath;

	public BorderRulerView(Context context) {
		this(context, null);
	}

	public BorderRulerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private Paint textPaint;

	public BorderRulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rulerWidth = 320;
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Style.STROKE);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		fillPaint = new Paint();
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(Color.GRAY);
		whitePaint = new Paint(fillPaint);
		whitePaint.setColor(Color.WHITE);
		indentShadowPaint = new Paint(whitePaint);
		indentShadowPaint.setAntiAlias(true);
		indentShadowPaint.setColor(0xFFEEEEEE);
		linePaint = new Paint();
		linePaint.setStyle(Style.STROKE);
		indentStrokePaint = new Paint(linePaint);
		indentStrokePaint.setAntiAlias(true);
		hangingIndentPath = new Path();
		rightIndentPath = new Path();
		firstLineIndentPath = new Path();
	}

	/**
	 * Also writes the field, so after a draw rulerWidth holds the editor width plus balloon width
	 * rather than the value from setRulerWidth.
	 */
	private float updateRulerWidth() {
		return rulerWidth = textEditor.getWidth()
				+ textEditor.getBalloonView().getWidth();
	}

	private void drawScale(Canvas canvas, boolean oddIndex, float interval) {
		// Each major step is split into quarters; the middle quarter mark is drawn twice as tall
		// as the two outer ones.
		float innerInterval = interval / 4;
		float rulerWidth = updateRulerWidth();
		// Walks right from the left margin until the tick position reaches the current ruler
		// width.
		for (int i = 0; true; i++) {
			float scale = leftMargin + i * interval;
			if (scale >= rulerWidth) {
				break;
			}
			// The tick at the margin is the zero point and gets no label; in half mode labels
			// count by two, so i = 3 with intervalValue 1 prints 6.
			if (i != 0) {
				canvas.drawText(
						Integer.toString((int) (i * intervalValue * (oddIndex ? 2
								: 1))), scale, (viewHeight - textPaint.ascent()) / 2,
						textPaint);
			}
			for (int j = 1; j < 4; j++) {
				if (j % 2 == 0) {
					canvas.drawLine(scale + j * innerInterval, (viewHeight - textSize / 2) / 2,
							scale + j * innerInterval, (viewHeight + textSize / 2) / 2, linePaint);
				} else {
					canvas.drawLine(scale + j * innerInterval, (viewHeight - textSize / 4) / 2,
							scale + j * innerInterval, (viewHeight + textSize / 4) / 2, linePaint);
				}
			}
		}
	}

	public final RectF getRulerRect() {
		return new RectF(leftMargin, (viewHeight - innerHeight) / 2, rightMargin,
						 (viewHeight + innerHeight) / 2);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.LTGRAY);
		canvas.save();
		canvas.translate(scrollX, 0);
		canvas.drawRect(0, (viewHeight - innerHeight) / 2, 10 + updateRulerWidth(),
						(viewHeight + innerHeight) / 2, fillPaint);
		canvas.drawRect(getRulerRect(), whitePaint);
		// When numbered ticks would sit closer than 2.5 text heights, every second one is dropped;
		// with interval 15.24 and textSize 12 the limit is 30, so the major step becomes 30.48.
		boolean shouldShowHalfValue = interval < textSize * 2.5F;
		float integeral = interval * (shouldShowHalfValue ? 2 : 1);
		float innerInterval = integeral / 4;
		// Mirror of drawScale for the part left of the margin: counts leftwards from the margin
		// and stops at the view's left edge.
		for (int i = 0; true; i++) {
			float scale = leftMargin - i * integeral;
			if (scale <= 0) {
				break;
			}
			if (i != 0) {
                canvas.drawText(
						Integer.toString((int) (i * intervalValue * (shouldShowHalfValue ? 2
								: 1))), scale, (viewHeight - textPaint.ascent()) / 2,
						textPaint);
			}
			for (int j = 1; j < 4; j++) {
				if (j % 2 == 0) {
					canvas.drawLine(scale - j * innerInterval, (viewHeight - textSize / 2) / 2,
							scale - j * innerInterval, (viewHeight + textSize / 2) / 2, linePaint);
				} else {
					canvas.drawLine(scale - j * innerInterval, (viewHeight - textSize / 4) / 2,
							scale - j * innerInterval, (viewHeight + textSize / 4) / 2, linePaint);
				}
			}
		}
		drawScale(canvas, shouldShowHalfValue, integeral);
		// Hanging indent offset, kept so the first-line marker is placed relative to it rather
		// than to the bare margin.
		float deltaHangingLeft = 0;
		canvas.save();
		if (hangingIndent != null) {
			deltaHangingLeft = hangingIndent;
			canvas.translate(leftMargin + hangingIndent, 0);
			canvas.drawPath(hangingIndentPath, indentShadowPaint);
			canvas.drawPath(hangingIndentPath, indentStrokePaint);
		} else {
			canvas.translate(leftMargin, 0);
			canvas.drawPath(hangingIndentPath, indentShadowPaint);
			canvas.drawPath(hangingIndentPath, indentStrokePaint);
		}
		// Each marker gets its own save/restore pair so the translations don't add up; the
		// outermost restore at the end undoes the scroll shift.
		canvas.restore();
		canvas.save();
		if (firstLineIndent != null) {
			canvas.translate(leftMargin + firstLineIndent + deltaHangingLeft, 0);
			canvas.drawPath(firstLineIndentPath, indentShadowPaint);
			canvas.drawPath(firstLineIndentPath, indentStrokePaint);
		} else {
			canvas.translate(leftMargin + deltaHangingLeft, 0);
			canvas.drawPath(firstLineIndentPath, indentShadowPaint);
			canvas.drawPath(firstLineIndentPath, indentStrokePaint);
		}
		canvas.restore();
		canvas.save();
		if (rightIndent != null) {
			// The right indent is measured inward from the right margin, hence the subtraction.
			canvas.translate(rightMargin - rightIndent, 0);
			canvas.drawPath(rightIndentPath, indentShadowPaint);
			canvas.drawPath(rightIndentPath, indentStrokePaint);
		} else {
			canvas.translate(rightMargin, 0);
			canvas.drawPath(rightIndentPath, indentShadowPaint);
			canvas.drawPath(rightIndentPath, indentStrokePaint);
		}
		canvas.restore();
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width takes whatever the parent offers; height asks for 20 px, which resolveSize trims
		// to an AT_MOST limit or replaces with an EXACTLY size.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
							 resolveSize(20, heightMeasureSpec));
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float newWidth = rulerWidth;
		int newHeight = h;
		// The defaults use the stored rulerWidth, not w: with the initial 320 the interval is 320
		// / 21 ≈ 15.24, the left margin 45.7 and the right margin 274.3.
		if (interval <= 0)
			interval = newWidth / 21;
		if (leftMargin < 0)
			leftMargin = interval * 3;
		if (rightMargin < 0)
			rightMargin = newWidth - interval * 3;
		// Paths and text size depend only on the height, so they are rebuilt only when it changes;
		// for h = 40 the page strip is 20 high and the text size is 12.
		if (newHeight != viewHeight) {
			innerHeight = (float) newHeight / 2;
			textSize = innerHeight * 0.6F;
			textPaint.setTextSize(textSize);
			// First-line marker: a five-sided shape pointing down to the vertical centre, with its
			// body above the page strip.
			firstLineIndentPath.reset();
			firstLineIndentPath.moveTo(0, (float) newHeight / 2);
            firstLineIndentPath.lineTo(-textSize / 2, (newHeight - textSize) / 2);
			firstLineIndentPath.lineTo(-textSize / 2, (newHeight - innerHeight) / 2
				- textSize / 5);
			firstLineIndentPath.lineTo(textSize / 2, (newHeight - innerHeight) / 2
				- textSize / 5);
			firstLineIndentPath.lineTo(textSize / 2, (newHeight - textSize) / 2);
			firstLineIndentPath.close();
			// Hanging marker: the same shape flipped, pointing up to the centre from below.
			hangingIndentPath.reset();
			hangingIndentPath.moveTo(0, (float) newHeight / 2);
			hangingIndentPath.lineTo(-textSize / 2, (textSize + newHeight) / 2);
			hangingIndentPath.lineTo(-textSize / 2, (innerHeight + newHeight) / 2
				+ textSize / 10);
			hangingIndentPath.lineTo(textSize / 2, (innerHeight + newHeight) / 2
				+ textSize / 10);
			hangingIndentPath.lineTo(textSize / 2, (textSize + newHeight) / 2);
			hangingIndentPath.close();
			rightIndentPath.reset();
			// The right-indent marker copies the hanging path before the extra box is appended
			// below it, so only the hanging marker reaches down to the bottom edge.
			rightIndentPath.addPath(hangingIndentPath);
			hangingIndentPath.moveTo(-textSize / 2, (innerHeight + newHeight) / 2
				+ textSize / 10);
			hangingIndentPath.lineTo(-textSize / 2, newHeight);
			hangingIndentPath.lineTo(textSize / 2, newHeight);
			hangingIndentPath.lineTo(textSize / 2, (innerHeight + newHeight) / 2
				+ textSize / 10);
		}
		// Stored after the comparison above so the next call can detect a height change.
		viewHeight = newHeight;
	}

	public void setFirstLineIndent(Float indent) {
		firstLineIndent = indent;
		if (indent != null)
			firstLineIndent = ScaleUtil.applyScale(indent, scale);
	}

	public void setHangingIndent(Float indent) {
		hangingIndent = indent;
		if (hangingIndent != null)
			hangingIndent = ScaleUtil.applyScale(indent, scale);
	}

	public void setInterval(float value) {
		interval = value;
	}

	public void setIntervalValue(float value) {
		intervalValue = value;
	}

	public void setLeftMargin(float margin) {
		leftMargin = ScaleUtil.applyScale(margin, scale);
	}

	public void setRightIndent(Float indent) {
		rightIndent = indent;
		if (rightIndent != null)
			rightIndent = ScaleUtil.applyScale(indent, scale);
	}

	public void setRightMargin(float margin) {
		rightMargin = ScaleUtil.applyScale(margin, scale);
	}

	public void setRulerWidth(float pageWidth) {
		rulerWidth = ScaleUtil.applyScale(pageWidth, scale);
	}

	/**
	 * Resets the interval from the scale, and a later setInterval overrides it; margins and
	 * indents already set keep the scaling they were stored with.
	 */
	public void setScale(float value) {
		scale = value;
		interval = ScaleUtil.applyScale(1.0f, scale) * 28.35f;
	}

	public void setScroll_X(float value) {
		scrollX = value;
	}

	private TextEditor textEditor;

	public void setTextEditor(TextEditor editor) {
		textEditor = editor;
		setScale(editor.getZoomController().scale);
	}

	/**
	 * A later height change in onSizeChanged overwrites this size.
	 */
	public void setTextSize(float size) {
		textSize = size;
		textPaint.setTextSize(size);
	}
}
