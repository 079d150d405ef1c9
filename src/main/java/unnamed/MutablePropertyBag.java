package unnamed;

/** A PropertyMap whose entries may be set by anyone. */
public class MutablePropertyBag extends PropertyMap {
    @Override
    public void put(int key, Object value) {
        super.put(key, value);
    }
}
