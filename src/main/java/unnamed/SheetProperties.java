// GEN
package unnamed;

public class SheetProperties {
}
