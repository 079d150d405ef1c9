/*
 * Builds p:bg holding p:bgPr under the given parent and fills bgPr with a solid fill of the master
 * background's foreground colour, or a:noFill, followed by a:effectLst.
 */
package unnamed;

import java.awt.Color;

/** Writes a .ppt master's background as p:bg: its solid colour, or no fill. */
public final class BackgroundWriter extends BaseWriter {
    public BackgroundWriter(NodeSequence tree) {
        super(tree);
    }

    public void writeBackground(PptSlideMaster master, EndNode parent) {
        OfficeElement bg = add(new NodeCursor(parent), ElementType.P2006_BG);
        OfficeElement bgPr = add(new NodeCursor(bg.getEnd()), ElementType.P2006_BGPR);
        NodeCursor in = new NodeCursor(bgPr.getEnd());
        // A master with no background, or a fill with no foreground colour, falls back to
        // a:noFill.
        Color color = master.master.getBackground() == null ? null
                : master.master.getBackground().getFill().getForegroundColor();
        if (color != null) solidFill(in, color);
        else add(in, ElementType.A2006_NOFILL);
        add(in, ElementType.A2006_EFFECTLST);
    }
}
