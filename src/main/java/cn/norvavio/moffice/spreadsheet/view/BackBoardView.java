/*
 * Shows a bottom panel under the sheet. For a single non-empty cell it shows the cell's text and a
 * phone/email toolbar, and for any other selection it shows the sum, average, count, min and max.
 * Sheet callbacks call refreshStats, which reads the active sheet of collection 0 and posts the
 * display update to the UI thread. Dragging and flinging move the panel between collapsedHeight
 * and expandedHeight, and every height change passes through setHeight, which clamps it. An
 * orientation change swaps the two pre-inflated layouts and rebinds every child-view field, so
 * those fields are only valid after bindViews.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import unnamed.DrawableFactory;
import cn.norvavio.moffice.spreadsheet.SpreadsheetViews;
import cn.norvavio.moffice.spreadsheet.UiHelper;

import java.text.DecimalFormat;

import unnamed.SpreadsheetApp;
import unnamed.SheetCollection;
import unnamed.SheetView;
import unnamed.CellStatistics;
import unnamed.SheetListener;
import unnamed.CellRange;

/**
 * 底部显示的统计信息
 */
public class BackBoardView extends FrameLayout implements View.OnClickListener, SheetListener,
		ActivityController.OrientationListener, BackBoradExpandToolBarView.PhoneOrMsgHelper {

	/**
	 * 面板展开时的高度
	 */
	public final static int fullHeightVertical = dpToPx(104);
	/**
	 * Used as expandedHeight in landscape and in any orientation that is not portrait;
	 * fullHeightVertical is used only in portrait.
	 */
	public final static int fullHeightHorizontal = dpToPx(83);

	/**
	 * 面板收起时保留的顶部边Dock高度
	 */
	private final static int peekHeight = dpToPx(5);
	/**
	 * 可以放手释放面板时要达到的总高度 = expandedHeight + overshootMargin;
	 */
	private final static int overshootMargin = dpToPx(10);
	private final static int dragOffset = -dpToPx(16);

	/** 文本显示时预留的宽度，超长数字需要截断 */
	private final static int textPadding = dpToPx(25);

	/**
	 * Shown while expanded and hidden while collapsed; its visibility is saved in sideVisible
	 * before a layout swap and restored by bindViews.
	 */
	private ImageButton sideButton;
	private LinearLayout cellAndPhoneLayout;//工具条VIEW

	/**
	 * expandedHeight comes from the orientation and collapsedHeight from setPeekEnabled
	 * (peekHeight or 0); together they bound every value setHeight applies.
	 */
	private int expandedHeight = 0;
	private int collapsedHeight = 0;

	// 统计信息, 水平、垂直显示布局有啊变化
	private TextView sumView = null;// 求合
	private TextView avgView = null;
	private TextView countView = null;
	private TextView minView = null;
	private TextView maxView = null;
	private TextView cellView = null;
	private LinearLayout avgAndMinLayout = null;
	private LinearLayout cellLineLayout = null;
	private LinearLayout blankLayout = null;
	private LinearLayout multiCellsLayout = null;
	private BackBoradExpandToolBarView expandToolBar = null;

	private ClipboardManager clipboardManager = null;// 剪切板管理器

	/**
	 * Measures text widths only; setStatText sets its size to each target view's text size before
	 * measuring.
	 */
	private Paint textPaint = new Paint();// Paint，判断Stat的文本大小

	boolean hasPendingState = false;
	/**
	 * Running total of drag offsets since the last settleExpansion, setDismissing or onFling, all
	 * of which reset it to 0.
	 */
	private int dragAccumulated = 0;// 拖拽

	// 数值格式
	private DecimalFormat numberFormat = new DecimalFormat();

	/**
	 * Last height applied by setHeight, after clamping.
	 */
	private int height = 0;
	/**
	 * Touch-down time and position, used by onTouchEvent to recognise a quick vertical swipe.
	 */
	private long touchDownTime = 0L;
	private float touchDownY = 0.0F;
	private float touchDownX = 0.0F;
	private View horizontalView = null;// 水平显示的布局
	private View verticalView = null;// 垂直显示的布局

	private boolean expanded = false;// 面板是否展开
	/**
	 * Set by dragBy once the panel reaches expandedHeight + overshootMargin; settleExpansion reads
	 * it to toggle the state and then clears it.
	 */
	private boolean pullReady = false;// pullReady状态
	/**
	 * Makes onLayout run refreshStats once more after a selection change.
	 */
	private boolean needsRefresh = false;// 是否需要刷新

	/**
	 * While true, dragBy neither sets pullReady nor changes sideButton.
	 */
	private boolean dismissing = false;
	/**
	 * When false (setLocked(true)), dragBy, settleExpansion and setDismissing do nothing, and
	 * setExpandedState only accepts collapsing.
	 */
	private boolean enabled = true;

	/**
	 * Toolbar expand state saved before a layout swap or click; bindViews restores it onto the
	 * newly bound toolbar.
	 */
	private boolean toolBarExpanded = false;// 工具栏打开

	/**
	 * 本次触摸是否已处理完毕（已触发拖动或按住超过1秒）
	 */
	private boolean touchConsumed = false;
	private boolean sideVisible = false;
	/**
	 * Separator of the default-locale DecimalFormat; setStatText uses it to check whether a
	 * truncated number still has fraction digits.
	 */
	private final String decimalSeparator;// . or ,  小数点分隔符
	private final String sumLabel;
	private final String countLabel;
	private final String minLabel;
	private final String maxLabel;
	private final String avgLabel;

	public BackBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		horizontalView = inflater.inflate(R.layout.et_backboard_h, null);// 水平布局
		verticalView = inflater.inflate(R.layout.et_backboard_v, null);// 垂直布局

		// .或,
		numberFormat.setGroupingUsed(false);// 格式化后的 结果字符串不使用组分隔符。
		decimalSeparator = String.valueOf(numberFormat
				.getDecimalFormatSymbols().getDecimalSeparator());

		// 字段名字
		sumLabel = context.getString(R.string.et_backboard_sum);
		countLabel = context.getString(R.string.et_backboard_count);
		minLabel = context.getString(R.string.et_backboard_min);
		maxLabel = context.getString(R.string.et_backboard_max);
		avgLabel = context.getString(R.string.et_backboard_avg);

		// 初始化屏幕 的方向
		onOrientationChanged(getResources().getConfiguration().orientation);
		// onOrientationChanged has already bound the views; this call binds the same children
		// again.
		bindViews();// 绑定窗口
	}

	/**
	 * 刷新统计信息、更新Stat的布局显示和内容
	 */
	@Override
	public final void refreshStats()
	{
		// Any exception, for example a missing collection or sheet, is swallowed and the display
		// keeps its previous content.
		try {
			final SheetCollection collection = SpreadsheetApp.getInstance().getCollections().getCollection(0);
			final SheetView sheetView = collection.getSheet(collection.getActiveSheetIndex());
			
			final CellRange range = sheetView.getSelection();
			// Clips the selection to rows 0–65535 and columns 0–255; when the intersection exists,
			// the range is overwritten with it before use.
			final CellRange clipped = range.intersect(CellRange.create(0, 0, 65535, 255));
			
			if (clipped != null) {
				range.set(clipped);
			}

			// 在UI线程更新显示
			UiHelper.runOnUiThread(new Runnable() {
				public final void run() {
					// A single cell switches to cell mode; any other range goes to statistics
					// mode.
					if (sheetView.isSingleCell(range.start.row, range.end.row, range.start.column, range.end.column)) {// 判断为单个单元格则为真
						// "phone/msg"模式
						setSummaryMode(true);

						// 判断是字符串还是数字
						String text;
						// Cells of type 2 show their raw text, while every other type shows its
						// formatted value.
						if (2 == sheetView.getCellType(range.start.row,
								range.start.column)) {
							text = sheetView.getCellText(range.start.row, range.start.column);
						} else {
							text = sheetView.getFormattedValue(range.start.row, range.start.column);
						}

						// An empty cell falls back to statistics mode with every value zero.
						if (text == null || text.length() == 0) {
							setSummaryMode(false);
							updateStats(0, 0, 0, 0, 0);
						} else {
							// cellView is made clickable so that onClick can copy the text.
							cellLineLayout.setGravity(Gravity.NO_GRAVITY);
							cellView.setText(text);
							cellView.setClickable(true);
							cellView.setBackgroundDrawable(DrawableFactory.createCellBackground());
						}
					} else {
						// "avg/min/count/sum/max"模式
						setSummaryMode(false);
						// Statistics are computed over the clipped range.
						CellStatistics stat = sheetView.computeStatistics(range);
						updateStats(stat.sum, stat.average, stat.count,
								stat.min, stat.max);
					}

				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 重置拖拽状态
	 */
	public final void resetDragState() {
		setDismissing(false);
	}

	/**
	 * Runs when a drag ends. Collapsed + pullReady + height ≥ expandedHeight expands; expanded +
	 * pullReady collapses; expanded but below expandedHeight collapses; otherwise the state is
	 * kept and refreshLayoutState animates back to it. Because setHeight caps the height at
	 * expandedHeight + overshootMargin and dragBy sets pullReady at that cap, a drag to the cap
	 * then release always toggles the state.
	 */
	public final void settleExpansion() {
		if (enabled) {
			if (!expanded && pullReady && height >= expandedHeight) {
				// 拖拽超过最大高度expandedHeight就展开
				expanded = true;
			} else if (expanded && pullReady) {
				// 再次拖拽超过最大高度expandedHeight就折叠
				expanded = false;
			} else if (expanded && height < expandedHeight) {
				expanded = false;
			}

			refreshLayoutState();
			dragAccumulated = 0;// 再次拖动会使用到!
			pullReady = false;
		}
	}

	@Override
	public final void dialPhone() {
		// ACTION_DIAL opens the dialer with the cell text as the number without placing the call;
		// the new-task flag allows starting from a non-Activity context.
		Uri phoneUri = Uri.parse("tel:" + cellView.getText());
		Intent dial = new Intent(Intent.ACTION_DIAL, phoneUri);
		dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(dial);
	}

	/**
	 * @param expanded
	 *            -展开
	 */
	public final void setExpandedState(boolean expanded) {
		// When locked, only a collapse request gets through.
		if (enabled || !expanded) {
			// Turns background drawing on for the animation; HeightAnimator turns it off again
			// when it finishes.
			SpreadsheetViews.backgroundView.setWillNotDraw(false);
			this.expanded = expanded;
			refreshLayoutState();
		}
	}

	/**
	 * 当屏幕方向改变时，动态调整底部布局 view的高度,以及内容的变化
	 */
	@Override
	public final void onOrientationChanged(int orientation) {
		// Saves the toolbar and side-button state from the old children before they are removed.
		// Both are null on the first call from the constructor.
		if (expandToolBar != null) {
			toolBarExpanded = expandToolBar.isExpanded();
		}

		if (sideButton != null) {
			sideVisible = (sideButton.getVisibility() == VISIBLE);
		}

		// Removes the old layout without requesting a layout pass; the addView below triggers one.
		removeAllViewsInLayout();

		// 动态根据屏幕的方向 addView不同的布局内容
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			addView(horizontalView);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			addView(verticalView);
			break;
		default:
			addView(horizontalView);
		}

		bindViews();

		// 横向下，高度改变
		expandedHeight = (orientation == Configuration.ORIENTATION_PORTRAIT) ? fullHeightVertical
				: fullHeightHorizontal;

		// A panel above its collapsed height snaps without animation to the new orientation's
		// expanded height.
		if (height > collapsedHeight)
		{
			setHeight(expandedHeight);

		}
	}

	/**
	 * 刷新统计信息，并在下一次布局后再刷新一次
	 * 
	 * @param reason
	 *            -原因
	 */
	@Override
	public final void onSelectionChanged(int reason) {
		// Refreshes now and again after the next layout through onLayout.
		needsRefresh = true;
		refreshStats();
	}

	/**
	 * 当Sheet选择区域内的改变时 的回调函数，比如里面的值或对应的表达式改变时
	 */
	@Override
	public final void onDataChanged() {
		// 在sheetView里面的数据改变，则刷新本类显示
		refreshStats();
	}

	/**
	 * 当Sheet单元格的内容被编辑 的回调函数
	 */
	@Override
	public final void onCellEdited() {
		// 刷新
		refreshStats();
	}

	/**
	 * 当Sheet单元格的选中单位 的回调函数
	 */
	@Override
	public final void onCellSelected() {

	}

	/**
	 * 设置收起时在BackBoard是否存在变片
	 * 
	 * @param peekHeightEnabled
	 *            -在收起时存在高度
	 */
	public final void setPeekEnabled(boolean peekHeightEnabled) {
		// Unless the panel is exactly at expandedHeight, it snaps to the new collapsed height.
		collapsedHeight = peekHeightEnabled ? peekHeight : 0;

		if (height != expandedHeight) {
			setHeight(collapsedHeight);
		}
	}

	/**
	 * Besides setting the flag, it resets all drag tracking so the next drag starts from zero.
	 */
	public final void setDismissing(boolean dismissing) {
		if (enabled) {
			this.dismissing = dismissing;
			dragAccumulated = 0;
			pullReady = false;
			SpreadsheetViews.backgroundView.setWillNotDraw(false);
		}
	}

	/**
	 * 设置是否锁定BackBoard view
	 * 
	 * @param locked
	 *            -锁定
	 */
	public final void setLocked(boolean locked) {
		enabled = !locked;
	}

	/**
	 * 检测拖动的方位
	 * 
	 * @param yOffset
	 *            -拖动的距离
	 */
	public final void dragBy(int yOffset) {
		// The new offset is added to the accumulated total, and the total is subtracted from the
		// current layout height, so negative (upward) offsets raise the panel. Example: height 20,
		// total 0, dragBy(-10) gives 30 with total -10; then dragBy(-5) makes the total -15 and
		// the height 45.
		if (enabled) {
			yOffset += dragAccumulated;
			setHeight(getLayoutParams().height - yOffset);

			// setHeight caps the height at this threshold, so reaching the cap always arms
			// pullReady.
			if (!dismissing && height >= expandedHeight + overshootMargin) {
				pullReady = true;
			}

			if (!dismissing && pullReady) {
				// Shows the side button as it will be after the toggle that release would perform.
				sideButton.setVisibility(expanded ? INVISIBLE : VISIBLE);
			}

			dragAccumulated = yOffset;
		}
	}

	/**
	 * 根据竖直拖动的方向展开或收起
	 * 
	 * @param vY
	 *            -y方向的移动距离
	 */
	public final void onFling(int vY) {
		// A zero or positive vY expands and a negative vY collapses; the drag total is cleared,
		// but pullReady is not.
		SpreadsheetViews.backgroundView.setWillNotDraw(false);
		expanded = (vY >= 0);

		refreshLayoutState();
		dragAccumulated = 0;
	}

	/**
	 * 判断底部布局是否显示
	 * 
	 * @return 显示true
	 */
	public final boolean isShowing() {
		return expanded;
	}

	// ----------------------------------------------------------------------
	// OnClickListener Interface Implementation
	// ----------------------------------------------------------------------

	/**
	 * 单击事件
	 * 
	 * @param v
	 *            -View
	 */
	@Override
	public void onClick(View v) {
		// The cast relies on this listener being set only on the five stat TextViews and cellView
		// in bindViews.
		String value = ((TextView) v).getText().toString();
		// 统计项的文本为"标签值"，只复制值
		if (v != cellView) {
			// The label is picked by identity and any other view falls back to maxLabel. A stat
			// text of sumLabel followed by "12.5" is copied as "12.5"; cellView text is copied
			// whole.
			String label = v == sumView ? sumLabel : v == avgView ? avgLabel : v == countView ? countLabel
					: v == minView ? minLabel : maxLabel;
			if (value.startsWith(label)) {
				value = value.substring(label.length());
			}
		}

		clipboardManager.setText(value);
		UiHelper.showToast(
				value + getContext().getString(R.string.et_backboard_clip_msg),
				Toast.LENGTH_LONG);

		// The click is forwarded to the toolbar, but none of its icons match these views, so its
		// state stays as saved here.
		toolBarExpanded = expandToolBar.isExpanded();
		expandToolBar.onClick(v);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (needsRefresh) {
			refreshStats();
			needsRefresh = false;
		}
	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true so this view receives the whole gesture.
		int action = event.getAction();

		// 1. 用户按下，并记录下按下时的Y坐标和时间
		if (action == MotionEvent.ACTION_DOWN) {
			touchDownTime = System.currentTimeMillis();
			touchDownY =event.getY();
			touchDownX = event.getX();
			touchConsumed = false;
		} else if (!touchConsumed && action == MotionEvent.ACTION_MOVE)
		{
			// A gesture held for more than 1000 ms is ignored for the rest of the touch.
			long touchTime = System.currentTimeMillis() - touchDownTime;

			// 如果按住了超过1秒，就视为无效，即不作处理
			if (touchTime > 1000) {
				touchConsumed = true;
			}
			else
			{
				// 2. 用户按住时移动，并记录下移动后的Y坐标
				float y = event.getY();
				float x = event.getX();

				// 3. 当移动时Y轴的变化大于20，X轴的变化小于20时就可以判断为竖直滑动，然后就显示出更多的菜单按钮或者隐藏起来
				float moveY = y - touchDownY;
				float moveX = x - touchDownX;

				// A vertical swipe needs more than 20 px of vertical and under 20 px of horizontal
				// movement from touch-down. Example: moveY 25, moveX 5 calls onFling(25), which
				// expands.
				if (Math.abs(moveY) > 20 && Math.abs(moveX) < 20)
				{
					// Goes through the shared SpreadsheetViews.backBoardView reference rather than
					// this instance.
					SpreadsheetViews.backBoardView.onFling((int) moveY);

					// Limits each gesture to a single fling.
					touchConsumed = true;
				}
			}
		}

		return true;
	}

	/**
	 * 发送邮件
	 */
	@Override
	public final void sendEmail() {
		// 从单元格文本获取email地址

		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type targets email apps in the chooser.
		intent.setType("message/rfc822");

		String email = cellView.getText().toString();
		if (email != null)
		{
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		}

		Context context = getContext();

		// When no activity can handle the intent, a short toast is shown.
		try {
			context.startActivity(Intent.createChooser(intent,
					context.getString(R.string.chooseEmail)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, context.getString(R.string.noEmailApp),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置Sheet在选中多个单元格或者一个单元格时候的布局显示效果
	 * 
	 * @param summary
	 *            -true,那么sheetView的选择区域为一个单元格
	 */
	private void setSummaryMode(boolean summary) {

		// true is single-cell mode; the clickable flags are switched along with visibility so that
		// only the visible views respond.
		if (summary) {
			sumView.setVisibility(GONE);
			avgView.setVisibility(GONE);
			countView.setVisibility(GONE);
			minView.setVisibility(GONE);
			maxView.setVisibility(GONE);
			multiCellsLayout.setVisibility(GONE);
			cellView.setVisibility(VISIBLE);

			expandToolBar.setVisibility(VISIBLE);
			cellAndPhoneLayout.setVisibility(VISIBLE);
		} else
		{
			sumView.setVisibility(VISIBLE);
			avgView.setVisibility(VISIBLE);
			countView.setVisibility(VISIBLE);
			minView.setVisibility(VISIBLE);
			maxView.setVisibility(VISIBLE);
			multiCellsLayout.setVisibility(VISIBLE);
			cellView.setVisibility(GONE);

			expandToolBar.setVisibility(GONE);
			cellAndPhoneLayout.setVisibility(GONE);
		}

		avgAndMinLayout.setVisibility(summary ? GONE : VISIBLE);

		sumView.setClickable(!summary);
		avgView.setClickable(!summary);
		countView.setClickable(!summary);
		minView.setClickable(!summary);
		maxView.setClickable(!summary);
		cellView.setClickable(summary);
		expandToolBar.setClickable(summary);
	}

	/**
	 * 处理显示数字太长的情况
	 * 
	 * @param view
	 * @param prefix
	 *            -前缀
	 * @param value
	 *            -实际值
	 */
	private void setStatText(TextView view, String prefix, double value) {
		// Fits a value into blankLayout's width. If prefix + value plus textPadding fits, it is
		// shown as is. Otherwise it is cut to the characters that fit and, if the cut keeps some
		// fraction digits and is non-zero, the value is reformatted with that many fraction
		// digits; if not, scientific notation is used.
		textPaint.setTextSize(view.getTextSize());// 设置textpaint的字体大小和TextView一样
		StringBuilder sb = new StringBuilder(prefix);
		// Reset on every call because the truncating branch lowers this limit.
		numberFormat.setMaximumFractionDigits(50);
		String formatValue = numberFormat.format(value);// 格式化后的用户看到的字符串
		float width = textPaint.measureText(prefix + formatValue);// 文本宽度

		// Width is 0 before the first layout, and then the full value is shown.
		int maxWidth = blankLayout.getWidth();// Layout容器View的宽度

		if (maxWidth == 0)// 容器宽度未知时直接显示
		{
			sb.append(formatValue);
		} else if (width + textPadding > maxWidth) // 文本 + 额外显示
		{
			String valueString = prefix + formatValue;

			// breakText counts how many characters fit in maxWidth - textPadding; subtracting the
			// prefix length leaves the number of value characters that fit.
			int breakLen = textPaint.breakText(valueString, true, maxWidth
					- textPadding, null)
					- prefix.length();
			String subFormatValue = formatValue.substring(0, breakLen);

			boolean isValid = false;
			try {
				// Double.valueOf accepts only '.', so a ',' separator throws and leads to the
				// scientific-notation path. Example: "123456.7" is valid, while "1234567" has no
				// separator and is not.
				isValid = (subFormatValue.contains(decimalSeparator)
						&& !subFormatValue.endsWith(decimalSeparator) && Double
						.valueOf(subFormatValue).doubleValue() != 0.0);
			} catch (NumberFormatException e) {
				isValid = false;
			}

			if (!isValid)// 截断后不是有效的小数时，用科学计数法表示出来
			{
				double omitedValue = value;// 要显示的double值

				String omitStr = null;

				DecimalFormat df = new DecimalFormat();

				// Tries patterns "0.####…E0" from 20 fraction digits down to 1 and keeps the first
				// that fits; if none fits, the 1-digit result is used.
				for (int i = 20; i > 0; i--) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("0.");
					for (int j = 0; j < i; j++) {
						buffer.append("#");
					}
					buffer.append("E0");

					df.applyPattern(buffer.toString());
					omitStr = df.format(omitedValue);

					if (textPaint.measureText(prefix + omitStr) + textPadding < maxWidth) {// 以文本宽度测控
						break;
					}
				}

				sb.append(omitStr);
			} else// 按截断后能显示的小数位数显示
			{
				// Only reached with a '.' separator. For "12.345", length 6 minus dot index 2
				// minus 1 gives 3 fraction digits. numberFormat keeps that limit until the next call
				// resets it to 50.
				int dotIndex = subFormatValue.indexOf('.');

				numberFormat.setMaximumFractionDigits(subFormatValue.length()
						- dotIndex - 1);

				sb.append(numberFormat.format(value));
			}
		} else
		{
			sb.append(formatValue);// 显示实际的double值
		}

		view.setText(sb.toString());
	}

	/**
	 * 更新统计信息
	 * 
	 * @param sum
	 *            -和
	 * @param avg
	 *            -平均值
	 * @param count
	 *            -合法的单元格数
	 * @param min
	 *            -最小值
	 * @param max
	 *            -最大值
	 */
	private void updateStats(double sum, double avg, int count, double min,
			double max) {
		// count is written as an integer with no width check.
		setStatText(sumView, sumLabel, sum);
		setStatText(avgView, avgLabel, avg);
		countView.setText(countLabel + count);

		setStatText(minView, minLabel, min);
		setStatText(maxView, maxLabel, max);
	}

	/**
	 * Rounds by adding 0.5 and truncating, e.g. density 1.5 and 5 dp gives 7.5 + 0.5 = 8 px. The
	 * static fields call this when the class loads, so OfficeApp.density must already be set by
	 * then.
	 */
	private static int dpToPx(int dp) {
		// dp转换为像素
		return (int) (OfficeApp.density * dp + 0.5f);
	}

	/**
	 * Animates from the current layout-params height on a new thread.
	 */
	private void animateHeightTo(int endHeight) {
		ViewGroup.LayoutParams params = getLayoutParams();
		new HeightAnimator(params.height, endHeight).start();
	}

	/**
	 * 绑定窗口
	 */
	private void bindViews() {
		// findViewById searches the current children, so this must run after the orientation's
		// layout has been added.
		sideButton = (ImageButton) findViewById(R.id.et_backboard_side);
		sideButton.setVisibility(sideVisible ? VISIBLE : INVISIBLE);

		sumView = (TextView) findViewById(R.id.et_backboard_sum);// 求合
		avgView = (TextView) findViewById(R.id.et_backboard_avg);
		countView = (TextView) findViewById(R.id.et_backboard_count);
		minView = (TextView) findViewById(R.id.et_backboard_min);
		maxView = (TextView) findViewById(R.id.et_backboard_max);

		cellView = (TextView) findViewById(R.id.et_backboard_cell);
		avgAndMinLayout = (LinearLayout) findViewById(R.id.et_backboard_avgandmin);
		cellLineLayout = (LinearLayout) findViewById(R.id.et_backboard_cellline);
		blankLayout = (LinearLayout) findViewById(R.id.et_backboard_blank);
		multiCellsLayout = (LinearLayout) findViewById(R.id.et_backboard_multicells);
		expandToolBar = (BackBoradExpandToolBarView) findViewById(R.id.et_backboard_expand_toolbar);
		cellAndPhoneLayout = (LinearLayout) findViewById(R.id.et_backboard_cell_and_phonemsgview);

		sumView.setOnClickListener(this);
		avgView.setOnClickListener(this);
		countView.setOnClickListener(this);
		minView.setOnClickListener(this);
		maxView.setOnClickListener(this);
		cellView.setOnClickListener(this);
		expandToolBar.setPhoneOrMsgHelper(this);

		expandToolBar.updateSimState();
		expandToolBar.setExpanded(toolBarExpanded);
	}

	/**
	 * 刷新布局状态
	 */
	private void refreshLayoutState() {
		// Animates to the height for the current state and sets the side button to match it.
		if (expanded) {
			animateHeightTo(expandedHeight);
		} else {
			animateHeightTo(collapsedHeight);
		}

		sideButton.setVisibility(expanded ? VISIBLE : INVISIBLE);
	}

	/**
	 * 动画高度变化
	 */
	private final class HeightAnimator extends Thread {
		/**
		 * Runs off the UI thread and applies each height through View.post, so setHeight always
		 * runs on the UI thread.
		 */
		private final int startHeight;
		private final int targetHeight;

		public HeightAnimator(int startHeight, int targetHeight)
		{
			this.startHeight = startHeight;
			this.targetHeight = targetHeight;
		}

		private void postHeight(final int height) {
			post(new Runnable() {
				@Override
				public final void run() {
					// 实际改变高度的操作
					setHeight(height);
				}
			});
		}

		@Override
		public final void run()
		{
			// An interruption or other exception is swallowed; the finally block still turns
			// background drawing off.
			try {
				int dir = targetHeight > startHeight ? 1 : -1;// 大于原高度则为1，否则为-1
				// Steps of 5 px, with the count from integer division. Example: 10 → 104 gives 18
				// steps posting 10, 15, …, 95, then a final post of 104.
				int steps = ((targetHeight - startHeight) / 5) * dir;// 步数
				int height = startHeight;
				for (int i = 0; i < steps; i++) {
					postHeight(height);
					// 5 ms between steps.
					Thread.sleep(5);
					height += 5 * dir;
				}

				// Posts the exact target, covering the remainder left by the division.
				postHeight(targetHeight);
			} catch (Exception e) {
			} finally
			{
				// 动画结束后重新设为不绘制
				UiHelper.runOnUiThread(new Runnable() {
					public final void run() {
						SpreadsheetViews.backgroundView.setWillNotDraw(true);
					}
				});
			}
		}
	}

	/**
	 * 设置背景的高度
	 * 
	 * @param height
	 *            -要设置的高度
	 */
	private void setHeight(int height) {
		// Does nothing before layout params exist, including when this.height has not yet changed.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null)
			return;

		params.height = height;

		// we don't want to go too high
		if (params.height >= expandedHeight + overshootMargin) {
			// if over too much
			params.height = expandedHeight + overshootMargin;
		}

		// The lower clamp keeps the peek strip visible.
		if (params.height < collapsedHeight) {
			params.height = collapsedHeight;
		}
		this.height = params.height;
		setLayoutParams(params);

	}

  // --- members the callers use (added) ---
  // The screen code calls this panel under its older names; each maps onto the method above.
  public void setExpanded(boolean expanded) { setExpandedState(expanded); }
  public void onVerticalDrag(int offset) { dragBy(offset); }
  public void release() { settleExpansion(); }
  /**
   * The animate argument has no effect.
   */
  public void show(boolean animate) { setExpandedState(true); }
  /**
   * setActive(false) and setPrintMode(true) both lock the panel.
   */
  public void setActive(boolean active) { setLocked(!active); }
  public void setPrintMode(boolean printing) { setLocked(printing); }
  public void setCollapsed(boolean collapsed) { setExpandedState(!collapsed); }
  /**
   * setShifted(true) removes the peek height.
   */
  public void setShifted(boolean shifted) { setPeekEnabled(!shifted); }
  /**
   * Changes only View visibility and leaves the expanded state alone, unlike setVisible, which
   * expands or collapses.
   */
  public void setShowing(boolean showing) { setVisibility(showing ? VISIBLE : GONE); }
  public void setVisible(boolean visible) { setExpandedState(visible); }
  // --- end ---
}
