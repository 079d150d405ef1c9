package unnamed;

/**
 * Resolves effective character and paragraph properties, optionally layering a caller-supplied set
 * on top of the stored ones.
 */
public interface PropertyResolver
{
	PropertySet resolveCharProps (CharRunContext.CharRunIterator pjcpItr, int flags);
	PropertySet resolveCharPropsWith (CharRunContext.CharRunIterator pjcpItr, PropertySet chpxf);
	
PropertySet resolveParaProps (ParagraphTable.ParagraphEntry pcpJcpEntry, int     flags);
PropertySet resolveParaPropsWith (ParagraphTable.ParagraphEntry pcpJcpEntry, PropertySet papxf, int     flags);

public Object getCharValue(CharRunContext.CharRunIterator pjcpItr, int dataNumber, int flags);
	
	}
