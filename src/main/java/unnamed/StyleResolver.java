package unnamed;

/**
 * This class provides several utility methods to create a resolved character and paragraph properties
 * for every style. To be efficient, the results are cached.
 *
 */
public final class StyleResolver
{
    /**
     * Maps style indexes 0 to 267 to resolved property sets; all access is synchronized on the
     * cache object itself.
     */
    static PropertyBuilder styleCache    = new PropertyBuilder();
    /**
     * Same layout as styleCache, but filled only by resolveCachedAltStyle.
     */
    static PropertyBuilder altStyleCache = new PropertyBuilder();
    /**
     * The style sheets whose styles are currently held in styleCache and altStyleCache.
     */
    static StyleSheet styleCacheSheet    = null;
    static StyleSheet altStyleCacheSheet = null;
    /**
     * Each triple is read by removeDependents as positions 0, 1 and 2, so it must hold at least
     * three ids.
     */
    final static int[] dependentIdsA = {217, 218, 219};
    final static int[] dependentIdsB = {214, 215, 216};
    
    DocRange document;
    StyleSheet styleSheet = null;

    PropertySet defaultParagraphProps = null;
    PropertySet defaultCharProps = null;

    /**
     * Creates a new paragraph style resolver.
     * @param document The document attached.
     */
    public StyleResolver(DocRange document)
	{
        this.document = document;
        styleSheet = this.document.getStyleSheet();
        defaultParagraphProps = PropertySet.combine(
                                    DefaultProps.create(), styleSheet.getParagraphDefaults(),
                                        2);
        defaultCharProps = PropertySet.combine(
                                CharDefaultsFactory.createDefaults(), styleSheet.getCharacterDefaults(),
                                    2);
    }


    /**
     * Gets the properties of the style at the specified index. Styles with an index from 0 to 267
     * are kept in a cache.
     *
     * @param styleIndex     the index of the style to resolve
     *
     * @return the property set of the style
     */
    private PropertySet resolveCachedStyle( int styleIndex )
    {
        PropertySet result = PropertySet.EMPTY;
        if (styleIndex < 0 || styleIndex > 267)
        {
            Style subStyle = styleSheet.getStyle( styleIndex );
                    PropertySet newProps = PropertySet.EMPTY;

                    if (subStyle != null)
                        newProps = subStyle.getStyleProperties();

                    result = newProps;
        }
        else
        {
               // The lookup and the insert share one lock, so two threads cannot both miss and
               // store different entries for one index.
               synchronized (styleCache)
               {
                if (styleCacheSheet != styleSheet)
                {
                    styleCache.clear();
                    styleCacheSheet = styleSheet;
                }
                PropertySet cachedEntry = (PropertySet) styleCache.getValue( styleIndex );
                    if (cachedEntry == null)
                    {
                        Style subStyle = styleSheet.getStyle( styleIndex );
                        PropertySet newProps = null;  // yes null...important
    
                        if (subStyle != null)
                            newProps = subStyle.getStyleProperties();
    
                        cachedEntry = newProps;

                        styleCache.put( styleIndex, cachedEntry );
                    }

                    result = cachedEntry;
                }
        }

        return result;
    }

    /**
     * Resolves through altStyleCache instead of styleCache. A missing style yields null in both
     * branches.
     */
    private PropertySet resolveCachedAltStyle( int styleIndex )
    {
               PropertySet result = null;
        if (styleIndex < 0 || styleIndex > 267)
        {
            Style subStyle = styleSheet.getStyle( styleIndex );
                    PropertySet newProps = null;

                    if (subStyle != null)
                        newProps = subStyle.getStyleProperties();

                    result = newProps;
        }
        else
        {
               synchronized (altStyleCache)
               {
                if (altStyleCacheSheet != styleSheet)
                {
                    altStyleCache.clear();
                    altStyleCacheSheet = styleSheet;
                }
                PropertySet cachedEntry = (PropertySet) altStyleCache.getValue( styleIndex );
                    if (cachedEntry == null)
                    {
                        Style subStyle = styleSheet.getStyle( styleIndex );
                        PropertySet newProps = null;

                        if (subStyle != null)
                            newProps = subStyle.getStyleProperties();

                        cachedEntry = newProps;

                        altStyleCache.put( styleIndex, cachedEntry );
                    }

                    result = cachedEntry;
                }
        }

        return result;
    }


