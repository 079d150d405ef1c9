/*
 * Stores a paragraph's formatting as four float margins, an attribute change set, and one int that
 * packs several small fields. Each packed field has a getter that masks and shifts its bits out,
 * and a setter that clears those bits and then ORs in the new value masked to its width. Because
 * of this masking, a value wider than three bits keeps only its low bits. Many of the other
 * accessors return fixed values and have no field behind them.
 */
package unnamed;

public final class ParagraphFormat implements ParagraphFormatAccessor {

  ChangeSet   attributes;
  float       marginLeft;
  float       marginTop;
  float       marginRight;
  float       marginBottom;
  // bit fields: 0-2 outline level, 3-5 list level, 6-8 alignment, 9-11 line spacing,
  // 12 hidden, 13 locked, 14-16 border style
  int         flags;

  /**
   * Left and right margins start at 9, top and bottom at 0, and flags at 0, so every packed field
   * reads 0 and hidden and locked both read false.
   */
  public ParagraphFormat() {
    this.attributes = new ChangeSet();
    this.marginLeft = 9.0f;
    this.marginTop = 0.0f;
    this.marginRight = 9.0f;
    this.marginBottom = 0.0f;
    this.flags = 0;
  }

  @Override
  public final float getMarginTop() {
    return this.marginTop;
  }

  @Override
  public final float getMarginRight() {
    return this.marginRight;
  }

  @Override
  public final float getMarginBottom() {
    return this.marginBottom;
  }

  @Override
  public final int getBorderStyle() {
    // Bits 14-16 are masked with 0x1c000 and shifted down by 14, giving 0-7; for example, flags
    // 0x8000 yields 2.
    return (this.flags & 0x1c000) >> 14;
  }

  @Override
  public final int getReservedA() {
    return 0;
  }

  @Override
  public final boolean isHidden() {
    return (this.flags & 0x1000) != 0;
  }

  @Override
  public final boolean isLocked() {
    return (this.flags & 0x2000) != 0;
  }

  @Override
  public final ChangeSet getAttributes() {
    return this.attributes;
  }

  @Override
  public final int getAlignment() {
    // Bits 6-8 are read; for example, flags 0x140 yields 5.
    return (this.flags & 0x1c0) >> 6;
  }

  @Override
  public final int getHorizontalAlignment() {
    // Reads the same bits as getAlignment, so the two always return the same value.
    return this.getAlignment();
  }

  @Override
  public final int getLineSpacing() {
    // Bits 9-11 are read; for example, flags 0x600 yields 3.
    return (this.flags & 0xe00) >> 9;
  }

  @Override
  public final int getLineSpacingRule() {
    // Shares its bits with getLineSpacing.
    return this.getLineSpacing();
  }

  @Override
  public final float getIndentFirstLine() {
    return 0.0f;
  }

  @Override
  public final float getIndentHanging() {
    return 0.0f;
  }

  @Override
  public final int getOutlineLevel() {
    // The outline level sits in the lowest three bits, so no shift is needed.
    return this.flags & 0x7;
  }

  @Override
  public final int getListLevel() {
    // Bits 3-5 are read; for example, flags 0x28 yields 5.
    return (this.flags & 0x38) >> 3;
  }

  @Override
  public final int getSpaceBeforeDefault() {
    return 0;
  }

  @Override
  public final int getSpaceAfterDefault() {
    return 0;
  }

  @Override
  public final float getLineHeight() {
    return 0.0f;
  }

  @Override
  public final Float getTabPosition() {
    return null;
  }

  @Override
  public final float getTabWidth() {
    return 0.0f;
  }

  @Override
  public final Float getDefaultTabStop() {
    return null;
  }

  @Override
  public final float getScaleX() {
    return 1.0f;
  }

  @Override
  public final float getScaleY() {
    return 1.0f;
  }

  @Override
  public final float getMarginLeft() {
    return this.marginLeft;
  }

  @Override
  public final void setSpaceBefore(float value) {
  }

  @Override
  public final void setSpaceAfter(float value) {
  }

  @Override
  public final void setLineHeight(float value) {
  }

  @Override
  public final void setIndentFirstLine(float value) {
  }

  @Override
  public final void setIndentHanging(float value) {
  }

  @Override
  public final void setTabWidth(float value) {
  }

  @Override
  public final void setMarginLeft(float marginLeft) {
    this.marginLeft = marginLeft;
  }

  @Override
  public final void setMarginTop(float marginTop) {
    this.marginTop = marginTop;
  }

  @Override
  public final void setMarginRight(float marginRight) {
    this.marginRight = marginRight;
  }

  @Override
  public final void setMarginBottom(float marginBottom) {
    this.marginBottom = marginBottom;
  }

  @Override
  public final void dispose() {
    // dispose must be the last call on this object: afterwards getAttributes returns null and
    // mergeAttributes has no set to merge into.
    this.attributes = null;
  }

  @Override
  public final void mergeAttributes(ChangeSet changeSet) {
    // Merges into the set that was created in the constructor, so dispose must not have run yet.
    this.attributes.merge(changeSet);
  }

  @Override
  public final float getRotation() {
    return 0.0f;
  }

  @Override
  public final void setHidden(boolean isHidden) {
    if (isHidden) {
      // Sets bit 12 and leaves every other packed field as it was.
      this.flags |= 0x1000;
    } else {
      // -4097 is ~0x1000, so this clears bit 12 only.
      this.flags &= -4097;
    }
  }

  @Override
  public final void setLocked(boolean isLocked) {
    if (isLocked) {
      // Sets bit 13 only.
      this.flags |= 0x2000;
    } else {
      // -8193 is ~0x2000, so this clears bit 13 only.
      this.flags &= -8193;
    }
  }

  @Override
  public final boolean isEmpty() {
    // Reports non-empty whatever the fields hold.
    return false;
  }

  @Override
  public final void setAlignment(int value) {
    // -449 is ~0x1c0; bits 6-8 are cleared first so the OR below replaces the old value instead of
    // mixing with it.
    this.flags &= -449;
    // The value is shifted into place and masked to three bits; for example, 9 shifts to 0x240,
    // masks to 0x040 and reads back as 1, while -1 reads back as 7.
    this.flags |= value << 6 & 0x1c0;
  }

  @Override
  public final void setHorizontalAlignment(int value) {
  }

  @Override
  public final void setLineSpacing(int value) {
    // -3585 is ~0xe00, which clears bits 9-11 before the new value goes in.
    this.flags &= -3585;
    // Only the low three bits of value survive the mask.
    this.flags |= value << 9 & 0xe00;
  }

  @Override
  public final void setLineSpacingRule(int value) {
  }

  @Override
  public final void setOutlineLevel(int value) {
    // -8 is ~0x7, which clears the low three bits.
    this.flags &= -8;
    // For example, value 10 is stored as 2.
    this.flags |= (value & 0x7);
  }

  @Override
  public final void setListLevel(int value) {
    // -57 is ~0x38, which clears bits 3-5.
    this.flags &= -57;
    this.flags |= value << 3 & 0x38;
  }

  @Override
  public final void setSpaceBeforeDefault(int value) {
  }

  @Override
  public final void setSpaceAfterDefault(int value) {
  }

  @Override
  public final void setBorderStyle(int value) {
    // -114689 is ~0x1c000, which clears bits 14-16 before the OR.
    this.flags &= -114689;
    // For example, value 3 becomes 0xc000.
    this.flags |= value << 14 & 0x1c000;
  }

  @Override
  public final void setReservedA(int value) {
  }

  @Override
  public final void setRotation(float value) {
  }

}
