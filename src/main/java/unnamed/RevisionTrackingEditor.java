/*
 * Routes text and format edits to the underlying run editor, and adds revision tracking when the
 * base tracking flag is on and the document type is not 3. Converted insert properties and
 * mark-only deletion apply only while tracking is also active, meaning it is enabled both here and
 * in the document settings. In that state, inserted text gets its properties converted by the
 * revision helper. Range removal then really deletes only runs the helper reports as the editor's
 * own revision, and marks other runs as deleted. Format edits on runs and paragraphs that carry
 * revision data (key 48 for runs, 237 for paragraphs) are replayed onto that data, compared
 * against the resolved format, and written back as an apply or a remove of the revision property.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import unnamed.CharRunTable.CharRunIterator;
import unnamed.ParagraphTable.ParagraphEntry;

final class RevisionTrackingEditor extends BaseEditor {
    /**
     * This table is shared by all instances and created lazily in applyChanges. It maps a property
     * key to the value that a type-3 operation resets it to, when the original set contained that
     * key.
     */
    private static HashMap<Integer, Object> mutualDefaults;
    private TextDocument                    settings;
    private RevisionHelper               converter;
    private DocRange                        document;
    private PropertyResolver                delegate;
    /**
     * A per-editor switch toggled by disableRevisions and enableRevisions; it is true from
     * construction onward.
     */
    private boolean                         revisionsEnabled;
    
    static {
        RevisionTrackingEditor.mutualDefaults = null;
    }
    
    public RevisionTrackingEditor(final EditorContext editorContext) {
        super(editorContext);
        this.settings = null;
        this.converter = null;
        this.document = null;
        this.delegate = null;
        this.revisionsEnabled = true;
        // document must be assigned before settings and converter, because both are derived from
        // it.
        document = editorContext.document;
        settings = document.getTextDocument();
        converter = new RevisionHelper(document);
    }
    
    /**
     * Replays the modifier's operations in order onto a builder seeded with props. Type 0 does
     * nothing, type 2 adds, type 1 clears and then adds, type 3 resets keys, and any other type
     * throws. For type 3, a key is set to its mutualDefaults value only if it has one and
     * originalProps contains it; otherwise the key is removed. For example, resetting key 2 while
     * originalProps holds key 2 leaves 2 mapped to 4095, but resetting key 7 removes it.
     */
    private static PropertyBuilder applyChanges(final PropertySet originalProps, final PropertySet props, final Modifier modifier) {
        Assertions.assertNotNull("originalProp should not be null!", originalProps);
        Assertions.assertNotNull("action should not be null!", modifier);
        Assertions.assertNotNull("prop should not be null!", props);
        final PropertyBuilder builder = new PropertyBuilder(props);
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
                    builder.clear();
                    builder.add(properties);
                    continue;
                }
                case 3: {
                    Assertions.assertNotNull("originalProp should not be null!", originalProps);
                    Assertions.assertNotNull("a should not be null!", builder);
                    Assertions.assertNotNull("b should not be null!", properties);
                    final int size = properties.size();
                    final int[] array = new int[size];
                    properties.collectEntries(array, null);
                    for (int i = 0; i < size; ++i) {
                        final Integer key = array[i];
                        final int intValue = key;
                        if (RevisionTrackingEditor.mutualDefaults == null) {
                            RevisionTrackingEditor.mutualDefaults = new HashMap<Integer, Object>();
                        }
                        RevisionTrackingEditor.mutualDefaults.put(209, 0);
                        RevisionTrackingEditor.mutualDefaults.put(211, 0);
                        RevisionTrackingEditor.mutualDefaults.put(213, 0);
                        RevisionTrackingEditor.mutualDefaults.put(215, 0);
                        RevisionTrackingEditor.mutualDefaults.put(218, 0);
                        RevisionTrackingEditor.mutualDefaults.put(2, 4095);
                        Check.assertNotNull("mMutualDefaultProp should not be null!", RevisionTrackingEditor.mutualDefaults);
                        // Keys other than the six listed have no default, so they always fall to
                        // the remove branch.
                        final Object value = RevisionTrackingEditor.mutualDefaults.get(intValue);
                        if (value != null && originalProps.contains(key)) {
                            builder.put(key, value);
                        }
                        else {
                            builder.remove(key);
                        }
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
    
    /**
     * Requires revisionProps to hold a RevisionInfo at key 48, whose stored properties are rebuilt
     * by applyChanges into changeFormat. Nothing is written unless applying changeFormat alters
     * the run's resolved format. When it does, the new format is stored in the revision data and
     * revisionProps is applied to the run, or removed from it if the new format is empty.
     */
    private void updateRun(final CharRunIterator charRunIterator, final Modifier modifier, final PropertySet originalProps, final PropertySet revisionProps) {
        Check.assertNotNull("entry should not be null !", charRunIterator);
        Check.assertNotNull("action should not be null !", modifier);
        Check.assertNotNull("revisionProp should not be null !", revisionProps);
        final RevisionInfo revisionInfo = (RevisionInfo) revisionProps.get(48);
        final PropertySet changeFormat = applyChanges(originalProps, revisionInfo.getProperties(), modifier).build();
        Check.assertNotNull("entry should not be null !", charRunIterator);
        Check.assertNotNull("changeFormat should not be null!", changeFormat);
        boolean changed;
        // An empty change cannot alter the resolved format, so the resolver is not consulted.
        if (changeFormat.isEmpty()) {
            changed = false;
        }
        else {
            // Special properties are stripped from both sides, so only differences in the
            // remaining format count.
            final PropertySet baseFormat = RevisionPropertyUtils.removeSpecialProps(this.getDelegate().resolveCharProps(charRunIterator, 1));
            changed = !RevisionPropertyUtils.removeSpecialProps(this.getDelegate().resolveCharPropsWith(charRunIterator, changeFormat)).equals(baseFormat);
        }
        if (changed) {
            Check.assertNotNull("entry should not be null !", charRunIterator);
            Check.assertNotNull("changeFormat should not be null !", changeFormat);
            PropertySet newFormat;
            // A change that holds only key 2 is merged with the run's own properties.
            if (changeFormat.size() == 1 && changeFormat.contains(2)) {
                final PropertyBuilder merged = new PropertyBuilder(changeFormat);
                merged.merge(new PropertyBuilder(charRunIterator.getProperties()));
                newFormat = merged.build();
            }
            else {
                // Otherwise the run is resolved with just key 2, taken from changeFormat and 4095
                // when absent. Key 2 is then dropped from that result, and the rest is merged into
                // changeFormat.
                final Integer flagValue = changeFormat.getInt(2, 4095);
                final PropertySet resolved = this.getDelegate().resolveCharPropsWith(charRunIterator, PropertySet.single(2, flagValue));
                final PropertyBuilder resolvedBuilder = new PropertyBuilder(resolved);
                resolvedBuilder.remove(2);
                Check.assertNotNull(resolved);
                final PropertyBuilder merged = new PropertyBuilder(changeFormat);
                merged.merge(resolvedBuilder);
                newFormat = merged.build();
            }
            // The write goes through runEditor, using a one-operation list that wraps
            // revisionProps.
            if (!newFormat.isEmpty()) {
                revisionInfo.setProperties(newFormat);
                final ActionList actions = new ActionList((byte)0);
                actions.accept(PropertyChange.apply(revisionProps));
                this.runEditor.applyToRun(charRunIterator, actions);
            }
            else {
                final ActionList actions = new ActionList((byte)0);
                actions.accept(PropertyChange.remove(revisionProps));
                this.runEditor.applyToRun(charRunIterator, actions);
            }
        }
    }
    
    /**
     * The paragraph counterpart of updateRun: the revision data sits at key 237, and key 191 takes
     * the role that key 2 has for runs. Unlike updateRun, there is no early exit on an empty
     * change. The comparison uses the resolver's paragraph calls with arguments 3 and 2.
     */
    private void updateParagraph(final ParagraphEntry paragraphEntry, final Modifier modifier, final PropertySet originalProps, final PropertySet revisionProps) {
        Check.assertNotNull("entry should not be null !", paragraphEntry);
        Check.assertNotNull("action should not be null !", modifier);
        Check.assertNotNull("revisionProp should not be null !", revisionProps);
        final RevisionInfo revisionInfo = (RevisionInfo) revisionProps.get(237);
        final PropertySet changeFormat = applyChanges(originalProps, revisionInfo.getProperties(), modifier).build();
        Check.assertNotNull("entry should not be null !", paragraphEntry);
        Check.assertNotNull("changeFormat should not be null !", changeFormat);
        final PropertySet baseFormat = this.getDelegate().resolveParaProps(paragraphEntry, 3);
        final boolean changed = !this.getDelegate().resolveParaPropsWith(paragraphEntry, changeFormat, 2).equals(baseFormat);
        if (changed) {
            Check.assertNotNull("entry should not be null !", paragraphEntry);
            Check.assertNotNull("changeFormat should not be null !", changeFormat);
            // The empty check below looks at the change combined with the paragraph's own
            // properties, not at the change alone.
            final PropertyBuilder merged = new PropertyBuilder(changeFormat);
            merged.merge(paragraphEntry.getProperties());
            PropertySet newFormat;
            if (merged.isEmpty()) {
                newFormat = PropertySet.EMPTY;
            }
            else {
                // As with runs, key 191 defaults to 4095 when changeFormat lacks it, and it is
                // dropped from the resolved set before merging.
                final Integer flagValue = changeFormat.getInt(191, 4095);
                final PropertySet resolved = this.getDelegate().resolveParaPropsWith(paragraphEntry, PropertySet.single(191, flagValue), 2);
                final PropertyBuilder resolvedBuilder = new PropertyBuilder(resolved);
                resolvedBuilder.remove(191);
                Check.assertNotNull(resolvedBuilder);
                merged.merge(resolvedBuilder);
                newFormat = merged.build();
            }
            if (!newFormat.isEmpty()) {
                revisionInfo.setProperties(newFormat);
                final ActionList actions = new ActionList((byte)0);
                actions.accept(PropertyChange.apply(revisionProps));
                this.runEditor.applyToParagraph(paragraphEntry, actions);
            }
            else {
                final ActionList actions = new ActionList((byte)0);
                actions.accept(PropertyChange.remove(revisionProps));
                this.runEditor.applyToParagraph(paragraphEntry, actions);
            }
        }
    }
    
    /**
     * trackingEnabled comes from the base editor; documents of type 3 never get revision handling.
     */
    private boolean needsRevisionHandling() {
        return trackingEnabled && 3 != this.document.getType();
    }
    
    /**
     * Requires tracking to be active as well as the base delegatedFormat flag.
     */
    private boolean usesDelegateFormat() {
        return this.isTrackingActive() && delegatedFormat;
    }
    
    /**
     * The resolver is looked up from ProtectionRegistry on first use and then cached for this
     * editor's document.
     */
    private PropertyResolver getDelegate() {
        if (this.delegate == null) {
            this.delegate = ProtectionRegistry.forDocument(this.document);
        }
        return this.delegate;
    }
    
    /**
     * Both this editor's switch and the document setting must be on.
     */
    private boolean isTrackingActive() {
        return this.revisionsEnabled && this.settings.isTrackingActive();
    }
    
    @Override
    public final void insertCharacter(final int position, final char ch, final PropertySet props) {
        // Without revision handling, props pass through unchanged; with it, they are converted
        // only while tracking is active.
        if (!this.needsRevisionHandling()) {
            super.runEditor.insertCharacter(position, ch, props);
        }
        else {
            PropertySet applyInsertToProps = props;
            if (this.isTrackingActive()) {
                applyInsertToProps = this.converter.applyInsertToProps(props);
            }
            super.runEditor.insertCharacter(position, ch, applyInsertToProps);
        }
    }
    
    @Override
    public final void insertCharacterWithRevision(final int position, final char ch, final PropertySet props, final PropertySet paragraphProps) {
        // Uses the same routing as insertCharacter; paragraphProps is always passed on
        // unconverted.
        if (!this.needsRevisionHandling()) {
            super.runEditor.insertCharacterWithRevision(position, ch, props, paragraphProps);
        }
        else {
            PropertySet applyInsertToProps = props;
            if (this.isTrackingActive()) {
                applyInsertToProps = this.converter.applyInsertToProps(props);
            }
            super.runEditor.insertCharacterWithRevision(position, ch, applyInsertToProps, paragraphProps);
        }
    }
    
    @Override
    public final void insertCharacters(final int position, final char[] chars, final int offset, final int count, final PropertySet props) {
        // Uses the same routing as insertCharacter.
        if (!this.needsRevisionHandling()) {
            super.runEditor.insertCharacters(position, chars, offset, count, props);
        }
        else {
            PropertySet applyInsertToProps = props;
            if (this.isTrackingActive()) {
                applyInsertToProps = this.converter.applyInsertToProps(props);
            }
            super.runEditor.insertCharacters(position, chars, offset, count, applyInsertToProps);
        }
    }
    
    @Override
    public final void applyToRun(final CharRunIterator charRunIterator, final Modifier modifier) {
        if (!this.needsRevisionHandling()) {
            super.runEditor.applyToRun(charRunIterator, modifier);
        }
        else {
            // There are three cases. In delegate-format mode, revision props are built from the
            // run by applyInsert. A run that already carries revision data at key 48 gets props
            // from createInsertProps with false. Any other run has the modifier applied directly.
            final PropertySet properties = charRunIterator.getProperties();
            final RevisionInfo revisionInfo = (RevisionInfo) properties.get(48);
            if (this.usesDelegateFormat()) {
                this.updateRun(charRunIterator, modifier, properties, this.converter.applyInsert(properties));
            }
            else if (revisionInfo != null) {
                this.updateRun(charRunIterator, modifier, properties, this.converter.createInsertProps(revisionInfo, properties, false));
            }
            else {
                super.runEditor.applyToRun(charRunIterator, modifier);
            }
        }
    }
    
    @Override
    public final void applyToParagraph(final ParagraphEntry paragraphEntry, final Modifier modifier) {
        if (!this.needsRevisionHandling()) {
            super.runEditor.applyToParagraph(paragraphEntry, modifier);
        }
        else {
            // The same three-way choice as applyToRun, with revision data at key 237 and
            // createFormatProps told whether tracking is active.
            final PropertySet properties = paragraphEntry.getProperties();
            final RevisionInfo revisionInfo = (RevisionInfo) properties.get(237);
            if (this.usesDelegateFormat()) {
                this.updateParagraph(paragraphEntry, modifier, properties, this.converter.applyFormatChange(properties));
            }
            else if (revisionInfo != null) {
                this.updateParagraph(paragraphEntry, modifier, properties, this.converter.createFormatProps(revisionInfo, properties, this.isTrackingActive()));
            }
            else {
                super.runEditor.applyToParagraph(paragraphEntry, modifier);
            }
        }
    }
    
    /**
     * Turns off tracking for this editor only; the document setting is left untouched.
     */
    public final void disableRevisions() {
        this.revisionsEnabled = false;
    }
    
    public final void enableRevisions() {
        this.revisionsEnabled = true;
    }
    
    final boolean isRevisionsEnabled() {
        return this.revisionsEnabled;
    }
    
    @Override
    public final int removeRange(final int start, final int end) {
        // If either check fails, the range is really deleted and the run editor's count is
        // returned.
        if (!this.needsRevisionHandling()) {
            return super.runEditor.removeRange(start, end);
        }
        if (!this.isTrackingActive()) {
            return super.runEditor.removeRange(start, end);
        }
        // The walk stops when the iterator is the same object as the one found at end.
        CharRunIterator entry = textModel.runIteratorAt(start);
        final CharRunIterator last = textModel.runIteratorAt(end);
        int removed = 0;
        while (entry != last) {
            final PropertySet properties = entry.getProperties();
            if (this.converter.isOwnRevision(properties)) {
                // own insertions are really removed
                final int position = entry.position();
                entry = entry.next();
                removed += super.runEditor.removeRange(position, entry.position());
            }
            else if (properties.contains(45)) {
                entry = entry.next();
            }
            else {
                // other text is only marked as deleted
                final CommandOperation operation = OperationFactory.create(this.document, entry.position(), entry.length(), 9);
                this.document.register(operation);
                operation.execute();
                entry.setProperties(this.converter.applyDelete(properties));
                entry = entry.next();
            }
        }
        // Counts only the characters really deleted. For example, an own run of 3 followed by
        // another's run of 5 returns whatever the run editor reports for the 3, while the 5 stay
        // in the text marked as deleted.
        return removed;
    }
    
    /**
     * A Modifier backed by an ArrayList, so operations are iterated in the order accept received
     * them.
     */
    static final class ActionList extends ArrayList<PropertyOperation> implements Modifier
    {
        private static final long serialVersionUID = 4150522162307097036L;

        private ActionList() {
        }

        /**
         * The byte argument is ignored; this package-level constructor only chains to the private
         * one.
         */
        ActionList(final byte ignored) {
            this();
        }

        @Override
        public final void accept(final PropertyOperation propertyOperation) {
            this.add(propertyOperation);
        }
    }
}