    /**
     * Takes two properties that have styles applied and merges the shading of both
     * with the latest taking precedence.
     *
     * @param result    the property set to merge it with
     * @param expanded		the input property set to merge into the result
     *
     * @return the merged shading, or null if neither set has one
     */
    private static MarkerList mergeShading( PropertyBuilder result, PropertySet expanded )
    {
        MarkerList resultShading = (MarkerList) result.getValue( 236 );
        MarkerList expandedShading = (MarkerList) expanded.get( 236 );

        // if both are not defined, then they don't have a shading
        if (resultShading == null && expandedShading == null)
        {
            return null;
        }

        // if any or both have a shading defined, then combine them
        return MarkerList.merge(resultShading, expandedShading);
    }



    /**
     * Applies a font family property to a property set but only if the main font family prop is not already defined.
     * If the font family id is defined as a value from 1 to 8, then it is translated in a real font face
     * and applied to a propertybuilder.
     *
     * @param result    the property to solve this for
     * @param expanded        the set of properties that may contain the font family id
     * @param mainPropId        the main id we are going to solve for
     * @param alternativePropId the alternative id (default)
     */
    private void applyFontFamily(PropertyBuilder result, PropertySet expanded, int mainPropId, int alternativePropId)
    {
        // only apply if we are not overshadowing the normal font name
        if (!expanded.has( mainPropId ))
        {

            Integer fontId = (Integer) expanded.getObject( alternativePropId, null );

            if (fontId != null)
            {
                String familyName = null;
                switch (fontId.intValue())
                {
                    case 1:
                    case 5:
                        familyName = result.getString( 4, "\u5B8B\u4F53" );
                        break;

                    case 2:
                    case 6:
                        familyName = result.getString( 36, "Times New Roman" );
                        break;

                    case 3:
                    case 7:
                        familyName = result.getString( 3, "Times New Roman" );
                        break;

                    case 4:
                    case 8:
                        familyName = result.getString( 35, "Times New Roman" );
                        break;

                    default:
                        familyName = null;
                        break;
                }

                if (familyName != null)
                    result.setString( mainPropId, familyName );
            }
        }
    }

    /**
     * Copies 57 as a whole only when the source defines it. Nothing happens when it is absent.
     */
    private void copyTabs(PropertyBuilder result, PropertySet expanded, int tabsMode, ToggleState toggle)
    {
        if(expanded != null && expanded.has(57))
            result.put(57, (ToggleState)expanded.get(57));
    }

