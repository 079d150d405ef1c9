/*
 * Formats presentation parts on demand and caches what they produce: the theme, the table styles,
 * layouts, masters, themes by name, and the parts a hyperlink targets. Every formatting pass
 * follows the same steps. It takes the part's first content node and gets a formatter for its kind
 * from FormatterRegistry. It prepares a FormatContext, gives it an effectively unbounded layout
 * box, sets repeated, runs layoutContext, and then reads the holder the formatter attached to the
 * node. Layouts and masters missing from the presentation are loaded through its loader first.
 * resolveOwner maps a context to the master part that owns it, and resolveStyle uses that master's
 * theme target.
 */
package unnamed;

import java.util.HashMap;

public final class DocumentContextImpl implements FormatDocument {
	/**
	 * Layout holders made by getLayoutPart, keyed by the normalized layout name; the map is
	 * created on first use.
	 */
	private HashMap<String, MasterSlide> layoutCache;
	/**
	 * Master holders made by getSheetByName, keyed by the normalized master name.
	 */
	private HashMap<String, LayoutSlide> sheetCache;
	/**
	 * Holders made by getStyleByName, keyed by the name exactly as passed, without normalizing.
	 */
	private HashMap<String, ShapeResolver> styleCache;

	private DocumentContext presentation;
	NativeDocument theme;

	/**
	 * Result of getMasterPart; null until its first call.
	 */
	private ThemeModel themeModel;
	/**
	 * Result of createSheetPart; once set, later calls return it unchanged.
	 */
	private TableStyleState tableStyles;

	/**
	 * Nothing is formatted here; each part is formatted the first time a getter asks for it.
	 */
	public DocumentContextImpl(final DocumentContext doc, final NativeDocument theme) {
		super();
		this.presentation = doc;
		this.theme = theme;
	}

	/**Найти фигуру по координатам в контекете*/
	public static ModelNode findShapeAt(final ModelNode ctx, int x, int y) {
		ModelNode shape;

		// Children are tested in sibling order, so when frames overlap the earlier child wins. The
		// result is null when no child contains the point, including when there are no children.
		for (shape = ctx.getChildren().getFirst(); shape != null; shape = shape.getNextSibling()) {
			// A new box for each child; a child that is not a ShapeAdapter is tested against a box
			// its frame never filled.
			BoundsBox shRect = new BoundsBox();
			if (shape instanceof ShapeAdapter) {
				((ShapeAdapter) shape).getFrame().getBounds(shRect);
			}
			if (shRect.contains(x, y)) {
				return shape;
			}
		}

		return null;
	}

	@Override
	public final DocumentContext getPresentation() {
		return presentation;
	}

	@Override
	public final NativeDocument getTheme() {
		return theme;
	}
	
	@Override
	public final ThemeModel getMasterPart() {
		// Formatting happens on the first call only; later calls return the cached model.
		if (themeModel == null) {
			TreeNode formatNode = presentation.getThemePart().getContent().getFirstNode();
			BaseFormatter formatter = FormatterRegistry.getInstance().formatterForType(formatNode.getKind());
			FormatContext fContext = formatter.prepareNode(this, formatNode);
			// The box from 0,0 to Float.MAX_VALUE gives the part an effectively unbounded area to
			// lay out in.
			fContext.copyLayoutRect(new BoundsBox(0.0f, 0.0f, Float.MAX_VALUE, Float.MAX_VALUE));
			fContext.repeated = true;
			formatter.layoutContext(fContext);
			// The formatter attaches its result to the node as the part holder, so it is read
			// after layoutContext.
			themeModel = (ThemeModel) formatNode.getPartHolder();
		}

		return (themeModel);
	}

	@Override
	public final PartSite getRootPart() {
		return presentation.getThemePart();
	}

	@Override
	public final NodeSequence getParentContext() {
		// The presentation part's tree: the masters read its default text style from it.
		return presentation.getPresentationPart() == null ? null : presentation.getPresentationPart().getContent();
	}

	@Override
	public final TableStyleState createSheetPart(final ColorTransform colorCtx, final LayoutSlide layout) {
		// Only the first call formats the table styles, so colorCtx and layout passed on later
		// calls have no effect.
		if (tableStyles == null) {
			TreeNode formatNode = presentation.getTableStylesPart().getContent().getFirstNode();
			BaseFormatter formatter = FormatterRegistry.getInstance().formatterForType(formatNode.getKind());
			FormatContext fContext = formatter.prepareNode(this, formatNode);
			// The color transform and the sheet go on the context before layout so the styles are
			// laid out against them.
			fContext.styleContext = colorCtx;
			((TableStyleState) fContext.layoutNode).setSheet(layout);
			fContext.copyLayoutRect(new BoundsBox(0.0f, 0.0f, Float.MAX_VALUE, Float.MAX_VALUE));
			fContext.repeated = true;
			formatter.layoutContext(fContext);
			tableStyles = (TableStyleState) formatNode.getPartHolder();
		}
		return tableStyles;
	}

