package unnamed;

import org.apache.poi.ss.usermodel.Name;

import java.util.ArrayList;
import java.util.List;

/** The workbook's defined names; getReference(i) gives the i-th name (for the formula bar) or null. */
public class DefinedNames {
  private final List<String> names = new ArrayList<String>();

  DefinedNames(Workbook book) {
    // the names a user defined: built-in ones (print area and titles, a filter's range; _xlnm. in an .xlsx) are left out
    if (book.poi() instanceof org.apache.poi.hssf.usermodel.HSSFWorkbook) {
      org.apache.poi.hssf.model.InternalWorkbook w = ((org.apache.poi.hssf.usermodel.HSSFWorkbook) book.poi()).getInternalWorkbook();
      for (int i = 0; i < w.getNumNames(); i++) if (!w.getNameRecord(i).isBuiltInName()) names.add(w.getNameRecord(i).getNameText());
    } else for (Name n : book.poi().getAllNames()) if (!n.getNameName().startsWith("_xlnm.")) names.add(n.getNameName());
  }

  public String getReference(int index) {
    return index >= 0 && index < names.size() ? names.get(index) : null;
  }

  public int size() { return names.size(); }
}
