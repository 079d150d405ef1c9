/*
 * Services a formatter gets from its document: the presentation and theme, lazily formatted theme,
 * table-style, layout, master and theme parts, and the resolution of a context's owning master and
 * hyperlink target; it also listens for NodeSequence changes.
 */
package unnamed;

public interface FormatDocument extends NodeSequence.ChangeListener {

	DocumentContext getPresentation();

	NativeDocument getTheme();

	ThemeModel getMasterPart();

	PartSite getRootPart();

	NodeSequence getParentContext();

	TableStyleState createSheetPart(ColorTransform ctx, LayoutSlide baseProps);

	ShapeResolver resolveStyle(FormatContext fContext);

	PartSite resolveOwner(FormatContext fContext);

	StyleRegistry resolveRelation(FormatContext fContext);

	MasterSlide getLayoutPart(String layoutPart);

	LayoutSlide getSheet(String localPart);

	LayoutSlide getSheetForLayout(String layoutPart);

	LayoutSlide getSheetByName(String layoutPart);

	ShapeResolver getStyleByName(String styleName);

};
