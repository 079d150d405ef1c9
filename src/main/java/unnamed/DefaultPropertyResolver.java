/*
 * Builds effective property sets for character runs and paragraphs by layering sources into a
 * PropertyBuilder: factory defaults, the cached defaults in EditorDefaults, styles looked up by id
 * in the host style sheet, optional list-level properties, the entry's own properties and optional
 * revision overrides. The public resolve methods find the paragraph for a run, pick a starting set
 * and hand off to applyParaProps or applyCharProps. applyParaProps copies the key range 1 to 191
 * through copyFlag. applyCharProps merges the key range 191 to 376 through mergeStyle, which also
 * merges tabs and clears key groups. The document is held weakly, so every resolve needs it to
 * still be reachable.
 */
package unnamed;

import java.lang.ref.WeakReference;

final class DefaultPropertyResolver implements PropertyResolver
{
    /**
     * Key triples for removeKeys: if an incoming set holds the first key, the builder drops the
     * second and third; if it holds only the second, the builder drops the third.
     */
    private static final int[] groupAKeys = new int[]{217, 218, 219};
    private static final int[] groupBKeys = new int[]{214, 215, 216};

 
    /**
     * Weak so this resolver does not keep the document reachable; getDocument throws once it is
     * collected, matching ProtectionRegistry's WeakHashMap keyed by document.
     */
    private WeakReference<DocRange> docRef;
    /**
     * Shared per-TextDocument defaults; supplies the two default sets and, through hostRef, the
     * style sheet that getCharStyle reads.
     */
    private EditorDefaults cache;

    public DefaultPropertyResolver(DocRange document, EditorDefaults defaults)
    {
        this.docRef = new WeakReference<DocRange>(document);
        this.cache = defaults;
    }

    /**
     * Bit 1 selects the revision-aware paths in resolveCharProps and resolveParaProps; for flags 3
     * both this and hasFlagB are true.
     */
    private static boolean hasFlagA(int flags)
    {
        return (flags & 1) != 0;
    }

    /**
     * Bit 2 turns on list-level layering in the paragraph path.
     */
    private static boolean hasFlagB(int flags)
    {
        return (flags & 2) != 0;
    }

    /**
     * Looks up a style by id in the host document's style sheet and returns its properties; the
     * style is checked with Assertions.assertNotNull before use.
     */
    private PropertySet getCharStyle(int styleId)
    {
        TextDocument host = cache.hostRef.get();
        Style charStyle = host.getStyleSheet().getStyle(styleId);
        Assertions.assertNotNull(charStyle);
        return charStyle.getProps();
    }
    /**
     * Gives the resolve methods and helpers a NullPointerException with a fixed message for a null
     * argument.
     */
    private static void checkEntry(Object entry)
    {
        if (entry == null)
        {
            throw new NullPointerException("The entry must not be null");
        }

    }
    /**
     * Layers through mergeStyle in a fixed order: cached charDefaults, then one style, then
     * optional list-level sets, then the entry and override sets. When overrideProps names a style
     * (key 191 not 4095), that style replaces the paragraph's, and paraProps is not merged at the
     * end. Example: overrideProps null gives defaultStyle 4095, so the style comes from paraProps
     * key 191 (0 if absent), and the last step merges paraProps and then the null override, which
     * mergeStyle skips.
     */
    private void applyCharProps(PropertyBuilder builder,
                                   PropertySet paraProps,
                                   PropertySet overrideProps,
                                   int flags)
    {
        checkEntry(paraProps);
        mergeStyle (builder, getCharDefault());
        int defaultStyle;
        if (overrideProps == null)
        {
            defaultStyle = 4095;
        }
        else
        {
            defaultStyle = overrideProps.getInt(191, 4095);
        }
        if (defaultStyle != 4095)
        {
            mergeStyle (builder, getCharStyle(defaultStyle));
        }
        else
        {
            mergeStyle (builder, getCharStyle(paraProps.getInt(191, 0)));
        }
        // The list level under key 234 is settled before the snapshot so that resolveSection reads
        // the level the later sources chose; defaultStyle differs from 4095 only when
        // overrideProps is non-null, so the override branch always has a set to read.
        if (hasFlagB(flags))
        {
            int level = builder.getInt(234,0);
            if (defaultStyle != 4095)
            {
                level = overrideProps.getInt(234, level);
            }
            else
            {
                level = paraProps.getInt(234, level);
                if (overrideProps != null)
                {
                    level = overrideProps.getInt(234, level);
                }
            }
            builder.setInt(234, level);
            // List properties are looked up twice, first from a snapshot of everything merged so
            // far and then from paraProps itself, so the entry's own list reference is applied
            // last.
            PropertySet templates = builder.snapshot();
            PropertySet listProps = resolveSection(templates);
            applyStyle (builder, listProps);
            PropertySet paraListProps = resolveSection(paraProps);
            applyStyle (builder, paraListProps);
        }
        if (defaultStyle != 4095)
        {
            PropertySet mods2= overrideProps;
            mergeStyle (builder, mods2);
        }
        else
        {
            PropertySet mods2= paraProps;
            mergeStyle (builder, mods2);
            mergeStyle (builder, overrideProps);
        }
    }

