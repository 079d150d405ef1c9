package unnamed;

import unnamed.ParagraphTable.ParagraphEntry;
import unnamed.CharRunTable.CharRunIterator;

/**
 * Reads, compares and writes paragraph indents. As readIndents uses them, property 211 is left
 * chars, 210 left points, 209 first-line chars and 208 first-line points.
 */
public final class ParagraphIndentHelper {
	public DocRange document;
	public TextDocument textDocument;
	public PropertyResolver propertyCalculator;

	/**
	 * ParagraphIndentHelper(DR) Constructor.
	 */
	public ParagraphIndentHelper(final DocRange document) {
		Check.assertNotNull("document should not be null.", document);
		this.document = document;
		textDocument = document.getTextDocument();
		Check.assertNotNull("mTextDoc should not be null.", textDocument);
		propertyCalculator = ProtectionRegistry.forDocument(document);
		Check.assertNotNull("mCal should not be null.", propertyCalculator);
	}

	private static boolean isNegative(int i) {
		return i < 0;
	}

	/**
	 * Compute total indent (left + firstline/hanging).
	 * 
	 * @param normalized
	 *            indent pair (left, firstline)
	 * @return total indent
	 */
	public static float getTotalIndent(final Pair<Float, Float> normalized) {
		// Sum of left and first-line indent, so a hanging indent reduces the total; e.g. (36, -18)
		// gives 18.
		Check.assertNotNull("normalized should not be null.", normalized);
		float ret = normalized.first;
		float firstLine = normalized.second;
		ret += firstLine;
		return ret;
	}

	/**
	 * Compare the character based indents of a level and a paragraph; each one
	 * set on the paragraph and differing from the level is reset to 0.
	 * 
	 * @param lev
	 * @param para
	 * @return the props to apply, or null if nothing differs.
	 */
	public static IndentProps diffIndents(final IndentProps lev,
			final IndentProps para) {
		// Only char-based values are compared. A value the paragraph leaves unset never causes a
		// reset. A set value that the level lacks or holds differently becomes 0. Example: level
		// leftChars 200 and paragraph 300 give leftChars 0 and firstLineChars null.
		final IndentProps result = null;
		Integer leftDiffChars = null, firstDiffChars = null;
		if (para.leftChars != null
				&& (lev.leftChars == null || para.leftChars.intValue() != lev.leftChars
						.intValue())) {
			leftDiffChars = 0;
		}
		if (para.firstLineChars != null
				&& (lev.firstLineChars == null || para.firstLineChars.intValue() != lev.firstLineChars
						.intValue())) {
			firstDiffChars = 0;
		}
		if ((leftDiffChars != null) || (firstDiffChars != null)) {
			final IndentProps ret = new IndentProps();
			ret.leftChars = leftDiffChars;
			ret.firstLineChars = firstDiffChars;
			// The point fields stay null, so applyIndents writes no point indent from this result.
			ret.leftPoints = null;
			ret.firstLinePoints = null;
			return ret;
		}
		return result;
	}

	/**
	 * Utility method -- determine if the value is set.
	 * 
	 * @param src
	 * @return true if the value is not null
	 */
	public static boolean isSet(final Float src) {
		return (src != null);
	}

	/**
	 * Retrieves the list format table of the current document.
	 * 
	 * @return list format table
	 */
	private ListFormatTable getLayoutModel() {
		TextDocument td = document.getTextDocument();
		return td.getAutoNumberTable();
	}

