/*
 * Reads and writes paragraph formatting on a host selection through numbered properties. Getters
 * read through the host's getUniformProperty and cast the result. Setters apply one-entry property
 * sets with setParagraphFormat, each inside its own startCommand/endCommand pair, and often reset
 * companion properties to zero or false first. The left and first-line indent setters then walk
 * the selected paragraphs and rewrite each one's chars-based indent from the difference between
 * its own and its merged indents.
 */
package unnamed;

public final class ParagraphProperties
implements PartWriter
{
  /**
   * Selection that every read and write goes through; set once by the constructor.
   */
  TextSelection host;

  ParagraphProperties(TextSelection host)
  {
    this.host = host;
  }

  private Object getProp(int id)
  {
    return this.host.getUniformProperty(id);
  }

  /**
   * Always passes mode 2 to applyPropMode.
   */
  private void applyProp(int id, Object value, String commandName)
  {
    applyPropMode(id, value, commandName, 2);
  }

  /**
   * Each call is a separate command: a one-entry property set is applied between startCommand and
   * endCommand under commandName, and type is passed unchanged to setParagraphFormat.
   */
  private void applyPropMode(int id, Object value, String commandName, int type)
  {
    PropertySet props = PropertySet.single(id, value);
    this.host.startCommand();
    this.host.setParagraphFormat(props, type);
    this.host.endCommand(commandName);
  }

  /**
   * Resets 208 to 0 with mode 3, then stores the count under 209; e.g. setFirstLineIndentChars(2)
   * leaves 208 at 0 and 209 at 2, both inner commands enclosed by the outer pair.
   */
  public final void setFirstLineIndentChars(int chars)
  {
    this.host.startCommand();
    applyPropMode(208, Integer.valueOf(0), "Set First Line Indent", 3);
    applyProp(209, Integer.valueOf(chars), "Set First Line Indent");
    this.host.endCommand("Set First Line Indent");
  }

  public final void setAlignment(int alignment)
  {
    // Left and right alignment are mirrored for right-to-left text.
    if (ReadingOrder.wtReadingOrderRtl == this.host.getReadingOrder())
      switch (alignment)
      {
      case 0:
        alignment = 2;
        break;
      case 2:
        alignment = 0;
        break;
      default:
        break;
      }
    // Holds the value after mirroring; e.g. in right-to-left text a request for 0 writes 2, and
    // values other than 0 and 2 pass through.
    applyProp(193, Integer.valueOf(alignment), "Set Alignment");
  }

  /**
   * Reverses the mirroring done by setAlignment, so a right-to-left round trip returns the
   * caller's value; a null property is returned as null.
   */
  public final Integer getAlignment()
  {
    Integer alignment = (Integer)getProp(193);
    if ((alignment != null) && (ReadingOrder.wtReadingOrderRtl == this.host.getReadingOrder()))
      switch (alignment.intValue())
      {
      case 0:
        alignment = Integer.valueOf(2);
        break;
      case 2:
        alignment = Integer.valueOf(0);
        break;
      default:
        break;
      }
    return alignment;
  }

  public final Float getFirstLineIndent()
  {
    return (Float)getProp(208);
  }

  public final Float getLeftIndent()
  {
    return (Float)getProp(210);
  }

  public final Float getRightIndent()
  {
    return (Float)getProp(212);
  }

  public final Float getLineSpacing()
  {
    // Spacing and its rule share one Color2 under property 220; both getters return null when it
    // is absent.
    Color2 lineSpacing = (Color2)getProp(220);
    if (lineSpacing == null)
      return null;
    return Float.valueOf(lineSpacing.spacing);
  }

  public final Integer getLineSpacingRule()
  {
    Color2 lineSpacing = (Color2)getProp(220);
    if (lineSpacing == null)
      return null;
    return Integer.valueOf(lineSpacing.rule);
  }

  public final Float getSpaceBefore()
  {
    return (Float)getProp(217);
  }

  public final Float getSpaceAfter()
  {
    return (Float)getProp(214);
  }

  public final Boolean getSpaceAfterAuto()
  {
    return (Boolean)getProp(216);
  }

  public final ReadingOrder getReadingOrder()
  {
    return this.host.getReadingOrder();
  }

  public final void setLineSpacing(float spacing, boolean atLeast)
  {
    this.host.startCommand();
    // Example: setLineSpacing(12f, true) stores a Color2 with rule 1 and spacing 12, which
    // getLineSpacingRule and getLineSpacing read back.
    int rule = atLeast ? 1 : 0;
    applyProp(220, new Color2(rule, spacing), "Set Line Spacing Rule");
    this.host.endCommand("set line spacing");
  }

  public final int getStyle()
  {
    Integer style = (Integer)getProp(191);
    if (style != null)
      return style.intValue();
    // 4095 is returned whenever property 191 reads as null.
    return 4095;
  }

  public final void setFirstLineIndent(float indent)
  {
    this.host.startCommand();
    // Resets 209 with mode 2, stores the point value under 208 and zeroes 211, all inside the
    // outer command.
    applyPropMode(209, Integer.valueOf(0), "Set First Line Indent", 2);
    applyProp(208, Float.valueOf(indent), "Set First Line Indent");
    applyProp(211, Integer.valueOf(0), "Set left indent chars");
    TextSelection selection = this.host;
    ParagraphIndentHelper indentHelper = new ParagraphIndentHelper(selection.getCurrentDocument());
    ParagraphTable.ParagraphEntry[] paragraphs = selection.getParagraphs();
    int count = paragraphs.length;
    int i = 0;
    // Runs once per selected paragraph; an empty array goes straight to endCommand.
    while (i < count)
    {
      ParagraphTable.ParagraphEntry para = paragraphs[i];
      Check.assertNotNull("para should not be null.", para);
      ParagraphIndentHelper.IndentProps indents = indentHelper.getMergedIndents(para);
      Check.assertNotNull("mergedIndents should not be null.", indents);
      ParagraphIndentHelper.IndentProps desiredIndents = ParagraphIndentHelper.readIndents(para.getProps());
      Check.assertNotNull("desiredIndents should not be null.", desiredIndents);
      // getMergedIndents gives the helper's merged view and readIndents the paragraph's own
      // values; their diff may be null, and only a non-null firstLineChars from it is written
      // back.
      indents = ParagraphIndentHelper.diffIndents(desiredIndents, indents);
      if ((indents != null) && (indents.firstLineChars != null))
      {
        // Every existing key is copied before 209 is overwritten, so the rebuilt set keeps the
        // paragraph's other properties.
        PropertyBuilder builder = new PropertyBuilder();
        builder.putAll(para.getProps());
        builder.put(209, indents.firstLineChars);
        para.setProps(builder.build());
      }
      i++;
    }
    this.host.endCommand("Set First Line Indent");
  }

  public final void setLeftIndent(float indent)
  {
    this.host.startCommand();
    // Same pattern as setFirstLineIndent: reset 211 with mode 2, then store the point value under
    // 210.
    applyPropMode(211, Integer.valueOf(0), "Set Left Indent", 2);
    applyProp(210, Float.valueOf(indent), "Set Left Indent");
    // A collapsed selection at the host's start reads 209 at that position only; a negative value
    // found there is reset to 0 across the whole host selection.
    TextSelection caretSelection = this.host.getCurrentDocument().createSelection(this.host.getStart(), this.host.getStart());
    try
    {
      Integer firstLineChars = (Integer)caretSelection.getUniformProperty(209);
      if ((firstLineChars != null) && (firstLineChars.intValue() < 0))
        applyProp(209, Integer.valueOf(0), "Set first line indent chars");
    }
    finally
    {
      // The dispose call sits in finally, so the temporary selection is disposed even when the
      // read or applyProp throws.
      caretSelection.dispose();
    }
    TextSelection selection = this.host;
    ParagraphIndentHelper indentHelper = new ParagraphIndentHelper(selection.getCurrentDocument());
    ParagraphTable.ParagraphEntry[] paragraphs = selection.getParagraphs();
    int count = paragraphs.length;
    int i = 0;
    while (i < count)
    {
      ParagraphTable.ParagraphEntry para = paragraphs[i];
      Check.assertNotNull("para should not be null.", para);
      ParagraphIndentHelper.IndentProps indents = indentHelper.getMergedIndents(para);
      Check.assertNotNull("mergedIndents should not be null.", indents);
      ParagraphIndentHelper.IndentProps desiredIndents = ParagraphIndentHelper.readIndents(para.getProps());
      Check.assertNotNull("desiredIndents should not be null.", desiredIndents);
      indents = ParagraphIndentHelper.diffIndents(desiredIndents, indents);
      // Only leftChars from the diff is written back here, under 211.
      if ((indents != null) && (indents.leftChars != null))
      {
        PropertyBuilder builder = new PropertyBuilder(para.getProps());
        builder.putAll(para.getProps());
        builder.put(211, indents.leftChars);
        para.setProps(builder.build());
      }
      i++;
    }
    this.host.endCommand("Set Left Indent");
  }

  public final void setRightIndent(float indent)
  {
    this.host.startCommand();
    // Unlike the left and first-line setters, this resets 213 with mode 3 and makes no
    // per-paragraph pass.
    applyPropMode(213, Integer.valueOf(0), "Set Right Indent", 3);
    applyProp(212, Float.valueOf(indent), "Set Right Indent");
    this.host.endCommand("Set Right Indent");
  }

  public final void setSpaceAfter(float space)
  {
    this.host.startCommand();
    // The flag under 216 and the count under 215 are cleared before the point value goes under
    // 214.
    applyPropMode(216, Boolean.valueOf(false), "Set Space After Auto", 3);
    applyPropMode(215, Integer.valueOf(0), "Set Space After lines", 3);
    applyProp(214, Float.valueOf(space), "Set Space After");
    this.host.endCommand("Set Space After");
  }

  public final void setSpaceAfterAuto(boolean auto)
  {
    this.host.startCommand();
    // Mirror of setSpaceAfter: 214 and 215 are zeroed before 216 takes the flag.
    applyPropMode(214, Integer.valueOf(0), "Set Space After", 3);
    applyPropMode(215, Integer.valueOf(0), "Set Space After lines", 3);
    applyProp(216, Boolean.valueOf(auto), "Set Space After Auto");
    this.host.endCommand("Set Space After Auto");
  }

  public final void setSpaceBefore(float space)
  {
    this.host.startCommand();
    // Clears 219 and 218 before storing the point value under 217.
    applyPropMode(219, Boolean.valueOf(false), "Set Space Before Auto", 3);
    applyPropMode(218, Integer.valueOf(0), "Set Space Before lines", 3);
    applyProp(217, Float.valueOf(space), "Set Space Before");
    this.host.endCommand("Set Space Before");
  }

  public final void setSpaceBeforeAuto(boolean auto)
  {
    this.host.startCommand();
    // Mirror of setSpaceBefore: 217 and 218 are zeroed before 219 takes the flag.
    applyPropMode(217, Integer.valueOf(0), "Set Space Before", 3);
    applyPropMode(218, Integer.valueOf(0), "Set Space Before lines", 3);
    applyProp(219, Boolean.valueOf(auto), "Set Space Before Auto");
    this.host.endCommand("Set Space Before Auto");
  }

  public final void setStyle(int styleIndex)
  {
    this.host.startCommand();
    // applyFormatToRuns runs between beginUpdate and endUpdate on the update controller; pending
    // properties are cleared only after that.
    this.host.document.getUpdateController().beginUpdate();
    this.host.applyFormatToRuns();
    this.host.document.getUpdateController().endUpdate();
    this.host.clearPendingProps();
    // The index is first recorded as the text document's current style, then applied to the
    // paragraphs with mode 1; the command ends with an empty name.
    this.host.getDocumentModel().getTextDocument().setCurrentStyle(styleIndex);
    this.host.setParagraphStyleId(styleIndex, 1);
    this.host.endCommand("");
  }
}
