package unnamed;

/** The background of a table style (a:tblBg): its fill and effects. */
public class TableBackgroundFill {
}
