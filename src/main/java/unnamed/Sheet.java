// GEN
package unnamed;

public class Sheet {
}
