package unnamed;

/** The relationships of a part, as the .ppt→OOXML writers add to them. */
public interface PartRelationships {
    void add(Relationship relationship);

    int size();
}
