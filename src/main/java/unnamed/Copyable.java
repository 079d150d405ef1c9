/*
 * Contract for objects that return a copy of themselves and report an int type.
 */
package unnamed;

public interface Copyable {
   Copyable copy();

   int type();
}
