package unnamed;

/**
 * Each setter brackets its writes between startCommand and endCommand on the host. Setters that
 * write several properties open an outer command around the per-property ones.
 */
public final class ParagraphProperties
implements PartWriter
{
  TextSelection host;

  ParagraphProperties(TextSelection paramTextSelection)
  {
    this.host = paramTextSelection;
  }

  private Object getProp(int paramInt)
  {
    return this.host.getUniformProperty(paramInt);
  }

  private void applyProp(int paramInt, Object paramObject, String paramString)
  {
    applyPropMode(paramInt, paramObject, paramString, 2);
  }

  private void applyPropMode(int paramInt1, Object paramObject, String paramString, int paramInt2)
  {
    PropertySet localPropertySet = PropertySet.single(paramInt1, paramObject);
    this.host.startCommand();
    this.host.setParagraphFormat(localPropertySet, paramInt2);
    this.host.endCommand(paramString);
  }

  /**
   * Sets the character first-line indent (209) after zeroing the absolute one (208).
   */
  public final void setFirstLineIndentChars(int paramInt)
  {
    this.host.startCommand();
    applyPropMode(208, Integer.valueOf(0), "Set First Line Indent", 3);
    applyProp(209, Integer.valueOf(paramInt), "Set First Line Indent");
    this.host.endCommand("Set First Line Indent");
  }

  public final void setAlignment(int paramInt)
  {
    // Left and right alignment are mirrored for right-to-left text.
    if (ReadingOrder.wtReadingOrderRtl == this.host.getReadingOrder())
      switch (paramInt)
      {
      case 0:
        paramInt = 2;
        break;
      case 2:
        paramInt = 0;
        break;
      default:
        break;
      }
    applyProp(193, Integer.valueOf(paramInt), "Set Alignment");
  }

  public final Integer getAlignment()
  {
    // Undoes the mirroring in setAlignment, so callers read back what they set. In right-to-left
    // text, setAlignment(0) stores 2 and this returns 0. Values other than 0 and 2 pass through
    // unchanged.
    Integer localInteger = (Integer)getProp(193);
    if ((localInteger != null) && (ReadingOrder.wtReadingOrderRtl == this.host.getReadingOrder()))
      switch (localInteger.intValue())
      {
      case 0:
        localInteger = Integer.valueOf(2);
        break;
      case 2:
        localInteger = Integer.valueOf(0);
        break;
      default:
        break;
      }
    return localInteger;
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

  /**
   * Spacing and rule share property 220. Both getters return null when the selection has no single
   * value.
   */
  public final Float getLineSpacing()
  {
    Color2 localColor2 = (Color2)getProp(220);
    if (localColor2 == null)
      return null;
    return Float.valueOf(localColor2.spacing);
  }

  public final Integer getLineSpacingRule()
  {
    Color2 localColor2 = (Color2)getProp(220);
    if (localColor2 == null)
      return null;
    return Integer.valueOf(localColor2.rule);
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

  public final void setLineSpacing(float paramFloat, boolean paramBoolean)
  {
    this.host.startCommand();
    // The flag becomes the rule: setLineSpacing(1.5f, true) stores spacing 1.5 with rule 1, and
    // false gives rule 0.
    int i = paramBoolean ? 1 : 0;
    applyProp(220, new Color2(i, paramFloat), "Set Line Spacing Rule");
    this.host.endCommand("set line spacing");
  }

  public final int getStyle()
  {
    Integer localInteger = (Integer)getProp(191);
    if (localInteger != null)
      return localInteger.intValue();
    // 4095 is returned when the selection has no single style.
    return 4095;
  }

  /**
   * Zeroes the character first-line (209) and left (211) indents before setting the absolute
   * first-line indent. After that, for each paragraph where diffIndents reports a first-line
   * character value, that value is written back as 209.
   */
  public final void setFirstLineIndent(float paramFloat)
  {
    this.host.startCommand();
    applyPropMode(209, Integer.valueOf(0), "Set First Line Indent", 2);
    applyProp(208, Float.valueOf(paramFloat), "Set First Line Indent");
    applyProp(211, Integer.valueOf(0), "Set left indent chars");
    TextSelection localTextSelection = this.host;
    ParagraphIndentHelper localParagraphIndentHelper = new ParagraphIndentHelper(localTextSelection.getCurrentDocument());
    ParagraphTable.ParagraphEntry[] arrayOfParagraphEntry = localTextSelection.getParagraphs();
    int k = arrayOfParagraphEntry.length;
    int j = 0;
    while (j < k)
    {
      ParagraphTable.ParagraphEntry localParagraphEntry = arrayOfParagraphEntry[j];
      Check.assertNotNull("para should not be null.", localParagraphEntry);
      ParagraphIndentHelper.IndentProps localIndentProps1 = localParagraphIndentHelper.getMergedIndents(localParagraphEntry);
      Check.assertNotNull("mergedIndents should not be null.", localIndentProps1);
      ParagraphIndentHelper.IndentProps localIndentProps2 = ParagraphIndentHelper.readIndents(localParagraphEntry.getProps());
      Check.assertNotNull("desiredIndents should not be null.", localIndentProps2);
      localIndentProps1 = ParagraphIndentHelper.diffIndents(localIndentProps2, localIndentProps1);
      if ((localIndentProps1 != null) && (localIndentProps1.firstLineChars != null))
      {
        PropertyBuilder localPropertyBuilder = new PropertyBuilder();
        localPropertyBuilder.putAll(localParagraphEntry.getProps());
        localPropertyBuilder.put(209, localIndentProps1.firstLineChars);
        localParagraphEntry.setProps(localPropertyBuilder.build());
      }
      j++;
    }
    this.host.endCommand("Set First Line Indent");
  }

  public final void setLeftIndent(float paramFloat)
  {
    this.host.startCommand();
    applyPropMode(211, Integer.valueOf(0), "Set Left Indent", 2);
    applyProp(210, Float.valueOf(paramFloat), "Set Left Indent");
    // Only the paragraph at the selection start is checked, but a negative 209 found there is
    // reset across the whole selection.
    TextSelection localTextSelection1 = this.host.getCurrentDocument().createSelection(this.host.getStart(), this.host.getStart());
    try
    {
      Integer localInteger = (Integer)localTextSelection1.getUniformProperty(209);
      if ((localInteger != null) && (localInteger.intValue() < 0))
        applyProp(209, Integer.valueOf(0), "Set first line indent chars");
    }
    finally
    {
      // The temporary selection is disposed even if the read throws.
      localTextSelection1.dispose();
    }
    TextSelection localTextSelection2 = this.host;
    ParagraphIndentHelper localParagraphIndentHelper = new ParagraphIndentHelper(localTextSelection2.getCurrentDocument());
    ParagraphTable.ParagraphEntry[] arrayOfParagraphEntry = localTextSelection2.getParagraphs();
    int i1 = arrayOfParagraphEntry.length;
    int k = 0;
    while (k < i1)
    {
      ParagraphTable.ParagraphEntry localParagraphEntry = arrayOfParagraphEntry[k];
      Check.assertNotNull("para should not be null.", localParagraphEntry);
      ParagraphIndentHelper.IndentProps localIndentProps1 = localParagraphIndentHelper.getMergedIndents(localParagraphEntry);
      Check.assertNotNull("mergedIndents should not be null.", localIndentProps1);
      ParagraphIndentHelper.IndentProps localIndentProps2 = ParagraphIndentHelper.readIndents(localParagraphEntry.getProps());
      Check.assertNotNull("desiredIndents should not be null.", localIndentProps2);
      localIndentProps1 = ParagraphIndentHelper.diffIndents(localIndentProps2, localIndentProps1);
      if ((localIndentProps1 != null) && (localIndentProps1.leftChars != null))
      {
        PropertyBuilder localPropertyBuilder = new PropertyBuilder(localParagraphEntry.getProps());
        localPropertyBuilder.putAll(localParagraphEntry.getProps());
        localPropertyBuilder.put(211, localIndentProps1.leftChars);
        localParagraphEntry.setProps(localPropertyBuilder.build());
      }
      k++;
    }
    this.host.endCommand("Set Left Indent");
  }

  public final void setRightIndent(float paramFloat)
  {
    this.host.startCommand();
    // Zeroes the character right indent (213) before setting the absolute one (212).
    applyPropMode(213, Integer.valueOf(0), "Set Right Indent", 3);
    applyProp(212, Float.valueOf(paramFloat), "Set Right Indent");
    this.host.endCommand("Set Right Indent");
  }

  /**
   * Setting the space-after points clears the auto flag (216) and the lines value (215).
   * setSpaceAfterAuto clears the points and lines in turn; the space-before setters follow the
   * same pattern.
   */
  public final void setSpaceAfter(float paramFloat)
  {
    this.host.startCommand();
    applyPropMode(216, Boolean.valueOf(false), "Set Space After Auto", 3);
    applyPropMode(215, Integer.valueOf(0), "Set Space After lines", 3);
    applyProp(214, Float.valueOf(paramFloat), "Set Space After");
    this.host.endCommand("Set Space After");
  }

  public final void setSpaceAfterAuto(boolean paramBoolean)
  {
    this.host.startCommand();
    applyPropMode(214, Integer.valueOf(0), "Set Space After", 3);
    applyPropMode(215, Integer.valueOf(0), "Set Space After lines", 3);
    applyProp(216, Boolean.valueOf(paramBoolean), "Set Space After Auto");
    this.host.endCommand("Set Space After Auto");
  }

  public final void setSpaceBefore(float paramFloat)
  {
    this.host.startCommand();
    applyPropMode(219, Boolean.valueOf(false), "Set Space Before Auto", 3);
    applyPropMode(218, Integer.valueOf(0), "Set Space Before lines", 3);
    applyProp(217, Float.valueOf(paramFloat), "Set Space Before");
    this.host.endCommand("Set Space Before");
  }

  public final void setSpaceBeforeAuto(boolean paramBoolean)
  {
    this.host.startCommand();
    applyPropMode(217, Integer.valueOf(0), "Set Space Before", 3);
    applyPropMode(218, Integer.valueOf(0), "Set Space Before lines", 3);
    applyProp(219, Boolean.valueOf(paramBoolean), "Set Space Before Auto");
    this.host.endCommand("Set Space Before Auto");
  }

  public final void setStyle(int paramInt)
  {
    // Pending run formatting is applied inside an update batch and then cleared, before the new
    // style is set.
    this.host.startCommand();
    this.host.document.getUpdateController().beginUpdate();
    this.host.applyFormatToRuns();
    this.host.document.getUpdateController().endUpdate();
    this.host.clearPendingProps();
    this.host.getDocumentModel().getTextDocument().setCurrentStyle(paramInt);
    this.host.setParagraphStyleId(paramInt, 1);
    this.host.endCommand("");
  }
}
