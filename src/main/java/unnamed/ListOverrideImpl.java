/*
 * Manages one document list: it ties a list id to its LFO data and links the paragraph styles
 * named by the list template's levels to that list. The first constructor creates and registers
 * new LFO data under a fresh id, and the second wraps existing data under a given id. The
 * level-style methods walk the template's levels, write the list id and level into each linked
 * style's paragraph properties through applyStyleOverride, and then clear the style caches.
 * findListParagraphs finds the paragraphs whose resolved properties carry this list's id.
 */
package unnamed;

import java.util.ArrayList;
import unnamed.ParagraphTable.ParagraphEntry;
import unnamed.TextDocument.DocumentIds;

public final class ListOverrideImpl implements ListAware {

  /**
   * Builds a new list. The fresh id from nextId() becomes both listId and the key in the LFO
   * table, so getById can later find this list. The type is narrowed to a byte, so 200 would be
   * stored as -56.
   */
  ListOverrideImpl(TextDocument textDocument, int type) {
    Check.assertNotNull("textDocument should not be null.",
                        textDocument);
    this.textDocument = textDocument;

    templates = this.textDocument.getTemplateStore();
    Check.assertNotNull("mTemplates should not be null.", templates);

    DocumentIds uuid = textDocument.getDocumentIds();
    Check.assertNotNull("uuid should not be null.", uuid);

    AutoNumberTable autonumTable = textDocument.getAutoNumberTable();
    Check.assertNotNull("autoNumTable should not be null.", autonumTable);
    LfoTable lfoTable = autonumTable.lfoTable;
    Check.assertNotNull("lfoTable should not be null.", lfoTable);

    lfoData = new LfoData(textDocument);
    LfoDataOptions options = new LfoDataOptions();
    options.type = (byte)type;
    lfoData.setOptions(options);

    listId = uuid.nextId();
    lfoTable.put(Integer.valueOf(listId), lfoData);

    overrides = new ListOverride(textDocument, lfoData, type);
  }

  /**
   * Wraps LFO data that already exists under lsid. Unlike the other constructor, it does not put
   * anything into the LFO table.
   */
  ListOverrideImpl(TextDocument textDocument, int lsid, LfoData lfoData) {
    Check.assertNotNull("textDocument should not be null.",
                        textDocument);
    Check.assertNotNull("lfoData should not be null.", lfoData);
    this.textDocument = textDocument;
    this.lfoData = lfoData;
    listId = lsid;

    overrides = new ListOverride(lfoData.getOverrideData());

    templates = this.textDocument.getTemplateStore();
    Check.assertNotNull("mTemplates should not be null.", templates);
  }

  /**
   * If the style already names a different list, the style is left unchanged, and the slot for
   * newLevel + 1 is cleared in the template of the list newListId, so newLevel must not be null in
   * that case. Otherwise both properties are overwritten with the given values, including nulls,
   * which syncLevelStyles passes to detach a style.
   */
  void applyStyleOverride(Style style,
                          Integer newListId,
                          Integer newLevel) {

    Check.assertNotNull("style should not be null.", style);

    PropertySet paraProps = style.getParagraphProps();
    PropertyBuilder paraBuilder = null;
    if (null != paraProps)
      paraBuilder = new PropertyBuilder(paraProps);
    else
      paraBuilder = new PropertyBuilder();

    // Property 235 holds the list id, 234 the list level.
    if (null != newListId) {
      Integer value = (Integer)paraBuilder.getObject(235, null);
      if (null != value &&
          value.intValue() != newListId.intValue()) {
        ListOverrideImpl anotherListOverride = textDocument.getListTable().getById(newListId);
        Check.assertNotNull("list should be not null!", anotherListOverride);
        ListTemplate listTemplate = anotherListOverride.getTemplate();
        Check.assertNotNull("template should be not null!", listTemplate);
        // Template level slots are one-based, so level 0 maps to slot 1.
        listTemplate.clearLevelStyle(newLevel.intValue() + 1);
        return;
      }
    }

    paraBuilder.set(235, newListId);
    paraBuilder.set(234, newLevel);

    style.setParagraphProps(paraBuilder.build());
  }

  /**
   * Points the LFO at the template's list id, which getTemplate and the level-style methods then
   * use to look up the template.
   */
  public final void applyTemplate(ListTemplate template) {
    Check.assertNotNull("template should not be null.", template);
    ListData lstData = template.getListData();
    Check.assertNotNull("lstData should not be null.", lstData);
    Check.assertNotNull("mLfoData should not be null.", lfoData);

    lfoData.setLsid(lstData.getListId());
  }

  /**
   * Returns at the first of the seven subdocument ranges that has matching paragraphs, so matches
   * in later ranges are not included. With no match at all, the result is an empty selection on
   * the main range.
   */
  public final ParagraphSelection findListParagraphs() {
    ArrayList list = new ArrayList();
    DocRange docRange = null;
    // Search each subdocument for paragraphs belonging to this list.
    for (int j = 0; j < 7; j++) {
      docRange = textDocument.getRange(j);
      if (docRange != null &&
          docRange.getLength() > 0 ) {

        ParagraphTable papxTable = docRange.getParagraphTable();

        Check.assertNotNull("papxTable should not be null.", papxTable);

        ParagraphEntry begin = papxTable.begin();
        ParagraphEntry end = papxTable.end();
        while (begin != end) {

          PropertyResolver cal = ProtectionRegistry.forDocument(docRange);
          Check.assertNotNull("cal should not be null.", cal);
          PropertySet mergedPapx = cal.resolveParaProps(begin, 3);
          Check.assertNotNull("mergedPapx should not be null.", mergedPapx);
          if (null != mergedPapx) {
            Integer paraListId = (Integer)mergedPapx.get(235);
            // Compares against the resolved (merged) properties, so a list id inherited from a
            // style also counts as a match.
            if (null != paraListId && paraListId.intValue() == listId) {
            list.add(begin);
            }
          }
          begin = begin.next();
        }

        int size = list.size();
        if (size > 0) {
          ParagraphRange docInterval =
          new ParagraphRange(
          docRange,
          (ParagraphEntry[])list.toArray(new ParagraphEntry[size]));
          return docInterval;
        }
      }
    }
    return new ParagraphRange(textDocument.getMainRange(), new ParagraphEntry[0]);
  }

