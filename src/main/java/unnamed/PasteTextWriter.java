/*
 * Writes pasted content through a wrapped DocumentWriter, appending each run at the writer's
 * current position with properties derived from a base set. Before layout, in documents of types
 * other than 0 and 2, floating shapes become inline and unwrapped. Anchored shapes are then
 * shifted by a margin that all instances share. Layout is committed only for types 0 and 2, or
 * when layout options are enabled.
 */
package unnamed;

import java.util.ArrayList;

import unnamed.writer.Paragraph;

public final class PasteTextWriter extends BaseTextWriter
{
    /**
     * Static, so increaseMargin and resetMargin affect every instance; the margin starts at 12.
     */
    private static int cellMargin = 12;
    private DocumentWriter writer;
    private PropertyBuilder baseProps;

    public PasteTextWriter(DocumentWriter writer, PropertyBuilder baseProps)
    {
        super(writer.getDocument());
        this.writer = writer;
        this.baseProps = baseProps;
    }

    public static void increaseMargin()
    {
        // Each call adds 12, giving 24, then 36, and so on until resetMargin.
        cellMargin = 12 + cellMargin;
    }

    public static void resetMargin()
    {
        cellMargin = 12;
    }

    @Override
    protected final int insertChar(char c)
    {
        PropertyBuilder builder = new PropertyBuilder(baseProps);
        // A single character gets the base properties plus key 28 set to true.
        builder.set(28, Boolean.valueOf(true));
        return insertText(null, String.valueOf(c), builder);
    }

    @Override
    protected final int insertText(DocumentBase document, String text, PropertyBuilder props)
    {
        // Returns the position from before the append, which is where the inserted text starts.
        int start = writer.getPosition();
        writer.appendText(text, props);
        return start;
    }

    @Override
    protected final void initProps()
    {
        // A fresh builder has to exist before the base class initialises it.
        props = new PropertyBuilder();
        super.initProps();
    }

    @Override
    protected final void layoutShapes(ArrayList<Paragraph> paragraphs)
    {
        boolean keepFloating;
        switch (document.getType())
        {
        case 0:
        case 2:
            keepFloating = true;
            break;

        default:
            keepFloating = false;
            break;
        }
        if (!keepFloating)
        {
            int count = paragraphs.size();
            // Each paragraph is removed and reinserted at the same index, so the order and count
            // stay the same.
            for (int index = 0; index < count;)
            {
                Paragraph paragraph = paragraphs.get(index);
                paragraphs.remove(index);
                if (!paragraph.isInline())
                {
                    paragraph.setInline(true);
                    paragraph.setWrapText(false);
                    FormatAccessor format = paragraph.getFormat();
                    FormatAccessor inlineFormat = new SimpleFormatAccessor();
                    ChangeSet bounds = format.getBounds();
                    ChangeSet inlineBounds = new ChangeSet();
                    inlineBounds.top = 0.0F;
                    inlineBounds.left = 0.0F;
                    // The inline bounds keep the shape's height and width but sit at the origin.
                    // Only the rotation carries over to the new format, and the old format's scale
                    // is reset to 1.
                    inlineBounds.bottom = bounds.height();
                    inlineBounds.right = bounds.width();
                    format.setScaleX(1.0F);
                    format.setScaleY(1.0F);
                    inlineFormat.setRotation(format.getRotation());
                    inlineFormat.setBounds(inlineBounds);
                    paragraph.setFormat(inlineFormat);
                }
                paragraphs.add(index, paragraph);
                index++;
            }

        }
        int count = paragraphs.size();
        for (int i = 0; i < count; i++)
        {
            Paragraph paragraph = paragraphs.get(i);
            // Anchored shapes move by the shared margin: with left 10, top 5 and margin 12,
            // offsetTo receives 22 and 17.
            if (paragraph.isAnchored())
            {
                ChangeSet bounds = paragraph.getFormat().getBounds();
                bounds.offsetTo(cellMargin + bounds.left, cellMargin + bounds.top);
            }
        }
    }

    @Override
    protected final void commitLayout()
    {
        boolean flag;
        switch (writer.getDocument().getType())
        {
        case 0:
        case 2:
            flag = true;
            break;

        default:
            flag = false;
            break;
        }
        // Types 0 and 2 always commit; other types commit only when layout options are enabled.
        if (flag || layoutOptions.isEnabled())
        {
            super.commitLayout();
        }
    }
}
