package unnamed;

import java.util.ArrayList;

/** Turns values of a .doc's character sprms into the model's property values. */
public final class CharacterPropertyHelper {
    private CharacterPropertyHelper() {
    }

    public static boolean toBoolean(int operand) {
        return operand != 0;
    }

    /** A toggle operand: 0 off, 1 on, 0x80 as the style, 0x81 the style's opposite. */
    public static ToggleState toToggleValue(int operand) {
        switch (operand) {
            case 1:
                return ToggleState.ON;
            case 0x80:
                return ToggleState.CURRENT;
            case 0x81:
                return ToggleState.OPPOSITE;
            default:
                return ToggleState.OFF;
        }
    }

    /** An older-form border: width in eighths of a point, line type and ico colour; none when all bits are set. */
    public static BorderSpec convertBorder80(Border80 b) {
        if (b.value == -1) {
            return BorderSpec.create(0, 255, 0xFF000000);
        }
        int ico = b.value >> 16 & 0xFF;
        BorderSpec spec = BorderSpec.create((b.value & 0xFF) / 8.0F, b.value >> 8 & 0xFF,
                ico == 0 ? 0xFF000000 : ColorTable.fromIco((byte) ico));
        return spec;
    }

    public static BorderSpec convertBorder(Border b) {
        return b;
    }

    /** An older-form shading as a CellStyle: ico colours as RGB (-1 automatic) and the pattern. */
    public static CellStyle convertShading80(Shading80 s) {
        return new CellStyle(icoRgb(s.foreground), icoRgb(s.background), s.pattern);
    }

    public static CellStyle convertShading(Shading s) {
        return new CellStyle(rgb(s.foreground), rgb(s.background), s.pattern);
    }

    private static int icoRgb(int ico) {
        return ico == 0 ? -1 : ColorTable.fromIco((byte) ico) & 0xFFFFFF;
    }

    private static int rgb(int colorRef) {
        return colorRef == 0xFF000000 ? -1 : Border.colorOf(colorRef) & 0xFFFFFF;
    }

    /** A property revision of a run: its author (by the file's authors) and date. */
    public static RevisionInfo createRevisionProperties(PropertyRevisionMark mark, StyleNameTable authors) {
        RevisionInfo revision = new RevisionInfo(RevisionInfo.CHANGE);
        revision.setAuthor(authors.getName(mark.authorIndex));
        RevisionDate d = mark.date;
        if (d.getYear() != 0 || d.getMonth() != 0) {
            revision.setDate(new RevisionTimestamp(d.getMinute(), d.getHour(), d.getDay(), d.getMonth(),
                    UnitConverter.toFullYear(d.getYear()), d.getWeekday()));
        }
        return revision;
    }

    /** The revision session id a change read from a file is put under: the latest, or 0 when there is none. */
    public static int pickRsid(ArrayList<Integer> rsids) {
        return rsids == null || rsids.isEmpty() ? 0 : rsids.get(rsids.size() - 1);
    }
}
