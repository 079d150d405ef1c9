package unnamed.writer;

import java.util.ArrayList;

import unnamed.BasicStateNode;
import unnamed.CellStateNode;
import unnamed.MergeStateNode;
import unnamed.NotesStateNode;
import unnamed.PageState;
import unnamed.RangeStateNode;
import unnamed.SectionState;

/**
 * Makes the view state's nodes and keeps the page and section states a parse has matched with the
 * document's (001's presentation NodeFactory holds the name in unnamed; the view-state parser
 * imports this one).
 */
public final class NodeFactory {
    public final ArrayList<PageState> appliedPages = new ArrayList<>();
    public final ArrayList<SectionState> appliedSections = new ArrayList<>();

    public PageState newPage() {
        return new PageState();
    }

    public SectionState newSection() {
        return new SectionState();
    }

    public BasicStateNode newNode() {
        return new BasicStateNode();
    }

    public RangeStateNode newRangeNode() {
        return new RangeStateNode();
    }

    public MergeStateNode newMergeNode() {
        return new MergeStateNode();
    }

    public CellStateNode newCellNode() {
        return new CellStateNode();
    }

    public NotesStateNode newNotesNode() {
        return new NotesStateNode();
    }

    public void apply(PageState page) {
        appliedPages.add(page);
    }

    public void apply(SectionState section) {
        appliedSections.add(section);
    }
}
