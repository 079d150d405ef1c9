package unnamed;

/** What a decor view shows. */
public class DecorEntry {
}
