/*
 * Note layer that does all of its drawing in draw(), with an empty drawItem. It first draws every
 * visible note except the one on the active cell. Next, when a cell is selected and input mode is
 * not 1, it draws one hidden note on the selected cell or merged range if that range is in view.
 * The active cell's note is drawn last. NoteShowHideState keeps the last Note_show_hide event,
 * which can suppress hidden notes or, for mode 7 with visible false, the whole layer.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

// 批注图层 — 绘制单元格批注，并处理批注的显示/隐藏
public final class HiddenRowsRenderer extends BaseShapeLayer {
	private HiddenRowsRenderer.NoteShowHideState noteState;

	public HiddenRowsRenderer(GridLayer layer) {
		super(layer);
		this.noteState = new HiddenRowsRenderer.NoteShowHideState();
	}

	// 批注不逐个绘制，全部在 draw() 中处理
	@Override
	protected final void drawItem(Shape shape, Rect rect, Canvas canvas, Paint paint, GridMetrics metrics) {
	}

	// 仅处理批注
	@Override
	protected final boolean accepts(Shape shape) {
		return shape instanceof NoteShape;
	}

	// 绘制所有可见批注、选中单元格的隐藏批注以及活动单元格的批注
	@Override
	public final boolean draw(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
		if (!this.noteState.isEditing()) {
			SheetInfo sheetInfo = metrics.document.getSheetInfo();
			SheetEditor editor = metrics.document.getSheetEditor();
			List<NoteShape> notes = sheetInfo.getNoteStore().getNotes();
			int count = notes.size();
			FontStyle styles = this.renderContext.cellStyles;
			// With no shape source, or with a shape selected, the active row and column become -1,
			// and findNote is called with those values.
			boolean noActiveCell = this.renderContext.shapeSource == null
					|| this.renderContext.shapeSource.isShapeSelected();
			int activeCol = noActiveCell ? -1 : editor.getSelection().getActiveColumn();
			int activeRow = noActiveCell ? -1 : editor.getSelection().getActiveRow();
			NoteShape activeNote = editor.getSheetInfo().findNote(activeRow, activeCol);

			for (int i = 0; i < count; ++i) {
				NoteShape note = notes.get(i);
				int row = note.getRow();
				int col = note.getColumn();
				// The active cell's note is held back for the final step, so it is drawn once and
				// after the others.
				if (note.isVisible() && !sameCell(row, col, activeRow, activeCol)) {
					drawRowCell(canvas, paint, metrics, editor, styles, note, true);
				}
			}

			// Starts true, so when the selection block is skipped, the final showAllNotes check is
			// not blocked by it.
			boolean inView = true;
			if (this.renderContext.shapeSource != null && !this.renderContext.shapeSource.isShapeSelected()
					&& ViewUpdater.getInstance().getInputController().getInputMode() != 1) {
				CellRange2 selection = editor.getSelectionRange();
				int selCol = selection.first.column;
				int selRow = selection.first.row;
				boolean frozen = metrics.document.isFrozen();
				CellRange2 merged = editor.getMergedRange(selRow, selCol);
				// A merged selection is in view when its first row and last column fall in the
				// visible range; unfrozen views also accept its last row or first column. First
				// row 65535 equal to lastRow, or last column 255 equal to lastColumn together with
				// singleCol, also count as in view.
				if (merged != null) {
					boolean colInView;
					boolean rowInView;
					boolean singleCol;
					if (!frozen) {
						colInView = merged.last.column >= range.firstColumn && merged.last.column < range.lastColumn
								|| merged.first.column >= range.firstColumn && merged.first.column <= range.lastColumn;
						rowInView = merged.first.row >= range.firstRow && merged.first.row <= range.lastRow
								|| merged.last.row >= range.firstRow && merged.last.row <= range.lastRow;
						singleCol = true;
					} else {
						colInView = merged.last.column >= range.firstColumn && merged.last.column < range.lastColumn;
						rowInView = merged.first.row >= range.firstRow && merged.first.row < range.lastRow;
						singleCol = range.firstColumn == range.lastColumn;
					}

					if ((merged.first.row == 65535 && merged.first.row == range.lastRow || rowInView)
							&& (merged.last.column == 255 && merged.last.column == range.lastColumn && singleCol
									|| colInView)) {
						inView = true;
					} else {
						inView = false;
					}

					if (inView) {
						for (int i = 0; i < count; ++i) {
							NoteShape note = notes.get(i);
							// The first hidden note in the merged range, or the note named by the
							// last show event, ends the search whether or not it gets drawn, so at
							// most one note is drawn here.
							if (!note.isVisible() && (merged.contains(note.getRow(), note.getColumn())
									|| this.noteState.matchesHiddenRow(note))) {
								if (!this.noteState.shouldDrawHidden(note)
										&& !sameCell(selRow, selCol, activeRow, activeCol)) {
									// Placed at the merged range's last column and first row, with
									// visible passed as false.
									styles.drawNote(canvas, paint, note, metrics, renderContext.drawContext,
											merged.last.column, merged.first.row, false);
								}
								break;
							}
						}
					}
				} else {
					boolean colInView = selCol >= range.firstColumn && selCol < range.lastColumn;
					boolean rowInView = selRow >= range.firstRow && selRow < range.lastRow;
					// False only for frozen views that span more than one column.
					boolean singleCol = frozen && range.firstColumn != range.lastColumn ? false : true;
					if ((selRow == 65535 && selRow == range.lastRow || rowInView)
							&& (selCol == 255 && singleCol || colInView)) {
						inView = true;
					} else {
						inView = false;
					}

					if (inView) {
						for (int i = 0; i < count; ++i) {
							NoteShape note = notes.get(i);
							if (!note.isVisible() && (selCol == note.getColumn() && selRow == note.getRow()
									|| this.noteState.matchesHiddenRow(note))) {
								if (!this.noteState.shouldDrawHidden(note)
										&& !sameCell(selRow, selCol, activeRow, activeCol)) {
									styles.drawNote(canvas, paint, note, metrics, renderContext.drawContext,
											note.getColumn(), note.getRow(), false);
								}
								break;
							}
						}
					}
				}
			}

			// The active note is drawn when visible, or when showAllNotes is set and inView is
			// true. Its own visibility is passed as the visible argument.
			if (activeNote != null && (activeNote.isVisible() || metrics.showAllNotes && inView)) {
				drawRowCell(canvas, paint, metrics, editor, styles, activeNote, activeNote.isVisible());
			}
		}

		return true;
	}

	// 释放资源
	@Override
	public final void destroy() {
		this.renderContext = null;
		super.destroy();
	}

	// 绘制单个批注 — 所在行或列隐藏时跳过；合并区域只有两角都隐藏时才跳过
	private void drawRowCell(Canvas canvas, Paint paint, GridMetrics metrics, SheetEditor editor, FontStyle styles,
			NoteShape note, boolean visible) {
		int row = note.getRow();
		int col = note.getColumn();
		CellRange2 merged = editor.getMergedRange(row, col);
		// An unmerged note needs both its row and its column shown; merged notes go through the
		// corner test below.
		if (merged != null || !editor.isRowHidden(row) && !editor.isColumnHidden(col)) {
			if (merged != null) {
				boolean firstCornerHidden = editor.isRowHidden(merged.last.row)
						|| editor.isColumnHidden(merged.first.column);
				boolean secondCornerHidden = editor.isRowHidden(merged.first.row)
						|| editor.isColumnHidden(merged.last.column);
				// Example: merged rows 2..4 and columns 1..3 with row 4 hidden make the first
				// corner hidden. The second corner checks row 2 and column 3; if both are shown,
				// the note is drawn at column 3, row 2.
				if (!firstCornerHidden || !secondCornerHidden) {
					styles.drawNote(canvas, paint, note, metrics, this.renderContext.drawContext, merged.last.column,
							merged.first.row, visible);
				}
			} else {
				styles.drawNote(canvas, paint, note, metrics, this.renderContext.drawContext, col, row, visible);
			}
		}
	}

	// 检查两个单元格是否相同
	private static boolean sameCell(int row, int col, int otherRow, int otherCol) {
		return row == otherRow && col == otherCol;
	}

	// 批注显示/隐藏状态 — 监听 Note_show_hide 事件
	static final class NoteShowHideState {
		/**
		 * Starts at -1 with visible false and cell null. So before any event, shouldDrawHidden
		 * returns true and hidden selection notes are not drawn.
		 */
		int mode = -1;
		boolean visible = false;
		NoteShape cell = null;

		public NoteShowHideState() {
			AppMessenger.getInstance().register(AppMessenger.Event.Note_show_hide, new AppMessenger.Listener() {
				@Override
				public final void onEvent(Object[] args) {
					// args[0] must be an Integer and args[1] a Boolean; the third argument is
					// optional and defaults to null.
					HiddenRowsRenderer.NoteShowHideState.this.mode = (Integer) args[0];
					HiddenRowsRenderer.NoteShowHideState.this.visible = (Boolean) args[1];
					HiddenRowsRenderer.NoteShowHideState.this.cell = args.length > 2 ? (NoteShape) args[2] : null;
				}
			});
		}

		// 是否与事件中要显示的批注相同
		public final boolean matchesHiddenRow(NoteShape note) {
			// Matched by id rather than by reference.
			return this.visible && this.cell != null && this.cell.getId() == note.getId();
		}

		// 为 true 时不绘制该隐藏批注
		public final boolean shouldDrawHidden(NoteShape note) {
			// False whenever mode is 0. Otherwise true if the last event hid notes with no cell
			// given, hid this same note (by reference), or put the layer in the mode-7 hidden
			// state. Example: mode 1, visible false, cell null gives true.
			return this.mode != 0 && (!this.visible && (this.cell == null || note == this.cell) || this.isEditing());
		}

		// 事件模式为 7 且处于隐藏状态时，整个图层不绘制
		public final boolean isEditing() {
			return this.mode == 7 && !this.visible;
		}
	}
}
