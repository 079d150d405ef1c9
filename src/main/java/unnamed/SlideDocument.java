package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/** The open document as the editor changes it, with its undo history. */
public final class SlideDocument {
	private static final SlideDocument instance = new SlideDocument();
	private final UndoStack undoManager = new UndoStack();

	public static SlideDocument getInstance() {
		return instance;
	}

	public UndoStack getUndoManager() {
		return undoManager;
	}

	/** A change that can be taken back. */
	public interface UndoableCommand {
		void execute();

		void undo();
	}

	/** Commands done, newest first, for undo and redo. */
	public static final class UndoStack {
		private final Deque<UndoableCommand> done = new ArrayDeque<UndoableCommand>();
		private final Deque<UndoableCommand> undone = new ArrayDeque<UndoableCommand>();

		public void push(UndoableCommand command) {
			done.push(command);
			undone.clear();
		}

		public boolean canUndo() {
			return !done.isEmpty();
		}

		public boolean canRedo() {
			return !undone.isEmpty();
		}

		public void undo() {
			if (!done.isEmpty()) {
				UndoableCommand c = done.pop();
				c.undo();
				undone.push(c);
			}
		}

		public void redo() {
			if (!undone.isEmpty()) {
				UndoableCommand c = undone.pop();
				c.execute();
				done.push(c);
			}
		}

		public void clear() {
			done.clear();
			undone.clear();
		}
	}
}
