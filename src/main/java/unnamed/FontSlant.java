/*
 * Slant choices for a FontSpec, where NONE is the default.
 */
package unnamed;

public enum FontSlant
{
    NONE		,
    ITALIC		,
    OBLIQUE
}
