package unnamed;

/** The content of a conditional VML comment (&lt;!--[if gte vml 1]&gt;...). */
public final class VmlToken extends Token {
    public VmlToken(String data) {
        super(Type.VmlTag, data);
    }
}
