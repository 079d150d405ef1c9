package unnamed;

/** A set of on/off format flags of a layout block (a table's look). */
public class FlagMap {
}