	/**
	 * Determine if the paragraph has a positive first-line indent, in chars or
	 * in points.
	 * 
	 * @param doc
	 * @param para
	 * @return true if paragraph is indented.
	 */
	public static boolean hasPositiveIndent(final DocRange doc,
			final ParagraphEntry para) {
		// Both tests need a strictly positive value; a zero or negative indent, in chars or in
		// points, returns false.
		final PropertySet props = ProtectionRegistry.forDocument(doc)
				.resolveParaProps(para, 3);
		// firstline chars
		final int firstChars = props.getInt(209, 0);
		if (firstChars > 0) {
			return true;
		}
		// firstline
		final Object first = props.getObject(208, null);
		if (first != null) {
			// The sign bit is tested on the raw bits, so -0.0f (bits 0x80000000) fails like 0.0f
			// (bits 0), while 12.0f passes.
			final int firstInt = Float.floatToIntBits(((Float) first)
					.floatValue());
			if ((firstInt != 0) && ((firstInt & 0x80000000) == 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For char-based indents, null and 0 both count as unset.
	 */
	private static boolean isNonZero(final Integer i) {
		return (i != null) && (i.intValue() != 0);
	}

	/**
	 * Read indentation props from paragraph properties.
	 * 
	 * @param papx
	 *            Paragraph properties
	 * @return never null, but may be empty
	 */
	public static IndentProps readIndents(final PropertySet papx) {
		Check.assertNotNull("papx should not be null.", papx);
		final IndentProps ret = new IndentProps();
		// Only properties present in papx are copied. The casts require 211 and 209 to hold
		// Integer values and 210 and 208 to hold Float values.
		if (papx.contains(211)) {
			ret.leftChars = (Integer) papx
					.get(211);
		}
		if (papx.contains(210)) {
			ret.leftPoints = (Float) papx.get(210);
		}
		if (papx.contains(209)) {
			ret.firstLineChars = (Integer) papx
					.get(209);
		}
		if (papx.contains(208)) {
			ret.firstLinePoints = (Float) papx
					.get(208);
		}
		return ret;
	}

	/**
	 * Get papx describing the numbering associated with the papx, by looking up
	 * the relevant ListData and LVL.
	 * 
	 * @param papx
	 * @return listlevel papx or null if no numbering
	 */
	private PropertySet findNumberingPapx(final PropertySet papx) {
		PropertySet ret = null;
		// The -1 default cannot apply, since 235 is known to be present; 234 defaults to level 0.
		// A missing link anywhere from lfo through lsid and ListData to the level yields null.
		if (papx.contains(235)) {
			final int ilfo = papx.getInt(235, -1);
			final int ilvl = papx.getInt(234, 0);
			final LfoData lfo = getLayoutModel().lfoTable.get(ilfo);
			if (lfo != null) {
				final int lsid = lfo.getLsid();
				final ListData ldata = getLayoutModel().listDataTable
						.getListData(lsid);
				if (ldata != null) {
					final ListLevel lvl = ldata.getLevel(ilvl);
					if (lvl != null) {
						ret = lvl.getNumberingPapx();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Compute single indent for list of paragraphs and return value indicates
	 * if all paragraphs have common left and first line indent values.
	 * 
	 * @param paras
	 * @return indent pair (left, firstline) if properties are common, null
	 *         otherwise.
	 */
	public final Pair<Float, Float> computeCommonIndent(
			final ParagraphEntry[] paras) {
		// Returns null as soon as one paragraph's pair differs, and also for an empty array; a
		// single paragraph returns its own pair. Values are compared with exact float equality.
		Check.assertNotNull("paras should not be null.", paras);
		final int numPara = paras.length;
		Pair<Float, Float> result = null;
		for (int i = 0; i < numPara; ++i) {
			final ParagraphEntry para = paras[i];
			final Pair<Float, Float> indent = computeParaIndent(para);
			Check.assertNotNull("indent should not be null.", indent);
			Check.assertNotNull("indent.first should not be null.", indent.first);
			Check.assertNotNull("indent.second should not be null.", indent.second);
			boolean equality = true;
			if (i == 0) {
				result = indent;
				continue;
			} else {
				final float resultLeft = result.first;
				float resultRight = result.second;
				final float indentLeft = indent.first;
				float indentRight = indent.second;
				equality = (resultLeft == indentLeft)
						&& (resultRight == indentRight);
			}
			if (equality == false) {
				return null;
			}
		}
		return result;
	}

	/**
	 * Apply a set of indent properties to the paragraph.
	 * 
	 * @param para
	 * @param indentProps
	 */
	public final void applyIndents(final ParagraphEntry para,
			final IndentProps indentProps) {
		Check.assertNotNull("para should not be null.", para);
		Check.assertNotNull("paraProps should not be null.", para.getParagraphProps());
		PropertyBuilder props = new PropertyBuilder();
		// Only non-null fields are written, so a null field leaves that indent on the paragraph as
		// it is.
		Integer leftChars = indentProps.leftChars;
		if (leftChars != null) {
			props.put(211, leftChars);
		}
		Float leftPoint = indentProps.leftPoints;
		if (leftPoint != null) {
			props.put(210, leftPoint);
		}
		Integer firstLineChar = indentProps.firstLineChars;
		if (firstLineChar != null) {
			props.put(209, firstLineChar);
		}
		Float firstLinePoint = indentProps.firstLinePoints;
		if (firstLinePoint != null) {
			props.put(208, firstLinePoint);
		}
		// merge in the properties derived from the paragraph data
		props.merge(new PropertyBuilder(RevisionPropertyUtils.normalizeMoveProps(para.getData())));
		// Nothing is formatted when, after merging in the paragraph data, the property set is
		// empty.
		if (!props.isEmpty()) {
			TextSelection txtRange = new TextSelection(
					document, para.position(),
					para.getEnd());
			txtRange.setParagraphFormat(props.build(),
					2);
			txtRange.dispose();
		}
	}

	/**
	 * Read the left and firstline indent props from the merged paragraph
	 * properties.
	 * 
	 * @param para
	 * @return merged indent props
	 */
	public final IndentProps getMergedIndents(final ParagraphEntry para) {
		Check.assertNotNull("para should not be null.", para);
		final PropertySet mergedPapx = propertyCalculator.resolveParaProps(
				para, 3);
		Check.assertNotNull("mergedPapx should not be null.", mergedPapx);
		final IndentProps mergedIndents = readIndents(mergedPapx);
		return mergedIndents;
	}

	/**
	 * Compute left and firstline indent for paragraph.
	 * <p>
	 * Indents given in chars are converted using the font size at the
	 * paragraph position.
	 * </p>
	 * 
	 * @param para
	 * @return indentation for paragraph (left, firstline)
	 */
	public final Pair<Float, Float> computeParaIndent(final ParagraphEntry para) {
		// Char values are hundredths of a char, scaled by a font size that defaults to 10.5. The
		// first-line size comes from the run style at the paragraph start, falling back to the
		// page value. The left size comes only from the page value.
		Pair<Float, Float> result;
		float leftPt = 0f;
		float firstPt = 0f;
		Check.assertNotNull("para should not be null.", para);
		IndentProps mergedIndents = getMergedIndents(para);
		Check.assertNotNull("mergedIndents should not be null.", mergedIndents);
		final int position = para.position();
		// calculate the float value of the firstline indent
		if (isNonZero(mergedIndents.firstLineChars)) {
			final int indentSize = mergedIndents.firstLineChars;
			final DocRange doc = document;
			DocumentLayout docLayout = doc.getTextDocument().getLayout();
			float defFontSize = docLayout.getPages()
					.getPageAt(position).getProperties()
					.getFloat(679, 10.5f);
			CharRunIterator cri = doc.getRunContext()
					.iteratorAt(position);
			final PropertySet props = new StyleResolver(doc)
					.buildCombinedStyle(cri);
			defFontSize = props.getFloat(10, defFontSize);
			// Example: firstLineChars 200 at font size 10.5 gives 200 * 10.5 * 0.01 = 21 points;
			// -100 gives -10.5.
			firstPt = (float) (((indentSize * defFontSize) * 0.01));
		}
		// else check if paragraph has a measurement in points
		else if (isSet(mergedIndents.firstLinePoints)) {
			firstPt = mergedIndents.firstLinePoints.floatValue();
		}
		// calculate the float value of the left indent
		if (isNonZero(mergedIndents.leftChars)) {
			final DocumentLayout docLayout = document
					.getTextDocument().getLayout();
			leftPt = (float) (((mergedIndents.leftChars.intValue()
					* (docLayout.getPages().getPageAt(position)
							.getProperties().getFloat(
									679,
									10.5f)) * 0.01)));
			// a negative firstline indent in chars is added to the left indent
			if (isNonZero(mergedIndents.firstLineChars)
					&& isNegative(mergedIndents.firstLineChars)) {
				// Example: leftChars 200 and firstLineChars -100, both at size 10.5, give leftPt
				// 21 - 10.5 = 10.5 and firstPt -10.5.
				leftPt += firstPt;
			}
		}
		// or base it on the point-measurement
		else if (isSet(mergedIndents.leftPoints)
				&& (!isNonZero(mergedIndents.firstLineChars) || !isNegative(mergedIndents.firstLineChars))) {
			// A point-based left indent is used only when the first-line indent is not a negative
			// char value.
			leftPt = mergedIndents.leftPoints.floatValue();
		} else if (isNonZero(mergedIndents.firstLineChars)
				&& isNegative(mergedIndents.firstLineChars)) {
			// A negative char first-line with no char left indent makes the left indent its
			// absolute value, ignoring any leftPoints. The total is then 0; e.g. firstLineChars
			// -200 at 10.5 gives (21, -21).
			leftPt = Math.abs(firstPt);
		}
		result = new Pair<Float, Float>(leftPt, firstPt);
		return result;
	}

	/**
	 * Clear left and firstline.
	 * <p>
	 * Resets each indent property set directly on the paragraph to 0.
	 * </p>
	 * 
	 * @param para
	 */
	public final void clearIndents(final ParagraphEntry para) {
		Check.assertNotNull("para should not be null.", para);
		// Only indents set directly on the paragraph, after stripSpecialProps, are reset. Chars
		// become Integer 0 and points Float 0f, matching the types readIndents casts to.
		final PropertyBuilder props = new PropertyBuilder();
		final PropertySet paraProps = RevisionPropertyUtils
				.stripSpecialProps(para.getParagraphProps());
		if (paraProps.contains(211)) {
			props.put(211, 0);
		}
		if (paraProps.contains(209)) {
			props.put(209, 0);
		}
		if (paraProps.contains(210)) {
			props.put(210, 0f);
		}
		if (paraProps.contains(208)) {
			props.put(208, 0f);
		}
		TextSelection txtRange = new TextSelection(document,
				para.position(), para.getEnd());
		txtRange.setParagraphFormat(props.build(),
				3);
		txtRange.dispose();
	}

	/**
	 * Sync left / firstline indents from numbering.
	 * <p>
	 * Char based indents of the paragraph that differ from its numbering level
	 * are reset on the paragraph.
	 * </p>
	 * 
	 * @param para
	 */
	public final void syncNumberingIndents(final ParagraphEntry para) {
		Check.assertNotNull("para should not be null.", para);
		// get merged paragraph papx
		PropertySet mergedPapx = propertyCalculator.resolveParaProps(
				para, 3);
		Check.assertNotNull("mergedPapx should not be null.", mergedPapx);
		// Resolution 3 is tried first. When it yields no numbering, resolution 2 is used, and its
		// merged properties are also the ones compared below.
		PropertySet styleNumPapx = findNumberingPapx(mergedPapx);
		if (styleNumPapx == null) {
			mergedPapx = propertyCalculator.resolveParaProps(para, 2);
			styleNumPapx = findNumberingPapx(mergedPapx);
		}
		// The paragraph must have numbering at one of the two resolutions.
		Check.assertNotNull("numPapx should not be null.", styleNumPapx);
		final IndentProps numIndents = readIndents(styleNumPapx);
		Check.assertNotNull("numIndents should not be null.", numIndents);
		final IndentProps mergedIndents = readIndents(mergedPapx);
		Check.assertNotNull("mergedIndents should not be null.", mergedIndents);
		final IndentProps diffs = diffIndents(numIndents, mergedIndents);
		if (null != diffs) {
			applyIndents(para, diffs);
		}
	}

	/**
	 * Compute effective indentation for paragraph.
	 * 
	 * @param para
	 * @return total of left and firstline indent
	 */
	public final float getEffectiveIndent(final ParagraphEntry para) {
		// Equals getTotalIndent(computeParaIndent(para)); e.g. (21, -10.5) gives 10.5.
		Check.assertNotNull("paras should not be null.", para);
		float indentInPoints;
		final Pair<Float, Float> indent = computeParaIndent(para);
		Check.assertNotNull("indent should not be null.", indent);
		Check.assertNotNull("indent.first should not be null.", indent.first);
		Check.assertNotNull("indent.second should not be null.", indent.second);
		indentInPoints = getTotalIndent(indent);
		return indentInPoints;
	}

	/**
	 * Class holds left and firstline indent properties.
	 */
	public static final class IndentProps {
		/**
		 * Left indent in hundredths of a char
		 */
		public Integer leftChars;
		/**
		 * Left indent in points
		 */
		public Float leftPoints;
		/**
		 * First-line indent in hundredths of a char
		 */
		public Integer firstLineChars;
		/**
		 * First-line indent in points
		 */
		public Float firstLinePoints;
	}
}
