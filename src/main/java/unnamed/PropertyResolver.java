/*
 * Resolution contract for character runs and paragraph entries: each kind resolves either from
 * flags or from a caller-supplied set, and getCharValue reads one key of a run's result.
 */
package unnamed;

public interface PropertyResolver
{
	PropertySet resolveCharProps (CharRunTable.CharRunIterator pjcpItr, int flags);
	PropertySet resolveCharPropsWith (CharRunTable.CharRunIterator pjcpItr, PropertySet chpxf);
	
PropertySet resolveParaProps (ParagraphTable.ParagraphEntry pcpJcpEntry, int     flags);
PropertySet resolveParaPropsWith (ParagraphTable.ParagraphEntry pcpJcpEntry, PropertySet papxf, int     flags);

public Object getCharValue(CharRunTable.CharRunIterator pjcpItr, int dataNumber, int flags);
	
	}
