/*
 * Converts a .ppt master's text style atoms into a p:txStyles element holding title, body and
 * other styles, written in that order under the parent. Each of the three style elements is always
 * added but filled only when an atom exists at its text type index (0, 1 or 4). Each character
 * style level, up to five, then becomes an lvlNpPr whose defRPr carries the size and the bold and
 * italic flags.
 */
package unnamed;

import org.apache.poi.hslf.model.textproperties.TextProp;
import org.apache.poi.hslf.model.textproperties.TextPropCollection;
import org.apache.poi.hslf.record.TxMasterStyleAtom;

/**
 * Writes a .ppt master's text styles (its TxMasterStyleAtoms of title, body and other text) as
 * p:txStyles: per level, the default run size, bold and italic.
 */
public final class MasterStyleWriter extends BaseWriter {
    private static final ElementType[] LEVELS = {ElementType.A2006_LVL1PPR, ElementType.A2006_LVL2PPR,
            ElementType.A2006_LVL3PPR, ElementType.A2006_LVL4PPR, ElementType.A2006_LVL5PPR};

    public MasterStyleWriter(NodeSequence tree, WriteContext context) {
        super(tree);
        this.context = context;
    }

    public void writeMasterStyles(PptSlideMaster master, EndNode parent) {
        TxMasterStyleAtom[] atoms = master.master.getTxMasterStyleAtoms();
        OfficeElement styles = add(new NodeCursor(parent), ElementType.P2006_TXSTYLES);
        NodeCursor in = new NodeCursor(styles.getEnd());
        writeStyle(in, ElementType.P2006_TITLESTYLE, atoms, 0);
        writeStyle(in, ElementType.P2006_BODYSTYLE, atoms, 1);
        writeStyle(in, ElementType.P2006_OTHERSTYLE, atoms, 4);
    }

    private void writeStyle(NodeCursor at, ElementType kind, TxMasterStyleAtom[] atoms, int textType) {
        OfficeElement style = add(at, kind);
        // A null or too-short atom array leaves this style element empty.
        TxMasterStyleAtom atom = atoms != null && textType < atoms.length ? atoms[textType] : null;
        if (atom == null) return;
        NodeCursor in = new NodeCursor(style.getEnd());
        java.util.List<TextPropCollection> runs = atom.getCharacterStyles();
        for (int level = 0; level < runs.size() && level < LEVELS.length; level++) {
            OfficeElement lvl = add(in, LEVELS[level]);
            OfficeElement defRPr = add(new NodeCursor(lvl.getEnd()), ElementType.A2006_DEFRPR);
            TextProp size = runs.get(level).findByName("font.size");
            // Points are scaled by 100 because sz is in hundredths of a point, so 18 becomes 1800.
            if (size != null) defRPr.setAttribute(PropertyKey.PR_A2006_TXCPR_SZ, Integer.valueOf(size.getValue() * 100));
            TextProp flags = runs.get(level).findByName("char_flags");
            if (flags != null) {
                // In char_flags, bit 1 is bold and bit 2 is italic, so a value of 3 sets both.
                if ((flags.getValue() & 1) != 0) defRPr.setAttribute(PropertyKey.PR_A2006_TXCPR_B, Boolean.TRUE);
                if ((flags.getValue() & 2) != 0) defRPr.setAttribute(PropertyKey.PR_A2006_TXCPR_I, Boolean.TRUE);
            }
        }
    }
}
