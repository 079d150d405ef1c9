package unnamed;

/**
 * One cell of a .doc table row definition (a TC80, 20 bytes): its flags (horizontal merge, text
 * flow, vertical merge, vertical alignment, fit text, no wrap), its preferred width with the width's
 * type, and its four borders in the 4-byte form.
 */
public final class RowWriter {
    private int horizontalMerge;
    private int textFlow;
    private int verticalMerge;
    private int verticalAlign;
    private boolean fitText;
    private boolean noWrap;
    private int widthType;
    private int width;
    private final BorderCompatSpec[] borders = new BorderCompatSpec[4];

    public void setHorizontalMerge(int v) {
        horizontalMerge = v;
    }

    public void setTextFlow(int v) {
        textFlow = v;
    }

    public void setVerticalMerge(int v) {
        verticalMerge = v;
    }

    public void setVerticalAlign(int v) {
        verticalAlign = v;
    }

    public void setFitText(boolean v) {
        fitText = v;
    }

    public void setNoWrap(boolean v) {
        noWrap = v;
    }

    public void setWidthType(int v) {
        widthType = v;
    }

    public void setWidth(int v) {
        width = v;
    }

    public void setTopBorder(BorderCompatSpec b) {
        borders[0] = b;
    }

    public void setLeftBorder(BorderCompatSpec b) {
        borders[1] = b;
    }

    public void setBottomBorder(BorderCompatSpec b) {
        borders[2] = b;
    }

    public void setRightBorder(BorderCompatSpec b) {
        borders[3] = b;
    }

    public void writeTo(byte[] data, int offset) {
        // TCGRF: horzMerge 2 bits, textFlow 3, vertMerge 2, vertAlign 2, ftsWidth 3, fFitText, fNoWrap
        int flags = (horizontalMerge & 3) | (textFlow & 7) << 2 | (verticalMerge & 3) << 5 | (verticalAlign & 3) << 7
                | (widthType & 7) << 9 | (fitText ? 1 << 12 : 0) | (noWrap ? 1 << 13 : 0);
        LittleEndianReader.putShort(data, offset, flags);
        LittleEndianReader.putShort(data, offset + 2, width);
        for (int i = 0; i < 4; i++) {
            LittleEndianReader.putInt(data, offset + 4 + 4 * i, borders[i] == null ? 0 : borders[i].getValue());
        }
    }
}
