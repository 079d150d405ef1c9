// GEN
package unnamed;

public class ParsedToken {
}
