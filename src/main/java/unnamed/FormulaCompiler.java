package unnamed;

import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.NamePtg;
import org.apache.poi.ss.formula.ptg.Ptg;

/** Parses formula text with POI's parser; a malformed formula throws. */
public class FormulaCompiler {
  /**
   * The tokens of formula (without its leading '='), read on sheet sheetIndex of the context's
   * workbook; name tokens carry their name and whether the workbook defines it.
   */
  public static ParsedToken[] parse(String formula, FormulaContext context, int type, int sheetIndex, FileFormat format, Object config) {
    context.names.clear();
    context.found.clear();
    Ptg[] ptgs = FormulaParser.parse(formula, context.book, type == 0 ? FormulaType.CELL : FormulaType.forInt(type), sheetIndex);
    ParsedToken[] tokens = new ParsedToken[ptgs.length];
    int name = 0;
    for (int i = 0; i < ptgs.length; i++) {
      boolean isName = ptgs[i] instanceof NamePtg && name < context.names.size();
      tokens[i] = isName ? new ParsedToken(ptgs[i], context.names.get(name), context.found.get(name++))
          : new ParsedToken(ptgs[i], null, true);
    }
    return tokens;
  }
}
