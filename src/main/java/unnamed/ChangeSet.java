package unnamed;
public class ChangeSet {}
