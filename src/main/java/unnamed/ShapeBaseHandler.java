/*
 * Provides the shared paragraph lookup for shape handlers: collectParagraphs turns an edit context
 * into the list of paragraph elements an action should touch.
 */
package unnamed;

import java.util.ArrayList;

/**
 * <p>
 * Shape-base-handler. Base for the shape handlers; collects the
 * paragraphs an edit context covers.
 * </p>
 */

public class ShapeBaseHandler extends ActionHandler {

    /** Collect the Paragraphs of the given model. */
    public static ArrayList<ParagraphElement> collectParagraphs(EditContext editContext) {
        // A null edit context gives an empty list, never null.
        ArrayList<ParagraphElement> list = new ArrayList<ParagraphElement>();
        if (editContext != null) {
            if (editContext.getRange() != null) {
                // With a selection, a TextCursor built two parents above each range container
                // finds the start and end paragraphs. The walk follows getNextParagraph from the
                // start until it meets the end node, then adds the end, so both ends are included
                // in document order.
                if (editContext.getRange().hasExtent()) {
                    Paragraph begin = new TextCursor(editContext.getRange().getStart().getContainer().getParent()
                            .getParent()).getParagraph();
                    Paragraph end = new TextCursor(editContext.getRange().getEnd().getContainer().getParent()
                            .getParent()).getParagraph();

                    if (begin.getNode() == end.getNode()) {
                        list.add((ParagraphElement) begin.getNode());
                    }
                    else {
                        while (begin.getNode() != end.getNode()) {
                            list.add((ParagraphElement) begin.getNode());
                            begin = begin.getNextParagraph();
                        }
                        list.add((ParagraphElement) end.getNode());
                    }
                }
                else {
                    // A caret without extent yields only the paragraph that holds it.
                    Paragraph paragraph = new TextCursor(editContext.getRange().getStart().getContainer().getParent()
                            .getParent()).getParagraph();
                    list.add((ParagraphElement) paragraph.getNode());
                }
            }
            else {
                // No range means the whole text body, so every paragraph from the first onward is
                // listed.
                Paragraph paragraph = new ShapeNode((OfficeElement) editContext.getPartHolder().getElement()).getTextBody();
                while (paragraph != null) {
                    list.add((ParagraphElement) paragraph.getNode());
                    paragraph = paragraph.getNextParagraph();
                }
            }
        }
        return list;
    }
}
