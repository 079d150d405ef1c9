package unnamed;

/**
 * The selection of the 001 engine's editor and the redraw requests of its actions: which node is
 * selected, and which element or slide needs drawing again (told to the listener, the view).
 */
public class NodeEditor {
	/** The view that draws what the actions changed. */
	public interface Listener {
		void onSelect(OfficeElement node);

		void onUpdate(TreeNode node);
	}

	private final ActionContext context;
	private OfficeElement selected;
	private Listener listener;

	public NodeEditor(ActionContext context) {
		this.context = context;
	}

	public PresentationSession getSession() {
		return context.getSession();
	}

	public void selectSlide(SlideElement slide) {
		context.selectSlide(slide);
	}

	/** Selects the shape a model node lays out and shows it. */
	public void showShape(ModelNode shape) {
		select(shape != null ? (OfficeElement) shape.getNode() : null);
	}

	public OfficeElement getActiveElement() {
		return selected;
	}

	/** What lays elements out again: this editor. */
	public NodeEditor getLayout() {
		return this;
	}

	/** Lays an element out again and redraws it. */
	public void relayout(OfficeElement element) {
		if (element.getPartHolder() != null) element.getPartHolder().setNeedsLayout(true);
		update(element);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public OfficeElement getSelected() {
		return selected;
	}

	public void select(OfficeElement node) {
		selected = node;
		if (listener != null) listener.onSelect(node);
	}

	public void update(TreeNode node) {
		if (listener != null && node != null) listener.onUpdate(node);
	}

	/** Draws the area of the slide shown again (the view redraws the slide when any of it is asked). */
	public void repaint(BoundsBox area) {
		if (area != null && area.isValid()) updateSlide(context.getActiveSlide());
	}

	public void updateSlide(SlideElement slide) {
		update(slide);
	}
}
