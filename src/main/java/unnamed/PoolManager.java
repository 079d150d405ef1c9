package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Swaps part trees out to a pool (serialized) and back. */
public final class PoolManager {
	/** A swapped-out tree's place in its pool. */
	public static final class PoolHandle {
		public final long key;

		PoolHandle(long key) {
			this.key = key;
		}

		@Override
		public String toString() {
			return "PoolHandle(" + key + ")";
		}
	}

	private PoolManager() {
	}

	/** Writes the tree to the pool (the tree's nodes are reset as they are written); owner is the swapper asking. */
	public static PoolHandle createHandle(PoolRepository pool, NodeSequence tree, Object owner) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(tree);
			out.close();
			return new PoolHandle(pool.put(bytes.toByteArray()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The tree kept under the handle, read back. */
	public static Object resolve(PoolRepository pool, PoolHandle handle) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(pool.get(handle.key)));
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
