package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * The HTML importer's tree builder, driven by HtmlTreeBuilderState: the open elements, implied
 * tags, and the tokens it inserts for each token it is given, which a TokenDispatcher writes into
 * the document. Tokens inside a conditional comment that does not hold are passed over.
 */
public final class HtmlTreeBuilder {
    /** The modes the builder was in before each token, the last one last. */
    public static final class ModeHistory extends ArrayList<HtmlTreeBuilderState> {
        public HtmlTreeBuilderState last() {
            return isEmpty() ? HtmlTreeBuilderState.Start : get(size() - 1);
        }
    }

    public HtmlTreeBuilderState state = HtmlTreeBuilderState.Start;
    /** Set by a state that is done with the token; left false, the token goes to the new state. */
    public boolean reprocess;
    public boolean inScript;
    public final StyleText styleBuilder = new StyleText();
    public final ModeHistory modeHistory = new ModeHistory();

    /** Style text and VML met in the page. */
    public static final class StyleText {
        public final StringBuilder data = new StringBuilder();
    }

    public final ArrayDeque<HtmlTag> openElements = new ArrayDeque<>();
    /** After an element closes, the state for the element now open. */
    public final Supplier<HtmlTreeBuilderState> inBodyState = this::stateOfOpenElement;
    public final Supplier<HtmlTreeBuilderState> inBodyStateAfterA = this::stateOfOpenElement;
    public final Supplier<HtmlTreeBuilderState> afterHeadState = this::stateOfOpenElement;

    private final TokenizerState tokenizerState;
    private TokenList inserted;
    /** Source name of a block start tag the states passed over (a heading right in the body). */
    private String pendingSource;

    public HtmlTreeBuilder(TokenizerState tokenizerState) {
        this.tokenizerState = tokenizerState;
    }

    /** Gives the builder one token; returns the tokens it inserts for it. */
    public TokenList process(Token t) {
        inserted = new TokenList();
        if (t.type == TokenType.ConditionComment) {
            tokenizerState.conditions.push(((ConditionCommentToken) t).condition);
            return inserted;
        }
        if (t.type == TokenType.EndIfComment) {
            if (!tokenizerState.conditions.isEmpty()) {
                tokenizerState.conditions.pop();
            }
            return inserted;
        }
        for (ConditionCommentToken.Condition c : tokenizerState.conditions) {
            if (!c.isSatisfied() && t.type != TokenType.EOF) {
                return inserted;
            }
        }
        if (t instanceof StartTag && ((StartTag) t).name == HtmlTag.P && ((StartTag) t).source != null) {
            pendingSource = ((StartTag) t).source;
        }
        modeHistory.add(state);
        // a state that neither takes the token nor moves on would hold it for ever
        for (int i = 0; i < 64; i++) {
            reprocess = false;
            state.process(t, this);
            if (reprocess) {
                break;
            }
        }
        return inserted;
    }

    private HtmlTreeBuilderState stateOfOpenElement() {
        HtmlTag top = openElements.peek();
        if (top == null) {
            return HtmlTreeBuilderState.Start;
        }
        boolean inA = openElements.contains(HtmlTag.A);
        switch (top) {
            case Html: return HtmlTreeBuilderState.HtmlEnd;
            case Head: return HtmlTreeBuilderState.HeadStart;
            case Body: return HtmlTreeBuilderState.BodyEnd;
            case Div: return HtmlTreeBuilderState.DivEnd;
            case Table: return HtmlTreeBuilderState.TableStart;
            case Tr: return HtmlTreeBuilderState.RowStartFromCellStart;
            case Td: return HtmlTreeBuilderState.CellStartFromPStart;
            case P: return HtmlTreeBuilderState.PStart;
            case U: return inA ? HtmlTreeBuilderState.UStartAfterAStart : HtmlTreeBuilderState.UStart;
            case B: return inA ? HtmlTreeBuilderState.BStartAfterAStart : HtmlTreeBuilderState.BStart;
            case Span: return inA ? HtmlTreeBuilderState.SpanStartAfterAStart : HtmlTreeBuilderState.SpanStart;
            case A: return HtmlTreeBuilderState.AStart;
            case Style: return HtmlTreeBuilderState.StyleStart;
            default: return HtmlTreeBuilderState.BodyStart;
        }
    }

    public void insertElement(HtmlTag tag) {
        openElements.push(tag);
    }

    /** Closes the open element; with none open, the html element. */
    public HtmlTag pop() {
        return openElements.isEmpty() ? HtmlTag.Html : openElements.pop();
    }

    /**
     * Inserts a token the states let through; an implied paragraph start takes the name of a
     * block tag the states passed over (a heading right in the body).
     */
    public void insert(Token t) {
        if (t instanceof StartTag && ((StartTag) t).name == HtmlTag.P) {
            StartTag s = (StartTag) t;
            if (s.source == null && pendingSource != null) {
                t = new StartTag(HtmlTag.P, pendingSource);
            }
            pendingSource = null;
        }
        if (inserted != null) {
            inserted.append(t);
        }
    }
}
