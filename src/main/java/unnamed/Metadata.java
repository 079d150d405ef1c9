package unnamed;
public class Metadata {}
