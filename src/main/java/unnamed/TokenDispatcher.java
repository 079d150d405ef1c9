package unnamed;

/** Hands each token the tree builder inserts to the import's main text writer; the end of input finishes the import. */
public final class TokenDispatcher {
    private final ImportContext context;

    public TokenDispatcher(ImportContext context) {
        this.context = context;
    }

    public void dispatch(Token token) {
        if (token.type == TokenType.EOF) {
            context.finished = true;
            return;
        }
        context.getMainWriter().write(token);
        context.tokenWritten();
    }
}
