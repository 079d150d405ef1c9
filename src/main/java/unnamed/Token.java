package unnamed;

/** A token of the HTML importer: a tag, text, style text, a VML comment or the end of input. */
public class Token {
    public final TokenType type;
    /** The text of a Character, Style or VmlTag token. */
    public final String data;

    public Token(TokenType type, String data) {
        this.type = type;
        this.data = data;
    }
}
