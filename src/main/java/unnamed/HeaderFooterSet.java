/*
 * Collects a .ppt master's date, footer and slide-number placeholders and wraps each in a
 * Placeholder that reads its placement id, size, text and languages from the shape on demand. The
 * constructor scans the master's shapes once. It skips shapes that are not text shapes and text
 * shapes without an OEPlaceholderAtom. When two shapes are of the same kind, the later one
 * replaces the earlier. A field stays null when the master has no placeholder of that kind.
 */
package unnamed;

import org.apache.poi.hslf.record.OEPlaceholderAtom;
import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.record.TextSpecInfoAtom;
import org.apache.poi.hslf.record.TextSpecInfoRun;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlideMaster;
import org.apache.poi.hslf.usermodel.HSLFTextShape;

/** The date, footer and slide number placeholders of a .ppt master. */
public final class HeaderFooterSet {
    /** One placeholder of the master: its kind, place, size and text. */
    public static final class Placeholder {
        private final PlaceholderType type;
        private final HSLFTextShape shape;

        Placeholder(PlaceholderType type, HSLFTextShape shape) {
            this.type = type;
            this.shape = shape;
        }

        public PlaceholderType getType() {
            return type;
        }

        /** The placeholder's place among the master's (OEPlaceholderAtom's placement id). */
        public long getIndex() {
            OEPlaceholderAtom atom = shape.getPlaceholderAtom();
            // A shape without its placeholder atom reports index 0.
            return atom == null ? 0 : atom.getPlacementId();
        }

        public String getSize() {
            OEPlaceholderAtom atom = shape.getPlaceholderAtom();
            // A missing atom counts as full size, and so does any size other than quarter or half.
            int size = atom == null ? OEPlaceholderAtom.PLACEHOLDER_FULLSIZE : atom.getPlaceholderSize();
            return size == OEPlaceholderAtom.PLACEHOLDER_QUARTSIZE ? "quarter"
                    : size == OEPlaceholderAtom.PLACEHOLDER_HALFSIZE ? "half" : "full";
        }

        public String getText() {
            return shape.getText();
        }

        /** The language of the placeholder's text (its first TextSpecInfo run), or null when it names none listed. */
        public String getLangPrimary() {
            return language(false);
        }

        /** The alternative (East Asian) language of the placeholder's text, or null. */
        public String getLangAlt() {
            return language(true);
        }

        /**
         * Reads only the first paragraph's text box wrapper, and in it the first TextSpecInfoAtom
         * that has runs; that atom's first run supplies the language id, or the alternative id
         * when alt is true. Returns null when there are no paragraphs, no wrapper or no such atom.
         */
        private String language(boolean alt) {
            java.util.List<HSLFTextParagraph> paras = shape.getTextParagraphs();
            if (paras.isEmpty() || paras.get(0).getTextboxWrapper() == null) return null;
            for (Record r : paras.get(0).getTextboxWrapper().getChildRecords()) {
                if (r instanceof TextSpecInfoAtom && ((TextSpecInfoAtom) r).getTextSpecInfoRuns().length > 0) {
                    TextSpecInfoRun run = ((TextSpecInfoAtom) r).getTextSpecInfoRuns()[0];
                    return LocaleFormats.toLanguageTag(alt ? run.getAltLangId() : run.getLangId());
                }
            }
            return null;
        }
    }

    public Placeholder dateBlock;
    public Placeholder footerBlock;
    public Placeholder numberBlock;

    HeaderFooterSet(HSLFSlideMaster master) {
        for (HSLFShape s : master.getShapes()) {
            if (!(s instanceof HSLFTextShape) || ((HSLFTextShape) s).getPlaceholderAtom() == null) continue;
            HSLFTextShape text = (HSLFTextShape) s;
            org.apache.poi.sl.usermodel.Placeholder ph = text.getPlaceholder();
            // Kinds other than date, footer and slide number are ignored.
            if (ph == org.apache.poi.sl.usermodel.Placeholder.DATETIME) dateBlock = new Placeholder(PlaceholderType.dt, text);
            else if (ph == org.apache.poi.sl.usermodel.Placeholder.FOOTER) footerBlock = new Placeholder(PlaceholderType.ftr, text);
            else if (ph == org.apache.poi.sl.usermodel.Placeholder.SLIDE_NUMBER) numberBlock = new Placeholder(PlaceholderType.sldNum, text);
        }
    }
}
