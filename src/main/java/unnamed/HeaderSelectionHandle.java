/*
 * Lets the user resize a column or row by dragging the edge of its header. onTouchDown resets the
 * drag state, hit-tests the touch against a header edge to pick targetIndex and the anchor edge,
 * and starts a thread that widens the gap between the two handle bitmaps step by step. dragTo then
 * moves linePos, drawGuideLines and drawHandles paint the guide lines and handles, and the inner
 * renderer repaints both headers with the live drag size in place of the target's size. applyFit
 * turns the drag distance into a width or height and writes it inside one book transaction, so
 * onTouchDown must run first to set targetIndex, the anchor and the mode flags that the later
 * calls read.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import cn.norvavio.moffice.OfficeApp;

public final class HeaderSelectionHandle {
   /**
    * Distance in pixels from a header edge within which a touch counts as grabbing that edge; 20
    * scaled by screen density, so 40 px at density 2.
    */
   public static final int hitTolerance = (int)(20.0F * OfficeApp.density);
   /**
    * Gap the handle animation grows padding toward, set to dpToPx(48) in the static block below.
    */
   private static final int maxPadding;

   static {
      maxPadding = MathUtils.dpToPx(48);
   }

   /**
    * Content-space offset of the start edge of the target column or row, recorded at touch time
    * and used as the zero point of the drag distance.
    */
   private int anchorOffset;
   /**
    * The same start edge in view coordinates at touch time; dragTo never lets linePos move before
    * it, so the dragged size cannot go negative on screen.
    */
   private int anchorPos;
   private GridViewHost host;
   /**
    * Exactly one of isColumnMode and isRowMode is set after a successful hit test; both are
    * cleared by onTouchDown before testing.
    */
   private boolean isColumnMode;
   private boolean isRowMode;
   /**
    * When true, the hit test skips the edge search and targets the last column or row of the
    * current selection.
    */
   private boolean limitToRange;
   /**
    * View coordinate (x in column mode, y in row mode) of the dragged edge and its guide line; -1
    * right after onTouchDown resets it.
    */
   private int linePos;
   /**
    * Distance of each handle from linePos. The animation thread writes it while drawing reads it,
    * hence volatile and the writes under this object's lock.
    */
   private volatile int padding;
   private HeaderSelectionHandle.HeaderRenderer headerPainter;
   private Rect startHandleRect;
   private Rect endHandleRect;
   /**
    * Index of the column or row being resized, or -1 when no header edge was hit.
    */
   private int targetIndex;

   public HeaderSelectionHandle(GridViewHost host) {
      this.startHandleRect = new Rect();
      this.endHandleRect = new Rect();
      this.padding = 0;
      this.targetIndex = 0;
      this.anchorPos = 0;
      this.anchorOffset = 0;
      this.headerPainter = new HeaderSelectionHandle.HeaderRenderer();
      this.host = host;
   }

   /**
    * Picks the column whose right edge lies under view x pos. Near a column's left edge the
    * previous column is targeted, near its right edge the column itself. Example with hitTolerance
    * 40 and column 3 spanning content x 300 to 400: contentX 320 targets column 2, 380 targets
    * column 3, and 350 hits no edge and returns false. On success it records the anchor edge,
    * resets padding and starts the handle animation.
    */
   private boolean hitTestColumn(int pos, GridMetrics metrics, GridScroll scroll) {
      this.targetIndex = -1;
      SheetDocument document = metrics.document;
      SheetEditor editor = document.getEditor();
      if (this.limitToRange) {
         this.targetIndex = document.getSelection().last.column;
      }

      if (this.targetIndex == -1) {
         int contentX = scroll.toContentX(pos);
         // The header width is taken off before the column lookup, while the edge offsets compared
         // below are used as returned.
         int column = metrics.getColumnAt(contentX - scroll.getHeaderSize().x);
         int columnStart = metrics.getColumnOffset(column);
         int columnEnd = metrics.getColumnOffset(column + 1);
         if (contentX - columnStart < hitTolerance) {
            // A touch at the left edge of column 0 yields -1 here and is rejected below.
            this.targetIndex = column - 1;
         } else if (columnEnd - contentX < hitTolerance) {
            // The loop that follows moves the target onto the last of any hidden columns directly
            // after this one, never past index 255.
            this.targetIndex = column;

            // 跳过后面的隐藏列
            while(this.targetIndex + 1 <= 255 && editor.isColumnHidden(this.targetIndex + 1)) {
               ++this.targetIndex;
            }
         }
      }

      if (this.targetIndex == -1) {
         return false;
      } else {
         SheetProtection protection = editor.getProtection();
         // A protected sheet that forbids column formatting rejects the drag and posts a message
         // instead of starting a resize.
         if (protection.isProtected && !protection.canFormatColumns()) {
            AppMessenger.getInstance().post(AppMessenger.MessageType.Modify_in_protsheet);
            return false;
         } else {
            this.linePos = pos;
            this.isColumnMode = true;
            this.anchorOffset = metrics.getColumnOffset(this.targetIndex);
            // Converting the anchor back to view x gives the limit dragTo clamps against and the
            // position drawGuideLines checks.
            this.anchorPos = scroll.toViewX(this.anchorOffset);
            // Reset under the same lock the animation thread takes, so the handles open from zero.
            synchronized (this) { this.padding = 0; }
            this.startFitAnimation();
            return true;
         }
      }
   }

   /**
    * Row counterpart of hitTestColumn: the same edge rules on the y axis, hidden rows skipped up
    * to index 65535, and rejection when the protection forbids row formatting.
    */
   private boolean hitTestRow(int pos, GridMetrics metrics, GridScroll scroll) {
      this.targetIndex = -1;
      SheetDocument document = metrics.document;
      SheetEditor editor = document.getEditor();
      if (this.limitToRange) {
         this.targetIndex = document.getSelection().last.row;
      }

      if (this.targetIndex == -1) {
         int contentY = scroll.toContentY(pos);
         int row = metrics.getRowAt(contentY - scroll.getHeaderSize().y);
         int rowStart = metrics.getRowOffset(row);
         int rowEnd = metrics.getRowOffset(row + 1);
         if (contentY - rowStart < hitTolerance) {
            // A touch at the top edge of row 0 yields -1 and is rejected below.
            this.targetIndex = row - 1;
         } else if (rowEnd - contentY < hitTolerance) {
            this.targetIndex = row;

            // 跳过后面的隐藏行
            while(this.targetIndex + 1 <= 65535 && editor.isRowHidden(this.targetIndex + 1)) {
               ++this.targetIndex;
            }
         }
      }

      if (this.targetIndex == -1) {
         return false;
      } else {
         SheetProtection protection = editor.getProtection();
         if (protection.isProtected && !protection.canFormatRows()) {
            AppMessenger.getInstance().post(AppMessenger.MessageType.Modify_in_protsheet);
            return false;
         } else {
            this.linePos = pos;
            this.isRowMode = true;
            // Anchor offset and its view position come from the start edge of the target row.
            this.anchorOffset = metrics.getRowOffset(this.targetIndex);
            this.anchorPos = scroll.toViewY(this.anchorOffset);
            synchronized (this) { this.padding = 0; }
            this.startFitAnimation();
            return true;
         }
      }
   }

   // 逐步展开拖动手柄
   private void startFitAnimation() {
      (new Thread() {
         // Background thread that opens the handles; each pass runs on its own thread, separate
         // from the drawing thread.
         @Override
         public final void run() {
            // Each step adds dpToPx(10) under the lock, sleeps 20 ms and requests a render. From
            // zero, five steps of 10 dp are needed to pass 48 dp, so padding can end slightly
            // above maxPadding.
            while(HeaderSelectionHandle.this.padding < HeaderSelectionHandle.maxPadding) {
               try {
                  synchronized (HeaderSelectionHandle.this) {
                     // Checked again inside the lock because padding may have changed between the
                     // loop test and taking the lock.
                     if (HeaderSelectionHandle.this.padding < HeaderSelectionHandle.maxPadding) {
                        HeaderSelectionHandle.this.padding += MathUtils.dpToPx(10);
                     }
                  }
                  sleep(20L);
                  ViewUpdater.getInstance().requestRender();
               } catch (InterruptedException e) {
                  // An interrupt stops the animation with padding left wherever it was.
                  break;
               }
            }

         }
      }).start();
   }

   private int getColumnDragDistance(GridMetrics metrics) {
      int start = this.anchorOffset;
      int current = this.host.getScroll().toContentX(this.linePos);
      int distance = current - start;
      SheetDocument document = metrics.document;
      if (document.isFrozen()) {
         int frozenColumns = document.getFrozenColumnCount();
         // Content offset of the freeze line: the column offset at freezeLeftColumn plus the
         // frozen column count.
         int freezeOffset = metrics.getColumnOffset(document.getFreezeLeftColumn() + frozenColumns);
         // 拖动跨过冻结线时扣除滚动偏移
         if (this.anchorOffset < freezeOffset && freezeOffset <= current) {
            distance -= metrics.scrollX > metrics.minScrollX ? metrics.scrollX - metrics.minScrollX : 0;
         }
      }

      int result = distance;
      // A guide line before the anchor, or a large scroll deduction, gives a negative distance,
      // reported as 0.
      if (distance < 0) {
         result = 0;
      }

      return result;
   }

   /**
    * Row counterpart of getColumnDragDistance, using the y axis, the frozen row count and scrollY
    * beyond minScrollY.
    */
   private int getRowDragDistance(GridMetrics metrics) {
      int start = this.anchorOffset;
      int current = this.host.getScroll().toContentY(this.linePos);
      int distance = current - start;
      SheetDocument document = metrics.document;
      if (document.isFrozen()) {
         int frozenRows = document.getFrozenRowCount();
         int freezeOffset = metrics.getRowOffset(document.getFreezeTopRow() + frozenRows);
         // 拖动跨过冻结线时扣除滚动偏移
         if (this.anchorOffset < freezeOffset && freezeOffset <= current) {
            distance -= metrics.scrollY > metrics.minScrollY ? metrics.scrollY - metrics.minScrollY : 0;
         }
      }

      int result = distance;
      if (distance < 0) {
         result = 0;
      }

      return result;
   }

   /**
    * Writes the result of the drag. Only the drag distance from the stored state is used to
    * compute the new size. A distance of 1 or less hides the target instead of sizing it. All
    * changes run in one transaction while holding the editor lock; any exception rolls the whole
    * transaction back. The usage events are recorded either way.
    */
   public final void applyFit(int x, int y, GridMetrics metrics, GridScroll scroll) {
      if (this.isColumnMode) {
         int distance = this.getColumnDragDistance(metrics);
         // Pixel distance is converted to a column width at the current zoom.
         int columnWidth = MathUtils.toColumnWidth(distance, metrics.getZoom());
         SheetEditor editor = metrics.document.getEditor();
         BookTransaction transaction = editor.getBook().getTransaction();
         editor.getLock().lock();

         try {
            transaction.start();
            if (distance <= 1) {
               editor.setColumnHidden((short)this.targetIndex, true);
            } else {
               editor.setColumnWidth((short)this.targetIndex, columnWidth, true);
               // Resizing the last existing column gets an extra notification after the width is
               // set.
               if (editor.getColumnCount() - 1 == this.targetIndex) {
                  editor.onLastColumnResized(this.targetIndex);
               }
            }

            // Copy of the active range. When it covers whole columns (rows 0 to 65535) and
            // contains the target, every other column in it receives the same width or is hidden
            // too.
            CellRange2 range = new CellRange2(editor.getSelectionModel().getActiveRange());
            if (this.targetIndex >= range.first.column && this.targetIndex <= range.last.column && range.first.row == 0 && range.last.row == 65535) {
               for (int column = range.first.column; column <= range.last.column; ++column) {
                  if (column != this.targetIndex) {
                     if (distance <= 1) {
                        editor.setColumnHidden((short)column, true);
                     } else {
                        editor.setColumnWidth((short)column, columnWidth, true);
                     }
                  }
               }
            }

            transaction.commit();
         } catch (Exception e) {
            e.getMessage();
            ErrorReporter.report();
            transaction.rollback();
         } finally {
            editor.getLock().unlock();
         }

         UsageTracker.trackEvent("et_fit_width");
         UsageTracker.trackEvent("et_adjustHeader");
      } else if (this.isRowMode) {
         int distance = this.getRowDragDistance(metrics);
         // Pixel distance is converted to a row height by the metrics' size converter, then cast
         // to short when applied.
         int rowHeight = metrics.sizeConverter.toRowHeight(distance);
         SheetEditor editor = metrics.document.getEditor();
         BookTransaction transaction = editor.getBook().getTransaction();
         editor.getLock().lock();

         try {
            transaction.start();
            CellRange2 range = new CellRange2(metrics.document.getEditor().getSelectionModel().getActiveRange());
            // The target is sized unless all of these hold: a filter is on, the row is hidden, it
            // is among the filtered rows, and the active range is whole rows (columns 0 to 255)
            // containing it. That keeps filtered-out rows in a full-row selection hidden.
            if (!editor.getFilter().isEnabled() || !editor.isRowHidden(this.targetIndex) || !editor.getFilter().getFilteredRows().contains(this.targetIndex) || range.first.column != 0
                  || range.last.column != 255 || this.targetIndex < range.first.row || this.targetIndex > range.last.row) {
               if (distance <= 1) {
                  editor.setRowHidden(this.targetIndex, true);
               } else {
                  editor.setRowHeight(this.targetIndex, (short)rowHeight, true);
                  if (editor.getRowCount() - 1 == this.targetIndex) {
                     editor.onLastRowResized(this.targetIndex);
                  }
               }
            }

            // Same spreading rule as for columns, applied to whole-row selections; rows hidden by
            // the filter in the range are skipped in the loop.
            if (this.targetIndex >= range.first.row && this.targetIndex <= range.last.row && range.first.column == 0 && range.last.column == 255) {
               for (int row = range.first.row; row <= range.last.row; ++row) {
                  if (row != this.targetIndex && (!editor.getFilter().isEnabled() || !editor.isRowHidden(row) || !editor.getFilter().getFilteredRows().contains(row))) {
                     if (distance <= 1) {
                        editor.setRowHidden(row, true);
                     } else {
                        editor.setRowHeight(row, (short)rowHeight, true);
                     }
                  }
               }
            }

            transaction.commit();
         } catch (Exception e) {
            e.getMessage();
            ErrorReporter.report();
            transaction.rollback();
         } finally {
            editor.getLock().unlock();
         }

         UsageTracker.trackEvent("et_fit_height");
         UsageTracker.trackEvent("et_adjustHeader");
      }
   }

   /**
    * Paints the live headers, then the guide line at linePos across the grid below or beside the
    * headers. The anchor line is drawn only while the anchor still converts back to the same
    * content offset, that is, while scrolling has not moved it. Returns whether a resize is in
    * progress.
    */
   public final boolean drawGuideLines(Canvas canvas, Paint paint, GridMetrics metrics, GridScroll scroll) {
      if (this.isColumnMode || this.isRowMode) {
         this.headerPainter.draw(canvas, paint, this.host.getVisibleRange(), metrics);
      }

      // Guide-line style is applied after the header painter, which changes the paint.
      metrics.paintStyle.applyGuideLineStyle(paint);
      Point headerSize = scroll.getHeaderSize();
      if (this.isColumnMode) {
         canvas.drawLine(this.linePos, headerSize.y, this.linePos, metrics.viewHeight, paint);
         if (scroll.toContentX(this.anchorPos) == this.anchorOffset) {
            canvas.drawLine(this.anchorPos, headerSize.y, this.anchorPos, metrics.viewHeight, paint);
         }
      } else {
         canvas.drawLine(headerSize.x, this.linePos, metrics.viewWidth, this.linePos, paint);
         if (scroll.toContentY(this.anchorPos) == this.anchorOffset) {
            canvas.drawLine(headerSize.x, this.anchorPos, metrics.viewWidth, this.anchorPos, paint);
         }
      }

      return this.isColumnMode || this.isRowMode;
   }

   /**
    * Places the two handle bitmaps padding pixels on either side of linePos, centred across the
    * header band. Example in column mode with linePos 300, padding 40 and a 20 px wide handle: the
    * start handle spans x 240 to 260 and the end handle 340 to 360. The rects are kept in fields,
    * so they hold the last drawn positions.
    */
   public final boolean drawHandles(Canvas canvas, GridMetrics metrics) {
      Point origin = metrics.origin;
      int originX = origin.x;
      int originY = origin.y;
      int headerHeight = metrics.getColumnHeaderHeight();
      int headerWidth = metrics.getRowHeaderWidth();
      int handleWidth;
      int handleHeight;
      if (this.isColumnMode) {
         handleWidth = BitmapCache.getColumnStartHandle().getWidth();
         handleHeight = BitmapCache.getColumnStartHandle().getHeight();
         this.startHandleRect.set(this.linePos - this.padding - handleWidth, originY + (headerHeight - handleHeight) / 2, this.linePos - this.padding, originY + (headerHeight + handleHeight) / 2);
         this.endHandleRect.set(this.linePos + this.padding, originY + (headerHeight - handleHeight) / 2, this.linePos + this.padding + handleWidth, originY + (headerHeight + handleHeight) / 2);
         canvas.drawBitmap(BitmapCache.getColumnStartHandle(), null, this.startHandleRect, null);
         canvas.drawBitmap(BitmapCache.getColumnEndHandle(), null, this.endHandleRect, null);
      } else {
         handleWidth = BitmapCache.getRowEndHandle().getWidth();
         handleHeight = BitmapCache.getRowEndHandle().getHeight();
         // Row handles are centred in the row header width and stacked above and below linePos.
         this.startHandleRect.set(originX + (headerWidth - handleWidth) / 2, this.linePos - this.padding - handleHeight, originX + (headerWidth + handleWidth) / 2, this.linePos - this.padding);
         this.endHandleRect.set(originX + (headerWidth - handleWidth) / 2, this.linePos + this.padding, originX + (headerWidth + handleWidth) / 2, this.linePos + this.padding + handleHeight);
         canvas.drawBitmap(BitmapCache.getRowStartHandle(), null, this.startHandleRect, null);
         canvas.drawBitmap(BitmapCache.getRowEndHandle(), null, this.endHandleRect, null);
      }

      return this.isColumnMode || this.isRowMode;
   }

   /**
    * Clears the previous drag, then dispatches by hit area: column headers test x, row headers
    * test y. In the corner, a touch in its right half tests the column edge just past the header,
    * otherwise a touch in its bottom half tests the row edge. Example with an 80 px wide corner: x
    * 50 gives 30 < 40 and selects the column test. Returns whether a resize started.
    */
   public final boolean onTouchDown(short hitArea, int x, int y, GridMetrics metrics, GridScroll scroll, boolean limitToRange) {
      this.linePos = -1;
      this.isColumnMode = false;
      this.isRowMode = false;
      boolean notHandled = false;
      this.limitToRange = limitToRange;
      boolean handled;
      if (KeyClassifier.isColumnHeaderArea(hitArea)) {
         handled = this.hitTestColumn(x, metrics, scroll);
         return handled;
      } else {
         if (KeyClassifier.isRowHeaderArea(hitArea)) {
            handled = this.hitTestRow(y, metrics, scroll);
            return handled;
         } else {
            handled = notHandled;
            if (KeyClassifier.isCornerArea(hitArea)) {
               Point headerSize = scroll.getHeaderSize();
               if (headerSize.x - x < headerSize.x * 0.5F) {
                  handled = this.hitTestColumn(headerSize.x + 1, metrics, scroll);
               } else {
                  handled = notHandled;
                  if (headerSize.y - y < headerSize.y * 0.5F) {
                     handled = this.hitTestRow(headerSize.y + 1, metrics, scroll);
                  }
               }
            }

            return handled;
         }
      }
   }

   public final void dragTo(int x, int y) {
      if (this.isColumnMode) {
         // The guide line cannot pass the far edge of the view: view left plus view width.
         int limit = this.host.getView().getLeft() + this.host.getMetrics().viewWidth;
         int clampedX = x;
         if (x > limit) {
            clampedX = limit;
         }

         // The header painter receives the value clamped only at the far edge, before the anchor
         // clamp below.
         this.headerPainter.dragX = clampedX;
         x = clampedX;
         // Dragging before the anchor pins the line at the anchor, so the size shown bottoms out
         // at zero.
         if (clampedX <= this.anchorPos) {
            x = this.anchorPos;
         }

         this.linePos = x;
      } else {
         // Row mode mirrors the column clamp on the y axis, using view top plus view height.
         int limit = this.host.getView().getTop() + this.host.getMetrics().viewHeight;
         int clampedY = y;
         if (y > limit) {
            clampedY = limit;
         }

         this.headerPainter.dragY = clampedY;
         y = clampedY;
         if (clampedY <= this.anchorPos) {
            y = this.anchorPos;
         }

         this.linePos = y;
      }
   }

   /**
    * Header painter used during a resize. It draws the row header band, then the column header
    * band, each with selection styling and hidden markers, and it substitutes the live drag
    * distance for the target's size, so the header cells move with the guide line.
    */
   final class HeaderRenderer extends BaseShapeDrawer {
      int dragX;
      int dragY;
      /**
       * Bounds of the header cell for the selection's last row or column when whole rows or
       * columns are selected. draw empties it before each band and passes it to the selection
       * marker if a band set it.
       */
      private Rect lastHeaderRect;

      public HeaderRenderer() {
         this.lastHeaderRect = new Rect();
      }

      /**
       * Size along the row axis: the live row drag distance for the target row while in row mode,
       * otherwise the stored row height.
       */
      private int columnSizeAt(int index, GridMetrics metrics) {
         return HeaderSelectionHandle.this.isRowMode && index == HeaderSelectionHandle.this.targetIndex ? HeaderSelectionHandle.this.getRowDragDistance(metrics) : metrics.getRowHeight(index);
      }

      /**
       * Paints one selected row-header cell labelled by getRowLabel. Inside a selection more than
       * one row tall, rows after the first draw only their top edge in the inner border style;
       * other rows get a full border.
       */
      private final void drawColumnHeader(int index, CellRange2 selection, boolean selected, Canvas canvas, Paint paint, GridMetrics metrics) {
         metrics.paintStyle.applyHeaderBackground(paint, selected);
         canvas.drawRect(this.bounds, paint);
         String label = metrics.document.getRowLabel(index);
         if (label != null) {
            metrics.paintStyle.applyHeaderTextStyle(paint, true, selected);
            TextPainter.drawCenteredText(canvas, paint, label, this.bounds, true);
         }

         if (selected && selection.height() > 1 && index > selection.first.row && index <= selection.last.row) {
            metrics.paintStyle.applyHeaderBorder(paint, true, selected, true);
            canvas.drawLine(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.top, paint);
         } else {
            metrics.paintStyle.applyHeaderBorder(paint, true, selected, false);
            canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
         }

      }

      /**
       * Size along the column axis: the live column drag distance for the target column while in
       * column mode, otherwise the stored column width.
       */
      private int rowSizeAt(int index, GridMetrics metrics) {
         return HeaderSelectionHandle.this.isColumnMode && index == HeaderSelectionHandle.this.targetIndex ? HeaderSelectionHandle.this.getColumnDragDistance(metrics) : metrics.getColumnWidth(index);
      }

      /**
       * Paints one selected column-header cell labelled by getColumnLabel. With a selection taller
       * than one row and a column after the first selected one, only the left edge is drawn;
       * otherwise a full border is drawn.
       */
      private final void drawRowHeader(int index, CellRange2 selection, boolean selected, Canvas canvas, Paint paint, GridMetrics metrics) {
         metrics.paintStyle.applyHeaderBackground(paint, selected);
         canvas.drawRect(this.bounds, paint);
         String label = metrics.document.getColumnLabel(index);
         if (label != null) {
            metrics.paintStyle.applyHeaderTextStyle(paint, true, selected);
            TextPainter.drawCenteredText(canvas, paint, label, this.bounds, false);
         }

         if (selected && selection.height() > 1 && index > selection.first.column && index <= selection.last.column) {
            metrics.paintStyle.applyHeaderBorder(paint, true, selected, true);
            canvas.drawLine(this.bounds.left, this.bounds.top, this.bounds.left, this.bounds.bottom, paint);
         } else {
            metrics.paintStyle.applyHeaderBorder(paint, true, selected, false);
            canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
         }

      }

      /**
       * Does nothing but return true when headers are hidden. Otherwise it draws the row band and
       * its marker, empties lastHeaderRect so the column band finds its own cell, draws the column
       * band and its marker, and then the base selection drawing.
       */
      @Override
      public final boolean draw(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
         if (metrics.isHeaderVisible()) {
            this.bounds.setEmpty();
            this.lastHeaderRect.setEmpty();
            this.drawContent(canvas, paint, range, metrics);
            if (!this.lastHeaderRect.isEmpty()) {
               SelectionPainter.drawSelectionMarker(canvas, true, HeaderSelectionHandle.this.host, metrics, this.lastHeaderRect);
            }

            this.lastHeaderRect.setEmpty();
            this.drawOverlay(canvas, paint, range, metrics);
            if (!this.lastHeaderRect.isEmpty()) {
               SelectionPainter.drawSelectionMarker(canvas, false, HeaderSelectionHandle.this.host, metrics, this.lastHeaderRect);
            }

            this.drawSelection(canvas, paint, metrics);
         }

         return true;
      }

      // 绘制行标题
      @Override
      protected final void drawContent(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
         // Walks rows down the row header from max(frozen row count, first visible row) until y
         // passes viewHeight. Example: 3 frozen rows and first visible row 10 start at 10; first
         // visible row 1 starts at 3. Rows of size 0 or less do not advance y. They only set a
         // flag, so the next drawn row gets a hidden marker at its top edge. The frozen band is
         // then drawn a second time, clipped to its own area.
         SheetDocument document = metrics.document;
         PaintStyle style = metrics.paintStyle;
         int headerWidth = metrics.getRowHeaderWidth();
         int headerLeft = metrics.getRowHeaderLeft();
         this.bounds.left = headerLeft;
         this.bounds.right = this.bounds.left + headerWidth;
         CellRange2 selection = document.getSelection();
         int freezeY;
         int row;
         int frozenRow;
         if (document.isFrozen()) {
            row = document.getFrozenRowCount();
            freezeY = metrics.getFreezeRowY(row);
            frozenRow = row;
            if (row <= range.firstRow) {
               row = range.firstRow;
            }
         } else {
            row = range.firstRow;
            freezeY = 0;
            frozenRow = 0;
         }

         int y = metrics.getRowY(row);
         boolean afterHidden = false;
         while (y <= metrics.viewHeight) {
            if (row > 65535) {
               // 填充最后一行之后的空白区域
               if (y < metrics.viewHeight) {
                  // When frozen, the blank fill starts no higher than the freeze line, so it stays
                  // out of the frozen band.
                  this.bounds.top = document.isFrozen() && freezeY > y ? freezeY : y;
                  this.bounds.left = headerLeft;
                  this.bounds.right = this.bounds.left + headerWidth;
                  this.bounds.bottom = metrics.viewHeight;
                  metrics.paintStyle.applyBlankAreaStyle(paint);
                  canvas.drawRect(this.bounds, paint);
               }
               break;
            }
            int size = this.columnSizeAt(row, metrics);
            // A zero or negative size marks a hidden row, or a target row dragged to nothing; y
            // stays put and the marker flag is set.
            if (size <= 0) {
               afterHidden = true;
               ++row;
            } else {
               this.bounds.top = y;
               this.bounds.bottom = y + size;
               this.drawTextBox(document.getRowLabel(row), style, canvas, paint, this.bounds);
               if (selection.containsRow(row)) {
                  this.bounds.top = y;
                  this.bounds.bottom = y + size;
                  this.drawColumnHeader(row, selection, HeaderStyleUtil.isRowSelection(selection), canvas, paint, metrics);
                  // A width of 256 means the selection spans every column, so whole rows are
                  // selected and this row's cell anchors the marker.
                  if (row == selection.last.row && selection.width() == 256) {
                     this.lastHeaderRect.set(this.bounds);
                  }
               } else if (selection.last.row + 1 == row) {
                  metrics.paintStyle.applyGridLineStyle(paint);
                  canvas.drawLine(this.bounds.left, this.bounds.bottom, this.bounds.right, this.bounds.bottom, paint);
                  canvas.drawLine(this.bounds.left, this.bounds.top, this.bounds.left, this.bounds.bottom, paint);
                  canvas.drawLine(this.bounds.right, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
               } else {
                  metrics.paintStyle.applyGridLineStyle(paint);
                  canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
               }

               // 标出前面的隐藏行
               if (afterHidden) {
                  metrics.paintStyle.applyHiddenMarkerStyle(paint, BorderUtil.getHiddenMarkerColor(selection, row, true));
                  canvas.drawLine(this.bounds.left, y, this.bounds.right, y, paint);
                  afterHidden = false;
               }

               y += size;
               ++row;
            }
         }

         this.bounds.left = headerLeft;
         this.bounds.right = this.bounds.left + headerWidth;
         if (document.isFrozen()) {
            // The frozen band runs from getFrozenRowsTop to frozenRowsHeight plus the frozen rows
            // offset; save and clipRect keep its cells inside it until restore.
            int frozenY = metrics.getFrozenRowsTop();
            int frozenBottom = metrics.frozenRowsHeight + metrics.getFrozenRowsOffset();
            canvas.save();
            canvas.clipRect(this.bounds.left, frozenY, this.bounds.right, frozenBottom);
            document.getFreezeTopRow();

            while (frozenY <= frozenBottom) {
               int size = this.columnSizeAt(frozenRow, metrics);
               if (size <= 0) {
                  afterHidden = true;
                  ++frozenRow;
               } else {
                  this.bounds.top = frozenY;
                  this.bounds.bottom = frozenY + size;
                  this.drawTextBox(document.getRowLabel(frozenRow), style, canvas, paint, this.bounds);
                  if (selection.containsRow(frozenRow)) {
                     this.bounds.top = frozenY;
                     this.bounds.bottom = frozenY + size;
                     this.drawColumnHeader(frozenRow, selection, HeaderStyleUtil.isRowSelection(selection), canvas, paint, metrics);
                     // The empty check keeps a marker cell already found in the scrolling part.
                     if (frozenRow == selection.last.row && selection.width() == 256 && this.lastHeaderRect.isEmpty()) {
                        this.lastHeaderRect.set(this.bounds);
                     }
                  } else if (selection.last.row + 1 == frozenRow) {
                     metrics.paintStyle.applyGridLineStyle(paint);
                     canvas.drawLine(this.bounds.left, this.bounds.bottom, this.bounds.right, this.bounds.bottom, paint);
                     canvas.drawLine(this.bounds.left, this.bounds.top, this.bounds.left, this.bounds.bottom, paint);
                     canvas.drawLine(this.bounds.right, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
                  } else {
                     metrics.paintStyle.applyGridLineStyle(paint);
                     canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
                  }

                  if (afterHidden) {
                     metrics.paintStyle.applyHiddenMarkerStyle(paint, BorderUtil.getHiddenMarkerColor(selection, frozenRow, true));
                     canvas.drawLine(this.bounds.left, frozenY, this.bounds.right, frozenY, paint);
                     afterHidden = false;
                  }

                  ++frozenRow;
                  frozenY += size;
               }
            }

            canvas.restore();
         }

      }

      // 绘制列标题
      @Override
      protected final void drawOverlay(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
         // Column-header mirror of drawContent: it walks columns from max(frozen column count,
         // first visible column) across to viewWidth, fills past column 255 with the blank style,
         // marks hidden columns on the left edge of the next drawn column, and then redraws the
         // frozen band clipped to its area.
         SheetDocument document = metrics.document;
         PaintStyle style = metrics.paintStyle;
         int headerHeight = metrics.getColumnHeaderHeight();
         int headerTop = metrics.getColumnHeaderTop();
         this.bounds.top = headerTop;
         this.bounds.bottom = this.bounds.top + headerHeight;
         CellRange2 selection = document.getSelection();
         int freezeX;
         int column;
         int frozenColumn;
         if (document.isFrozen()) {
            column = document.getFrozenColumnCount();
            freezeX = metrics.getFreezeColumnX(column);
            frozenColumn = column;
            if (column <= range.firstColumn) {
               column = range.firstColumn;
            }
         } else {
            column = range.firstColumn;
            freezeX = 0;
            frozenColumn = 0;
         }

         int x = metrics.getColumnX(column);
         boolean afterHidden = false;

         while (x <= metrics.viewWidth) {
            if (column > 255) {
               // 填充最后一列之后的空白区域
               if (x < metrics.viewWidth) {
                  this.bounds.top = headerTop;
                  // When frozen, the blank fill starts no further left than the freeze line.
                  this.bounds.left = document.isFrozen() && freezeX > x ? freezeX : x;
                  this.bounds.right = metrics.viewWidth;
                  this.bounds.bottom = this.bounds.top + headerHeight;
                  metrics.paintStyle.applyBlankAreaStyle(paint);
                  canvas.drawRect(this.bounds, paint);
               }
               break;
            }
            int size = this.rowSizeAt(column, metrics);
            // Zero or negative width marks a hidden column or a target dragged to nothing; x stays
            // put.
            if (size <= 0) {
               afterHidden = true;
               ++column;
            } else {
               this.bounds.left = x;
               this.bounds.right = x + size;

               this.drawFilledTextBox(document.getColumnLabel(column), style, canvas, paint, this.bounds);
               if (selection.containsColumn(column)) {
                  this.bounds.left = x;
                  this.bounds.right = x + size;
                  this.drawRowHeader(column, selection, HeaderStyleUtil.isColumnSelection(selection), canvas, paint, metrics);
                  // A height of 65536 means the selection spans every row, so whole columns are
                  // selected and this column's cell anchors the marker.
                  if (column == selection.last.column && selection.height() == 65536) {
                     this.lastHeaderRect.set(this.bounds);
                  }
               } else if (selection.last.column + 1 == column) {
                  metrics.paintStyle.applyGridLineStyle(paint);
                  canvas.drawLine(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.top, paint);
                  canvas.drawLine(this.bounds.left, this.bounds.bottom, this.bounds.right, this.bounds.bottom, paint);
                  canvas.drawLine(this.bounds.right, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
               } else {
                  metrics.paintStyle.applyGridLineStyle(paint);
                  canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
               }

               // 标出前面的隐藏列
               if (afterHidden) {
                  metrics.paintStyle.applyHiddenMarkerStyle(paint, BorderUtil.getHiddenMarkerColor(selection, column, false));
                  canvas.drawLine(x, this.bounds.top, x, this.bounds.bottom, paint);
                  afterHidden = false;
               }

               x += size;
               ++column;
            }
         }

         this.bounds.top = headerTop;
         this.bounds.bottom = this.bounds.top + headerHeight;
         if (document.isFrozen()) {
            int frozenX = metrics.getFrozenColumnsLeft();
            // The frozen column band runs from getFrozenColumnsLeft to frozenColumnsWidth plus the
            // frozen columns offset.
            int frozenRight = metrics.frozenColumnsWidth + metrics.getFrozenColumnsOffset();
            canvas.save();
            canvas.clipRect(frozenX, this.bounds.top, frozenRight, this.bounds.bottom);
            document.getFreezeLeftColumn();

            while (frozenX <= frozenRight) {
               int size = this.rowSizeAt(frozenColumn, metrics);
               if (size <= 0) {
                  afterHidden = true;
                  ++frozenColumn;
               } else {
                  this.bounds.left = frozenX;
                  this.bounds.right = frozenX + size;
                  this.drawFilledTextBox(document.getColumnLabel(frozenColumn), style, canvas, paint, this.bounds);
                  // In the frozen band each cell first gets a grid border, which the selection or
                  // neighbour drawing below may paint over.
                  metrics.paintStyle.applyGridLineStyle(paint);
                  canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
                  if (selection.containsColumn(frozenColumn)) {
                     this.bounds.left = frozenX;
                     this.bounds.right = frozenX + size;
                     this.drawRowHeader(frozenColumn, selection, HeaderStyleUtil.isColumnSelection(selection), canvas, paint, metrics);
                     // As in the row band, a marker cell already found in the scrolling part is
                     // kept.
                     if (frozenColumn == selection.last.column && selection.height() == 65536 && this.lastHeaderRect.isEmpty()) {
                        this.lastHeaderRect.set(this.bounds);
                     }
                  } else if (selection.last.column + 1 == frozenColumn) {
                     metrics.paintStyle.applyGridLineStyle(paint);
                     canvas.drawLine(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.top, paint);
                     canvas.drawLine(this.bounds.left, this.bounds.bottom, this.bounds.right, this.bounds.bottom, paint);
                     canvas.drawLine(this.bounds.right, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
                  } else {
                     metrics.paintStyle.applyGridLineStyle(paint);
                     canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
                  }

                  if (afterHidden) {
                     metrics.paintStyle.applyHiddenMarkerStyle(paint, BorderUtil.getHiddenMarkerColor(selection, frozenColumn, false));
                     canvas.drawLine(frozenX, this.bounds.top, frozenX, this.bounds.bottom, paint);
                     afterHidden = false;
                  }

                  ++frozenColumn;
                  frozenX += size;
               }
            }

            canvas.restore();
         }

      }

      @Override
      public final void destroy() {
         // lastHeaderRect is dropped before the base cleanup, so draw must not run after destroy.
         this.lastHeaderRect = null;
         super.destroy();
      }
   }
}