	@Override
	public final ShapeResolver resolveStyle(final FormatContext fContext) {
		// The owning master's root element names its theme, and getStyleByName formats that theme
		// or returns it from the cache.
		PartSite part = resolveOwner(fContext);
		SlideMasterElement master = (SlideMasterElement) part.getRootElement();

		return (getStyleByName(master.getThemeTarget()));
	}

	@Override
	public final PartSite resolveOwner(final FormatContext fContext) {
		// The choice depends on the content type of the tree that holds the formatted node.
		ContentType partKind = fContext.formatNode.getNode().getTree().getProperties().getContentType();

		switch (partKind) {
			// A master owns itself: the properties of its own tree are returned.
			case SLIDE_MASTER:
			{
				return (fContext.formatNode.getTree().getProperties());
			}

			// A layout points to its master through its master target.
			case SLIDE_LAYOUT:
			{
			 SlideLayoutElement layout = (SlideLayoutElement) fContext.formatNode.getTree().getFirstNode();

			 return (presentation.findMaster(layout.getSlideMasterTarget()));
			}

			// A slide takes two hops, from slide to layout and from layout to master.
			case SLIDE: {
				SlideElement slide = (SlideElement) fContext.formatNode.getTree().getFirstNode();
				SlideLayoutElement slideLayout = (SlideLayoutElement) presentation.findLayout(slide.getSlideLayoutTarget()).getRootElement();

				return (presentation.findMaster(slideLayout.getSlideMasterTarget()));
			}

			// For table styles, the owner is the part holding the style node of the context's
			// TableStyleState.
			case TABLESYLES: {
				return (((TableStyleState) fContext.layoutNode).getStyleNode().getNode().getTree().getProperties());
			}

			case DIAGRAMDRAWIN: {
				// Follows the drawing element to its drawing tree, then to its data model and that
				// tree's first node, and dispatches on that node's kind the way slides, layouts
				// and masters are handled above.
				TreeNode drwData = ((DataModelElement) ((DrawingElement) fContext.layoutNode.getNode().getTree().getFirstNode()).getDrawing().getTree().getFirstNode()).getDataModel().getTree().getFirstNode();

				switch (drwData.getKind()) {
					case P2006_SLD:
					{
					 SlideElement slide = (SlideElement) drwData;
					 SlideLayoutElement slideLayout = (SlideLayoutElement) presentation.findLayout(slide.getSlideLayoutTarget()).getRootElement();

					 return (presentation.findMaster(slideLayout.getSlideMasterTarget()));
					}

					case P2006_SLDLAYOUT:
						return (presentation.findMaster(((SlideLayoutElement) drwData).getSlideMasterTarget()));

					case P2006_SLDMASTER:
						return (drwData.getTree().getProperties());

					default:
						return (null);
				}
			}
		}

		// Any other content type has no owning master and gives null.
		return (null);
	}

	public final void setTheme(final NativeDocument theme) {
		this.theme = theme;
	}

	@Override
	public final StyleRegistry resolveRelation(final FormatContext fContext) {
		// The context's layout node must be a TextRun; a null layout node gives null.
		TextRun run = (TextRun) fContext.layoutNode;

		if (run == null)
			return null;

		String hlinkRef = run.getHyperlink();
		DataModelElement textNode = (DataModelElement) run.getNode();
		TreeNode dataModel = textNode.getDataModel();
		// The hyperlink id is looked up in the relationships of the part that holds the run's data
		// model.
		RelationshipSet rSet = dataModel.getTree().getProperties().getRelationships();
		// The linked part is formatted with the color transform of the slide owning that data
		// model.
		ColorTransform ctx = ((Slide) dataModel.getTree().getFirstNode().getPartHolder()).getColorTransform();
		Relationship rel = rSet.getRelationship(hlinkRef);
		TreeNode hlinkNode = fContext.document.getPresentation().findPart(rel.getTarget()).getContent().getFirstNode();

		// Here the node's holder serves as the cache, so a target that has already been formatted
		// is returned without formatting it again.
		if (hlinkNode.getPartHolder() == null) {
			BaseFormatter formatter = FormatterRegistry.getInstance().formatterForType(hlinkNode.getKind());
			FormatContext hlinkContext = formatter.prepareNode(this, hlinkNode);
			hlinkContext.styleContext = ctx;
			hlinkContext.copyLayoutRect(new BoundsBox(0.0f, 0.0f, Float.MAX_VALUE, Float.MAX_VALUE));
			hlinkContext.repeated = true;
			formatter.layoutContext(hlinkContext);
		}
		return (StyleRegistry) (hlinkNode.getPartHolder());
	}

