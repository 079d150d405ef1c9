/*
 * Caches two default property sets for one TextDocument, each combining a factory default with a
 * style sheet default, and keeps the document weakly for style lookups.
 */
package unnamed;

import java.lang.ref.WeakReference;

final class EditorDefaults
{
    PropertySet paraDefaults;
    WeakReference<TextDocument> hostRef;
    PropertySet charDefaults;
    public EditorDefaults(TextDocument telDoc)
    {
        this.rebind(telDoc);
    }

    /**
     * Recomputes both sets from the current style sheet, so ProtectionRegistry.refreshCache can
     * update the object that resolvers already share.
     */
    public final void rebind(TextDocument pth)
    {
        hostRef = new WeakReference<TextDocument>(pth);
        StyleSheet sheet = pth.getStyleSheet();
        charDefaults = PropertySet.combine(DefaultProps.create(),
                sheet.getDefaultProps(),
                2);
        paraDefaults = PropertySet.combine(CharDefaultsFactory.create(),
                sheet.getDefaultCharProps(),
                2);
    }
}
