package unnamed;

import org.apache.poi.ss.formula.ptg.Ptg;

/**
 * One token of a parsed formula: the POI token, and for a defined-name reference its name and
 * whether the workbook defines it.
 */
public class ParsedToken {
  public final Ptg ptg;
  public final String name;
  public final boolean resolved;

  public ParsedToken(Ptg ptg, String name, boolean resolved) {
    this.ptg = ptg;
    this.name = name;
    this.resolved = resolved;
  }
}
