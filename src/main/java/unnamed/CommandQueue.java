package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The handler registry and undo history of the editor: a posted request goes to the handlers
 * registered for its class, the first action one of them makes is run and kept for undo.
 */
public class CommandQueue {
	private final ActionContext context;
	private final Map<Class<? extends Request>, ArrayList<ActionHandler>> handlers =
			new LinkedHashMap<Class<? extends Request>, ArrayList<ActionHandler>>();
	private final ArrayList<Action> done = new ArrayList<Action>();
	private final ArrayList<Action> undone = new ArrayList<Action>();

	public CommandQueue(ActionContext context) {
		this.context = context;
	}

	public void register(Class<? extends Request> type, ActionHandler handler) {
		handler.setContext(context);
		ArrayList<ActionHandler> list = handlers.get(type);
		if (list == null) {
			list = new ArrayList<ActionHandler>();
			handlers.put(type, list);
		}
		list.add(handler);
	}

	/** Runs the request; returns the action run, or null when no handler serves it. */
	public Action post(Request request) {
		ArrayList<ActionHandler> list = handlers.get(request.getClass());
		if (list == null) return null;
		for (ActionHandler h : list) {
			Action action = h.createAction(request);
			if (action != null && action.canExecute()) {
				action.execute();
				if (action.needsUndo()) {
					done.add(action);
					undone.clear();
				}
				return action;
			}
		}
		return null;
	}

	public boolean canUndo() {
		return !done.isEmpty();
	}

	public boolean canRedo() {
		return !undone.isEmpty();
	}

	public void undo() {
		if (done.isEmpty()) return;
		Action a = done.remove(done.size() - 1);
		a.undo();
		undone.add(a);
	}

	public void redo() {
		if (undone.isEmpty()) return;
		Action a = undone.remove(undone.size() - 1);
		a.redo();
		done.add(a);
	}
}
