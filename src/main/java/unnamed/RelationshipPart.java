package unnamed;

/** A part of the .docx package another part refers to: its name in the package and its relationship type. */
public class RelationshipPart {
    public final String name;
    public final String relationshipType;

    public RelationshipPart(String name, String relationshipType) {
        this.name = name;
        this.relationshipType = relationshipType;
    }
}
