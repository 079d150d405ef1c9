/*
 * Builds a nine-level outline numbering template. Level 1 takes chapterPrefix as its number text,
 * with number format 0 and suffix 1. Levels 2 to 9 share number format 255, suffix 2 and empty
 * number text. Each applyLevelN records template code N and then passes the level to applyIndents.
 * The constructor fills the inherited per-level indent arrays from eighteen constants, each built
 * with NumberUtil.toFloat(0f), and the patterns and prefix are exposed through public aliases.
 */
package unnamed;

import java.util.regex.Pattern;

public final class OutlineNumberingTemplate extends AbstractListTemplate {
	/**
	 * OutlineNumberingTemplate creator.
	 */
	public OutlineNumberingTemplate(TemplateStore templates) {
		// Java runs the superclass constructor before the arrays below are assigned, so that
		// constructor does not yet see these values.
		super(templates);
		// Index 0 holds level 1 and index 8 holds level 9; the static constants are already set,
		// because class initialization finishes before any constructor runs.
		leftIndents = new float[] { level1LeftIndent, level2LeftIndent,
				level3LeftIndent, level4LeftIndent, level5LeftIndent,
				level6LeftIndent, level7LeftIndent, level8LeftIndent,
				level9LeftIndent };
		// Same order as leftIndents, so both arrays stay nine long and aligned by level.
		hangingIndents = new float[] { level1HangingIndent, level2HangingIndent,
				level3HangingIndent, level4HangingIndent, level5HangingIndent,
				level6HangingIndent, level7HangingIndent, level8HangingIndent,
				level9HangingIndent };
	}

	/**
	 * Returns the fixed id declared below, the same for every instance.
	 */
	@Override
	protected final int getTypeId() {
		return typeId;
	}

	/**
	 * OUTLINE_NUMBERING_TEMPLATE typeId.
	 */
	private static final transient int typeId = 67698729;
	/**
	 * Chapter pattern Regex.
	 */
	private static final Pattern chapterPattern = Pattern.compile("Chapter .");
	/**
	 * Eight separate Pattern objects compiled from the same source string, so all of them match
	 * identically.
	 */
	private static final Pattern blankPattern1 = Pattern.compile("");
	private static final Pattern blankPattern2 = Pattern.compile("");
	private static final Pattern blankPattern3 = Pattern.compile("");
	private static final Pattern blankPattern4 = Pattern.compile("");
	private static final Pattern blankPattern5 = Pattern.compile("");
	private static final Pattern blankPattern6 = Pattern.compile("");
	private static final Pattern blankPattern7 = Pattern.compile("");
	private static final Pattern blankPattern8 = Pattern.compile("");
	/**
	 * Chapter Number Text Prefix.
	 */
	private static final String chapterPrefix = new String(new char[] { 'C',
			'h', 'a', 'p', 't', 'e', 'r', ' ', 0x0000 });
	/**
	 * Each public alias refers to the same object as its private field; in publicChapterPattern,
	 * the regex '.' matches any one character after "Chapter ".
	 */
	public static final Pattern publicChapterPattern = chapterPattern;
	public static final Pattern publicBlankPattern1 = blankPattern1;
	public static final Pattern publicBlankPattern2 = blankPattern2;
	public static final Pattern publicBlankPattern3 = blankPattern3;
	public static final Pattern publicBlankPattern4 = blankPattern4;
	public static final Pattern publicBlankPattern5 = blankPattern5;
	public static final Pattern publicBlankPattern6 = blankPattern6;
	public static final Pattern publicBlankPattern7 = blankPattern7;
	public static final Pattern publicBlankPattern8 = blankPattern8;
	/**
	 * The prefix array holds nine chars, with one more after the space.
	 */
	public static final String publicChapterPrefix = chapterPrefix;
	/**
	 * Level indents.
	 */
	private static final float level1LeftIndent = NumberUtil.toFloat(0f);
	/**
	 * Each hanging indent pairs with the left indent of the same level.
	 */
	private static final float level1HangingIndent = NumberUtil.toFloat(0f);
	private static final float level2LeftIndent = NumberUtil.toFloat(0f);
	private static final float level2HangingIndent = NumberUtil.toFloat(0f);
	private static final float level3LeftIndent = NumberUtil.toFloat(0f);
	private static final float level3HangingIndent = NumberUtil.toFloat(0f);
	private static final float level4LeftIndent = NumberUtil.toFloat(0f);
	private static final float level4HangingIndent = NumberUtil.toFloat(0f);
	private static final float level5LeftIndent = NumberUtil.toFloat(0f);
	private static final float level5HangingIndent = NumberUtil.toFloat(0f);
	private static final float level6LeftIndent = NumberUtil.toFloat(0f);
	private static final float level6HangingIndent = NumberUtil.toFloat(0f);
	private static final float level7LeftIndent = NumberUtil.toFloat(0f);
	private static final float level7HangingIndent = NumberUtil.toFloat(0f);
	private static final float level8LeftIndent = NumberUtil.toFloat(0f);
	private static final float level8HangingIndent = NumberUtil.toFloat(0f);
	private static final float level9LeftIndent = NumberUtil.toFloat(0f);
	private static final float level9HangingIndent = NumberUtil.toFloat(0f);

