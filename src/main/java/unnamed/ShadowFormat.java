package unnamed;

/** The shadow format of a shape. */
public interface ShadowFormat {
}
