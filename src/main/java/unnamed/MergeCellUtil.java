/*
 * Converts table layout position state between live view and cell objects and a stored snapshot,
 * so that layout can resume later. Positions are stored as index-map keys packed with a
 * non-negative offset. Child cells are copied recursively into pooled CellNode trees. loadEnv
 * captures a view, its pending start and end cells and the document mark into a TableEnv, and
 * applyEnv with storeEnv rebuilds them from one. matchesEnv checks that every stored key still
 * resolves, and canMerge compares a live cell with a stored one child by child.
 */
package unnamed;

import unnamed.writer.CellNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class MergeCellUtil {
   /**
    * Overwrites env with the cell's current position and fresh copies of its children; any nodes
    * env held before are handed back to the document's node pool before the new copies are added.
    */
   public static void saveEnv(CellBase cell, CellEnv env) {
      env.setPosition(cellKey(cell));
      ObjectList<CellNode> nodes = env.getChildren();
      if (!nodes.isEmpty()) {
         cell.doc.nodePool.recycleAll(nodes);
      }

      if (!cell.children.isEmpty()) {
         ObjectList.Cursor<MergedCell> cursor = cell.children.cursor();

         while(!cursor.atEnd()) {
            nodes.add(copyCell(cursor.next()));
         }

         cursor.recycle();
      }

   }

   /**
    * Same as loadEnv, but then stores the position relative to base: the code point minus base,
    * packed with the offset, where a negative offset is stored as 0.
    */
   public static void loadEnvAt(DocumentViewState view, int base, TableEnv env) {
      loadEnv(view, env);
      int offset;
      if (view.pos.offset >= 0) {
         offset = view.pos.offset;
      } else {
         offset = 0;
      }

      env.setPosition(PosCodec.pack(view.pos.cp - base, offset));
   }

   public static void loadEnv(DocumentViewState view, TableEnv env) {
      env.state = 0;
      env.setMarkValue(view.doc.markValue);
      env.markIndex = view.doc.markIndex;
      env.setOddSequence(view.doc.sequence % 2 != 0);
      // Set only when the view is first in its section, sits exactly on the document's first code
      // point with no positive offset, and has no child cells.
      env.setAtFirstCp(view.firstInSection && view.pos.cp == view.doc.firstCp && view.pos.offset <= 0 && view.children.isEmpty());
      IndexMap indexMap = view.range.getIndexMap();
      LayoutState layout = view.layoutState;
      env.startKey = -1;
      // -1 means no start cell is pending; startKey then stays -1, and startEnv and pendingKeys
      // are left as they were.
      if (-1 != layout.controlPoint) {
         env.startKey = indexMap.toKey(layout.controlPoint);
         if (env.startEnv == null) {
            env.startEnv = new CellEnv();
         }

         saveEnv(layout.startNode, env.startEnv);
         ArrayList<Integer> keys = env.pendingKeys;
         // Pending indices are replaced by their index-map keys in the same order, dropping keys
         // from any earlier capture.
         keys.clear();
         Iterator<Integer> iterator = layout.pendingIndices.iterator();

         while(iterator.hasNext()) {
            Integer index = iterator.next();
            keys.add(indexMap.toKey(index));
         }
      }

      env.endKey = -1;
      if (-1 != layout.lastIndex) {
         env.endKey = indexMap.toKey(layout.lastIndex);
         if (env.endEnv == null) {
            env.endEnv = new CellEnv();
         }

         saveEnv(layout.endNode, env.endEnv);
      }

      // The view itself is saved after its start and end cells.
      saveEnv(view, env);
   }

   public static void applyEnv(DocumentViewState view, TableEnv base, TableEnv env) {
      view.doc.markValue = env.getMarkValue();
      view.doc.markIndex = env.markIndex;
      int cp;
      // A base position of -1 means the end of the range; any other base key is mapped back to a
      // code point.
      if (base.getPosition() == -1L) {
         cp = view.range.getLength();
      } else {
         cp = view.range.getIndexMap().fromKey((int)base.getPosition());
      }

      // The int cast keeps only the low 32 bits of env's packed position, and these are added to
      // the base code point.
      view.pos.setCp(cp + (int)env.getPosition());
      int offset = PosCodec.offsetOf(env.getPosition());
      // An offset of 0 leaves the view's current offset unchanged.
      if (offset > 0) {
         view.pos.offset = offset;
      }

      CellUpdater.restore(view, env);
      // Pending start and end cells are rebuilt after the view's own children have been restored.
      storeEnv(view, env);
   }

   public static boolean matchesEnv(DocRange range, CellEnv env) {
      boolean matches = false;
      IndexMap indexMap = range.getIndexMap();
      // A stored -1 (end of range) always passes; any other key must map to a code point of 0 or
      // more, otherwise the result is false.
      if (-1L == env.getPosition() || indexMap.fromKey((int)env.getPosition()) >= 0) {
         if (!env.getChildren().isEmpty()) {
            ObjectList.Cursor<CellNode> cursor = env.getChildren().cursor();
            cursor.rewind();
            CellNode node;

            // Each child's first-merge chain and then the child itself are checked recursively as
            // envs; node ends up null only when every child passed, so any break makes the result
            // false.
            while((node = cursor.poll()) != null) {
               if (node.getFirstMerge() != null && !matchesEnv(range, node.getFirstMerge())) {
                  break;
               }

               if (!matchesEnv(range, node)) {
                  break;
               }
            }

            cursor.recycle();
            matches = node == null;
         } else {
            matches = true;
         }
      }

      return matches;
   }

   private static boolean matchesCell(MergedCell cell, CellNode node) {
      boolean matches;
      // Two cells match only if their first-merge chains have the same length and match link by
      // link, and canMerge then accepts the cell itself.
      if (cell.firstMergeCell == null) {
         matches = node.getFirstMerge() == null;
      } else {
         matches = node.getFirstMerge() != null && matchesCell(cell.firstMergeCell, node.getFirstMerge());
      }

      return matches ? canMerge(cell, node) : false;
   }

   public static void applyCellEnv(CellBase cell, CellEnv env) {
      // A stored -1 places the cell at the range's end; otherwise a positive stored offset
      // replaces the cell's offset, and 0 leaves it unchanged.
      if (-1L == env.getPosition()) {
         cell.pos.setCp(cell.range.getLength());
      } else {
         cell.pos.setCp(cell.range.getIndexMap().fromKey((int)env.getPosition()));
         int offset = PosCodec.offsetOf(env.getPosition());
         if (offset > 0) {
            cell.pos.offset = offset;
         }
      }

      CellUpdater.restore(cell, env);
   }

   public static void storeEnv(DocumentViewState view, TableEnv env) {
      LayoutState layout = view.layoutState;
      LinkedList<Integer> indices;
      (indices = layout.pendingIndices).clear();
      IndexMap indexMap = view.range.getIndexMap();
      Iterator<Integer> iterator;
      if (env.startKey != -1) {
         layout.controlPoint = indexMap.fromKey(env.startKey);
         if (layout.startNode == null) {
            // Missing start and end cells are created on demand; the start cell uses the
            // document's range 1 and the end cell range 4.
            layout.startNode = new SubEnvelope(view.doc, view.rowInfo);
            layout.startNode.range = (view.doc.ranges).getRange(1);
         }

         applyCellEnv(layout.startNode, env.startEnv);
         iterator = env.pendingKeys.iterator();

         while(iterator.hasNext()) {
            Integer key = iterator.next();
            indices.add(indexMap.fromKey(key.intValue()));
         }
      } else {
         layout.controlPoint = -1;
      }

      if (env.endKey != -1) {
         layout.lastIndex = indexMap.fromKey(env.endKey);
         if (layout.endNode == null) {
            layout.endNode = new SubEnvelope(view.doc, view.rowInfo);
            layout.endNode.range = (view.doc.ranges).getRange(4);
         }

         applyCellEnv(layout.endNode, env.endEnv);
      } else {
         layout.lastIndex = -1;
      }

   }

   public static boolean canMerge(CellBase cell, CellEnv env) {
      boolean result;
      int key;
      // Example: a stored -1 matches only a cell whose cp is -1 or has reached endCp; any other
      // key must map to exactly the cell's cp.
      if ((key = (int)env.getPosition()) == -1) {
         if (cell.pos.cp != -1 && cell.pos.cp < (int)cell.endCp) {
            result = false;
            return result;
         }
      } else if (cell.pos.cp != cell.range.getIndexMap().fromKey(key)) {
         result = false;
         return result;
      }

      // A positive live offset must equal the stored offset; a live offset of 0 or less is not
      // compared.
      if (cell.pos.offset > 0 && PosCodec.offsetOf(env.getPosition()) != cell.pos.offset) {
         result = false;
      } else {
         if (!cell.children.isEmpty()) {
            if (env.getChildren().isEmpty()) {
               result = false;
               return result;
            }

            ObjectList.Cursor<MergedCell> cells = cell.children.cursor();
            ObjectList.Cursor<CellNode> nodes = env.getChildren().cursor();

            boolean matches;
            // Children are compared in step, and both cursors are recycled on every exit. The
            // result is true only when every pair matches and both lists end together, so two
            // cells against three nodes gives false.
            do {
               if (cells.atEnd() || nodes.atEnd()) {
                  if (cells.atEnd() && nodes.atEnd()) {
                     cells.recycle();
                     nodes.recycle();
                     result = true;
                     return result;
                  }

                  cells.recycle();
                  nodes.recycle();
                  result = false;
                  return result;
               }

               matches = matchesCell(cells.next(), nodes.next());
            } while(matches);

            cells.recycle();
            nodes.recycle();
            result = false;
            return result;
         }

         // A cell with no children matches only an env with no children.
         if (!env.getChildren().isEmpty()) {
            result = false;
            return result;
         }

         result = true;
      }

      return result;
   }

   private static CellNode copyCell(MergedCell cell) {
      CellNode node = cell.doc.nodePool.obtain();
      // A cell that has reached its end code point is stored as -1, which applyCellEnv turns back
      // into the range's end.
      node.setPosition(cell.pos.cp >= (int)cell.endCp ? -1L : cellKey(cell));
      if (cell.firstMergeCell != null) {
         node.setFirstMerge(copyCell(cell.firstMergeCell));
      }

      ObjectList.Cursor<MergedCell> cursor = cell.children.cursor();

      while(!cursor.atEnd()) {
         node.getChildren().add(copyCell(cursor.next()));
      }

      cursor.recycle();
      return node;
   }

   private static long cellKey(CellBase cell) {
      int key = cell.range.getIndexMap().toKey(cell.pos.cp);
      int offset;
      // Negative offsets are stored as 0, which the restore paths treat as no offset to apply.
      if (cell.pos.offset >= 0) {
         offset = cell.pos.offset;
      } else {
         offset = 0;
      }

      return PosCodec.pack(key, offset);
   }
}
