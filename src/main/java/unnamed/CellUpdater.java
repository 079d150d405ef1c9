package unnamed;

import unnamed.writer.CellNode;

/** Lays a cell's merged cells out again from what MergeCellUtil saved of them. */
public final class CellUpdater {
    private CellUpdater() {
    }

    /** The cell's merged cells become those env saved, each with its position, merge and own cells. */
    public static void restore(CellBase cell, CellEnv env) {
        cell.children.clear();
        ObjectList.Cursor<CellNode> cursor = env.getChildren().cursor();
        CellNode node;
        while ((node = cursor.poll()) != null) {
            cell.children.add(restoreCell(cell, node));
        }
        cursor.recycle();
    }

    private static MergedCell restoreCell(CellBase parent, CellNode node) {
        MergedCell merged = new MergedCell(parent.doc, parent.rowInfo);
        merged.range = parent.range;
        merged.endCp = parent.endCp;
        MergeCellUtil.applyCellEnv(merged, node);
        if (node.getFirstMerge() != null) {
            merged.firstMergeCell = restoreCell(parent, node.getFirstMerge());
        }
        return merged;
    }
}
