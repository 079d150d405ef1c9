package unnamed;

/** A layer of the sheet grid's drawing (the grid layer of shapes, the filter layer). */
public interface Layer {
}