	/** Форматирует часть; для фигуры, требующей повтора, продолжает со следующим узлом. */
	public final void processPart(OfficeElement part) {
		// Repeats only while the element's class is exactly ShapeElement, so subclasses are
		// formatted once. On NeedRepeat, removeAttribute is called twice on the holder, and the
		// loop continues with the node of the second call's result.
		while (true) {
			BaseFormatter formatter = FormatterRegistry.getInstance().formatterForType(part.getKind());
			FormatContext fContext = formatter.prepareNode(this, part);
			fContext.copyLayoutRect(new BoundsBox(0.0f, 0.0f, Float.MAX_VALUE, Float.MAX_VALUE));
			fContext.repeated = true;
			formatter.layoutContext(fContext);
			if (part.getClass().equals(ShapeElement.class) && fContext.state.equals(FormatStateType.FormatStateType_NeedRepeat)) {
				part.getPartHolder().removeAttribute();
				part = (OfficeElement) part.getPartHolder().removeAttribute().getNode();
			}
			else break;
		}
	}
	
	/**
	 * Change notifications are ignored, and cached parts are not refreshed.
	 */
	@Override
	public final void onPropertyChanged(PartSite node) {}

	@Override
	public final MasterSlide getLayoutPart(final String localPart) {
		  String localName;

		 if (layoutCache == null) {
			 layoutCache = new HashMap<>();
		 }

		 // Names that normalize to the same string share one cache entry and one loaded part.
		 localName = NameUtil.normalize(localPart);

		 MasterSlide pLayout = layoutCache.get(localName);
		 if (pLayout == null) {
			 // The master name comes from the loader, which lets the master be loaded before its
			 // layout.
			 String masterName = presentation.getLoader().getMasterNameOf(localName);

			 // layout depends on master
			 if (presentation.findMaster(masterName) == null)
				 presentation.getLoader().loadMaster(masterName);

			 if (presentation.findLayout(localName) == null)
				 presentation.getLoader().loadLayout(localName);

			 TreeNode formatNode = presentation.findLayout(localName).getContent().getFirstNode();
			 BaseFormatter formatter = FormatterRegistry.getInstance().formatterForType(formatNode.getKind());
			 FormatContext fContext = formatter.prepareNode(this,  formatNode);

			 // The holder is cached before layoutContext runs, so a request for the same layout
			 // made during its own layout finds the entry instead of formatting again.
			 pLayout = (MasterSlide) formatNode.getPartHolder();
			 layoutCache.put(localName, pLayout);
			 fContext.copyLayoutRect(new BoundsBox(0.0f, 0.0f, Float.MAX_VALUE, Float.MAX_VALUE));
			 fContext.repeated = true;
			 formatter.layoutContext(fContext);
		 }

		 return pLayout;
	}

	@Override
	public final LayoutSlide getSheet(String localPart) {
		// Same as getSheetByName; the name is normalized there.
		return (getSheetByName(localPart));
	}
	
	@Override
	public final LayoutSlide getSheetForLayout(final String layoutPart) {
		// The layout is formatted first (through getLayoutPart) only to read its master target,
		// and that master is then formatted and returned.
		SlideLayoutElement layout = (SlideLayoutElement) getLayoutPart(layoutPart).getNode();
		String masterName = layout.getSlideMasterTarget();

		return (getSheetByName(masterName));
	}
	
	@Override
	public final LayoutSlide getSheetByName(final String masterName) {
		if (sheetCache == null) {
			sheetCache = new HashMap<>();
		}

		// Follows the pattern of getLayoutPart: it loads the master if missing and caches the
		// holder before laying it out.
		String localName = NameUtil.normalize(masterName);
		LayoutSlide pMaster = sheetCache.get(localName);

		if (pMaster == null) {
			if (presentation.findMaster(localName) == null) {
				presentation.getLoader().loadMaster(localName);
			}

			TreeNode formatNode = presentation.findMaster(localName).getContent().getFirstNode();
			BaseFormatter formatter = FormatterRegistry.getInstance().formatterForType(formatNode.getKind());
			FormatContext fContext = formatter.prepareNode(this,  formatNode);

			pMaster = (LayoutSlide) formatNode.getPartHolder();
			sheetCache.put(localName, pMaster);
			fContext.copyLayoutRect(new BoundsBox(0.0f, 0.0f, Float.MAX_VALUE, Float.MAX_VALUE));
			fContext.repeated = true;
			formatter.layoutContext(fContext);
		}

		return pMaster;
	}

	@Override
	public final ShapeResolver getStyleByName(final String styleName) {
		if (styleCache == null) {
			styleCache = new HashMap<>();
		}

		// Unlike the other two caches, this key is not normalized.
		ShapeResolver themeStyle = styleCache.get(styleName);

		if (themeStyle == null) {
			TreeNode formatNode = presentation.findTheme(styleName).getContent().getFirstNode();

			// A theme already formatted elsewhere keeps its holder and is only added to the cache
			// here.
			if (formatNode.getPartHolder() == null) {
				BaseFormatter formatter = FormatterRegistry.getInstance().formatterForType(formatNode.getKind());
				FormatContext fContext = formatter.prepareNode(this,  formatNode);
				fContext.copyLayoutRect(new BoundsBox(0.0f, 0.0f, Float.MAX_VALUE, Float.MAX_VALUE));
				fContext.repeated = true;
				formatter.layoutContext(fContext);
			}

			themeStyle = (ShapeResolver) formatNode.getPartHolder();
			styleCache.put(styleName, themeStyle);
		}

		return themeStyle;
	}
};
