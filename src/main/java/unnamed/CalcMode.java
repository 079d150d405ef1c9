/*
 * Calculation modes whose toString returns the short token, so LIN prints as lin.
 */
package unnamed;

public enum CalcMode
{
    DISCRETE("discrete"),
    LIN("lin"),
    FMLA("fmla");

    private CalcMode(String tag)
    {
        this.tag = tag;
    }

    @Override
    public final String toString()
    {
        return tag;
    }

    private String tag;
}
