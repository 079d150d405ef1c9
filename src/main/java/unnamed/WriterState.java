package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What a story writer of an import collects until the reader is done: the block elements still
 * open and the end tags still to write, and the fields, bookmarks, links, comments, notes and
 * list items met, which are applied when the whole text is in.
 */
public final class WriterState {
    public final List<StartTag> pendingStarts = new ArrayList<>();
    public final List<EndTag> pendingEnds = new ArrayList<>();
    public final List<Object> fields = new ArrayList<>();
    public final List<Object> bookmarks = new ArrayList<>();
    public final List<Object> hyperlinks = new ArrayList<>();
    public final List<DocumentModel.Comment> comments = new ArrayList<>();
    public final List<Object> footnotes = new ArrayList<>();
    public final List<Object> endnotes = new ArrayList<>();
    /** The list items met: their paragraphs. */
    public final List<DocumentModel.Para> lists = new ArrayList<>();
}
