package unnamed;

/**
 * Implemented by types that map each statistic type to an index.
 */
public interface LevelLookup
{
  /** Computes the index for the given statistic type. */
  int computeIndex( StatisticType statType );
}
