package unnamed;

import android.graphics.Paint;

/** Makes the paint behind a NativeDocument. */
public final class NativeFactory {
	private NativeFactory() {
	}

	/** @param base a paint to copy, or null for a new anti-aliased one */
	public static Paint create(Paint base) {
		return base != null ? new Paint(base) : new Paint(Paint.ANTI_ALIAS_FLAG);
	}
}
