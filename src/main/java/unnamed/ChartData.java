// GEN
package unnamed;

public class ChartData {
}
