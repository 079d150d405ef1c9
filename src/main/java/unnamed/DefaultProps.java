package unnamed;

/** The paragraph properties a paragraph has when nothing sets them: left aligned, no indents, style 0. */
public final class DefaultProps {
    private DefaultProps() {
    }

    public static PropertySet create() {
        PropertyBuilder b = new PropertyBuilder();
        b.put(191, 0);
        b.put(ParagraphTable.ALIGNMENT, 0);
        b.put(ParagraphTable.FIRST_LINE_INDENT, 0.0F);
        b.put(ParagraphTable.LEFT_INDENT, 0.0F);
        b.put(ParagraphTable.RIGHT_INDENT, 0.0F);
        return b.build();
    }
}
