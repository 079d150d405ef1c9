// GEN
package unnamed;

public class InputCallback {
}
