package unnamed;

/**
 * The content of a conditional VML comment (&lt;!--[if gte vml 1]&gt;...). A reader that gathers
 * the VML of one condition keeps the pieces in an empty buffer token's children.
 */
public final class VmlToken extends Token {
    public final TokenList children = new TokenList();

    public VmlToken(String data) {
        super(TokenType.VmlTag, data);
    }

    /** An empty buffer. */
    public VmlToken() {
        this(null);
    }

    /** Empties the buffer for the next condition. */
    public void recycle() {
        children.clear();
    }
}
