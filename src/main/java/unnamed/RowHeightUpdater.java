// GEN
package unnamed;

public class RowHeightUpdater {
}
