/*
 * Shape layer for every shape that is neither a NoteShape nor a FormControlShape. On the first
 * prepare() it sizes every TextShape in every sheet of the book from its anchor, then marks that
 * pass done. Each drawItem call dispatches the shape to the matching FontStyle method for
 * pictures, charts, groups or other shapes. An EditingState listener tracks which shape is being
 * edited, so drawShape can be told to render that one shape in editing form.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

// 通用形状渲染器 — 绘制批注和表单控件以外的形状
public final class GenericShapeRenderer extends BaseShapeLayer {
    /**
     * Set after the one-time sizing pass and never reset here. Later size updates come only from
     * the per-shape setSize in BaseShapeLayer's loop.
     */
    private boolean imagesLoaded;
    private GenericShapeRenderer.EditingState editState;

    public GenericShapeRenderer(GridLayer layer) {
        super(layer);
        this.editState = new GenericShapeRenderer.EditingState();
    }

    // 首次绘制前，为所有工作表中的 TextShape 设置尺寸（只执行一次）
    @Override
    protected final void prepare(GridMetrics metrics) {
        SheetEditor editor = metrics.document.getSheetEditor();
        FontStyle styles = this.renderContext.cellStyles;
        if (!this.imagesLoaded) {
            // Wraps the whole book so that all sheets are walked, not only the current one.
            SheetRef book = new SheetRef(editor.getBook());

            for(int sheet = 0; sheet < book.getSheetCount(); ++sheet) {
                List<Shape> shapes = book.getSheet(sheet).getSheetInfo().getShapes();
                int count = shapes.size();

                for(int i = 0; i < count; ++i) {
                    Shape shape = shapes.get(i);
                    if (shape instanceof TextShape) {
                        // Each rect is obtained and recycled under drawLock, matching the locking
                        // in BaseShapeLayer.
                        synchronized(drawLock) {
                            Rect rect = styles.obtainBounds((ShapeAnchor) shape.getAnchor(), metrics);
                            ((TextShape)shape).setSize(rect.width(), rect.height());
                            styles.recycleRect(rect);
                        }
                    }
                }
            }

            this.imagesLoaded = true;
        }

    }

    // 绘制形状 — 按类型分派渲染逻辑
    @Override
    protected final void drawItem(Shape shape, Rect rect, Canvas canvas, Paint paint, GridMetrics metrics) {
        FontStyle styles = this.renderContext.cellStyles;
        int type = shape.getType();
        // Reset so paint state from the previous shape does not carry over.
        paint.reset();
        // The branch order decides the type: a picture type wins over isChart, and both win over
        // the group and generic cases.
        if (FontStyle.isPictureType(type)) {
            styles.drawPicture(canvas, shape, rect, paint);
        } else if (shape.isChart()) {
            styles.drawChart(canvas, paint, shape, rect, metrics);
        } else if (shape instanceof GroupShape) {
            GroupShape group = (GroupShape)shape;
            // Group bounds and child bounds are updated before the group is drawn.
            shape.updateGroupBounds();
            shape.updateChildBounds();
            styles.drawGroup(canvas, paint, group, rect, metrics);
        } else {
            // True only while editing, and only for the shape from the last Shape_editing event,
            // compared with equals.
            styles.drawShape(canvas, paint, shape, rect, metrics, this.editState.isEditing && shape.equals(this.editState.editingShape));
        }

    }

    // 判断是否接受该 Shape — 排除批注和表单控件
    @Override
    protected final boolean accepts(Shape shape) {
        return !(shape instanceof NoteShape) && !(shape instanceof FormControlShape);
    }

    // 形状编辑状态管理器 — 监听 Shape_editing / Shape_exit_editing 事件
    static final class EditingState {
        boolean isEditing = false;
        Shape editingShape;

        public EditingState() {
            AppMessenger.getInstance().register(AppMessenger.Event.Shape_editing, new AppMessenger.Listener() {
                @Override
                public final void onEvent(Object[] args) {
                    GenericShapeRenderer.EditingState.this.editingShape = (Shape)args[0];
                    GenericShapeRenderer.EditingState.this.isEditing = true;
                }
            });
            AppMessenger.getInstance().register(AppMessenger.Event.Shape_exit_editing, new AppMessenger.Listener() {
                @Override
                public final void onEvent(Object[] args) {
                    // Only the flag is cleared; editingShape keeps the old shape but is ignored
                    // while isEditing is false.
                    GenericShapeRenderer.EditingState.this.isEditing = false;
                }
            });
        }
    }
}
