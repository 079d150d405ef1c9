package unnamed;

import java.util.ArrayList;

/**
 * The editor's context for the 001 engine's actions: the hosts of the slide and its shapes, the
 * host of the edit in progress, the slide shown, the selection, the view's coordinates and the
 * queue that turns requests into actions.
 */
public class ActionContext {
	private final ArrayList<ActionHost> hosts = new ArrayList<ActionHost>();
	private final NodeEditor editor = new NodeEditor(this);
	private final CommandQueue queue = new CommandQueue(this);
	private final TextHitTester hitTester = new TextHitTester(this);
	private ActionHost activeHost;
	private SlideElement activeSlide;
	private CanvasTransform coordinates = new CanvasTransform(1f, 0f, 0f);
	private boolean modified;
	private RenderContext renderContext;
	private PresentationSession session;

	/** The session of the open document: the one set, else the latest made. */
	public PresentationSession getSession() {
		return session != null ? session : PresentationSession.instance;
	}

	/** The document of the session. */
	public PresentationDocument getPresentation() {
		return getSession() != null ? getSession().getDocument() : null;
	}

	public void setSession(PresentationSession session) {
		this.session = session;
	}

	/** The host requests are run on: the active one. */
	public ActionHost getHost() {
		return activeHost;
	}

	public ActionHost getActiveHost() {
		return activeHost;
	}

	public void setActiveHost(ActionHost host) {
		activeHost = host;
		if (host != null && !hosts.contains(host)) hosts.add(host);
	}

	/** The host of a model node, made (inside the slide's host) on first use. */
	public ActionHost findHost(ModelNode model) {
		for (ActionHost h : hosts) {
			if (h.getPartHolder() == model) return h;
		}
		ActionHost owner = activeHost != null ? activeHost.getOwner() : null;
		ActionHost host = new ActionHost(this, owner, model);
		hosts.add(host);
		return host;
	}

	public ModelNode getPartHolder() {
		return activeHost != null ? activeHost.getPartHolder() : null;
	}

	public void selectSlide(SlideElement slide) {
		activeSlide = slide;
		editor.select(slide);
	}

	public SlideElement getActiveSlide() {
		return activeSlide;
	}

	/** The model node of the shape edited: the active host's. */
	public ModelNode getSelectedShape() {
		return activeHost != null ? activeHost.getPartHolder() : null;
	}

	public void setSelectedShape(ModelNode shape) {
		setActiveHost(findHost(shape));
	}

	public NodeEditor getEditor() {
		return editor;
	}

	public NodeEditor getSelectionManager() {
		return editor;
	}

	public OfficeElement getSelectedNode() {
		return editor.getSelected();
	}

	/** Selects the element a model node lays out; null clears the selection. */
	public void select(ModelNode node) {
		editor.select(node != null ? (OfficeElement) node.getNode() : null);
	}

	/** Redraws everything shown. */
	public void refresh() {
		editor.updateSlide(activeSlide);
	}

	public void refreshSlide(SlideElement slide) {
		editor.updateSlide(slide);
	}

	/** Lays the model node out again and redraws it. */
	public void refreshLayout(ModelNode node) {
		if (node == null) return;
		node.setNeedsLayout(true);
		editor.update(node.getNode());
	}

	/** Formats the model node again (its tree content changed) and redraws it. */
	public void refreshNode(ModelNode node) {
		if (node == null) return;
		node.setNeedsFormat(true);
		refreshLayout(node);
	}

	/** The layout model of the slide shown. */
	public ModelNode getModel() {
		return activeSlide != null ? activeSlide.getPartHolder() : null;
	}

	public TextHitTester getHitTester() {
		return hitTester;
	}

	/** What measures text for the actions: a paint of its own (nothing is drawn through it). */
	public RenderContext getRenderContext() {
		if (renderContext == null) renderContext = new RenderContext(null, new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG));
		return renderContext;
	}

	/** Where the actions' changes are drawn again: the editor tells its view. */
	public NodeEditor getCanvas() {
		return editor;
	}

	/** The part of the document in view: the slide shown (empty when none). */
	public BoundsBox getVisibleArea() {
		ModelNode slide = getModel();
		return slide != null ? slide.getAbsoluteBounds(new BoundsBox()) : new BoundsBox();
	}

	public CanvasTransform getCoordinates() {
		return coordinates;
	}

	public CommandQueue getCommandQueue() {
		return queue;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
}
