package unnamed;

/**
 * Style resolution contract: character run properties, applying a style through a builder, and a
 * paragraph fallback.
 */
public interface StyleLookup {
	
	public PropertySet resolveStyle(CharRunTable.CharRunIterator runIt, PropertySet result, boolean bChpx);
	
	public void applyStyle(PropertyBuilder pb, PropertySet base, PropertySet istd, boolean applyIlvl);
	
	public PropertySet createFallbackStyle(ParagraphTable.ParagraphEntry pe, boolean isBodyText);
	
} // end public interface StyleLookup
