/*
 * Turns a set of paragraphs into a numbered list built from a ListTemplate, and picks the level
 * each paragraph gets. The constructor takes the document, template store, list collection and two
 * helpers from one TextSelection, so every later call works on that selection's sub-document. Each
 * apply method creates a fresh list, registers and applies the template, then hands the paragraphs
 * to the formatter one at a time. resolveListLevel supplies the level for paragraphs that are not
 * already in a list. Old lists that the multi-level path leaves unused are removed, and their
 * template goes too once no list shares its lsid.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

import unnamed.ListDefinition.ListKind;
import unnamed.ParagraphTable.ParagraphEntry;

public abstract class ListApplier {
	protected TextSelection range;
	protected DocRange subDocument;
	protected TextDocument textDocument;
	protected TemplateStore templates;
	protected ListCollection lists;
	protected ParagraphIndentHelper indentHelper;
	protected ListFormatter formatter;

	public ListApplier(TextSelection range) {
		// Each collaborator is fetched from the one before it and asserted non-null, so a missing
		// link shows up at construction instead of inside an apply call.
		Check.assertNotNull("range should not be null.", range);
		this.range = range;
		subDocument = this.range.getCurrentDocument();
		Check.assertNotNull("mSubDocumet should not be null.", subDocument);
		textDocument = this.range.getTextDocument();
		Check.assertNotNull("mTextDocument should not be null.", textDocument);
		templates = textDocument.getTemplates();
		Check.assertNotNull("mTemplates should not be null.", templates);
		lists = textDocument.getLists();
		Check.assertNotNull("mLists should not be null.", lists);
		// Both helpers are built over the same sub-document and range as the fields above, so
		// indent reads and level changes act on the document being edited.
		indentHelper = new ParagraphIndentHelper(subDocument);
		formatter = new ListFormatter(this.range);
	}

	/**
	 * Returns 1–9 straight from paragraph property 191 when that value is in range. Any other
	 * value gives -1 and falls through to the effective indent: a MULTILEVEL template maps it with
	 * levelForIndent, and any other kind passes it to ListTemplate.guessLevel together with
	 * isLegalList. For example, 191 = 4 returns 4 without reading the indent, while 191 = 0 uses
	 * the indent. Callers apply only results in 1–9.
	 */
	public final int resolveListLevel(final ParagraphEntry para,
			final ListTemplate template, final boolean isLegalList) {
		int level;
		para.refresh();
		Check.verifyState();
		levelbasedonstring: {
			levelbasedonojb: {
				levelbasedonpapx: {
					// Merged properties are resolved in mode 3, the same mode
					// ParagraphIndentHelper uses for its merged reads.
					PropertySet mergedPapx = ProtectionRegistry.forDocument(
							subDocument).resolveParaProps(para, 3);
					Check.assertNotNull("mergedPapx should not be null.", mergedPapx);
					switch (mergedPapx.getInt(191, 0)) {
					case 1:
						level = 1;
						break levelbasedonpapx;
					case 2:
						level = 2;
						break levelbasedonpapx;
					case 3:
						level = 3;
						break levelbasedonpapx;
					case 4:
						level = 4;
						break levelbasedonpapx;
					case 5:
						level = 5;
						break levelbasedonpapx;
					case 6:
						level = 6;
						break levelbasedonpapx;
					case 7:
						level = 7;
						break levelbasedonpapx;
					case 8:
						level = 8;
						break levelbasedonpapx;
					case 9:
						level = 9;
						break levelbasedonpapx;
					// Values outside 1–9, including the missing-value default 0, mark the level as
					// unresolved.
					default:
						level = -1;
						break;
					}
				}
				// Both exits of the switch reach this point and jump to the range check below.
				break levelbasedonojb;
			}
			if ((level > 0) && (level <= 9)) {
				break levelbasedonstring;
			}
			// level based on the paragraph's effective indent
			final float indent = indentHelper.getEffectiveIndent(para);
			if (template.getKind() == ListKind.MULTILEVEL) {
				level = template.levelForIndent(indent);
				break levelbasedonstring;
			}
			level = ListTemplate.guessLevel(indent, isLegalList);
		}
		return level;
	}

	/**
	 * Moves every paragraph into one new list. A paragraph already in a list keeps its old level
	 * number; for any other paragraph, resolveListLevel supplies the level. The new list is
	 * returned even when no paragraph received a level.
	 */
	protected final ListOverrideImpl applyListToParagraphs(
			final ParagraphEntry[] paras, final ListTemplate template) {
		final int numPara = paras.length;
		Check.verifyState();
		final ListOverrideImpl list = lists.createEmptyList();
		Check.assertNotNull("list should not be null.", list);
		templates.register(template);
		// This direct-list flag is what resolveListLevel receives as isLegalList for paragraphs
		// that have no current list.
		boolean forceOverride = template.isDirectList();
		Check.assertNotNull("list should not be null.", list);
		list.applyTemplate(template);
		list.syncLevelStyles();
		// handle paragraph(s) with differing indents.
		final Pair<Float, Float> indent = indentHelper
				.computeCommonIndent(paras);
		// A set, so an old list shared by several paragraphs is checked for cleanup only once.
		final Set<ListOverrideImpl> oldLists = new HashSet<ListOverrideImpl>();
		final boolean singleParagraph = (numPara == 1);
		for (int i = 0; i < numPara; ++i) {
			boolean singleLevel = singleParagraph;
			final ParagraphEntry para = paras[i];
			int levelNum;
			Check.assertNotNull("para should not be null.", para);
			final ListFormat listFormat = ListFormatter.getListFormat(
					subDocument, para);
			Check.assertNotNull("listFormat should not be null.", listFormat);
			final ListOverrideImpl oldList = listFormat
					.getList();
			if (oldList != null) {
				oldLists.add(oldList);
				levelNum = listFormat.getListLevelNumber();
				Check.verifyState();
				// carry the old level's indents over to the new level
				if (template.getKind() != ListKind.MULTILEVEL
						&& indent != null) {
					final LevelCollection newLevels = template.getLevels();
					Check.assertNotNull("newLevels should not be null.", newLevels);
					final LevelCollection oldLevels = listFormat
							.getListStyle().getListLevels();
					Check.assertNotNull("oldLevels should not be null.", oldLevels);
					// Levels are 1-based and the collections are 0-based, so level 3 reads index 2
					// from both.
					final ListLevel newLevel = newLevels.get(levelNum - 1);
					final ListLevel oldLevel = oldLevels.get(levelNum - 1);
					Check.assertNotNull("oldLevel should not be null.", oldLevel);
					Check.assertNotNull("newLevel should not be null.", newLevel);
					final PropertySet oldLevelProperties = oldLevel
							.getProps();
					final PropertyBuilder propBuilder = new PropertyBuilder(
							newLevel.getProps());
					// Properties 210 and 208, which readIndents treats as left and first-line
					// points, are copied from the old level to the template's level, each
					// defaulting to 0 when absent.
					float leftIndentCm = oldLevelProperties.getFloat(
							210, 0.0F);
					float firstLineIndent = oldLevelProperties.getFloat(
							208, 0.0F);
					propBuilder.setFloat(210,
							leftIndentCm);
					propBuilder.setFloat(208,
							firstLineIndent);
					newLevel.setProperties(propBuilder.build());
				}
				singleLevel = true;
			} else {
				// no list to override, resolve the level from the paragraph
				levelNum = resolveListLevel(para, template,
						forceOverride);
				Check.verifyState();
			}
			Check.verifyState();
			// Levels outside 1–9, such as -1 from resolveListLevel, keep that paragraph out of the
			// new list.
			if ((levelNum > 0) && (levelNum <= 9)) {
				formatter.applyListLevel(para, list, levelNum, true,
						singleLevel);
			}
		}
		// Cleanup old unused lists
		for (final ListOverrideImpl oldList : oldLists) {
			// The lsid is looked up only after removeUnusedList reports that the old list was
			// removed.
			if (lists.removeUnusedList(oldList)) {
				int lsid = oldList.getLsid();
				ListOverrideImpl[] listOverrides = lists
						.getListsByLsid(lsid);
				// Don't remove list templates still in use
				if (listOverrides == null || listOverrides.length <= 0) {
					templates.remove(lsid);
				}
			}
		}
		return list;
	}

	/**
	 * Puts every paragraph into one new list. With a common indent, its total becomes the
	 * template's base indent and every paragraph goes to level 1; for example, (36, -18) gives a
	 * base of 18. With differing indents, each level comes from resolveListLevel with isLegalList
	 * false, and levels out of range are skipped.
	 */
	protected ListOverrideImpl applySingleLevelList(
			final ParagraphEntry[] paras, final ListTemplate template) {
		Check.assertNotNull("paras should not be null.", paras);
		final int numPara = paras.length;
		Check.verifyState();
		final ListOverrideImpl list = lists.createEmptyList();
		Check.assertNotNull("list should not be null.", list);
		templates.register(template);
		Check.assertNotNull("list should not be null.", list);
		list.applyTemplate(template);
		// handle paragraph(s) differing in indent.
		final Pair<Float, Float> indent = indentHelper
				.computeCommonIndent(paras);
		boolean singleParagraph;
		final boolean apply = true;
		if (numPara == 1) {
			singleParagraph = true;
		} else {
			singleParagraph = false;
		}
		if (indent != null) {
			// set base indent for conversion
			template.setBaseIndent(ParagraphIndentHelper.getTotalIndent(indent));
			for (int i = 0; i < numPara; i++) {
				int levelNum = 1;
				final ParagraphEntry para = paras[i];
				Check.assertNotNull("para should not be null.", para);
				formatter.applyListLevel(para, list, levelNum, apply,
						singleParagraph);
			}
		} else {
			// simple list
			for (int i = 0; i < numPara; i++) {
				final ParagraphEntry para = paras[i];
				Check.assertNotNull("para should not be null.", para);
				final int levelNum = resolveListLevel(para, template,
						!(apply));
				Check.verifyState();
				if (levelNum > 0 && levelNum <= 9) {
					formatter.applyListLevel(para, list, levelNum, apply,
							singleParagraph);
				}
			}
		}
		return list;
	}

	/**
	 * Neither apply method calls this, so edits reach the document only when a subclass commits.
	 */
	protected final void commitDocument() {
		textDocument.commit();
	}
}