    /**
     * Counterpart of applyCharProps built on copyFlag, in this order: cached paraDefaults, then
     * the paragraph style, then a character style from key 2, then the run and override sets. The
     * paragraph style comes from the revision's key 191 when key 237 holds a RevisionInfo naming a
     * style, else from paraProps key 191 or 0. The key 2 style is read from overrideProps or,
     * failing that, from charProps. An override that names its own style under key 2 replaces
     * charProps in the last step.
     */
    private void applyParaProps(PropertyBuilder builder, PropertySet charProps,
                                PropertySet paraProps, PropertySet overrideProps)
    {
        checkEntry(charProps);
        copyFlag(builder, getParaDefault());
        RevisionInfo rInfo = (RevisionInfo) paraProps.get(237);
        PropertySet revisionProps = null;
        int styleId = 4095;
        if (rInfo != null)
        {
            revisionProps = rInfo.getProps();
            if (revisionProps != null)
            {
                styleId = revisionProps.getInt(191, 4095);
            }
        }
        if (styleId == 4095)
        {
            styleId = paraProps.getInt(191, 0);
        }
        PropertySet mods = getCharStyle(styleId);
        copyFlag(builder, mods);
        int overrideStyle;
        if (overrideProps == null)
        {
            overrideStyle = 4095;
        }
        else
        {
            overrideStyle = overrideProps.getInt(2, 4095);
        }
        int paraStyle = overrideStyle;
        if (paraStyle== 4095)
        {
            paraStyle= charProps.getInt(2, 4095);
        }
        if (paraStyle != 4095)
        {
            mods = getCharStyle(paraStyle);
            copyFlag(builder, mods);
        }
        if (overrideStyle != 4095)
        {
            copyFlag(builder, overrideProps);
        }
        else
        {
            PropertySet mods2= charProps;
            copyFlag(builder, mods2);
            copyFlag(builder, overrideProps);
        }
    }

    /**
     * Merges a list level's properties after the style they name in key 191, if any, so the
     * level's own values win over its style's; null means no level was found.
     */
    private void applyStyle(PropertyBuilder builder, PropertySet charProps)
    {
        if (charProps != null)
        {
            int styleId;
            styleId = charProps.getInt(191, 4095);
            if (styleId != 4095)
            {
                PropertySet mods = getCharStyle(styleId);
                mergeStyle (builder, mods);
            }
            mergeStyle (builder, charProps);
        }
    }

    /**
     * Clears dependent keys from the builder before mergeStyle copies the incoming set. Example
     * with groupAKeys: an incoming set holding 217 removes 218 and 219, and one holding 218 but
     * not 217 removes only 219. A dropped key then keeps a value only if the incoming set supplies
     * one.
     */
    private static void removeKeys(int[] keys, PropertyBuilder builder, PropertySet overrideProps)
    {
        if (overrideProps.contains(keys[0]))
        {
            builder.remove(keys[1]);
            builder.remove(keys[2]);
        }
        else if (overrideProps.contains(keys[1]))
        {
            builder.remove(keys[2]);
        }
    }

