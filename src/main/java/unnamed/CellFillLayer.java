/*
 * Paints cell fills, merged areas and cell content for a DrawRange, and lets neighbouring cells
 * outside the range spill into it. drawCells walks the cells, building cellRect from the origin,
 * and picks cells by the dirty and clip rects. It paints each merged area once, tracked in
 * mergedAreas, which resetState clears. Other cells go to DefaultCellPainter. After each row,
 * drawOverflow may paint the nearest visible unmerged neighbour on each side. SkipState, reset at
 * the start of every drawCells, records those neighbours so a later row scan won't paint the same
 * cell again. tempRect is the shared scratch rect for merged areas, neighbours and single cells.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

public final class CellFillLayer extends CellLayer {
   /**
    * Set once per drawCells from whether the style table covers the whole range; passed to every
    * drawCell call and gates text drawing in merged areas.
    */
   private boolean inSelection;
   private Rect tempRect;
   private CellPainter cellStylePainter;
   private TextPainter2 textPainter;
   private IconPainter iconPainter;
   /**
    * Merged ranges already painted in the current pass; matched with indexOf, so it relies on
    * CellRange2 equality.
    */
   private ArrayList<CellRange2> mergedAreas;
   private DefaultCellPainter defaultPainter;
   private CellFillLayer.SkipState skipState;

   @Override
   public final void destroy() {
      super.destroy();
      this.defaultPainter.destroy();
      this.defaultPainter = null;
      this.tempRect = null;
      this.cellStylePainter = null;
      this.iconPainter = null;
      this.mergedAreas = null;
      this.skipState = null;
   }

   // Draws the nearest visible neighbour cells left and right of the given column
   private void drawOverflow(int row, int startCol, Canvas canvas, GridMetrics helper, BorderResolver borderResolver) {
      SheetEditor editor = helper.document.getEditor();
      int stopCol;

      int columnWidth;
      // Scans leftwards for the first column with width and an unhidden cell, and stops there
      // whether or not it paints. Example: startCol 5, column 4 zero width, column 3 visible gives
      // column 3, and column 2 is never looked at.
      for(stopCol = startCol - 1; stopCol >= 0; --stopCol) {
         columnWidth = helper.columnWidth(stopCol);
         if (columnWidth != 0 && !editor.isCellHidden(row, stopCol)) {
            // Merged or already recorded neighbours are not painted, but the scan still ends at
            // them.
            if (editor.mergeAt(row, stopCol) == null && !this.skipState.isSkipped(row, stopCol)) {
               this.skipState.row1 = row;
               this.skipState.col1 = stopCol;
               // The neighbour's rect takes its horizontal span from columnLeft and its vertical
               // span from the current row band in cellRect.
               this.tempRect.left = helper.columnLeft(stopCol);
               this.tempRect.top = this.cellRect.top;
               this.tempRect.right = this.tempRect.left + columnWidth;
               this.tempRect.bottom = this.cellRect.bottom;
               this.defaultPainter.drawCell(helper, canvas, this.tempRect, row, stopCol, false, this.inSelection, borderResolver);
            }
            break;
         }
      }

      // Scans rightwards up to the last column with the same visibility test.
      for(stopCol = startCol + 1; stopCol < helper.columnCount; ++stopCol) {
         columnWidth = helper.columnWidth(stopCol);
         if (columnWidth != 0 && !editor.isCellHidden(row, stopCol)) {
            if (editor.mergeAt(row, stopCol) == null && !this.skipState.isSkipped(row, stopCol)) {
               // The right neighbour is recorded as handled before the classify check, so it is
               // skipped later even when it is not painted here.
               this.skipState.row2 = row;
               this.skipState.col2 = stopCol;
               // Only a cell that classify reports as 2 is painted from the right side.
               if (editor.classify(row, stopCol, (SheetEditor.ViewOption)null) == 2) {
                  this.tempRect.left = helper.columnLeft(stopCol);
                  this.tempRect.top = this.cellRect.top;
                  this.tempRect.right = this.tempRect.left + columnWidth;
                  this.tempRect.bottom = this.cellRect.bottom;
                  this.defaultPainter.drawCell(helper, canvas, this.tempRect, row, stopCol, false, this.inSelection, borderResolver);
               }
            }
            break;
         }
      }

   }

   public CellFillLayer(LayerContext rc) {
      super(rc);
      this.tempRect = new Rect();
      this.cellStylePainter = new CellPainter();
      this.textPainter = new TextPainter2();
      this.iconPainter = new IconPainter();
      // Initial capacity for a handful of merged areas per pass; the list grows as needed.
      this.mergedAreas = new ArrayList<CellRange2>(8);
      this.defaultPainter = new DefaultCellPainter();
      this.skipState = new CellFillLayer.SkipState();
   }

   @Override
   protected final void resetState() {
      // Forgetting the painted merged areas lets the next pass paint them again.
      super.resetState();
      this.mergedAreas.clear();
   }

   @Override
   protected final void drawCells(Canvas canvas, Paint paint, DrawRange range, GridMetrics helper) {
      int topMargin = super.renderState.originY;
      int leftMargin = super.renderState.originX;
      // Clamps to the sheet's last row and column; for example, range.endRow 120 with rowCount 100
      // gives 99. skipState.maxCol below keeps the unclamped range.endCol.
      int endRow = Math.min(range.endRow, helper.rowCount - 1);
      int endCol = Math.min(range.endCol, helper.columnCount - 1);
      // unbounded means the clip rect reaches past the grid's left edge; startTight means it
      // starts exactly at that edge.
      boolean unbounded = super.renderState.clipRect.left < super.renderState.gridBounds.left;
      boolean startTight = super.renderState.clipRect.left == super.renderState.gridBounds.left;
      boolean clipRectEmpty = super.renderState.clipRect.isEmpty();
      SelectionSet selection = super.renderState.selection;
      boolean selectionCovered = !selection.isEmpty();
      this.cellRect.top = topMargin;
      this.cellRect.bottom = topMargin;
      CellFillLayer.SkipState skipState = this.skipState;
      skipState.col2 = -1;
      skipState.row2 = -1;
      skipState.col1 = -1;
      skipState.row1 = -1;
      skipState.minCol = range.startCol;
      skipState.maxCol = range.endCol;
      // When clipRect is empty, every cell in the drawn columns counts as skipped for overflow,
      // because the main loop paints them all.
      skipState.unbounded = clipRectEmpty;
      Rect clipRect = super.renderState.clipRect;
      Rect dirtyRect = super.renderState.dirtyRect;
      boolean dirtyRectEmpty = dirtyRect.isEmpty();
      // inSelection comes from a style-table check on the whole range, not on single cells.
      this.inSelection = helper.document.getEditor().getStyleTable().covers(new CellRange2(range.startRow, range.startCol, range.endRow, range.endCol));
      BorderResolver borderResolver = super.renderState.borderResolver;

      for(int row = range.startRow; row <= endRow; ++row) {
         int rowHeight = helper.rowHeight(row);
         if (rowHeight != 0) {
            this.cellRect.left = leftMargin;
            this.cellRect.right = leftMargin;
            this.cellRect.bottom += rowHeight;
            // drawOverflow starts as true and is cleared when the first column's cell is drawn, or
            // is outside the dirty rect on a tight clip. drawn is reset for each column, so after
            // the loop it holds the result of the last visible column.
            boolean drawOverflow = true;
            boolean drawn = false;

            for(int col = range.startCol; col <= endCol; ++col) {
               int columnWidth = helper.columnWidth(col);
               if (columnWidth != 0) {
                  this.cellRect.right += columnWidth;
                  boolean needsDrawing;
                  // An empty clipRect contains nothing, so with both rects empty every cell is
                  // drawn.
                  if (dirtyRectEmpty) {
                     needsDrawing = !clipRect.contains(this.cellRect);
                  } else {
                     needsDrawing = Rect.intersects(dirtyRect, this.cellRect);
                     // On a tight left clip, a first cell outside the dirty rect needs no left
                     // overflow.
                     if (!needsDrawing && startTight && col == range.startCol) {
                        drawOverflow = false;
                     }
                  }

                  drawn = false;
                  if (needsDrawing) {
                     if (selectionCovered) {
                        CellRange2 mergedRange = selection.mergeAt(row, col);
                        if (mergedRange != null) {
                           // Later cells of a merged area already painted only mark themselves
                           // drawn, so DefaultCellPainter does not paint over the area.
                           if (this.mergedAreas.indexOf(mergedRange) != -1) {
                              drawn = true;
                           } else {
                              this.mergedAreas.add(mergedRange);
                              int topRow = mergedRange.topLeft.row;
                              int firstCol = mergedRange.topLeft.column;
                              int bottomRow = mergedRange.bottomRight.row;
                              int lastCol = mergedRange.bottomRight.column;
                              // The area spans from its first column's left to the column after
                              // its last. For example, columns 1 to 2 and rows 1 to 2 give right =
                              // columnLeft(3) and bottom = rowTop(3).
                              this.tempRect.left = helper.columnLeft(firstCol);
                              this.tempRect.top = helper.rowTop(topRow);
                              this.tempRect.right = helper.columnLeft(lastCol + 1);
                              this.tempRect.bottom = helper.rowTop(bottomRow + 1);
                              // If every row or column of the area is hidden, the rect is empty
                              // and the area counts as drawn with nothing painted.
                              if (this.tempRect.isEmpty()) {
                                 drawn = true;
                              } else {
                                 SheetDocument document = helper.document;
                                 // The style is resolved at the area's top-left cell, then refined
                                 // by cellStylePainter for the current cell.
                                 CellStyleInfo cs = borderResolver.resolve(document, topRow, firstCol);
                                 cs = this.cellStylePainter.resolveStyle(document, cs, row, col);
                                 ColorPalette palette = document.getPalette();
                                 paint.setStyle(Paint.Style.FILL);
                                 // The whole area is first filled white, so anything under it is
                                 // covered before fill, text and borders are drawn.
                                 paint.setColor(Color.WHITE);
                                 canvas.drawRect((float)this.tempRect.left, (float)this.tempRect.top, (float)this.tempRect.right, (float)this.tempRect.bottom, paint);
                                 if (helper.backgroundBitmap() != null) {
                                    // The background bitmap is drawn 1 pixel inside the area on
                                    // each side.
                                    Rect rect = new Rect(this.tempRect.left + 1, this.tempRect.top + 1, this.tempRect.right - 1, this.tempRect.bottom - 1);
                                    Bitmap bitmapTemp = helper.backgroundBitmap();
                                    if (bitmapTemp != null) {
                                       canvas.save();
                                       BitmapShader bitmapShader = new BitmapShader(bitmapTemp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                       BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapTemp);
                                       bitmapDrawable.setFilterBitmap(true);
                                       int backgroundOffsetX = helper.backgroundOffsetX();
                                       int backgroundOffsetY = helper.backgroundOffsetY();
                                       Rect imageRect = new Rect();
                                       imageRect.set(rect);
                                       // The canvas is shifted by the background offset and the
                                       // rect by the opposite amount, so the area stays in place
                                       // while the repeating tiles line up with the offset;
                                       // restore undoes the shift.
                                       canvas.translate((float)backgroundOffsetX, (float)backgroundOffsetY);
                                       imageRect.offset(-backgroundOffsetX, -backgroundOffsetY);
                                       BitmapUtil.tile(imageRect, canvas, bitmapTemp);
                                       bitmapDrawable.setBounds(imageRect);
                                       Paint bitmapPaint = bitmapDrawable.getPaint();
                                       bitmapPaint.setShader(bitmapShader);
                                       bitmapDrawable.draw(canvas);
                                       canvas.restore();
                                    }
                                 }

                                 SheetEditor editor = document.getEditor();
                                 this.cellStylePainter.clear();
                                 boolean hasFill;
                                 // No style or pattern 0 means no fill. Any other pattern sets
                                 // filled even if neither colour index applies.
                                 if (cs == null) {
                                    hasFill = false;
                                 } else {
                                    this.cellStylePainter.pattern = cs.getPattern();
                                    if (this.cellStylePainter.pattern == 0) {
                                       hasFill = false;
                                    } else {
                                       // Pattern 1 takes no foreground colour from the style.
                                       if (this.cellStylePainter.pattern != 1) {
                                          int foreIndex = cs.getForeIndex();
                                          // An index of 64 is not applied. Theme indices go
                                          // through the palette; other values are stored as the
                                          // colour directly.
                                          if (foreIndex != 64) {
                                             if (ColorUtil.isThemeColor(foreIndex)) {
                                                this.cellStylePainter.foreground = palette.getColor((short)foreIndex);
                                             } else {
                                                this.cellStylePainter.foreground = foreIndex;
                                             }
                                          }
                                       }

                                       int backIndex = cs.getBackIndex();
                                       if (backIndex != 64) {
                                          // When a back colour applies, a shading from the style
                                          // table for this cell replaces the foreground.
                                          CellShading shading = editor.getStyleTable().getShading(row, col);
                                          if (shading != null) {
                                             this.cellStylePainter.foreground = shading.getColor();
                                          }

                                          if (ColorUtil.isThemeColor(backIndex)) {
                                             this.cellStylePainter.background = palette.getColor((short)backIndex);
                                          } else {
                                             this.cellStylePainter.background = backIndex;
                                          }
                                       }

                                       this.cellStylePainter.filled = true;
                                       hasFill = this.cellStylePainter.filled;
                                    }
                                 }

                                 if (hasFill) {
                                    this.cellStylePainter.draw(canvas, paint, this.tempRect);
                                 } else if (helper.showGridLines()) {
                                    helper.paintHelper.applyFillStyle(paint);
                                    canvas.drawRect(this.tempRect, paint);
                                 }

                                 if (this.inSelection) {
                                    this.textPainter.drawText(document, canvas, paint, this.tempRect, row, col);
                                 }

                                 IconPainter iconPainter = this.iconPainter;
                                 boolean hasBorders = false;
                                 // Border colour is set and drawn only if the start or end border
                                 // style is visible.
                                 if (cs != null) {
                                    iconPainter.startBorder = IconPainter.borderStyle(cs, false);
                                    iconPainter.endBorder = IconPainter.borderStyle(cs, true);
                                    if (!IconPainter.isVisible(iconPainter.startBorder) && !IconPainter.isVisible(iconPainter.endBorder)) {
                                       hasBorders = false;
                                    } else {
                                       iconPainter.diagonalBorder = IconPainter.borderColor(palette, cs.getBorderIndex());
                                       hasBorders = true;
                                    }
                                 }

                                 if (hasBorders) {
                                    this.iconPainter.draw((short)48, canvas, paint, this.tempRect);
                                 }

                                 // Finally the default painter draws the area's top-left cell into
                                 // the full area rect.
                                 this.defaultPainter.drawCell(helper, canvas, this.tempRect, topRow, firstCol, true, this.inSelection, borderResolver);
                                 drawn = true;
                              }
                           }
                        }
                     }

                     // Cells outside merged areas go to the default painter through a copy in
                     // tempRect; its return value decides drawn.
                     if (!drawn) {
                        this.tempRect.set(this.cellRect);
                        drawn = this.defaultPainter.drawCell(helper, canvas, this.tempRect, row, col, true, this.inSelection, borderResolver);
                     }
                  }

                  // A drawn first column means its content already fills the left edge, so no left
                  // overflow is painted.
                  if (col == range.startCol && drawn) {
                     drawOverflow = false;
                  }

                  this.cellRect.left = this.cellRect.right;
               }
            }

            // Left overflow is painted when the clip rect does not reach past the grid's left
            // edge, or when it is empty and the range does not start at column 0.
            if (drawOverflow && (!unbounded || clipRectEmpty && range.startCol > 0)) {
               this.drawOverflow(row, range.startCol, canvas, helper, borderResolver);
            }

            // If the row's last visible cell drew nothing and the clip reaches past the left edge,
            // overflow is painted around endCol instead.
            if (!drawn && unbounded) {
               this.drawOverflow(row, endCol, canvas, helper, borderResolver);
            }

            this.cellRect.top = this.cellRect.bottom;
         }
      }

   }

   // Cells that were already drawn as overflow neighbours, or lie inside the drawn column range
   static final class SkipState {
      /**
       * Row and column of the left neighbour painted by drawOverflow, or -1.
       */
      int row1;
      int col1;
      /**
       * Row and column of the right neighbour recorded by drawOverflow, or -1.
       */
      int row2;
      int col2;
      /**
       * Column range of the current pass, used only when unbounded is set.
       */
      int minCol;
      int maxCol;
      boolean unbounded;

      private SkipState() {
      }

      /**
       * Example: unbounded with minCol 3 and maxCol 8 skips column 5 in any row; row1 4 and col1 2
       * also skip cell (4, 2).
       */
      final boolean isSkipped(int row, int col) {
         return this.unbounded && col >= this.minCol && col <= this.maxCol || this.row1 == row && this.col1 == col || this.row2 == row && this.col2 == col;
      }
   }
}
