package unnamed;

/** A start tag; the implied ones are inserted by the tree builder where the HTML leaves them out. */
public final class StartTag extends Token {
    public static final StartTag implicitHtml = new StartTag(HtmlTag.Html, null);
    public static final StartTag implicitBody = new StartTag(HtmlTag.Body, null);
    public static final StartTag implicitDiv = new StartTag(HtmlTag.Div, null);
    public static final StartTag implicitP = new StartTag(HtmlTag.P, null);
    public static final StartTag implicitSpan = new StartTag(HtmlTag.Span, null);
    public static final StartTag implicitTbody = new StartTag(HtmlTag.Table, null);
    public static final StartTag implicitTr = new StartTag(HtmlTag.Tr, null);
    public static final StartTag implicitTd = new StartTag(HtmlTag.Td, null);

    public final HtmlTag name;
    /** The tag name as written (h1, li, strong ...), null for an implied tag. */
    public final String source;

    public StartTag(HtmlTag name, String source) {
        super(TokenType.StartTag, null);
        this.name = name;
        this.source = source;
    }
}