	/**
	 * Level 1 alone gets number format 0, suffix 1, a setTextPosition(0, 9) call and chapterPrefix
	 * as number text.
	 */
	@Override
	protected final void applyLevel1(final ListTemplate template,
			final ListLevel level) {
		// Both arguments are checked before the template or the level is touched.
		Check.assertNotNull("template should not be null.", template);
		Check.assertNotNull("level should not be null.", level);
		template.setTemplateCode(1, (short) 1);
		level.setNumberFormat(0);
		level.setSuffix(1);
		level.setTextPosition(0, 9);
		level.setNumberText(chapterPrefix);
		// applyIndents runs last in every level method, after the number settings.
		applyIndents(level);
	}

	/**
	 * Levels 2 to 9 differ only in the number passed to setTemplateCode.
	 */
	@Override
	protected final void applyLevel2(final ListTemplate template,
			final ListLevel level) {
		Check.assertNotNull("template should not be null.", template);
		Check.assertNotNull("level should not be null.", level);
		template.setTemplateCode(2, (short) 2);
		level.setNumberFormat(255);
		level.setSuffix(2);
		level.setNumberText("");
		applyIndents(level);
	}

	/**
	 * Template code 3; every other setting matches level 2.
	 */
	@Override
	protected final void applyLevel3(final ListTemplate template,
			final ListLevel level) {
		Check.assertNotNull("template should not be null.", template);
		Check.assertNotNull("level should not be null.", level);
		template.setTemplateCode(3, (short) 3);
		level.setNumberFormat(255);
		level.setSuffix(2);
		level.setNumberText("");
		applyIndents(level);
	}

	/**
	 * Template code 4; every other setting matches level 2.
	 */
	@Override
	protected final void applyLevel4(final ListTemplate template,
			final ListLevel level) {
		Check.assertNotNull("template should not be null.", template);
		Check.assertNotNull("level should not be null.", level);
		template.setTemplateCode(4, (short) 4);
		level.setNumberFormat(255);
		level.setSuffix(2);
		level.setNumberText("");
		applyIndents(level);
	}

	/**
	 * Template code 5; every other setting matches level 2.
	 */
	@Override
	protected final void applyLevel5(final ListTemplate template,
			final ListLevel level) {
		Check.assertNotNull("template should not be null.", template);
		Check.assertNotNull("level should not be null.", level);
		template.setTemplateCode(5, (short) 5);
		level.setNumberFormat(255);
		level.setSuffix(2);
		level.setNumberText("");
		applyIndents(level);
	}

	/**
	 * Template code 6; every other setting matches level 2.
	 */
	@Override
	protected final void applyLevel6(final ListTemplate template,
			final ListLevel level) {
		Check.assertNotNull("template should not be null.", template);
		Check.assertNotNull("level should not be null.", level);
		template.setTemplateCode(6, (short) 6);
		level.setNumberFormat(255);
		level.setSuffix(2);
		level.setNumberText("");
		applyIndents(level);
	}

	/**
	 * Template code 7; every other setting matches level 2.
	 */
	@Override
	protected final void applyLevel7(final ListTemplate template,
			final ListLevel level) {
		Check.assertNotNull("template should not be null.", template);
		Check.assertNotNull("level should not be null.", level);
		template.setTemplateCode(7, (short) 7);
		level.setNumberFormat(255);
		level.setSuffix(2);
		level.setNumberText("");
		applyIndents(level);
	}

	/**
	 * Template code 8; every other setting matches level 2.
	 */
	@Override
	protected final void applyLevel8(final ListTemplate template,
			final ListLevel level) {
		Check.assertNotNull("template should not be null.", template);
		Check.assertNotNull("level should not be null.", level);
		template.setTemplateCode(8, (short) 8);
		level.setNumberFormat(255);
		level.setSuffix(2);
		level.setNumberText("");
		applyIndents(level);
	}

	/**
	 * Template code 9, the last level, whose indents come from index 8 of each array.
	 */
	@Override
	protected final void applyLevel9(final ListTemplate template,
			final ListLevel level) {
		Check.assertNotNull("template should not be null.", template);
		Check.assertNotNull("level should not be null.", level);
		template.setTemplateCode(9, (short) 9);
		level.setNumberFormat(255);
		level.setSuffix(2);
		level.setNumberText("");
		applyIndents(level);
	}
}
