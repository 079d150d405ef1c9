// GEN
package unnamed;

public class ScrollAnchor {
}
