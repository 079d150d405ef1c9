package unnamed;

/** Tokens the importer makes itself. */
public final class TokenConstants {
    /** The end of input, given to the tree builder once more after the tokenizer's own. */
    public static final Token EOF_TOKEN = new Token(TokenType.EOF, null);

    private TokenConstants() {
    }
}
