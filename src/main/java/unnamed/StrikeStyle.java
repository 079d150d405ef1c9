/*
 * Strike-through styles: double, none or single.
 */
package unnamed;

public enum StrikeStyle
{
    dblStrike		,
    noStrike		,
    sngStrike
}
