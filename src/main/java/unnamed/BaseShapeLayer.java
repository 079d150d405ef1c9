/*
 * Renders the sheet shapes that a subclass selects through accepts(), keeping only those that
 * overlap the visible cell range. draw() runs only when the sheet has shapes or its editor reports
 * sheet type 2. It calls prepare() and then drawItems. drawItems first lets a chart sheet draw its
 * single chart; otherwise it walks the shape list, skips the shape being edited, and hands each
 * overlapping shape with its pixel bounds to drawItem. Bounds computation and drawing happen
 * inside the static drawLock, which every subclass instance shares.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

// 形状图层抽象基类 — 管理形状列表的遍历、过滤、渲染调度
public abstract class BaseShapeLayer implements LayerRenderer {
	// 绘图同步锁
	protected static final Object drawLock = new Object();
	// 图层渲染上下文
	protected GridLayer renderContext;

	// 初始化 — 保存图层渲染上下文引用
	public BaseShapeLayer(GridLayer renderContext) {
		this.renderContext = renderContext;
	}

	// 绘制前的准备工作 — 子类可覆写
	protected void prepare(GridMetrics metrics) {
	}

	// 绘制所有形状 — 图表工作表只绘制图表；否则遍历与可见区域相交的形状逐一绘制
	private void drawItems(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics, SheetInfo sheetInfo) {
		// When drawChartOverlay returns true, the ordinary shape list is not drawn at all.
		if (!this.drawChartOverlay(canvas, paint, metrics)) {
			List<Shape> shapes = sheetInfo.getShapes();
			int count = shapes.size();
			HeaderStyleUtil source = this.renderContext.shapeSource;
			// 获取当前选中的形状（如果有），编辑时需要排除它
			Shape selected = source != null && source.isShapeSelected() ? source.selection.getSelectedShape() : null;
			FontStyle styles = this.renderContext.cellStyles;
			// One pooled Rect is refilled for every shape and returned only once, after the loop.
			Rect rect = styles.obtainRect(0, 0, 0, 0);
			int firstCol = range.firstColumn;
			int lastCol = range.lastColumn;
			int firstRow = range.firstRow;
			int lastRow = range.lastRow;
			boolean editing = ShapeEditMode.isActive();

			for (int i = 0; i < count; ++i) {
				Shape shape = shapes.get(i);
				// 由子类过滤本图层负责的形状
				if (this.accepts(shape) && (!editing || selected != shape)) {
					ShapeAnchor anchor = (ShapeAnchor) shape.getAnchor();
					// Overlap test on inclusive cell indices. Example: visible columns 3..10 and
					// an anchor spanning 9..12 pass, because 3 <= 12 and 10 >= 9. A shape with a
					// null anchor is skipped.
					if (anchor != null && firstCol <= anchor.getLastColumn() && lastCol >= anchor.getFirstColumn()
							&& firstRow <= anchor.getLastRow() && lastRow >= anchor.getFirstRow()) {
						synchronized (drawLock) {
							// 设置图形边界
							FontStyle.computeBounds(anchor, metrics, rect);
							// The shape's size is updated from the freshly computed rect before
							// drawItem sees it.
							shape.setSize(rect.width(), rect.height());
							this.drawItem(shape, rect, canvas, paint, metrics);
						}
					}
				}
			}

			styles.recycleRect(rect);
		}
	}

	// 绘制图层 — 有形状或为图表工作表时才绘制
	@Override
	public boolean draw(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
		SheetDocument document = metrics.document;
		SheetInfo sheetInfo = document.getSheetInfo();
		// Checked only when assertions are enabled; otherwise a null sheet info fails at
		// getShapeCount.
		assert sheetInfo != null;

		// Sheet type 2 passes even with zero shapes, so a chart sheet still reaches
		// drawChartOverlay.
		if (sheetInfo.getShapeCount() != 0 || document.getSheetEditor().getSheetType() == 2) {
			this.prepare(metrics);
			this.drawItems(canvas, paint, range, metrics, sheetInfo);
		}

		return true;
	}

	// 绘制单个形状 — 子类实现具体绘制逻辑
	protected abstract void drawItem(Shape shape, Rect rect, Canvas canvas, Paint paint, GridMetrics metrics);

	// 判断是否接受该 Shape — 子类过滤特定类型
	protected abstract boolean accepts(Shape shape);

	// 释放资源
	@Override
	public void destroy() {
		this.renderContext = null;
	}

	// 图表工作表：直接绘制其图表并返回 true，以跳过普通形状渲染
	private boolean drawChartOverlay(Canvas canvas, Paint paint, GridMetrics metrics) {
		SheetEditor editor = metrics.document.getSheetEditor();
		// Needs both sheet type 2 and a ChartSheet editor. A ChartSheet whose chartShape is null
		// returns false, which falls back to the normal shape loop.
		if (2 == editor.getSheetType() && editor instanceof ChartSheet) {
			synchronized (drawLock) {
				TextShape chartShape = ((ChartSheet) editor).chartShape;
				if (chartShape != null) {
					FontStyle styles = this.renderContext.cellStyles;
					float scale = metrics.zoom.scale(1.0F);
					// The zoom scale for one unit is stored in RenderCache under key 0 before the
					// chart is refreshed.
					RenderCache.getInstance().setScale((byte) 0, scale);
					// 设置图形边界
					Rect rect = styles.obtainBounds((ShapeAnchor) chartShape.getAnchor(), metrics);
					chartShape.setSize(rect.width(), rect.height());
					// Refreshed after setSize, so the chart refresh runs with the new bounds
					// already set.
					chartShape.getChart().refresh();
					this.drawItem(chartShape, rect, canvas, paint, metrics);
					styles.recycleRect(rect);
					return true;
				}
			}
		}

		return false;
	}
}
