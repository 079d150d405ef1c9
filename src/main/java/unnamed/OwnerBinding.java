/*
 * Plain pair of a ShapeEditController and a TextSelection, both public and reassignable.
 */
package unnamed;

public final class OwnerBinding {
    public ShapeEditController owner;
    public TextSelection target;

    public OwnerBinding(ShapeEditController owner, TextSelection target) {
        this.owner = owner;
        this.target = target;
    }
}
