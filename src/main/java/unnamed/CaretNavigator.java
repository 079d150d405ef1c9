/*
 * Decides where a caret should land in a chain of layout items. Type 1 items are read as TextItem
 * and type 10 items as AnchoredItem; every other type counts as neither boundary, skippable nor
 * hidden. seekCaretTarget starts at a visible item and walks forward through consecutive type 1
 * and type 10 items. Flags 197, 198 and 199 from the current paragraph's style decide which items
 * it passes over. It returns the item just before the one where the walk stops.
 */
package unnamed;

public final class CaretNavigator {
    public static boolean isBoundary(final LayoutItem item) {
        final int type;
        if ((type = item.getType()) == 1) {
            return ((TextItem)item).isBoundary();
        }
        if (type == 10) {
            return ((AnchoredItem)item).isBoundary();
        }
        return false;
    }

    public static boolean isSkippable(final LayoutItem item) {
        final int type;
        if ((type = item.getType()) == 1) {
            return ((TextItem)item).isSkippable();
        }
        if (type == 10) {
            return ((AnchoredItem)item).isSkippable();
        }
        return false;
    }

    private static boolean isHidden(final LayoutItem item) {
        // Hidden means invisible or deleted; the walk in seekCaretTarget refuses to start from
        // such an item.
        final int type; boolean hidden;
        if ((type = item.getType()) == 1) {
            hidden = ((TextItem)item).isInvisible() || ((TextItem)item).isDeleted();
        }
        else if (type == 10) {
            hidden = ((AnchoredItem)item).isInvisible() || ((AnchoredItem)item).isDeleted();
        }
        else {
            hidden = false;
        }
        return hidden;
    }

    public static LayoutItem seekCaretTarget(LayoutItem item, final CellBase objects, final boolean nullIfExhausted) {
        if (item == null) {
            return null;
        }
        // A hidden starting item returns null straight away, without any walk.
        if (!isHidden(item)) {
            final ObjectList objectList = objects.objectSource.getObjectList();
            // The cell's state properties are used unless the item's text offset maps to a real
            // paragraph entry other than the table's sentinel.
            PropertySet properties = objects.state.properties;
            final int offset = item.getTextOffset();
            final long position = objects.state.position;
            // Fetch current paragraph entry.
            final ParagraphTable.ParagraphEntry paragraphEntry = objects.docRange.getParagraphTable().findByOffset(offset);
            final StyleLookup styleResolver = objects.layout.resolverCache.getCache(objects.docRange);
            if (paragraphEntry != null && paragraphEntry != objects.docRange.getParagraphTable().getSentinel()) {
                properties = styleResolver.createFallbackStyle(paragraphEntry, objects.options.getStyleOptions());
            }
            while (item != null) {
                final int type = item.getType();
                // The first item whose type is neither 1 nor 10 ends the walk, and the result is
                // the item before it.
                if (type != 1 && type != 10) {
                    break;
                }
                if (isSkippable(item)) {
                    // A skippable item is passed only with flag 198 set. An item other than the
                    // list's current one is always passed. The current item is passed only while
                    // layoutState.current is below the int-truncated limit and the item is still
                    // visible. Otherwise the loop falls through to the final break.
                    if (properties.getBoolean(198, false)) {
                        if (item != objectList.getCurrent()) {
                            item = (LayoutItem) ObjectList.nextOf(item);
                            continue;
                        }
                        if (objects.layoutState.current < (int)objects.limit && !isHidden(item)) {
                            item = (LayoutItem) ObjectList.nextOf(item);
                            continue;
                        }
                    }
                }
                else if (isBoundary(item)) {
                    // With flag 199 or 197, the walk steps past a boundary item. Running off the
                    // list makes item null, so the loop ends as exhausted. A next item of type 1
                    // or 10 is re-examined under its own paragraph's style. Any other next item
                    // stops the walk, so the boundary item itself is returned.
                    if (properties.getBoolean(199, false) || properties.getBoolean(197, false)) {
                        item = (LayoutItem) ObjectList.nextOf(item);
                        if (item == null) {
                            continue;
                        }
                        final int nextType = item.getType();
                        if (nextType == 1 || nextType == 10) {
                            // Resolve the paragraph properties again for the new item.
                            final ParagraphTable.ParagraphEntry nextEntry = objects.docRange.getParagraphTable().findByOffset(item.getTextOffset());
                            final StyleLookup nextResolver = objects.layout.resolverCache.getCache(objects.docRange);
                            if (nextEntry != null && nextEntry != objects.docRange.getParagraphTable().getSentinel()) {
                                properties = nextResolver.createFallbackStyle(nextEntry, objects.options.getStyleOptions());
                            }
                            continue;
                        }
                    }
                }
                else {
                    // Flag 199 passes every plain item. Flag 197 passes a plain item only when it
                    // is not the current one and follows a skippable item.
                    if (properties.getBoolean(199, false)) {
                        item = (LayoutItem) ObjectList.nextOf(item);
                        continue;
                    }
                    if (properties.getBoolean(197, false) && item != objectList.getCurrent() && isSkippable((LayoutItem) ObjectList.previousOf(item))) {
                        item = (LayoutItem) ObjectList.nextOf(item);
                        continue;
                    }
                }
                break;
            }
            if (item != null) {
                // The item before the stopping item is returned. Example: start at A, A is passed
                // and B stops the walk, so A is returned. If A itself stops the walk, the item
                // before A is returned.
                return (LayoutItem) ObjectList.previousOf(item);
            }
            // The walk ran past the last item; nullIfExhausted chooses between null and the list's
            // last item.
            return nullIfExhausted ? null : (LayoutItem) objectList.getLast();
        }
        return null;
    }
}