    /**
     * Layers paragraph properties in this order: defaults, the paragraph style, the list level,
     * the expanded set, then its revision. A later layer wins. Property 191 holds the style index
     * and defaults to 0.
     */
    private void applyStyleProps(PropertyBuilder result, PropertySet expanded, boolean overwrite, boolean isCombined, boolean first)
    {
            if(expanded == null)
                return;
        int styleIndex = expanded.getInt( 191, 0 );

        PropertySet styleProps = null;
        PropertySet revProps = null;
        RevisionInfo r = null;
        boolean useRev = false;

        // With isCombined, a revision that names a style replaces the style index, and the list is
        // then taken from that style only.
        if( expanded.has( 237 ) && isCombined)
        {
            r = (RevisionInfo) expanded.get( 237 );
            revProps = r.getRevisedProperties();
            if( revProps != null && revProps.has( 191 ) )
            {
                styleIndex = revProps.getInt( 191 );
                useRev = true;
            }
        }

        styleProps = resolveCachedStyle( styleIndex);
        if (styleProps == null)
            styleProps = PropertySet.EMPTY;

        // Only the outermost call applies defaults; recursive calls pass false so they don't reset
        // earlier layers.
        if( first ){
            result.mergeRange( defaultParagraphProps, 191, 376 );
            removeDependents( dependentIdsA, result, styleProps );
            removeDependents( dependentIdsB, result, styleProps );
        }

        // In recursive calls style 0 is not merged again, so it cannot overwrite the list level or
        // revision layers.
        if( first || styleIndex != 0 )
        {
            result.mergeRange( styleProps, 191, 376 );
            removeDependents( dependentIdsA, result, expanded );
            removeDependents( dependentIdsB, result, expanded );
        }

        if (overwrite)
        {
            boolean paraList = false;
            int listId = -1;
            int listLevel = 0;

            // With a revised style the list comes from the style alone; otherwise an id or level
            // set directly on the paragraph beats the style's.
            if( useRev )
            {
                paraList = styleProps.has( 235 );
                if( paraList )
                {
                    listId = styleProps.getInt( 235, -1 );
                    listLevel = styleProps.getInt( 234, 0 );
                }
            }
            else
            {
                paraList = styleProps.has( 235 ) || expanded.has( 235 );
                if( paraList )
                {
                    listId = expanded.has( 235 ) ?
                                expanded.getInt( 235 ) :
                                styleProps.getInt( 235, -1 );
                    listLevel = expanded.has( 234 ) ?
                                expanded.getInt( 234 ) :
                                styleProps.getInt( 234, 0 );
                }
            }

            if( paraList ){
                LfoData lfoData =
                        document.getDocumentData().getListInfo().lfoTable.getLfo( listId );
                LfoLevel lfoLevel = null;
                ListLevel level = null;

                if( lfoData != null ){

                    // A level override in the list format entry beats the level from the list
                    // definition.
                    lfoLevel = lfoData.getLevelOverride( listLevel );

                    if( lfoLevel != null )
                    {
                        level = lfoLevel.getListLevel();
                    }
                    else
                    {
                        ListData listData = document.getDocumentData().getListInfo().listTable.findList( lfoData.getLsid() );
                        if( listData != null )
                            level = listData.getLevel( listLevel );
                    }

                    // look for pap
                    if( level != null && level.getLevelProperties() != null )
                    {
                        PropertyBuilder newResult = new PropertyBuilder();
                        // Recurses with overwrite false, so the level properties cannot start
                        // another list lookup.
                        applyStyleProps( newResult, level.getLevelProperties(),false, isCombined, false );

                        result.mergeRange( newResult.build(), 191, 376 );

                        removeDependents( dependentIdsA, result, expanded );
                        removeDependents( dependentIdsB, result, expanded );
                    }
                }
                else
                {
                    // With no list format entry for the id, these properties are removed from
                    // result.
                    result.remove( 208 );
                    result.remove( 209 );
                    result.remove( 278 );
                    result.remove( 211 );
                    result.remove( 210 );
                }
            }
        }


        MarkerList shading = mergeShading(result, expanded);
        result.mergeRange( expanded, 191, 376 );
        // Restores the merged shading over whatever the range merge wrote into 236.
        result.put(236, shading);

        if( useRev ){
            // Puts back the style's list id and level, because the expanded merge above may have
            // replaced them.
            result.put( 235, styleProps.get( 235 ) );
        result.put( 234, styleProps.get( 234 ) );
        }

        if( r != null && revProps != null ){
                    // The revision is applied last with overwrite false, so it wins without a
                    // second list lookup.
                    applyStyleProps(result, revProps, false, overwrite, false);

            removeDependents( dependentIdsA, result, revProps);
            removeDependents( dependentIdsB, result, revProps);

        }
    }

    private void applyStyleRef(PropertyBuilder result, ParagraphTable.ParagraphEntry expanded, boolean overwrite, boolean isCombined)
    {
       // A null entry yields the paragraph defaults only, with no style applied.
       if(expanded == null)
        result.mergeAll(defaultParagraphProps);
       else
        applyStyle(result, expanded.getParagraphProperties(), overwrite, isCombined);

    }

    /** When these properties are changed, also all dependents have to be removed. */
    private static void removeDependents(final int dependents[], PropertyBuilder result, PropertySet expanded)
    {
        if (expanded.has(dependents[0]))
        {
            result.remove(dependents[1]);
            result.remove(dependents[2]);
        }
        else if (expanded.has(dependents[1]))
        {
            result.remove(dependents[2]);
        }
    }

    public static void clearCache()
    {
        synchronized (styleCache) {
            styleCache.clear();
        }
        synchronized (altStyleCache) {
            altStyleCache.clear();
        }
    }

    /** Set all properties to the default style. */
    private void resetToDefault(PropertyBuilder result)
    {
        result.mergeAll(defaultCharProps);
    }

