package unnamed;
public class DocRange {}
