package unnamed;

/** The .doc writer's writer of field tables. */
public interface FieldWriter {
}
