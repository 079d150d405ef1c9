// GEN
package unnamed;

public interface OnTypefaceActionListener {
}
