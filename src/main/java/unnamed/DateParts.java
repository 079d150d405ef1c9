package unnamed;

/** A date split into fields as java.util.Date gives them: year since 1900, month 0 to 11, day of month. */
public class DateParts {
  public int year, month, day, hour, minute, second;
}
