/*
 * BaseFormatter with every default step unchanged; OffsetFormatter builds on it.
 */
package unnamed;

public class DefaultFormatter extends BaseFormatter {

}
