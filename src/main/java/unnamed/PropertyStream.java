package unnamed;

import java.util.ArrayList;

/** A story's paragraphs as a stream of property entries, changed range by range. */
public final class PropertyStream {
    /** Gives the operations for one paragraph. */
    public interface PropertyVisitor {
        void visit(PropertyTable.NodeRef<PropertySet> ref, Modifier modifier);
    }

    private static final class Operations extends ArrayList<PropertyOperation> implements Modifier {
        @Override
        public void accept(PropertyOperation operation) {
            super.add(operation);
        }
    }

    private final DocRange document;

    public PropertyStream(DocRange document) {
        this.document = document;
    }

    /** Changes each paragraph holding a character of [start, end) by the operations visitor gives it. */
    public void applyRange(int start, int end, PropertyVisitor visitor) {
        ParagraphTable.ParagraphEntry entry = document.getParagraphs().entryAt(start);
        while (!entry.isSentinel() && entry.position() < Math.max(end, start + 1)) {
            PropertyTable.NodeRef<PropertySet> ref = new PropertyTable.NodeRef<PropertySet>(entry.getProperties());
            Operations ops = new Operations();
            visitor.visit(ref, ops);
            PropertySet props = ref.get();
            for (PropertyOperation op : ops) {
                props = op.applyTo(props);
            }
            entry.setProperties(props);
            entry = entry.next();
        }
    }
}
