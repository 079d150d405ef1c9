package unnamed;

/**
 * Layout model of a slide part (slide, layout or master): its colour map, background, transition,
 * the slide-like part it takes its layout from, and its placeholder shapes by key. It is the
 * outermost transform of its shapes (scale 1, no offset), as groups are of theirs.
 */
public class Slide extends TransformFormat {
	private ColorTransform colorMap = new ColorTransform();
	private final LayoutMap layoutMap = new LayoutMap();
	private Slide parentSlide;
	private DefaultColors background;
	private DefaultColors defaultFill;
	private boolean showMasterShapes = true;
	private TransitionEffect transition;
	private BoundsBox extent;
	private Object defaultStyle;

	public final ColorTransform getColorMap() {
		return colorMap;
	}

	public final void setColorMap(ColorTransform colorMap) {
		this.colorMap = colorMap;
	}

	public final ColorTransform getColorTransform() {
		return colorMap;
	}

	public final LayoutMap getLayoutMap() {
		return layoutMap;
	}

	/** The part this one takes its layout from: a slide's layout, a layout's master. */
	public final Slide getParentSlide() {
		return parentSlide;
	}

	public final Slide getLayout() {
		return parentSlide;
	}

	public final void setLayout(Slide layout) {
		parentSlide = layout;
	}

	public final DefaultColors getBackground() {
		return background;
	}

	public final void setBackground(DefaultColors background) {
		this.background = background;
	}

	/** The fill the slide is painted with: its own background, else its layout's. */
	public final DefaultColors getFill() {
		if (background != null) return background;
		if (defaultFill != null) return defaultFill;
		return parentSlide != null ? parentSlide.getFill() : null;
	}

	public final void setDefaultFill(DefaultColors fill) {
		defaultFill = fill;
	}

	/** The slide is laid out as a box of its own, unlike the groups it holds. */
	@Override
	public boolean isLogic() {
		return false;
	}

	@Override
	public boolean isOffsetFixed() {
		return false;
	}

	/** Whether the shapes of the parts this one is built on are drawn under its own. */
	public final boolean isShowMasterShapes() {
		return showMasterShapes;
	}

	public final void setShowMasterShapes(boolean show) {
		showMasterShapes = show;
	}

	public final TransitionEffect getTransition() {
		return transition;
	}

	public final void setTransition(TransitionEffect transition) {
		this.transition = transition;
	}

	/** The slide size; the box of this node when none was set. */
	public final BoundsBox getExtent() {
		return extent != null ? extent : getBounds(new BoundsBox());
	}

	/** The group shapes of this slide, for lookups by shape id. */
	public final LayoutMap getFormatterMapping() {
		return layoutMap;
	}

	/** The presentation's default text style, which this part's styles fall back to. */
	public final Object getDefaultStyle() {
		return defaultStyle;
	}

	public final void setDefaultStyle(Object style) {
		defaultStyle = style;
	}
	private TimingTree timing;

	public final TimingTree getTiming() {
		return timing;
	}

	public final void setTiming(TimingTree v) {
		timing = v;
	}
	private Object id;

	public final Object getId() {
		return id;
	}

	public final void setId(Object v) {
		id = v;
	}
}
