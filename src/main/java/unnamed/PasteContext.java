package unnamed;
public class PasteContext {}
