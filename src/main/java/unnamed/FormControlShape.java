package unnamed;

/** A form control of an .xls sheet (the drop-down an auto filter places); the grid draws none. */
public final class FormControlShape extends Shape {
  FormControlShape(ShapeAnchor anchor) {
    super(anchor, 0);
  }
}
