/*
 * Holds a page size and margins in points in final fields, serializable for passing between
 * screens; a second, package-private form wraps a worksheet's POI print setup, where each setter
 * and getter passes straight through to it while the size and margin fields stay zero. The
 * worksheet and print setup fields are transient, so they are not written when the object is
 * serialized.
 */
package unnamed;

import java.io.Serializable;

/** A page's size and margins in points, passed to and back from the page setup screen. */
public class PageSetup implements Serializable {
    private static final long serialVersionUID = 1L;
    private final float width;
    private final float height;
    private final float leftMargin;
    private final float rightMargin;
    private final float topMargin;
    private final float bottomMargin;

    /** Margins in the order left, right, top, bottom. */
    public PageSetup(float width, float height, float left, float right, float top, float bottom) {
        this.width = width;
        this.height = height;
        this.leftMargin = left;
        this.rightMargin = right;
        this.topMargin = top;
        this.bottomMargin = bottom;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    // --- spreadsheet: a sheet's print setup (POI PrintSetup) seen through the same name ---
    private transient Worksheet sheet;
    private transient org.apache.poi.ss.usermodel.PrintSetup ps;

    /**
     * Zero size and margins, so the page getters of the first form give 0 for a sheet.
     */
    PageSetup(Worksheet sheet) {
        this(0, 0, 0, 0, 0, 0);
        this.sheet = sheet;
        this.ps = sheet.getPoiSheet().getPrintSetup();
    }

    public void setCopies(short n) { ps.setCopies(n); }
    public void setFitHeight(short n) { ps.setFitHeight(n); }
    public void setFitWidth(short n) { ps.setFitWidth(n); }
    public void setNoOrientation(boolean b) { ps.setNoOrientation(b); }
    public void setPaperSize(short s) { ps.setPaperSize(s); }
    /**
     * POI keeps a landscape flag, so portrait is its negation both here and in isPortrait.
     */
    public void setPortrait(boolean portrait) { ps.setLandscape(!portrait); }
    public void setScale(short s) { ps.setScale(s); }
    /**
     * A start page above 0 also turns on POI's use of that start number; 0 or less still stores n
     * but turns it off.
     */
    public void setStartPage(short n) { ps.setPageStart(n); ps.setUsePage(n > 0); }
    public short getCopies() { return ps.getCopies(); }
    public short getScale() { return ps.getScale(); }
    public short getPaperSize() { return ps.getPaperSize(); }
    public boolean isPortrait() { return !ps.getLandscape(); }
    public short getFitWidth() { return ps.getFitWidth(); }
    public short getFitHeight() { return ps.getFitHeight(); }
    /**
     * Header and footer text come from the worksheet's print info, not from POI's print setup.
     */
    public String getHeader() { return sheet.getPrintInfo().getHeader(); }
    public String getFooter() { return sheet.getPrintInfo().getFooter(); }
}
