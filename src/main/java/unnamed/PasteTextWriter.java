package unnamed;

import java.util.ArrayList;

import unnamed.writer.Paragraph;

/**
 * Writes pasted text by appending through the wrapped DocumentWriter rather than into a document
 * directly.
 */
public final class PasteTextWriter extends BaseTextWriter
{
    /**
     * Static, so it is shared by every instance. It starts at 12 and grows by 12 per
     * increaseMargin call (two calls give 36) until resetMargin.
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
        cellMargin = 12 + cellMargin;
    }

    public static void resetMargin()
    {
        cellMargin = 12;
    }

    @Override
    protected final int insertChar(char c)
    {
        // Each single character is written with props built from baseProps, with property 28 set
        // to true.
        PropertyBuilder propertybuilder = new PropertyBuilder(baseProps);
        propertybuilder.set(28, Boolean.valueOf(true));
        return insertText(null, String.valueOf(c), propertybuilder);
    }

    @Override
    protected final int insertText(DocumentBase documentbase, String s, PropertyBuilder propertybuilder)
    {
        // Returns the position before appending, i.e. where the new text starts; the document
        // argument is not used.
        int i = writer.getPosition();
        writer.appendText(s, propertybuilder);
        return i;
    }

    @Override
    protected final void initProps()
    {
        props = new PropertyBuilder();
        super.initProps();
    }

    @Override
    protected final void layoutShapes(ArrayList<Paragraph> arraylist)
    {
        boolean flag;
        switch (document.getType())
        {
        case 0:
        case 2:
            flag = true;
            break;

        default:
            flag = false;
            break;
        }
        // For document types other than 0 and 2, floating shapes become inline without wrap. Their
        // bounds move to the origin but keep their size: 50,40 to 150,100 becomes 0,0 to 100,60.
        if (!flag)
        {
            int count = arraylist.size();
            for (int index = 0; index < count;)
            {
                Paragraph paragraph = arraylist.get(index);
                // Removing and then re-inserting at the same index keeps the list order and size
                // unchanged.
                arraylist.remove(index);
                if (!paragraph.isInline())
                {
                    paragraph.setInline(true);
                    paragraph.setWrapText(false);
                    FormatAccessor formataccessor = paragraph.getFormat();
                    FormatAccessor formataccessor1 = new SimpleFormatAccessor();
                    ChangeSet changeset = formataccessor.getBounds();
                    ChangeSet changeset1 = new ChangeSet();
                    changeset1.top = 0.0F;
                    changeset1.left = 0.0F;
                    changeset1.bottom = changeset.height();
                    changeset1.right = changeset.width();
                    formataccessor.setScaleX(1.0F);
                    formataccessor.setScaleY(1.0F);
                    formataccessor1.setRotation(formataccessor.getRotation());
                    formataccessor1.setBounds(changeset1);
                    paragraph.setFormat(formataccessor1);
                }
                arraylist.add(index, paragraph);
                index++;
            }

        }
        int i = arraylist.size();
        for (int j = 0; j < i; j++)
        {
            Paragraph paragraph1 = arraylist.get(j);
            // Anchored shapes are moved by the current cellMargin on both axes, e.g. left 10 with
            // a margin of 24 becomes 34.
            if (paragraph1.isAnchored())
            {
                ChangeSet changeset2 = paragraph1.getFormat().getBounds();
                changeset2.offsetTo(cellMargin + changeset2.left, cellMargin + changeset2.top);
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
        // Types 0 and 2 always commit layout; other types commit only when layout options are
        // enabled.
        if (flag || layoutOptions.isEnabled())
        {
            super.commitLayout();
        }
    }
}
