package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.formula.EvaluationName;
import org.apache.poi.ss.formula.FormulaParsingWorkbook;
import org.apache.poi.ss.formula.ptg.NamePtg;
import org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * A workbook as the formula parser sees it. Names the workbook does not define still parse, as
 * name references; every defined-name lookup is recorded, in order, with whether it was found.
 */
public class FormulaContext {
  final FormulaParsingWorkbook book;
  /** Each name the parser looked up, and whether the workbook defines it. */
  final List<String> names = new ArrayList<String>();
  final List<Boolean> found = new ArrayList<Boolean>();

  public FormulaContext(Workbook workbook) {
    org.apache.poi.ss.usermodel.Workbook poi = workbook.poi();
    final FormulaParsingWorkbook real = poi instanceof HSSFWorkbook ? HSSFEvaluationWorkbook.create((HSSFWorkbook) poi)
        : XSSFEvaluationWorkbook.create((XSSFWorkbook) poi);
    book = (FormulaParsingWorkbook) Proxy.newProxyInstance(FormulaParsingWorkbook.class.getClassLoader(),
        new Class<?>[] { FormulaParsingWorkbook.class }, new InvocationHandler() {
          public Object invoke(Object p, Method m, Object[] args) throws Throwable {
            Object r = m.invoke(real, args);
            if (m.getName().equals("getName") && args != null && args.length == 2 && args[0] instanceof String) {
              names.add((String) args[0]);
              found.add(r != null);
              if (r == null) r = unknownName((String) args[0]);
            }
            return r;
          }
        });
  }

  /** A name reference to a name the workbook lacks. */
  private static EvaluationName unknownName(final String text) {
    return (EvaluationName) Proxy.newProxyInstance(EvaluationName.class.getClassLoader(), new Class<?>[] { EvaluationName.class },
        new InvocationHandler() {
          public Object invoke(Object p, Method m, Object[] args) {
            String n = m.getName();
            if (n.equals("getNameText")) return text;
            if (n.equals("isRange")) return true;
            if (n.equals("isFunctionName") || n.equals("hasFormula")) return false;
            if (n.equals("createPtg")) return new NamePtg(0);
            return null;
          }
        });
  }
}
