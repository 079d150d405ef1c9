package unnamed;
public class ShapeEditController {}
