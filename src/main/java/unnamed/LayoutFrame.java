package unnamed;

import unnamed.writer.LayoutBlock;

/**
 * A frame of a page that lays text out in blocks (TextLineLayouter): its page, its blocks and
 * fallback blocks, the characters it starts at, its top and its bounds.
 */
public interface LayoutFrame {
    PageContext getPageContext();

    ObjectList<LayoutBlock> getBlocks();

    ObjectList<LayoutBlock> getFallbackBlocks();

    int getStartLimit();

    int getEndLimit();

    float getTop();

    void fillBounds(Bounds bounds);
}
