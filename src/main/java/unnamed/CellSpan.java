package unnamed;

/**
 * A border given to a run of a row's cells [start, end) (property 311, as .doc's sprmTSetBrc):
 * type is the side bits (1 top, 2 left, 4 bottom, 8 right, 16 and 32 the diagonals).
 */
public class CellSpan {
    public int type;
    public int start;
    public int end;
    public BorderSpec border;
}
