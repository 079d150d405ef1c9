package unnamed;

import java.io.Externalizable;

/** A keyed property container that can be written out and read back (PropertyMap). */
public interface PropertyHolder extends Externalizable {
    Object get(int key);

    boolean contains(int key);

    boolean isEmpty();
}
