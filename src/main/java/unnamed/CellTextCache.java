package unnamed;

import java.util.HashMap;

/**
 * Display text of cells by packed position, for the painters that keep it; the layout manager
 * clears it whenever the mode changes, since text then lays out anew.
 */
public class CellTextCache extends HashMap<Long, String> {
  private static CellTextCache instance;

  public static CellTextCache getInstance() {
    if (instance == null) instance = new CellTextCache();
    return instance;
  }
}