  public final ListTemplate getTemplate() {
    return templates.getByLsid(getLsid());
  }

  @Override
  public final int getLsid() {
    Check.assertNotNull("mLfoData should not be null.", lfoData);
    return lfoData.getLsid();
  }

  /**
   * Returns true once applyStyleOverride has been called for any level, even if that call returned
   * early without changing the style.
   */
  public final boolean applyLevelStyles() {
    boolean applied = false;
    StyleSheet styles = textDocument.getStyleSheet();
    Check.assertNotNull("styles should not be null.", styles);

    ListTemplate template = templates.getByLsid(getLsid());
    Check.assertNotNull("template should not be null.", template);

    ListLevels levels = template.getLevels();
    Check.assertNotNull("levels should not be null.", levels);
    for (int level = 0, lvlCount = levels.getCount(); level < lvlCount; level++) {
      Style style = null;

      short ich = template.getLevelStyle(level + 1);

      // 4095 means no style is linked to this level.
      if (4095 == ich)
        continue;

      // A missing style fails the check and the level is skipped, so the other levels are still
      // processed.
      style = textDocument.getStyle(ich);
      if (null == style) {
        String logMsg = "A style referenced by pStyle in list template " +
          template.getLsid() + "'s level " + level +
          " does NOT exist.";

        Check.fail();
        continue;
      }

      applyStyleOverride(style,
                         Integer.valueOf(this.listId),
                         Integer.valueOf(level));

      applied = true;
    }

    // Runs only after a change, because a refresh resolves the whole document again.
    if (applied)
      // We've changed at least one style,
      // so clear the protection map cache.
      clearStyleCache();

    return applied;
  }

  /**
   * Unlike applyLevelStyles, this first detaches each linked style from any other valid list it
   * names, and afterwards records a whole-document operation. For example, a style linked to list
   * 7 at level 2 has slot 3 cleared in list 7's template and its list properties set to null, and
   * is then linked to this list.
   */
  public final void syncLevelStyles() {
    boolean applied = false;
    StyleSheet styles = textDocument.getStyleSheet();
    Check.assertNotNull("styles should not be null.", styles);

    ListTemplate template = templates.getByLsid(getLsid());
    Check.assertNotNull("template should not be null.", template);

    ListLevels levels = template.getLevels();
    Check.assertNotNull("levels should not be null.", levels);
    for (int level = 0, lvlCount = levels.getCount(); level < lvlCount; level++) {
      Style style = null;

      short ich = template.getLevelStyle(level + 1);

      if (4095 == ich) {
        continue;
      }

      style = textDocument.getStyle(ich);
      // The style used from here on is the one returned by the style sheet, replacing the value
      // from the line above.
      style = styles.getStyle(ich, false);
      if (null == style) {
        String logMsg = "style referenced by pStyle in list template " +
          template.getLsid() + " level " +
          level + " does NOT exist.";

        Check.fail();

        continue;
      }

      PropertySet props = style.getParagraphProps();
      Check.assertNotNull("props should not be null.", props);
      if (null != props) {
        Integer styleListId = (Integer)props.get(235);
        if (ListFormatter.isValidListId(styleListId)) {
          // Detach the style from the list it was linked to before.
          if (styleListId.intValue() != this.listId) {
            Integer styleLevel = (Integer)props.get(234);
            // A style with a list id but no level is treated as level 0, so slot 1 is cleared.
            if (null == styleLevel)
              styleLevel = Integer.valueOf(0);
            ListOverrideImpl anotherListOverride = textDocument.getListTable().getById(styleListId);
            if (null != anotherListOverride) {
              ListTemplate listTemplate = anotherListOverride.getTemplate();
              // The other list is detached only if its template still links a style at that slot.
              if (null != listTemplate && 4095 != listTemplate.getLevelStyle(styleLevel.intValue() + 1)) {
                listTemplate.clearLevelStyle(styleLevel.intValue() + 1);
                anotherListOverride.applyStyleOverride(style, null, null);
              }
            }
          }
        }
      }

      applyStyleOverride(style,
                         Integer.valueOf(this.listId),
                         Integer.valueOf(level));

      applied = true;
    }

    if (applied) {
      StyleResolver.clearCache();

    DocRange range = textDocument.getMainRange();
    // Covers the main range from offset 0 to its full length. The operation is added to the
    // command history before it is executed.
    CommandOperation cmd =
      OperationFactory.create(range, 0, range.getLength(), 4);
    range.getCommandHistory().add(cmd);
    cmd.execute();
    }
  }

  /**
   * The order matters: the style resolver cache is cleared before the protection caches are
   * rebuilt, and only then is the document refreshed.
   */
  void clearStyleCache() {
    StyleResolver.clearCache();
    ProtectionRegistry.refreshCache(textDocument);
    textDocument.refresh();
  }

  TextDocument textDocument = null;
  TemplateStore templates = null;
  /**
   * In the first constructor, this is the same object that was put into the document's LFO table.
   */
  private LfoData lfoData;
  /**
   * Matched against property 235 of paragraphs and styles, and written into styles linked to this
   * list.
   */
  public int listId = 0;
  ListOverride overrides = null;
}
