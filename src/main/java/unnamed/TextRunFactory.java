/*
 * Builds text runs from a property set. It picks a font name by character type and resolves a
 * family and face. buildRun then copies size, spacing, color, scale, decorations and sub- or
 * superscript position, and computeMetrics scales the font's ascent and descent to the run's size.
 * createRun derives the face with a variant from key 152. createRunWithFont falls back to the
 * document font table's alternate name and then the default family. The static cap and scaling
 * switch affect every run built afterwards.
 */
package unnamed;
import unnamed.writer.TextRun;

public final class TextRunFactory {
	
	
	private static float maxFontSize = 2.1474836E09F;
	private static boolean fontScaling = false;


	/**
	 * Decoration summary gathered across runs. buildRun and accumulateFlags only turn flags on, so
	 * reset starts a new pass from all false.
	 */
	public final static class StyleFlags {
	    public boolean hasBorder = false;
	    public boolean hasImage = false;
	    public boolean hasOutline = false;
	    public boolean hasBackground = false;
	    public boolean hasForeground = false;

	    public final void reset() {
	        this.hasForeground = false;
	        this.hasBackground = false;
	        this.hasOutline = false;
	        this.hasBorder = false;
	        this.hasImage = false;
	    }
	}
	
	
	static public TextRun createRun(PropertySet pset, int charType, boolean useGlyphCache, StyleFlags styleFlags) {
		PropertySet character_attributes = pset;
		int variant = 0;
		String fontName = null;
		boolean bold = character_attributes.getBoolean(5, false);
		boolean italic = character_attributes.getBoolean(6, false);
		// Bit 1 is bold and bit 2 italic, so bold italic gives 3.
		int styleFlag = bold ? 1 : 0;
		if (italic) {
			styleFlag |= 2;
		}
		switch (charType) {
		case 2:
			fontName = character_attributes.getString(35, "Times New Roman");
			break;
		case 3:
			fontName = character_attributes.getString(36, "Times New Roman");
			break;
		case 1:
			fontName = character_attributes.getString(4, "宋体");
			break;
		default:
			fontName = character_attributes.getString(3, "Times New Roman");
			break;
		}
		// Mode 1 maps to variant 2, 3 to 3, 2 to 4, anything else to 1; when key 156 is true the
		// variant stays 0.
		boolean skipVariant = character_attributes.getBoolean(156, false);
		if (!skipVariant) {
			int mode = character_attributes.getInt(152, 3);
			switch (mode) {
			case 1:
				variant = 2;
				break;
			case 3:
				variant = 3;
				break;
			case 2:
				variant = 4;
				break;
			default:
				variant = 1;
				break;
			}
		}
		FontManager fontMgr = Fonts.getManager();
		FontFamily family = fontMgr.getFamily(fontName, true);
		FontFace face = family.deriveFace(variant, styleFlag);
		TextRun run = buildRun(pset, face, charType, styleFlags);
		computeMetrics(run);
		return run;
	} // end static public TextRun createRun(PropertySet pset, int charType, boolean useGlyphCache, StyleFlags styleFlags)
		
	
	private final static TextRun buildRun(PropertySet pset, FontFace font, int charType, StyleFlags styleFlags) {
		TextRun run = new TextRun();
		
		// Key 40 overrides charType for the size lookup only, since the face is already chosen: 1
		// forces type 1, and 2 forces type 3 unless the type is 4.
		int script = pset.getInt(40, -1);
		if (script == 1) {
			charType = 1;
		} else if (script == 2) {
			if (charType != 4) {
				charType = 3;
			}
		}
		
			run.font = font;
			run.fontSize = getFontSize(pset, charType);
			
			run.spacing = pset.getFloat(24, 0.0F);
			run.color = pset.getInt(11, -16777216);
			run.scale = pset.getFloat(23, 1.0F);
			
			if (run.scale <= 0.0F) {
				run.scale = 1.0F;
			}
		
		// Flags start from the caller's values, so settings from earlier runs survive; zero
		// foreground, background or outline values count as absent.
		boolean hasFlags = styleFlags != null;
		boolean foreground = hasFlags ? styleFlags.hasForeground : false;
		boolean background = hasFlags ? styleFlags.hasBackground : false;
		boolean outline = hasFlags ? styleFlags.hasOutline : false;
		boolean border = hasFlags ? styleFlags.hasBorder : false;
		boolean image = hasFlags ? styleFlags.hasImage : false;
		Integer foregroundValue = (Integer)pset.get(12);
		if ((foregroundValue != null) && (foregroundValue.intValue() != 0)) {
			foreground = true;
			run.setForeground(foregroundValue);
		}
		Integer backgroundValue = (Integer)pset.get(7);
		if ((backgroundValue != null) && (backgroundValue.intValue() != 0)) {
			background = true;
			run.setBackground(backgroundValue);
		}
		Integer outlineValue = (Integer)pset.get(8);
		if ((outlineValue != null) && (outlineValue.intValue() != 0)) {
			outline = true;
			run.setOutline(outlineValue);
			run.outlineColor = pset.getInt(9, -16777216);
		}
		Integer borderValue = (Integer)pset.get(15);
		// Any stored border value, zero included, sets the border flag.
		if (borderValue != null) {
			border = true;
			run.border = borderValue;
		}
		run.cellStyle = (CellStyle)pset.get(14);
		if (run.cellStyle != null) {
			image = true;
		}
		
		// Offsets use the unscaled size. At 12 points with key 25 unset, superscript gives -6 and
		// subscript +0.48. A superscript scale of 0.65 then turns 240 twentieths into 156, so 7.8.
		run.baselineOffset = -pset.getFloat(25, 0.0F);
		int position = pset.getInt(13, 0);
		switch (position) {
		case 2: // subscript
			run.setSubscript(true);
			run.baselineOffset -= -0.04F * run.fontSize;
			run.fontSize = snapToTwip(run.fontSize, font.getSubscriptScale());
			break;
		case 1: // superscript
			run.setSuperscript(true);
			run.baselineOffset -= 0.5F * run.fontSize;
			run.fontSize = snapToTwip(run.fontSize, font.getSuperscriptScale());
			break;
		}
		
		if (hasFlags) {
			styleFlags.hasForeground = foreground;
			styleFlags.hasBackground = background;
			styleFlags.hasOutline = outline;
			styleFlags.hasBorder = border;
			styleFlags.hasImage = image;
		}
		return run;
	} // end private final static TextRun buildRun
	
	
	static public TextRun createRunWithFont(TextDocument context, PropertySet pset, int charType, boolean useGlyphCache, StyleFlags styleFlags) {
		PropertySet character_attributes = pset;
		String fontName = null;
		boolean bold = false;
		boolean italic = false;
		
		if (CharTypes.isComplexScript(charType)) {
			bold = character_attributes.getBoolean(38, false);
			italic = character_attributes.getBoolean(39, false);
		} else {
			bold = character_attributes.getBoolean(5, false);
			italic = character_attributes.getBoolean(6, false);
		}
		
		int styleFlag = bold ? 1 : 0;
		if (italic) {
			styleFlag |= 2;
		}
		
		switch (charType) {
		case 2:
			fontName = character_attributes.getString(35, "Times New Roman");
			break;
		case 3:
			fontName = character_attributes.getString(36, "Times New Roman");
			break;
		case 1:
			fontName = character_attributes.getString(4, "宋体");
			break;
		// Type 4 prefers key 36, then 35, then 3.
		case 4:
			if (character_attributes.contains(36)) {
				fontName = character_attributes.getString(36);
			} else if (character_attributes.contains(35)) {
				fontName = character_attributes.getString(35);
			} else {
				fontName = character_attributes.getString(3, "Times New Roman");
			}
			break;
		case 0:
		default:
			fontName = character_attributes.getString(3, "Times New Roman");
			break;
		}
		
		FontManager fontMgr = Fonts.getManager();
		FontFamily family = fontMgr.findFamily(fontName, false);
		if (family == null) {
			// fall back to the alternate name from the document's font table
			FontTable fontTable = context.getFontTable();
			if (fontTable != null) {
				FontEntry fontInfo = fontTable.findFont(fontName);
				String alt = fontInfo == null ? null : fontInfo.altName;
				if (alt != null) {
					family = fontMgr.findFamily(alt, false);
				}
			}
		}

		if (family == null) {
			family = fontMgr.getDefaultFamily();
		}
		
		// The face comes from the style bits alone, with no variant as in createRun.
		FontFace face = family.getFace(styleFlag);
		TextRun run = buildRun(pset, face, charType, styleFlags);
		computeMetrics(run);
		return run;
	} // end static public TextRun createRunWithFont (TextDocument context, PropertySet pset, int charType, boolean useGlyphCache, StyleFlags styleFlags)
	
	
	/**
	 * Serves reused cached runs: it only sets flags for decorations the run holds, and does
	 * nothing when styleFlags is null.
	 */
	public final static void accumulateFlags(TextRun run, StyleFlags styleFlags) {
		if (styleFlags != null) {
			if (run.getForeground() != 0) {
				styleFlags.hasForeground = true;
			}
			
			if (run.getBackground() != 0) {
				styleFlags.hasBackground = true;
			}
			
			if (run.getOutline() != 0) {
				styleFlags.hasOutline = true;
			}
			
			if (run.border != 0) {
				styleFlags.hasBorder = true;
			}
			
			if (run.cellStyle != null) {
				styleFlags.hasImage = true;
			}
		}
	}
	
	
	/**
	 * Truncates twice. 10.37 at scale 0.6 becomes 207 twentieths, then 124.2 truncated to 124, so
	 * 6.2.
	 */
	private final static float snapToTwip(float fontSize, float sizeScale) {
		return ((int)((int)(fontSize * 20.0F) * sizeScale)) / 20.0F;
	}
	
	
	/**
	 * With ascent 1800, no adjustment, 2048 units per em and 12 points, the run ascent is
	 * 1800*12/2048 = 10.546875. Only the ascent gets the helper's adjustment.
	 */
	static private void computeMetrics(TextRun run) {
		FontFace font = run.font;
		float runFontSize = run.fontSize;
		boolean latin = font.hasLatinGlyphs();
		
		float unitsPerEm = (float)font.getUnitsPerEm();
		float ascent = (float)font.getAscent();
		float descent = (float)font.getDescent();
		
		float extraAscent = FontMetricsHelper.getAscentAdjustment(font, ascent, descent, latin, false);
		run.ascent = (ascent + extraAscent) * runFontSize / unitsPerEm;
		run.descent = descent * runFontSize / unitsPerEm;
	} // end static private void computeMetrics(TextRun run)
	
	
	static public void setMaxFontSize(float maxPointSize) {
		maxFontSize = maxPointSize;
	}
	
	
	/**
	 * Complex-script types try key 37 first, then key 10 with default 10. After rounding or
	 * capping, anything zero or below becomes 10.
	 */
	static public float getFontSize(PropertySet pset, int CHARTYPE) {
		float size = -1.0F;
		float result = -1.0F;
		if (CharTypes.isComplexScript(CHARTYPE)) {
			size = pset.getFloat(37, -1.0F);
		}
		if (size == -1.0F) {
			size = pset.getFloat(10, 10.0F);
		}
		if (fontScaling) {
			result = FontSizes.roundFontSize(size);
		} else {
			result = Math.min(size, maxFontSize);
		}
		return result <= 0.0F ? 10.0F : result;
	}
	
	
	static public void setFontScaling(boolean val) {
		fontScaling = val;
	}
	
	
	
} // end public final class TextRunFactory
