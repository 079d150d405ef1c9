package unnamed;

import java.util.Stack;

/** What the tokenizer and the reader of its tokens share: the conditional comments open, innermost last. */
public final class TokenizerState {
    public final Stack<ConditionCommentToken.Condition> conditions = new Stack<>();
}
