/*
 * Underline styles for a FontSpec. Each constant carries a tag equal to its own name, and toString
 * returns that tag, so the text form matches name().
 */
package unnamed;

public enum UnderlineStyle
{
    dash        ("dash"),
    dashHeavy   ("dashHeavy"),
    dashLong    ("dashLong"),
    dashLongHeavy("dashLongHeavy"),
    dbl         ("dbl"),
    dotDash     ("dotDash"),
    dotDashHeavy("dotDashHeavy"),
    dotDotDash  ("dotDotDash"),
    dotDotDashHeavy("dotDotDashHeavy"),
    dotted      ("dotted"),
    dottedHeavy ("dottedHeavy"),
    heavy       ("heavy"),
    none            ("none"),
    sng         ("sng"),
    wavy        ("wavy"),
    wavyDbl     ("wavyDbl"),
    wavyHeavy   ("wavyHeavy"),
    words       ("words");

    private String tag;

    UnderlineStyle(String tag)
    {
        this.tag = tag;
    }
    
    /**
     * Because tag and name are identical, valueOf applied to this result gives back the same
     * constant.
     */
    @Override
    public final String toString()
    {
        return tag;
    }
}
