/*
 * Applies edits straight to the text model: characters go into its text and properties onto its
 * run and paragraph tables, with no revision handling. Format edits run the modifier's operations
 * over the entry's current properties and store the built result back on the entry.
 */
package unnamed;

import unnamed.CharRunTable.CharRunIterator;
import unnamed.ParagraphTable.ParagraphEntry;

final class RunPropertyEditor extends BaseEditor {
    public RunPropertyEditor(final EditorContext editorContext) {
        super(editorContext);
    }
    
    /**
     * Type 0 is skipped, type 2 adds, type 3 removes each listed key, and unknown types throw.
     * Type 1 restarts from the special properties of the original propertySet rather than the
     * builder so far, so earlier operations in the same modifier are dropped. It then adds the new
     * set and copies format flags back from the original.
     */
    private static PropertyBuilder applyOperations(final PropertySet propertySet, final Modifier modifier) {
        PropertyBuilder builder = new PropertyBuilder(propertySet);
        for (final PropertyOperation propertyOperation : modifier) {
            final PropertySet properties = propertyOperation.getProperties();
            switch (propertyOperation.getType()) {
                case 0: {
                    continue;
                }
                case 2: {
                    builder.add(properties);
                    continue;
                }
                case 1: {
                    builder = RevisionPropertyUtils.extractSpecialProps(propertySet);
                    builder.add(properties);
                    RevisionPropertyUtils.copyFormatFlags(builder, propertySet);
                    continue;
                }
                case 3: {
                    final int size = properties.size();
                    final int[] array = new int[size];
                    properties.collectEntries(array, null);
                    for (int i = 0; i < size; ++i) {
                        builder.remove(array[i]);
                    }
                    continue;
                }
                default: {
                    throw new RuntimeException("Unknown property operation!");
                }
            }
        }
        return builder;
    }
    
    @Override
    public final void insertCharacter(final int position, final char ch, final PropertySet props) {
        // Only a non-null set with key 28 true is accepted; anything else throws.
        if (props == null || !props.getBoolean(28, false)) {
            throw new RuntimeException("The PropertySet must have run_spec == true");
        }
        textModel.getText().insertChar(position, ch);
        textModel.getRuns().runAt(position).setProperties(props);
    }
    
    @Override
    public final void insertCharacterWithRevision(final int position, final char ch, final PropertySet props, final PropertySet paragraphProps) {
        // Key 28 is removed when it is true, so the stored run props never carry it as true.
        PropertySet runProps = props;
        if (runProps != null && runProps.getBoolean(28, false)) {
            final PropertyBuilder builder = new PropertyBuilder(runProps);
            builder.remove(28);
            runProps = builder.build();
        }
        // The length is read before inserting, so appending at the end can be told apart from
        // inserting inside the text.
        final int length = textModel.getText().length();
        textModel.getText().insertChar(position, ch);
        // When appending, for example at position 10 of a 10-character text, a new run and a new
        // paragraph are opened at that position.
        if (position == length) {
            textModel.getRuns().addRun(position, runProps);
        }
        else {
            textModel.getRuns().runAt(position).setProperties(runProps);
        }
        if (position == length) {
            textModel.getParagraphs().addParagraph(position, paragraphProps);
        }
        else {
            // Inside the text, the paragraph is split: a new paragraph at position + 1 takes the
            // old properties, and the existing one takes paragraphProps. For example, inserting at
            // 4 gives the paragraph at 4 the new props and the one from 5 the old ones.
            final ParagraphEntry paragraph = textModel.getParagraphs().paragraphAt(position);
            textModel.getParagraphs().addParagraph(position + 1, paragraph.getProperties());
            paragraph.setProperties(paragraphProps);
        }
    }
    
    @Override
    public final void insertCharacters(final int position, final char[] chars, final int offset, final int count, final PropertySet props) {
        // Unlike insertCharacter, this does not check key 28.
        textModel.getText().insertChars(position, chars, offset, count);
        textModel.getRuns().runAt(position).setProperties(props);
    }
    
    @Override
    public final void applyToRun(final CharRunIterator charRunIterator, final Modifier modifier) {
        charRunIterator.setProperties(applyOperations(charRunIterator.getProperties(), modifier).build());
    }
    
    @Override
    public final void applyToParagraph(final ParagraphEntry paragraphEntry, final Modifier modifier) {
        paragraphEntry.setProperties(applyOperations(paragraphEntry.getProperties(), modifier).build());
    }
    
    @Override
    public final int removeRange(final int start, final int end) {
        textModel.getText().delete(start, end);
        // Reports end - start as the removed count without checking the range.
        return end - start;
    }
}
