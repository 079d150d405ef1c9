package unnamed;

/** The .doc writer's state of the tables being written. */
public interface TableState {
}
