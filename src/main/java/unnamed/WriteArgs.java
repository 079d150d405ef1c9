package unnamed;
public class WriteArgs {}
