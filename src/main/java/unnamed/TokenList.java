package unnamed;

import java.util.ArrayList;

/** The tokens the tree builder inserts for one token it is given, in order. */
public final class TokenList extends ArrayList<Token> {
    public void append(Token token) {
        add(token);
    }
}
