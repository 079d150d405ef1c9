package unnamed;

import org.apache.poi.ss.usermodel.Name;

import java.util.List;

/** The workbook's defined names; getReference(i) gives the i-th name (for the formula bar) or null. */
public class DefinedNames {
  private final List<? extends Name> names;

  DefinedNames(Workbook book) { names = book.poi().getAllNames(); }

  public String getReference(int index) {
    return index >= 0 && index < names.size() ? names.get(index).getNameName() : null;
  }

  public int size() { return names.size(); }
}