    // ------------ public API -------------------

    public final PropertySet getStyleProps( int index )
    {
        Style style = styleSheet.getStyle( index );
        return style.getStyleProperties();
    }

     /**
     * Combines the paragraph properties of a given paragraph entry to a completly applied property set.
     * @param styleIndex the position of the paragraph entry
     * @param base  unused
     * @param overwrite unused
     * @return the complete set of paragraph properties.
     */
    public final PropertySet buildStyle( int styleIndex, boolean base, boolean overwrite )
    {
        PropertyBuilder result = new PropertyBuilder();
        // Passes overwrite and isCombined as true, so list levels and revised styles are applied.
        applyStyleRef( result, document.getParagraphTable().getEntryAt( styleIndex ), true, true );
        return result.build();
    }

    /** Builds a character property set for this run.
     * @param it an CharRunIterator with the character run of this character.
     * @return    the character properties (NOT the text!) of the character run.
     */
    public final PropertySet buildParagraphStyle( CharRunTable.CharRunIterator it, boolean flag )
    {
        PropertyBuilder result = new PropertyBuilder();

        if (it == null || it.isAtEnd())
        {
            this.resetToDefault( result );
        }
        else
        {

            ParagraphTable.ParagraphEntry entry =
                        document.getParagraphTable().getEntryAt( it.position() );

            // 4095 is the default when 191 is absent. It lies above 267, so the style is looked up
            // without the cache.
            int oldState = entry.getParagraphProperties().getInt(191, 4095);

            // a revised paragraph style takes precedence
            if( entry.getParagraphProperties().has( 237 ) )
            {
                RevisionInfo ri = (RevisionInfo) entry.getParagraphProperties().get( 237 );
                PropertySet p = ri.getRevisedProperties();
                if( p != null && p.has( 191 ) )
                {
                    oldState = p.getInt( 191 );
                }
            }

            applyCharacterStyle( result, it.getCharacterProperties(),
                    oldState, true);
        }
        return result.build();
    }

	/**
         * Applies the character properties of a run on top of the defaults, the paragraph style
         * and the character style.
         *
         * @param result the builder that receives the properties.
         * @param paragraphStyle the character properties of the run, may be null.
         * @param styleIndex the index of the paragraph style.
         * @param overwrite whether revised character properties are applied.
         */
	public final void applyCharacterStyle( PropertyBuilder result,
                             PropertySet paragraphStyle, int styleIndex, boolean overwrite )
	{
                PropertySet subStyleProps = resolveCachedStyle( styleIndex );

                if (paragraphStyle != null)
		{
                    result.mergeRange(defaultCharProps, 1, 191);
                    // Must follow the defaults merge, since applyFontFamily reads family names
                    // from result.
                    applyFontFamily( result, paragraphStyle, 4, 101 );
                    applyFontFamily( result, paragraphStyle, 3, 100 );

                    // Removed before the style layers, so 43 survives only if a later layer sets
                    // it.
                    result.remove(43);

                    result.mergeRange(subStyleProps, 1, 191);
                    copyTabs( result, subStyleProps, 57, (ToggleState)result.getObject( 57, DefaultValues.DEFAULT_TOGGLE ) );

                    // 4095 in 2 means no alternative style is set, so that layer is skipped.
                    int altStyle = paragraphStyle.getInt(2, 4095);
                    if (altStyle != 4095)
                    {
                        PropertySet altStyleProps = resolveCachedAltStyle( altStyle );
                        result.mergeRange( altStyleProps, 1, 191);
                        copyTabs( result, altStyleProps, 57, (ToggleState)result.getObject( 57, DefaultValues.DEFAULT_TOGGLE ) );
                       }

                    result.mergeRange( paragraphStyle, 1, 191 );
                    copyTabs( result, paragraphStyle, 57, (ToggleState)result.getObject( 57, DefaultValues.DEFAULT_TOGGLE ) );

                    RevisionInfo r = null;
                    if( paragraphStyle.has( 48 ) && overwrite )
                    {
                        r = (RevisionInfo) paragraphStyle.get( 48 );
                        PropertySet p = r.getRevisedProperties();
                        if( p != null && p.has( 2 ) )
                        {
                            PropertySet altSTyle = resolveCachedAltStyle( p.getInt( 2 ) );
                            PropertyBuilder tempResult = new PropertyBuilder(altSTyle);

                            // Defaults first, then the revised alternative style over them, so
                            // that style wins within this temporary set.
                            tempResult.mergeRange(defaultCharProps, 1, 191);
                            tempResult.mergeRange(altSTyle, 1, 191);

                            result.mergeRange(tempResult.build(), 1, 191);
                            copyTabs( result, tempResult.build(), 57, (ToggleState)result.getObject( 57, DefaultValues.DEFAULT_TOGGLE ) );
                        }
                    }

                    // Revised run properties go last, so they override every earlier layer.
                    if( r != null ){
                        PropertySet p = r.getRevisedProperties();
                        if(p != null)
                            result.mergeRange( p, 1, 191 );
                    }
		}
                else
                {
                    // Without run properties only defaults and the paragraph style apply.
                    result.mergeRange(defaultCharProps, 1, 191);
                    result.mergeRange(subStyleProps, 1, 191);
                    copyTabs( result, subStyleProps, 57, (ToggleState)result.getObject( 57, DefaultValues.DEFAULT_TOGGLE ) );
		}
	}