    /**
     * Null sets are ignored. Tab markers under key 236 are merged from the builder and the
     * incoming set before copyRange, and the merged list is put back afterwards so it is what
     * remains under key 236.
     */
    private static void mergeStyle(PropertyBuilder builder, PropertySet charProps)
    {
        if (charProps != null)
        {
            removeKeys(groupAKeys, builder, charProps);
            removeKeys(groupBKeys, builder, charProps);

            MarkerList tabs = (MarkerList) builder.get(236);
            MarkerList overrideTabs = (MarkerList) charProps.get(236);
            MarkerList mergedTabs;
            if (tabs == null && overrideTabs == null)
            {
                mergedTabs = null;
            }
            else
            {
                mergedTabs = MarkerList.merge(tabs, overrideTabs);
            }
            builder.copyRange(charProps, 191, 376);
            if (mergedTabs != null)
            {
                builder.put(236, mergedTabs);
            }
        }
    }

    private PropertySet getCharDefault()
    {
        return cache.charDefaults;
    }

    private PropertySet getParaDefault()
    {
        return cache.paraDefaults;
    }


    /**
     * Throws IllegalStateException once the weakly held document has been collected, which stops
     * every resolve method on this instance.
     */
    private DocRange getDocument()
    {
        DocRange docRange = docRef.get();
        if (docRange == null)
        {
            throw new IllegalStateException("Document has been reclaimed");
        }
        return docRange;
    }

    /**
     * Returns the numbering table of the document's TextDocument; resolveSection reads its lfo and
     * list tables.
     */
    private AutoNumberTable getLayoutStore()
    {
        DocRange docRange = getDocument();
        TextDocument tFolder = docRange.getTextDocument();
        return tFolder.getNumberingTable();
    }

 

    /**
     * Copies the key range 1 to 191 from props; the character paths use it where the paragraph
     * paths use mergeStyle.
     */
    private static void copyFlag(PropertyBuilder builder, PropertySet props)
    {
        builder.copyRange(props, 1, 191);
    }

    /**
     * Follows key 235 as an id into the lfo table, the lfo's lsid to a list, and key 234 (default
     * 0) to a level, and returns that level's properties. A missing key 235 or any failed lookup
     * yields null, which applyStyle skips.
     */
    private PropertySet resolveSection(PropertySet props)
    {
        PropertySet sectionProps = null;
        if (props.contains(235))
        {
            int lfoId = props.getInt(235, -1);
            int ilvl = props.getInt(234, 0);
            LfoData lfo = getLayoutStore().lfoTable.get(lfoId);
            if (lfo != null)
            {
                int lsid = lfo.getLsid();
                ListData layout = getLayoutStore().listTable.findList(lsid);
                if (layout != null)
                {
                    ListLevel listLevel = layout.getLevel(ilvl);
                    if (listLevel != null)
                    {
                        sectionProps = listLevel.getProps();
                    }
                }
            }
        }
        return sectionProps;
    }

    /**
     * Finds the paragraph that holds the run's position and starts from CharDefaultsFactory
     * defaults. With bit 1 set, the RevisionInfo under the run's key 48 supplies the override set
     * for applyParaProps; otherwise a shorter chain runs with no revision lookups.
     */
    @Override
    public final PropertySet resolveCharProps(CharRunTable.CharRunIterator cpItr, int flags)
    {
        checkEntry(cpItr);
        cpItr.ensureValid();
        Assertions.assertInitialized();
        DocRange document = this.getDocument();
        ParagraphTable.ParagraphEntry paragraphEntry = document.getParagraphs().getEntry(cpItr.position());
        PropertyBuilder builder = new PropertyBuilder();
        builder.putAll(CharDefaultsFactory.create());
        if (hasFlagA(flags))
        {
            PropertySet charProps = cpItr.getProps();
            PropertySet papxFrom = paragraphEntry.getProps();
            RevisionInfo revision = (RevisionInfo) charProps.get(48);
            PropertySet chpxFrom = null;
            if (revision != null)
            {
                chpxFrom = revision.getProps();
            }
            applyParaProps (builder, charProps, papxFrom , chpxFrom);
        }
        else
        {
            // Same order as applyParaProps without revisions: paraDefaults, then the paragraph's
            // style, then the run's style from key 2 when it is not 4095, then the run's own
            // properties.
            PropertySet charProps = cpItr.getProps();
            PropertySet paraProps = paragraphEntry.getProps();
            checkEntry(charProps);
            copyFlag(builder, getParaDefault());
            copyFlag(builder, getCharStyle(paraProps.getInt(191, 0)));
            int defaultStyle;
            defaultStyle = charProps.getInt(2, 4095);
            if (defaultStyle != 4095)
            {
                copyFlag(builder, getCharStyle(defaultStyle));
            }
            copyFlag(builder, charProps);
        }
        return builder.build();
    }

