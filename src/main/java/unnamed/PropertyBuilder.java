package unnamed;
public class PropertyBuilder {}
