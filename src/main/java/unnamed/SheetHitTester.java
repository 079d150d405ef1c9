/*
 * Converts points between screen space and sheet space for a layout split into panes, each with a
 * screenRect on screen and a sheetOrigin in the sheet. hitTestCellScrolled and toSheetX/Y go from
 * screen to sheet; hitTestCell, mapPoint and toScreenX/Y go from sheet to screen. The header
 * strips above and left of each pane map only one axis. mapRect clamps each edge to the nearest
 * pane edge before converting. hitRect is scratch state reused by every hit test, so calls on one
 * instance must not overlap.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;

public final class SheetHitTester {
   /**
    * Each thread gets one Point, and obtainPoint and mapPoint return that same object, so copy its
    * values before the next call on that thread.
    */
   private static final ThreadLocal sPointCache = new ThreadLocal() {
      protected final Object initialValue() {
         return new Point();
      }
   };
   private Rect hitRect;
   private SheetLayout sheetLayout;

   public SheetHitTester(SheetLayout layout) {
      this.hitRect = new Rect();
      this.sheetLayout = null;
      this.sheetLayout = layout;
   }

   /**
    * Classifies x against pane 3 and, when x is left of it, also against pane 2. Inside either
    * pane, x goes through toSheetX; otherwise the result clamps to a pane edge. For example, with
    * pane 3 on screen at 100–300 and sheetOrigin.x 500, x 350 gives 700 and x 95 between the panes
    * gives 500. An x left of pane 2 gives headerSize.x. panes[3] must be non-null.
    */
   private int getColumnOffset(int x) {
      SheetLayout.Pane[] panes = this.sheetLayout.panes;
      Area area = Area.BOTTOM_AREA;
      if(panes[3].screenRect.left - x > 0) {
         area = Area.BETWEEN;
      } else if(panes[3].screenRect.right - x < 0) {
         area = Area.BOTTOM;
      }

      if(panes[2] != null && !panes[2].screenRect.isEmpty() && area == Area.BETWEEN) {
         if(panes[2].screenRect.left > x) {
            area = Area.TOP;
         } else if(panes[2].screenRect.right < x) {
            area = Area.BETWEEN;
         } else {
            area = Area.TOP_AREA;
         }
      }

      return area != Area.BOTTOM_AREA && area != Area.TOP_AREA?(area == Area.TOP?this.sheetLayout.headerSize.x:(area == Area.BETWEEN?this.sheetLayout.panes[3].sheetOrigin.x:(area == Area.BOTTOM?this.sheetLayout.panes[3].sheetOrigin.x + this.sheetLayout.panes[3].screenRect.width():0))):this.toSheetX(x);
   }

   public static Point obtainPoint(int x, int y) {
      Point point = (Point)sPointCache.get();
      point.x = x;
      point.y = y;
      return point;
   }

   /**
    * Same scheme as getColumnOffset on the vertical axis, with pane 0 instead of pane 2 as the
    * other pane.
    */
   private int getRowOffset(int y) {
      SheetLayout.Pane[] panes = this.sheetLayout.panes;
      Area area = Area.BOTTOM_AREA;
      if(panes[3].screenRect.top - y > 0) {
         area = Area.BETWEEN;
      } else if(panes[3].screenRect.bottom - y < 0) {
         area = Area.BOTTOM;
      }

      if(panes[0] != null && !panes[0].screenRect.isEmpty() && area == Area.BETWEEN) {
         if(panes[0].screenRect.top > y) {
            area = Area.TOP;
         } else if(panes[0].screenRect.bottom < y) {
            area = Area.BETWEEN;
         } else {
            area = Area.TOP_AREA;
         }
      }

      return area != Area.BOTTOM_AREA && area != Area.TOP_AREA?(area == Area.TOP?this.sheetLayout.headerSize.y:(area == Area.BETWEEN?this.sheetLayout.panes[3].sheetOrigin.y:(area == Area.BOTTOM?this.sheetLayout.panes[3].sheetOrigin.y + this.sheetLayout.panes[3].screenRect.height():0))):this.toSheetY(y);
   }

   public final short hitTestCell(int x, int y, Point outPoint) {
      Point header = this.sheetLayout.headerSize;
      SheetLayout.Pane[] panes = this.sheetLayout.panes;
      short index = -1;

      // The returned index always equals i, because it advances even for null or empty panes.
      for(int i = 0; i < panes.length; ++i) {
         ++index;
         index = (short)index;
         SheetLayout.Pane pane = panes[i];
         if(pane != null && !pane.screenRect.isEmpty()) {
            this.hitRect.left = pane.sheetOrigin.x;
            this.hitRect.top = pane.sheetOrigin.y;
            // The extra 1 makes the far edge count, because Rect.contains excludes right and
            // bottom. The header strips below do not add it.
            this.hitRect.right = this.hitRect.left + pane.screenRect.width() + 1;
            this.hitRect.bottom = this.hitRect.top + pane.screenRect.height() + 1;
            if(this.hitRect.contains(x, y)) {
               outPoint.set(pane.screenRect.left + x - pane.sheetOrigin.x, pane.screenRect.top + y - pane.sheetOrigin.y);
               return index;
            }

            // The point lies in the column header band over this pane: x is mapped and y kept.
            this.hitRect.left = pane.sheetOrigin.x;
            this.hitRect.top = 0;
            this.hitRect.right = this.hitRect.left + pane.screenRect.width();
            this.hitRect.bottom = header.y;
            if(this.hitRect.contains(x, y)) {
               outPoint.set(pane.screenRect.left + x - pane.sheetOrigin.x, y);
               return index;
            }

            // The point lies in the row header band beside this pane: y is mapped and x kept.
            this.hitRect.left = 0;
            this.hitRect.top = pane.sheetOrigin.y;
            this.hitRect.right = header.x;
            this.hitRect.bottom = this.hitRect.top + pane.screenRect.height();
            if(this.hitRect.contains(x, y)) {
               outPoint.set(x, pane.screenRect.top + y - pane.sheetOrigin.y);
               return index;
            }
         }
      }

      // No pane matched, so the point is returned unchanged with -1.
      outPoint.set(x, y);
      return -1;
   }

   public final void mapRect(Rect source, Rect target) {
      if(source != null && target != null) {
         // Each edge is mapped on its own, so left and right may clamp to different panes. A null
         // source or target leaves target as it was.
         target.left = this.getColumnOffset(source.left);
         target.right = this.getColumnOffset(source.right);
         target.top = this.getRowOffset(source.top);
         target.bottom = this.getRowOffset(source.bottom);
      }

   }

   public final Point mapPoint(int x, int y) {
      Point point = obtainPoint(0, 0);
      this.hitTestCell(x, y, point);
      return point;
   }

   public final short hitTestCellScrolled(int x, int y, Point outPoint) {
      Point header = this.sheetLayout.headerSize;
      SheetLayout.Pane[] panes = this.sheetLayout.panes;
      short index = -1;

      for(int i = 0; i < panes.length; ++i) {
         ++index;
         index = (short)index;
         SheetLayout.Pane pane = panes[i];
         if(pane != null && !pane.screenRect.isEmpty()) {
            this.hitRect.set(pane.screenRect);
            ++this.hitRect.right;
            ++this.hitRect.bottom;
            if(this.hitRect.contains(x, y)) {
               // Maps screen to sheet. For example, screenRect.left 100, sheetOrigin.x 500 and x
               // 150 give 550.
               outPoint.set(x - pane.screenRect.left + pane.sheetOrigin.x, y - pane.screenRect.top + pane.sheetOrigin.y);
               return index;
            }

            this.hitRect.left = pane.screenRect.left;
            this.hitRect.top = 0;
            this.hitRect.right = pane.screenRect.right;
            this.hitRect.bottom = header.y;
            if(this.hitRect.contains(x, y)) {
               outPoint.set(x - pane.screenRect.left + pane.sheetOrigin.x, y);
               return index;
            }

            this.hitRect.left = 0;
            this.hitRect.top = pane.screenRect.top;
            this.hitRect.right = header.x;
            this.hitRect.bottom = pane.screenRect.bottom;
            if(this.hitRect.contains(x, y)) {
               outPoint.set(x, y - pane.screenRect.top + pane.sheetOrigin.y);
               return index;
            }
         }
      }

      outPoint.set(x, y);
      return -1;
   }

   public final int toSheetX(int x) {
      // -1 means x lies in no non-empty pane. Edges are inclusive, and the first matching pane
      // wins.
      int result = -1;
      SheetLayout.Pane[] panes = this.sheetLayout.panes;
      int count = panes.length;

      for(int i = 0; i < count; ++i) {
         SheetLayout.Pane pane = panes[i];
         if(pane != null && !pane.screenRect.isEmpty() && x >= pane.screenRect.left && x <= pane.screenRect.right) {
            result = x - pane.screenRect.left + pane.sheetOrigin.x;
            break;
         }
      }

      return result;
   }

   public final int toSheetY(int y) {
      int result = -1;
      SheetLayout.Pane[] panes = this.sheetLayout.panes;
      int count = panes.length;

      for(int i = 0; i < count; ++i) {
         SheetLayout.Pane pane = panes[i];
         if(pane != null && !pane.screenRect.isEmpty() && y >= pane.screenRect.top && y <= pane.screenRect.bottom) {
            result = y - pane.screenRect.top + pane.sheetOrigin.y;
            break;
         }
      }

      return result;
   }

   public final int toScreenX(int x) {
      SheetLayout.Pane[] panes = this.sheetLayout.panes;
      int count = panes.length;

      for(int i = 0; i < count; ++i) {
         SheetLayout.Pane pane = panes[i];
         if(pane != null && !pane.screenRect.isEmpty() && x >= pane.sheetOrigin.x && x <= pane.sheetOrigin.x + pane.screenRect.width()) {
            x = pane.screenRect.left + x - pane.sheetOrigin.x;
            break;
         }
      }

      // Unlike toSheetX, an unmatched x comes back unchanged rather than as -1.
      return x;
   }

   public final int toScreenY(int y) {
      SheetLayout.Pane[] panes = this.sheetLayout.panes;
      int count = panes.length;

      for(int i = 0; i < count; ++i) {
         SheetLayout.Pane pane = panes[i];
         if(pane != null && !pane.screenRect.isEmpty() && y >= pane.sheetOrigin.y && y <= pane.sheetOrigin.y + pane.screenRect.height()) {
            y = pane.screenRect.top + y - pane.sheetOrigin.y;
            break;
         }
      }

      return y;
   }

   /**
    * Labels for where a coordinate falls relative to the two panes checked. Only BOTTOM_AREA and
    * TOP_AREA, which mean inside a pane, convert through toSheetX or toSheetY.
    */
   private static enum Area {
      TOP,
      TOP_AREA,
      BETWEEN,
      BOTTOM_AREA,
      BOTTOM;
   }
}
