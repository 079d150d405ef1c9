package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** Finds the names a parsed formula uses that the workbook does not define. */
public class FormulaResolver {
  public static Set<String> getUnresolvedNames(ParsedToken[] tokens, FormulaContext context) {
    Set<String> names = new LinkedHashSet<String>();
    if (tokens != null)
      for (ParsedToken t : tokens) if (t != null && t.name != null && !t.resolved) names.add(t.name);
    return names;
  }

  public static boolean hasUnresolvedNames(ParsedToken[] tokens, FormulaContext context) {
    return !getUnresolvedNames(tokens, context).isEmpty();
  }
}
