package unnamed;

import java.util.ArrayList;

/** The relationships of the part being written, numbered rId1, rId2, ... in the order they are made. */
public final class RelationshipCollection {
    public static final class Entry {
        private final String id;
        public final String target;
        public final String type;

        Entry(String id, String target, String type) {
            this.id = id;
            this.target = target;
            this.type = type;
        }

        public String getId() {
            return id;
        }
    }

    public final ArrayList<Entry> entries = new ArrayList<>();

    /** Throws IllegalArgumentException for an empty target. */
    public Entry createRelationship(String target, String type) {
        if (target == null || target.isEmpty()) {
            throw new IllegalArgumentException("empty relationship target");
        }
        Entry e = new Entry("rId" + (entries.size() + 1), target, type);
        entries.add(e);
        return e;
    }

    /** A relationship to the part; returns its id. */
    public String addRelationship(RelationshipPart part) {
        return createRelationship(part.name, part.relationshipType).getId();
    }
}
