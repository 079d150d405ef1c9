package unnamed;

/** Marks the objects of the document service's table interfaces (tables, rows, looks, surroundings). */
public interface TableMember {
}
