/*
 * Imports a file into a document. The constructor prepares the document; read tokenizes the file,
 * passes each token through an HTML tree builder and sends every resulting token to a dispatcher
 * that writes into the import context's writers. finishRead then flushes and links what the
 * writers collected. Outside plain-text mode, the change tracker is suspended in the constructor
 * and resumed only in finishRead, so each reader must reach finishRead.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import cn.norvavio.base.log.Log;

public class DocumentReader
{
    protected File file;
    protected DocumentBase document;
    protected int pasteCp;
    protected boolean plainText;
    protected ProgressReporter progress;
    protected PasteInfoCollector pasteInfo;

    public DocumentReader(File file, DocumentBase document, int pasteCp, boolean plainText, ProgressReporter progress,
            PasteInfoCollector pasteInfo)
    {
        this.file = file;
        this.document = document;
        this.pasteCp = pasteCp;
        this.plainText = plainText;
        this.progress = progress;
        this.pasteInfo = pasteInfo;
        // Plain-text imports skip suspending the tracker, resetting progress and estimating the
        // record count.
        if (!this.plainText)
        {
            this.document.getChangeTracker().suspend();
            this.progress.setProgress(0);
            this.document.getImportInfo().estimatedRecordCount = estimateRecordCount();
        }
    }

    private static void addAllItems(TokenDispatcher dispatcher, TokenList tokens)
    {
        int i = tokens.size();
        for (int j = 0; j < i; j++)
        {
            dispatcher.dispatch(tokens.get(j));
        }

    }

    /**
     * Estimates one record per three available bytes, so a 3000-byte file gives 1000. On an
     * IOException the error is logged and 0 is returned.
     */
    private int estimateRecordCount()
    {
        FileInputStream stream = null;
        int i = 0;
        try
        {
            stream = new FileInputStream(file);
            i = stream.available() / 3;
        }
        catch (IOException e)
        {
            Log.error(TAG, "IOException", e);
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    Log.error(TAG, "IOException", e);
                }
            }
        }
        return i;
    }

    protected final void finishRead(ImportContext context)
    {
        ImportFinisher.finish(document);
        context.summary = context.buildSummary();
        // Each writer at indexes 0 to 6 first flushes its pending start and end marks; absent
        // writers are skipped.
        for (int i = 0; i < 7; i++)
        {
            WriterState state = context.getState(i);
            DocumentWriter writer = context.getWriter(i);
            if (writer != null)
            {
                writer.flushPending(state.pendingStarts, state.pendingEnds);
            }
        }

        // Comments and lists come from the state at index 3 and are passed to every writer,
        // together with writer 3, which must be a MainDocumentWriter.
        WriterState mainState = context.getState(3);
        int j;
        // Plain text links only writer 0; otherwise writers 0 through 6 are linked.
        if (context.plainText)
        {
            j = 0;
        } else
        {
            j = 6;
        }
        for (int k = 0; k <= j; k++)
        {
            WriterState state = context.getState(k);
            DocumentWriter writer = context.getWriter(k);
            if (writer != null)
            {
                writer.applyCollected(state.fields, state.bookmarks, state.hyperlinks, mainState.comments, state.footnotes, state.endnotes, mainState.lists, (MainDocumentWriter)context.getWriter(3));
            }
        }

        // Shared import state is released after linking, and change tracking resumes last.
        ImportRegistry.release(document.getType());
        ImportCache.reset();
        if (!plainText)
        {
            document.getChangeTracker().resume();
        }
    }

    public int read()
        throws IOException
    {
        TokenizerState tokenizerState = new TokenizerState();
        Reader reader = InputFactory.createReader(plainText, file);
        try
        {
            Tokenizer tokenizer = new Tokenizer(reader, tokenizerState);
            HtmlTreeBuilder htmltreebuilder = new HtmlTreeBuilder(tokenizerState);
            ImportContext context = new ImportContext(document, pasteCp, plainText, progress, pasteInfo);
            TokenDispatcher dispatcher = new TokenDispatcher(context);
            while (!context.finished)
            {
                Token token = tokenizer.nextToken();
                // A null token is skipped without ending the loop.
                if (token == null)
                {
                    continue;
                }
                addAllItems(dispatcher, htmltreebuilder.process(token));
                if (TokenType.EOF == token.type)
                {
                    // At EOF the builder is put back into its last recorded mode and given one
                    // more EOF token, whose results are dispatched before the loop ends.
                    htmltreebuilder.state = htmltreebuilder.modeHistory.last();
                    addAllItems(dispatcher, htmltreebuilder.process(TokenConstants.EOF_TOKEN));
                    break;
                }
                // Once no element is left open, reading stops even before EOF.
                if (htmltreebuilder.openElements.isEmpty())
                {
                    break;
                }
            }
            finishRead(context);
            return context.getMainWriter().getPosition();
        }
        finally
        {
            // The reader is closed even when tokenizing or dispatching throws.
            reader.close();
        }
    }

    private static final String TAG = null;
}
