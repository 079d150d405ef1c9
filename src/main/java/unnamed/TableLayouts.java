package unnamed;

import java.util.ArrayList;

/**
 * The table blocks a layout pass has laid out in a story, found by the characters they cover. The
 * running writer lays its tables out in TableHandler from the model's row paragraphs, so only an
 * engine layout pass adds blocks here.
 */
public final class TableLayouts {
    private final ArrayList<LayoutBlock> blocks = new ArrayList<>();

    /** A laid-out table; it replaces a block covering the same characters. */
    public void put(LayoutBlock block) {
        for (int i = 0; i < blocks.size(); i++) {
            LayoutBlock b = blocks.get(i);
            if (b.getStartOffset() == block.getStartOffset()) {
                blocks.set(i, block);
                return;
            }
        }
        blocks.add(block);
    }

    /** The laid-out table holding the characters [start, end], or null. */
    public LayoutBlock findTable(int start, int end) {
        for (LayoutBlock b : blocks) {
            if (start >= b.getStartOffset() && end <= b.getEndOffset()) {
                return b;
            }
        }
        return null;
    }

    /** Drops the laid-out tables holding pos: they are laid out again. */
    public void invalidate(int pos) {
        for (int i = blocks.size() - 1; i >= 0; i--) {
            LayoutBlock b = blocks.get(i);
            if (pos >= b.getStartOffset() && pos <= b.getEndOffset()) {
                blocks.remove(i);
            }
        }
    }

    /** Drops every laid-out table. */
    public void init() {
        blocks.clear();
    }

    public int size() {
        return blocks.size();
    }

    /** As findTable: the block whose rows hold [start, end]. */
    public LayoutBlock findNodes(int start, int end) {
        return findTable(start, end);
    }

    public LayoutBlock findBlock(int start, int end) {
        return findTable(start, end);
    }

    /** The laid-out table of nesting level holding pos, or null. */
    public LayoutBlock findRowStart(int pos, int level) {
        for (LayoutBlock b : blocks) {
            if (b.getLevel() == level && pos >= b.getStartOffset() && pos <= b.getEndOffset()) {
                return b;
            }
        }
        return null;
    }

    /** The row of the table of nesting level that holds pos, or null. */
    public LayoutNode findNode(int pos, int level) {
        LayoutBlock block = findRowStart(pos, level);
        return block == null ? null : block.getNodeAt(pos);
    }
}
