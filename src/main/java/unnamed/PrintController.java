package unnamed;

import java.util.ArrayList;

/** What 002's print pages edit: the sheet's print ranges (a working copy and a backup to restore). */
public final class PrintController {
  /** Told when the print settings change. */
  public interface PrintControllerListener {
  }

  public final ArrayList<CellRange> ranges = new ArrayList<CellRange>();
}