    /**
     * Unlike resolveCharProps, the builder starts empty, and paraProps is passed as the override
     * set, so a style it names in key 2 takes precedence over the run's.
     */
    @Override
    public final PropertySet resolveCharPropsWith(CharRunTable.CharRunIterator cpItr, PropertySet paraProps)
    {
        checkEntry(cpItr);
        cpItr.ensureValid();
        Assertions.assertInitialized();
        DocRange document = getDocument();
        ParagraphTable.ParagraphEntry paragraphEntry = document.getParagraphs().getEntry(cpItr.position());
        PropertyBuilder builder = new PropertyBuilder();
        applyParaProps(builder, cpItr.getProps(), paragraphEntry.getProps(),paraProps);
        return builder.build();
    }

    /**
     * Starts from DefaultProps defaults. With bit 1 set, the RevisionInfo under the paragraph's
     * key 237 gives the override set, and the same flags go on to applyCharProps, so bit 2 still
     * controls list layering.
     */
    @Override
    public final PropertySet resolveParaProps(ParagraphTable.ParagraphEntry paragraphEntry, int flags)
    {
        checkEntry(paragraphEntry);
        PropertyBuilder builder = new PropertyBuilder();
        builder.putAll(DefaultProps.create());
        if (hasFlagA(flags))
        {
            PropertySet papxProps = paragraphEntry.getProps();
            RevisionInfo revision = (RevisionInfo) papxProps.get(237);
            PropertySet chpxProps = null;
            if (revision != null)
            {
                chpxProps = revision.getProps();
            }
            applyCharProps (builder,    papxProps ,  chpxProps, flags);
        }
        else
        {
            // Revision-free chain: charDefaults, then the paragraph style, then list levels when
            // bit 2 is set, then the paragraph's own properties. The level comes from the
            // paragraph's key 234, else from what the style set, else 0.
            PropertySet paraProps = paragraphEntry.getProps();
            checkEntry(paraProps);
            mergeStyle (builder, getCharDefault());
            mergeStyle (builder, getCharStyle(paraProps.getInt(191,0)));
            if (hasFlagB(flags))
            {
                int level = paraProps.getInt(234, builder.getInt(234,0));
                builder.setInt(234, level);
                PropertySet templates = builder.snapshot();
                PropertySet listProps = resolveSection(templates);
                applyStyle (builder, listProps);
                PropertySet paraListProps = resolveSection(paraProps);
                applyStyle (builder, paraListProps);
            }
            mergeStyle (builder, paraProps);
        }
        return builder.build();
    }

    /**
     * Starts from an empty builder and calls applyCharProps with flags fixed at 2, so list-level
     * properties are always layered in and charProps acts as the override set.
     */
    @Override
    public final PropertySet resolveParaPropsWith (ParagraphTable.ParagraphEntry paragraphEntry, PropertySet charProps, int flags) {
        checkEntry(paragraphEntry);
        PropertyBuilder builder = new PropertyBuilder();
        applyCharProps (builder,
                paragraphEntry.getProps (),
                charProps,
                2);
        return builder.build();
    }


    /**
     * Resolves the full character set with flags fixed at 1, the revision-aware path, and returns
     * the value stored under dataId.
     */
    @Override
    public final Object getCharValue(CharRunTable.CharRunIterator cpItr, int dataId, int flags)
    {
        checkEntry(cpItr);
        cpItr.ensureValid();
        Assertions.assertInitialized();
        PropertySet result = resolveCharProps (cpItr, 1);
        return result.get(dataId);
    }

 

}
