// GEN
package unnamed;

public interface SheetListener {
  default void refresh() { }
}
