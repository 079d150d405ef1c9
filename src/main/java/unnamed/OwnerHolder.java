/*
 * Wraps one ShapeEditController in a package-private field.
 */
package unnamed;

public final class OwnerHolder {

    ShapeEditController owner;

    public OwnerHolder(ShapeEditController owner) {
        this.owner = owner;
    }
}
