package unnamed;

/** The sheet a series is written to, as far as the writer needs it. */
public interface SeriesContext {
  Factory getFactory();

  /** Turns numbers into the value ids cells hold. */
  interface Factory {
    int toCellId(double number);
  }
}
