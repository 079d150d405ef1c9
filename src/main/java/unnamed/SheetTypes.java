/*
 * Holds the byte values SheetEditor.getType gives and tests a type against the worksheet and chart
 * values.
 */
package unnamed;

/** Sheet kinds as SheetEditor.getType gives them. */
public final class SheetTypes {
  public static final byte WORKSHEET = 0, CHART = 2;

  private SheetTypes() { }

  public static boolean isWorksheet(byte type) { return type == WORKSHEET; }

  public static boolean isChart(byte type) { return type == CHART; }
}
