/*
 * Reads the same input as DocumentReader but does not build an HTML tree. It filters tokens
 * through conditional comments: a stack of conditions decides which tokens reach the dispatcher.
 * VML tags inside a VML condition are gathered into one buffered token, which is dispatched as a
 * whole after the matching end comment. Reading stops at EOF or when the import context reports it
 * is finished, and then finishRead from the base class runs.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

@Deprecated
public final class ConditionalDocumentReader extends DocumentReader
{
    private boolean hasPendingVml;
    private VmlToken vmlBuffer;

    public ConditionalDocumentReader(File file, DocumentBase document, int pasteCp, boolean plainText, ProgressReporter progress,
            PasteInfoCollector pasteInfo)
    {
        super(file, document, pasteCp, plainText, progress, pasteInfo);
        vmlBuffer = new VmlToken();
    }

    @Override
    public final int read()
        throws IOException
    {
        TokenizerState tokenizerState = new TokenizerState();
        Tokenizer tokenizer = new Tokenizer(InputFactory.createReader(plainText, file), tokenizerState);
        ImportContext context = new ImportContext(document, pasteCp, plainText, progress, pasteInfo);
        TokenDispatcher dispatcher = new TokenDispatcher(context);
        while (!context.finished)
        {
            Token token = tokenizer.nextToken();
            boolean emit;
            switch (token.type)
            {
            case ConditionComment:
                {
                    ConditionCommentToken conditionToken = (ConditionCommentToken)token;
                    // Each condition comment is pushed onto the stack. A VML condition also clears
                    // the buffer, so the buffer holds only the tags from this block.
                    tokenizerState.conditions.add(conditionToken.condition);
                    if (conditionToken.condition.isVml())
                    {
                        vmlBuffer.recycle();
                    }
                    emit = false;
                    break;
                }

            case EndIfComment:
                // The stack is popped only when it is non-empty, so a stray end comment is
                // ignored. Closing a VML block marks the buffer as ready to dispatch.
                if (!tokenizerState.conditions.isEmpty() && tokenizerState.conditions.pop().isVml())
                {
                    hasPendingVml = true;
                }
                emit = false;
                break;

            default:
                // Inside a condition, a token passes only when the innermost condition is
                // satisfied; with no open condition, every token passes.
                if (!tokenizerState.conditions.isEmpty())
                {
                    emit = tokenizerState.conditions.peek().isSatisfied();
                } else
                {
                    emit = true;
                }
                break;
            }
            // A pending buffer forces one pass even for a token that would be dropped. The
            // buffered VML is dispatched first, and the current token then takes the same path as
            // an emitted one.
            if (!emit && !hasPendingVml)
            {
                continue;
            }
            if (hasPendingVml)
            {
                dispatcher.dispatch(vmlBuffer);
                hasPendingVml = false;
            }
            // VML tags are added to the buffer instead of being dispatched one at a time.
            if (TokenType.VmlTag == token.type)
            {
                VmlToken vmltoken = (VmlToken)token;
                vmlBuffer.children.append(vmltoken);
            } else
            {
                dispatcher.dispatch(token);
            }
            if (TokenType.EOF == token.type)
            {
                break;
            }
        }
        finishRead(context);
        return context.getMainWriter().getPosition();
    }
}
