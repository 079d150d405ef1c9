package unnamed;

/** A value to write into a cell, by its id from the sheet's value factory; a new one (id -1) is blank. */
public class CellValue {
  public int id = -1;
}
