package unnamed;

/**
 * Like an IntKeyMap, but holds chains of objects for each key.
 *
 */
public final class ChainedMap {

    /**
     * Holds only the head of each chain. The other bookmarks with the same id are linked through
     * their next field.
     */
    IntKeyMap<Bookmarks.Bookmark> byId = new IntKeyMap<Bookmarks.Bookmark>();

    public final synchronized Bookmarks.Bookmark getHead(int key) {
        return byId.get(key);
    }

    /**
     * Appends at the tail of the chain for the item's id. An item already after the head, checked
     * by identity, is not added twice.
     */
    public final synchronized void add(Bookmarks.Bookmark item) {
        int key = item.getId();

        Bookmarks.Bookmark head = byId.get(key);

        if (head == null) {
            // Append to the main list
            item.next = null;
            byId.put(key, item);
        } else if (head != item) {
            // Check for the existence of 'item' in the chain
            Bookmarks.Bookmark cur = head.next;
            Bookmarks.Bookmark prev = head;

            boolean found = false;

            while (cur != null) {
                if (cur == item) {
                    found = true;
                    break;
                }

                prev = cur;
                cur = cur.next;
            }

            if (!found) {
                // Append to internal list
                item.next = null;
                prev.next = item;
            }
        }
    }

    public final synchronized boolean remove(Bookmarks.Bookmark item) {
        boolean result = false;
        int key = item.getId();

        Bookmarks.Bookmark head = byId.get(key);

        if (head == null) {
            // NOP
        } else if (head == item) {
            // Removing the head promotes its successor, or drops the key when the chain becomes
            // empty.
            if (item.next == null) {
                byId.remove(key);
            } else {
                byId.put(key, item.next);
            }
            result = true;
        } else {
            // Check for the existence of 'item' in the chain
            Bookmarks.Bookmark cur = head.next;
            Bookmarks.Bookmark prev = head;

            boolean found = false;

            while (cur != null) {
                if (cur == item) {
                    found = true;
                    break;
                }

                prev = cur;
                cur = cur.next;
            }

            if (!found) {
                // NOP
            } else {
                // Remove from internal list
                prev.next = item.next;
                result = true;
            }
        }

        // False when the item is not in the chain for its id.
        return result;
    }

}