    /**
     * Applies the same layers as the first applyStyleProps pass, but without list handling. The
     * revision is merged whole, not limited to the paragraph range.
     */
    public final void applyBaseStyle(PropertyBuilder result, PropertySet realProps, boolean flag)
    {
        if(realProps != null)
        {
            PropertySet styleProps = resolveCachedStyle(realProps.getInt(191, 0));
            if (styleProps == null)
                styleProps = PropertySet.EMPTY;

            result.mergeRange(defaultParagraphProps, 191, 376);
            removeDependents(dependentIdsA, result, styleProps);
            removeDependents(dependentIdsB, result, styleProps);

            result.mergeRange(styleProps, 191, 376);
            removeDependents(dependentIdsA, result, realProps);
            removeDependents(dependentIdsB, result, realProps);

                MarkerList shading = mergeShading(result, realProps);
            result.mergeRange(realProps, 191, 376);
            result.put(236, shading);

            RevisionInfo revision = (RevisionInfo) realProps.get(237);
            PropertySet revProps;
            if (revision == null)
                revProps = null;
            else
                revProps = revision.getRevisedProperties();

            if (revProps != null)
                result.mergeAll(revProps);
        }

        // Runs even when realProps is null. It applies the revised properties stored under 363,
        // limited to 291 to 376.
        if( result.contains( 363 ) ){
            PropertySet p = ((RevisionInfo)result.getValue( 363 )).getRevisedProperties();
            result.mergeRange( p, 291, 376 );
        }
    }

    public final void applyStyle( PropertyBuilder result, PropertySet paragraphStyle, boolean overwrite, boolean isCombined )
    {
        applyStyleProps( result, paragraphStyle, overwrite, isCombined, true );
    }

    /**
     * A null document is ignored. The shared caches are cleared because their entries belong to
     * the previous style sheet, and this affects every resolver.
     */
    public final void setDocument(DocRange document) {

        if (document != null)
        {
            this.document = document;
            this.styleSheet = this.document.getStyleSheet();

            synchronized (styleCache)
            {
                styleCache.clear();
            }

            synchronized (altStyleCache)
            {
                altStyleCache.clear();
            }
        }
    }

