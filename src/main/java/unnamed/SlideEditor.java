package unnamed;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

/**
 * The editor of the slide on screen: runs commands on it, tells what is selected and what kind
 * of object it is, and keeps the registries of toolbar states that follow the selection.
 */
public final class SlideEditor {
	private final SlideView view;
	private final Registries registries = new Registries();
	private final Commands commands = new Commands();

	public SlideEditor(SlideView view) {
		this.view = view;
	}

	public SlideView getView() {
		return view;
	}

	/** The direction of the text being edited: vertical text boxes run east-Asian vertical. */
	public TextDirection getTextDirection() {
		int shape = view.getSelectedShape();
		if (shape >= 0 && SlideShapes.getShape(view.getSlideIndex(), shape) instanceof org.apache.poi.xslf.usermodel.XSLFTextShape) {
			org.apache.poi.sl.usermodel.TextShape.TextDirection d = ((org.apache.poi.xslf.usermodel.XSLFTextShape) SlideShapes
					.getShape(view.getSlideIndex(), shape)).getTextDirection();
			if (d == org.apache.poi.sl.usermodel.TextShape.TextDirection.VERTICAL
					|| d == org.apache.poi.sl.usermodel.TextShape.TextDirection.STACKED) {
				return TextDirection.EAVERT;
			}
		}
		return TextDirection.HORZ;
	}

	/** The view's edit mode: TextMode.TEXT while a text box takes typing. */
	public SlideView.EditStatusMode getMode() {
		return view.getEditStatusMode();
	}

	/** The text box being typed into, or null. */
	public TextEditor getTextEditor() {
		return view.getTextEditor();
	}

	/** Maps slide points to the view's pixels. */
	public CoordinateMapper getCoordinateMapper() {
		return new CoordinateMapper();
	}

	public final class CoordinateMapper {
		/** Bounds in slide points as bounds in the view. */
		public Source toViewBounds(Source slideBounds) {
			android.graphics.Rect r = view.getSlideRectOnScreen();
			float s = r.width() / (float) SlideManager.getSlideShow().getPageSize().width;
			return new Source(r.left + slideBounds.getLeft() * s, r.top + slideBounds.getTop() * s,
					slideBounds.getWidth() * s, slideBounds.getHeight() * s);
		}
	}

	/** Runs a command, then brings the toolbar states up to date. */
	public void execute(UndoableCommand command) {
		command.execute(this);
		refreshStates();
	}

	public void refreshStates() {
		ToolState.select(view.getSlideIndex(), view.getSelectedShape());
		((CommandRegistry) registries.lookup(CommandRegistry.class)).refreshAll();
		((StateListenerRegistry) registries.lookup(StateListenerRegistry.class))
				.notifyEnabled(view.getSelectedShape() >= 0);
	}

	public Registries getRegistries() {
		return registries;
	}

	public Commands getCommandManager() {
		return commands;
	}

	public Resolver getShapeTypeResolver() {
		return new Resolver();
	}

	public Resolver getPasteHelper() {
		return new Resolver();
	}

	/** The selected shape's text, or null when nothing is selected. */
	public ShapeText getSelectedShape() {
		int shape = view.getSelectedShape();
		return shape < 0 ? null : new ShapeText(view.getSlideIndex(), shape);
	}

	public ShapeText getActiveObject() {
		return getSelectedShape();
	}

	/** A text selection while a shape's text is edited, a shape selection, or null. */
	public SelectionState getSelectionState() {
		int shape = view.getSelectedShape();
		if (shape < 0) {
			return null;
		}
		return view.getEditStatusMode() == SlideView.EditStatusMode.TEXT ? new TextSelectionState(shape)
				: new SelectionState(shape);
	}

	/** Ends text editing; the shape stays selected. */
	public void finishEditing() {
		if (view.getEditStatusMode() == SlideView.EditStatusMode.TEXT) {
			view.setEditStatusMode(SlideView.EditStatusMode.SHAPE);
		}
	}

	/** The editor's registries, by class. */
	public static final class Registries {
		private final CommandRegistry commandRegistry = new CommandRegistry();
		private final StateListenerRegistry stateRegistry = new StateListenerRegistry();

		public Object lookup(Class<?> type) {
			if (type == CommandRegistry.class) {
				return commandRegistry;
			}
			if (type == StateListenerRegistry.class) {
				return stateRegistry;
			}
			return null;
		}
	}

	/** Runs commands for callers that hold the command manager. */
	public final class Commands {
		public void execute(UndoableCommand command) {
			SlideEditor.this.execute(command);
		}
	}

	/** Tells which kind of object a selection is, as paste and the menus sort them. */
	public static final class Resolver {
		public PasteType resolve(ShapeText shape) {
			return getPasteType(shape);
		}

		public PasteType getPasteType(ShapeText shape) {
			XSLFShape s = shape == null ? null : SlideShapes.getShape(shape.slide, shape.shape);
			if (s == null) {
				return PasteType.None;
			}
			if (s instanceof XSLFPictureShape) {
				return PasteType.Pic;
			}
			if (s instanceof XSLFSimpleShape && ((XSLFSimpleShape) s).isPlaceholder()) {
				return PasteType.PlaceHolder;
			}
			if (s instanceof XSLFTextShape && ((XSLFTextShape) s).getText().length() > 0
					&& !(s instanceof org.apache.poi.xslf.usermodel.XSLFAutoShape)) {
				return PasteType.Text;
			}
			return s instanceof XSLFSimpleShape ? PasteType.Sp : PasteType.NotPaste;
		}
	}

	/**
	 * The text of a selected shape, reached the ways the menus name it (its owner, text frame,
	 * text body, document, content): all are the shape's text.
	 */
	public static final class ShapeText {
		final int slide;
		final int shape;

		ShapeText(int slide, int shape) {
			this.slide = slide;
			this.shape = shape;
		}

		public ShapeText getOwner() {
			return this;
		}

		public ShapeText getTextFrame() {
			return this;
		}

		public ShapeText getTextBody() {
			return this;
		}

		public ShapeText getDocument() {
			return this;
		}

		public ShapeText getTextContent() {
			return this;
		}

		public String getText() {
			return SlideShapes.getText(slide, shape);
		}

		/** The shape's a:bodyPr as far as the caret needs it: the text direction. */
		public BodyProperties getBodyProperties() {
			TextBodyProperties props = new TextBodyProperties();
			XSLFShape s = SlideShapes.getShape(slide, shape);
			org.apache.poi.sl.usermodel.TextShape.TextDirection d = s instanceof XSLFTextShape
					? ((XSLFTextShape) s).getTextDirection() : null;
			props.setTextDirection(d == org.apache.poi.sl.usermodel.TextShape.TextDirection.VERTICAL
					|| d == org.apache.poi.sl.usermodel.TextShape.TextDirection.STACKED ? TextDirection.EAVERT
							: TextDirection.HORZ);
			return props;
		}
	}
}
