package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Listeners told when editing of the slide is turned on or off. */
public final class StateListenerRegistry {
	private final List<ImageToggleState> listeners = new ArrayList<ImageToggleState>();

	public void register(ImageToggleState listener) {
		listeners.add(listener);
		listener.onStart();
	}

	public void notifyEnabled(boolean enabled) {
		for (ImageToggleState l : listeners) {
			l.onEnabledChanged(enabled);
		}
	}
}
