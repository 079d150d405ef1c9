package unnamed;

/** One behaviour of a shape (ShapeData's items): what it acts on is the shape's Source. */
public class Item {
}
