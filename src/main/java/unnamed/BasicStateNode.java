package unnamed;

/** A range state with only its start position. */
public class BasicStateNode extends StateNode {
    public int cp;

    @Override
    public int getCp() {
        return cp;
    }
}
