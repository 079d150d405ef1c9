package unnamed;

/** An end tag, as written or made for the element the tree builder closes. */
public final class EndTag extends Token {
    public static final EndTag implicitBodyEnd = new EndTag(HtmlTag.Body);
    public static final EndTag implicitDivEnd = new EndTag(HtmlTag.Div);
    public static final EndTag implicitTdEnd = new EndTag(HtmlTag.Td);

    public final HtmlTag name;

    public EndTag(HtmlTag name) {
        super(TokenType.EndTag, null);
        this.name = name;
    }

    public static EndTag fromElement(HtmlTag element) {
        return new EndTag(element);
    }
}
