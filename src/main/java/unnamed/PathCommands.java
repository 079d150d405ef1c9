package unnamed;

import java.util.List;

/** The drawing commands of a custom geometry's paths, as the engine packs them. */
public final class PathCommands {
	private PathCommands() {
	}

	public static short[] toShortArray(List<Short> commands) {
		short[] out = new short[commands.size()];
		for (int i = 0; i < out.length; i++) out[i] = commands.get(i);
		return out;
	}
}
