package unnamed;

import java.util.ArrayList;

/**
 * What 002's print pages edit: the sheet's print ranges (a working copy and a backup to restore)
 * and the page setup (paper code, orientation, scaling or fit counts dirA/dirB, margins in
 * points, header and footer), which applySheet writes to a sheet.
 */
public final class PrintController {
  /** Told when the print settings change. */
  public interface PrintControllerListener {
  }

  public final ArrayList<CellRange> ranges = new ArrayList<CellRange>();
  public int paperSizeId = 9;
  public boolean portrait = true;
  public boolean defaultScaling = true;
  public int scalePercent = 100;
  public int dirA;
  public int dirB;
  public float marginLeft = 0.7f * 72, marginTop = 0.75f * 72, marginRight = 0.7f * 72, marginBottom = 0.75f * 72;
  public String headerValue = "";
  public String footerValue = "";

  public void copyFrom(PrintController o) {
    ranges.clear();
    ranges.addAll(o.ranges);
    paperSizeId = o.paperSizeId;
    portrait = o.portrait;
    defaultScaling = o.defaultScaling;
    scalePercent = o.scalePercent;
    dirA = o.dirA;
    dirB = o.dirB;
    marginLeft = o.marginLeft;
    marginTop = o.marginTop;
    marginRight = o.marginRight;
    marginBottom = o.marginBottom;
    headerValue = o.headerValue;
    footerValue = o.footerValue;
  }

  /** Writes the page setup to the sheet (margins in inches); a true modified marks the book changed. */
  public void applySheet(Worksheet sheet, boolean modified) {
    SheetPrintInfo info = sheet.getPrintInfo();
    info.setHeader(headerValue);
    info.setFooter(footerValue);
    info.setLeftMargin(marginLeft / 72f);
    info.setTopMargin(marginTop / 72f);
    info.setRightMargin(marginRight / 72f);
    info.setBottomMargin(marginBottom / 72f);
    PageSetup setup = info.getPageSetup();
    setup.setNoOrientation(false);
    setup.setPaperSize((short) paperSizeId);
    setup.setPortrait(portrait);
    setup.setScale((short) scalePercent);
    sheet.getSheetProperties().setFitToPage(!defaultScaling);
    setup.setFitWidth((short) (defaultScaling ? 0 : dirA));
    setup.setFitHeight((short) (defaultScaling ? 0 : dirB));
    if (modified) sheet.getBook().setModified(true);
  }
}
