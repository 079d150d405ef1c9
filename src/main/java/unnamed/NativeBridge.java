package unnamed;

import android.graphics.Paint;

/** Wraps a paint as the engine's measuring context. */
public final class NativeBridge {
	private NativeBridge() {
	}

	public static NativeDocument wrap(Paint paint) {
		return new NativeDocument(paint);
	}
}
