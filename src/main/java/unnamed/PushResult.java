package unnamed;

/** What a PushLoader delivers: one item pushed by the push server, known by its id. */
public class PushResult {
    public String id;
}
