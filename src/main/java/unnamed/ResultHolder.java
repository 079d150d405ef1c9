package unnamed;

/**
 * A nested property set kept as one property value: a table style's conditional formats (keys
 * 329 to 341), the groups of a .doc style's sprms.
 */
public class ResultHolder {
    public PropertySet properties;
}
