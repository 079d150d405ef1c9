package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The toolbar states refreshed after every command of the editor. */
public final class CommandRegistry {
	private final List<ToolState> states = new ArrayList<ToolState>();

	public void register(ToolState state) {
		states.add(state);
	}

	public void refreshAll() {
		for (ToolState s : states) {
			s.refresh();
		}
	}
}
