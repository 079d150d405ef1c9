package unnamed;

/** How many items a layout pass has laid so far. */
public class LayoutProgress {
    public int current;
}
