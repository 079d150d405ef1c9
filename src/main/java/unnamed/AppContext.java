// GEN
package unnamed;

public class AppContext {
}
