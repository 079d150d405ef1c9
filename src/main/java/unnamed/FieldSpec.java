/*
 * Captures one document field into a plain holder. fromRange reads the run properties at the
 * field's open, separator and close positions, copies the text between open and separator as the
 * value, copies the characters between separator and close into trailingChars, and takes the start
 * node's flags.
 */
package unnamed;

public final class FieldSpec {

    public PropertySet openMarkStyle;
    public PropertySet separatorStyle;
    public PropertySet closeMarkStyle;
    public PropertySet valueStyle;
    public String valueText;
    public int valueFlags;
    public char[] trailingChars;

    public static final FieldSpec fromRange(
            DocRange doc,
            FieldBookmark.Field field) {
        FieldSpec spec;
        int openPos;
        CharRunTable runs;
        int separatorPos;
        int closePos;
        int valueLen;
        int trailingLen;
        spec = new FieldSpec();
        openPos = field.startNode.getPosition();
        runs = doc.getCharRuns();
        spec.openMarkStyle = runs.getRunAt(openPos).getProperties();
        separatorPos = field.getSeparatorPosition();
        spec.separatorStyle = runs.getRunAt(separatorPos).getProperties();
        closePos = field.endNode.getPosition();
        spec.closeMarkStyle = runs.getRunAt(closePos).getProperties();
        // Counts the characters strictly between the open mark and the separator; open at 5 and
        // separator at 9 give 3 characters, 6 to 8. At zero, valueStyle and valueText stay null.
        valueLen = separatorPos - openPos - 1;
        if (valueLen > 0) {
            spec.valueStyle = runs.getRunAt(openPos + 1).getProperties();
            char[] chars = new char[valueLen];
            // openPos now points at the first value character, so the span openPos to separatorPos
            // matches the buffer length valueLen.
            openPos++;
            doc.getChars(openPos, separatorPos, chars, 0);
            spec.valueText = new String(chars);
        }
        // The same rule applies between the separator and the close mark; an empty span leaves
        // trailingChars null.
        trailingLen = closePos - separatorPos - 1;
        if (trailingLen > 0) {
            spec.trailingChars = new char[trailingLen];
            int pos = separatorPos + 1;
            int idx = 0;
            while (pos < closePos) {
                spec.trailingChars[idx] = doc.charAt(pos);
                pos++;
                idx++;
            }
        }
        spec.valueFlags = field.startNode.flags;
        return spec;
    }
}
