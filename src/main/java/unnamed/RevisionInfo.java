package unnamed;
public class RevisionInfo {}