    /** Builds a character property set for this run.
     * @param it an CharRunIterator with the character run of this character.
     * @return    the character properties (NOT the text!) of the character run.
     */
    public final PropertySet buildCombinedStyle( CharRunTable.CharRunIterator it)
    {
        PropertyBuilder result = new PropertyBuilder();

        if (it == null || it.isAtEnd())
        {
            this.resetToDefault( result );
        }
        else
        {
            ParagraphTable.ParagraphEntry entry = document.getParagraphTable().getEntryAt( it.position() );
            PropertySet chp = it.getCharacterProperties();
            PropertySet subStyleProps = resolveCachedStyle( entry.getParagraphProperties().getInt( 191, 4095 ) );

            // the character properties may be missing
            if( chp != null ){
                int altStyle = chp.getInt(2, 4095);
                // 4095 means the run names no alternative style.
                if (altStyle != 4095)
                {
                    PropertySet altSTyle = resolveCachedAltStyle( altStyle );
                    ToggleState state = (ToggleState)result.getObject( 57, DefaultValues.DEFAULT_TOGGLE );

                    result.mergeRange(defaultCharProps, 1, 191);
                    result.mergeRange(subStyleProps, 1, 191);
                    copyTabs( result, subStyleProps, 57, state);

                    state = (ToggleState)result.getObject( 57, DefaultValues.DEFAULT_TOGGLE );
                    result.mergeRange( altSTyle, 1, 191);
                    copyTabs( result, altSTyle, 57, state);

                    state = (ToggleState)result.getObject( 57, DefaultValues.DEFAULT_TOGGLE );
                    result.mergeRange( chp, 1, 191);
                    copyTabs( result, chp, 57, state);
                }
                else
                {
                    ToggleState state = (ToggleState)result.getObject( 57, DefaultValues.DEFAULT_TOGGLE );
                    result.mergeRange( defaultCharProps, 1, 191);
                    result.mergeRange( subStyleProps, 1, 191);
                    copyTabs( result, subStyleProps, 57, state);

                    state = (ToggleState)result.getObject( 57, DefaultValues.DEFAULT_TOGGLE );
                    result.mergeRange( chp, 1, 191);
                    copyTabs( result, chp, 57, state);
                }
            } else {
                ToggleState state = (ToggleState)result.getObject( 57, DefaultValues.DEFAULT_TOGGLE );
                result.mergeRange( defaultCharProps, 1, 191);
                result.mergeRange( subStyleProps, 1, 191 );
                copyTabs( result, subStyleProps, 57, state);
            }
        }

        return result.build();
    }

    /** Builds the paragraph property set for a paragraph entry.
     * @param ps the paragraph entry, may be null.
     * @return    the paragraph properties of the entry.
     */
    public final PropertySet buildParagraphEntryStyle( ParagraphTable.ParagraphEntry ps )
    {
        PropertyBuilder result = new PropertyBuilder();

    	// With overwrite and isCombined false, neither list levels nor revised styles are applied.
    	applyStyleRef( result, ps, false, false);
        return result.build();
    }

    public final Object lookupProperty(PropertySet revCombinedProperties, int styleIndex, int property )
    {
        defaultCharProps.get( property );

        Style charStyle = styleSheet.getStyle( styleIndex );
        PropertySet styleProps = charStyle == null ? null : charStyle.getStyleProperties();
        if( styleProps != null )
            styleProps.get( property );

        // Precedence: revised properties under 48, then the set itself, then the style, then the
        // character defaults. The first non-null value is returned.
        Object result;
        if( revCombinedProperties != null )
        {
            // revised properties come first, then the properties themselves
            RevisionInfo styleRevisionInfo = (RevisionInfo) revCombinedProperties.get( 48 );
            PropertySet styleRevision = styleRevisionInfo == null ? null : styleRevisionInfo.getRevisedProperties();

            if( styleRevision != null && !styleRevision.isEmpty() ){
                result = styleRevision.get( property );
                if( result != null )
                    return result;
            }

            result = revCombinedProperties.get( property );
            if( result != null )
                return result;

            Integer permuteIndex = (Integer) revCombinedProperties.get( 2 );
            if( permuteIndex != null ){
                    Style permuteStyle = styleSheet.getStyle( permuteIndex );
                    if( permuteStyle != null )
                        permuteStyle.getStyleProperties().get( property );
            }
            revCombinedProperties.get( property );
        }

        // then the style, then the character defaults
        if( styleProps != null) {
            result = styleProps.get( property );
            if( result != null )
                return result;
    }

        // Last fallback; may still be null if the defaults lack the property.
        result = defaultCharProps.get( property );
        return result;
    }

    public final void dispose() {
        this.document = null;
        this.styleSheet = null;
        this.defaultParagraphProps = null;
        this.defaultCharProps = null;

        // The caches are static, so disposing one resolver also empties them for all other
        // resolvers.
        synchronized (styleCache)
        {
            styleCache.clear();
        }

        synchronized (altStyleCache)
        {
            altStyleCache.clear();
        }
    }
}
