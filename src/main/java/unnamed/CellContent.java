// GEN
package unnamed;

public class CellContent {
}
