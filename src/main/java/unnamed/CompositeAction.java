/*
 * Groups actions so that they execute, undo and redo as one unit, in the order they were added.
 * Undo walks the list backwards so that later actions are undone first.
 */
package unnamed;

import java.util.ArrayList;

/** Several actions run as one: executed in order, undone in reverse. */
public class CompositeAction extends Action {
	private final ArrayList<Action> actions = new ArrayList<Action>();

	public CompositeAction(ActionHost host) {
		super(host);
	}

	public void add(Action action) {
		actions.add(action);
	}

	@Override
	public void execute() {
		for (Action a : actions) a.execute();
	}

	@Override
	public void undo() {
		// With A then B added, B is undone first, so A is undone in the state it left behind when
		// it ran.
		for (int i = actions.size() - 1; i >= 0; i--) actions.get(i).undo();
	}

	@Override
	public void redo() {
		// Redo replays forward, like execute. An empty list makes all three calls do nothing.
		for (Action a : actions) a.redo();
	}
}
