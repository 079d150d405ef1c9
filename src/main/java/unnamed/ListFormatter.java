package unnamed;

import cn.norvavio.base.log.Log;

import java.util.HashSet;

/**
 * 		 list-related utils.
 */
public final class ListFormatter{

	private static final String TAG=null;

	private TextSelection range;

	private DocRange subDocument;

	/**
	 * Text document.
	 */
	private TextDocument textDocument;

	/**
	 * All templates in this document
	 */
	private TemplateStore templates;

	/**
	 * Lists in this document
	 */
	private ListCollection lists; //All list overrides in this document

	/**
	 * extended indent-related API
	 */
	private ParagraphIndentHelper indents;

	/**
	 * Resolves merged paragraph properties.
	 */
	private PropertyResolver cal;

	/**
	 * Constructor
	 *
	 * @param  range selection
	 */
	public ListFormatter(TextSelection range){
		AssertionUtils2.assertNotNull("range should not be null.", range);

		this.range = range;

		this.subDocument = this.range.getCurrentDocument();
		AssertionUtils2.assertNotNull("mSubDocumet should not be null.", subDocument);

		textDocument = this.range.getTextDocument();
		AssertionUtils2.assertNotNull("mTextDocument should not be null.", textDocument);

		templates = textDocument.getTemplateStore();
		AssertionUtils2.assertNotNull("mTemplates should not be null.", templates);

		lists = textDocument.getListCollection();
		AssertionUtils2.assertNotNull("mLists should not be null.", lists);

		indents = new ParagraphIndentHelper(subDocument);

		cal = ProtectionRegistry.forDocument(subDocument);
		AssertionUtils2.assertNotNull("mCal should not be null.", cal);
	}

	/**
	 * Only these two exact names are added to the name table; any other name is ignored. A null
	 * listName throws NullPointerException.
	 */
	private static void setSpecialListName(ListLevel level,String listName){
		boolean isValidListName = (listName.equals("WPS Special 1") ||
                listName.equals("WPS Special 3"));
		if (isValidListName) {
            level.getTextDocument().getNameTable().addName(listName);
       }
	}

	/**
	 * kind is ignored. Property 36 is written only when displayName is non-null, and property 40
	 * is always set to 0.
	 */
	public static void createListStyle(ListLevel level,
					String styleName,
					String localizedName,
					int kind/*not used*/,
					String displayName){
    	AssertionUtils2.assertNotNull(level);
    	AssertionUtils2.assertNotNull(styleName);
    	AssertionUtils2.assertNotNull(localizedName);

    	//add special list name to nameTable
    	setSpecialListName(level, styleName);
    	setSpecialListName(level, localizedName);

        PropertyBuilder properties = new PropertyBuilder();
        properties.setString(3, styleName);
        properties.setString(35, localizedName);
        properties.setInt(40, 0);

        if(displayName != null)
        	properties.setString(36, displayName);

        level.setProperties(properties.build());
    }

	/**
	 * Remove numbering from this document.
	 *
	 * @param  type  the type of numbering
	 * @param removeStyle
	 * @return the value whether the removing operation succeeded.
	 */
    private boolean removeNumberingInternal(NumberType type,
    						boolean adjustIndents,
    						boolean removeStyle) {
    	// type is only checked for null; it does not choose which paragraphs are processed.
    	AssertionUtils2.assertNotNull("type should not be null.", type);

        ParagraphTable.ParagraphEntry[] paras = range.getParagraphs();
        int paraCount = paras.length;
    	AssertionUtils2.assertNotNull("paras should not be null.", paras);
        AssertionUtils2.verify();

        HashSet<Integer> listSet = new HashSet<Integer>();

        // Info about the paragraph.
        for(int i = 0; i < paraCount; i++) {
            ParagraphTable.ParagraphEntry para = paras[i];
            AssertionUtils2.assertNotNull("para should not be null.", para);

            // Resolved once, before the paragraph is changed. The later read of 191 therefore sees
            // the style as it was before 235 and 234 were zeroed.
            PropertySet mergedPapx = cal.resolveParaProps(para, 1);
            AssertionUtils2.assertNotNull("mergedPapx should not be null.", mergedPapx);

            // Does the paragraph assign a list ID?
            Integer paraListId = (Integer) mergedPapx.get(235);
            // Null, zero or negative ids mean the paragraph is not numbered, so it is left
            // untouched.
            if (!isValidListId(paraListId))
                continue;

            // Collects each list id only once, however many paragraphs use it.
            listSet.add(paraListId);

            //Save current indent-related properties in the paragraph.
            Pair currentIndents = indents.computeParaIndent(para);

            float oldFirstIndentPt = (Float) currentIndents.first;
            // oldIndentPt adds both values: first 36 and second -18 give 18.
            float oldIndentPt = oldFirstIndentPt + (Float) currentIndents.second;

            //1.Reset paragraph's list id and list level
            PropertyBuilder props = new PropertyBuilder(para.getProperties());
            props.setInt(235, 0);
            props.setInt(234, 0);
            para.setProperties(props.build());

            if(removeStyle){
            	// Check for the list style
            	Integer paraStyleIndex = (Integer) mergedPapx.get(191);
                if( (paraStyleIndex != null) && (179 == paraStyleIndex.intValue()) ){
                	// A fresh builder from the current properties, since 235 and 234 were already
                	// replaced above.
                	props = new PropertyBuilder(para.getProperties());
                    props.setInt(191, 0);
                    para.setProperties(props.build());
                }
            }

            // Clear the numbering indents.
            indents.clearIndents(para);

            // Add 0 hanging indent.
            if (adjustIndents) {
                IndentHelperProps: {
                }
                ParagraphIndentHelper.IndentProps newListIndents = new ParagraphIndentHelper.IndentProps();//refresh indents
                // With first 36 and second -18 (old indent 18): left is 18 when removeStyle is
                // set, and 36 otherwise because 18 is not greater than 36. First-line indent is
                // always 0.
                newListIndents.leftPoints = (removeStyle || (oldIndentPt > oldFirstIndentPt)) ?
                							oldIndentPt : oldFirstIndentPt;
                newListIndents.firstLinePoints = 0f;

                ParagraphIndentHelper.IndentProps newNumberingIndents = indents.getMergedIndents(para);
                AssertionUtils2.assertNotNull("indentsAfterRemove should not be null.", newNumberingIndents);

                // Copy the a priori indents.
                newNumberingIndents.leftPoints = newListIndents.leftPoints;
                newNumberingIndents.firstLinePoints = newListIndents.firstLinePoints;

                // Take over the character-based indents from the difference.
                ParagraphIndentHelper.IndentProps diffAprioriProps = ParagraphIndentHelper.diffIndents(newListIndents, newNumberingIndents);
                if (diffAprioriProps != null) {
                    if (diffAprioriProps.leftChars != null) {
                      newNumberingIndents.leftChars = diffAprioriProps.leftChars;
                    }
                    if (diffAprioriProps.firstLineChars != null) {
                      newNumberingIndents.firstLineChars = diffAprioriProps.firstLineChars;
                    }
                }
                indents.applyIndents(para, newNumberingIndents);
            }//end for if adjustIndents
        }//end for para


        // Remove lists that are no longer referenced, and their templates
        // once no other list uses them.
        for (Integer lsid : listSet) {
            AssertionUtils2.assertNotNull("numId should not be null.", lsid);

            // Returns null while the list is still used by a paragraph or style, so that list and
            // its template are kept.
            ListOverrideImpl numberingList = lists.removeListByNumId(lsid);
            if (numberingList == null)
            	continue;

            String listMessage = "List " + lsid + " is NOT referenced now, has been removed.";
            Log.cu();

            //remove related ListTemplateBase
            final int lsid2 = numberingList.getLsid();

            // The template is kept while any remaining list still shares this lsid.
            ListOverrideImpl[] referencingLists = lists.getListsByLsid(lsid2);
            if ((referencingLists!=null) && (referencingLists.length>0))
            	continue;

            AssertionUtils2.assertNotNull("removedTemplate should not be null.", templates.removeTemplate(lsid2));
            String templateMessage = "ListTemplate " + lsid2 + " is NOT referenced now, has been removed.";
            Log.cu();
        }

        // True when at least one paragraph had a list id, even if no list or template was removed.
        return (listSet.size()>0);
    }

	public static ListTemplate cloneTemplate(ListTemplate tpl){
		ListTemplate cloneTplt = null;
		try {
			 // On CloneNotSupportedException the failure is logged, and the null result then
			 // reaches the assertion.
			 cloneTplt = tpl.copy();
		} catch (CloneNotSupportedException e) {
    		Log.f(TAG, "CloneNotSupportedException", e);
		}
		AssertionUtils2.assertNotNull("cloned should not be null.", cloneTplt);
		return cloneTplt;
	}

	public static ListFormat getListFormat(DocRange document,ParagraphTable.ParagraphEntry para){
		AssertionUtils2.assertNotNull("document should not be null.", document);
		AssertionUtils2.assertNotNull("para should not be null.", para);

    	// The range covers exactly this paragraph, from its position to its end.
    	TextSelection kRange = TextSelection.ofRange(document, para.position(), para.getEnd());
    	AssertionUtils2.assertNotNull("kRange should not be null.", kRange);

    	ListFormat listFormat = kRange.getListHelper();
    	AssertionUtils2.assertNotNull("listFormat should not be null.", listFormat);

    	return listFormat;
    }

	public static ListLevel cloneListLevel(ListLevel original) {
		ListLevel cloned = null;
		try {
			cloned = original.copy();
		} catch (CloneNotSupportedException e) {
    		Log.f(TAG, "CloneNotSupportedException", e);
		}
		AssertionUtils2.assertNotNull("cloned should not be null.", cloned);
		return cloned;
	}

	/**
	 * Returns whether a paragraph is currently assigned to a list.
	 *
	 * @param document
	 * @param para
	 * @return
	 */
	public static boolean isNumbered(DocRange document, ParagraphTable.ParagraphEntry para) {
        // Resolves with argument 1, the same as removeNumberingInternal. getListNumId uses 3.
        PropertyResolver mPropResolver = ProtectionRegistry.forDocument(document);
        PropertySet props = mPropResolver.resolveParaProps(para, 1);
        Integer paraListId = (Integer) props.get(235);
        return isValidListId(paraListId);
    }

	public static boolean isValidListId(Integer listId) {
		// Zero and negative ids count as "no list", the same as null.
		return listId!=null && listId.intValue() > 0;
    }

	//******************* Instance methods *****************//

    /**
     * Applies ListTemplate level to the given paragraph, given the list formatting
     * specified by <var>list</var>.
     *
     * @param  para     paragraph
     * @param  list     {@link ListOverrideImpl}
     * @param  level    list level
     * @param  wholeParaOrHasCharFormat Applying list to a whole paragraph,
     * or just a paragraph that has list char-level formatting
     */
	public final void applyListLevel(ParagraphTable.ParagraphEntry para,
						ListOverrideImpl list,
						int level,
						boolean wholeParaOrHasCharFormat,
						boolean doNotCopyDirectProperties) {
		AssertionUtils2.assertNotNull("para should not be null.", para);
		AssertionUtils2.assertNotNull("list should not be null.", list);
		AssertionUtils2.verify();

		// level is 1-based; anything outside 1..9 is silently ignored.
		if (level <= 0 || level > 9)
			return;

        final PropertySet existingCharProps = para.getProperties();
        boolean mustReapply = true;
        // Unless doNotCopyDirectProperties is set, a one-character paragraph is left alone. This
        // happens when it has property 225, or when it lacks property 223.
        if (!doNotCopyDirectProperties && para.getLength() == 1) {
        	if (existingCharProps.getBoolean(225, false)) {
                // Special char!
        		mustReapply = false;
        	} else if (!existingCharProps.getBoolean(223, false)) {
                // This paragraph doesn't have direct props;
        		mustReapply = false;
            }
        }

        if (mustReapply) {
            DocRange document = subDocument;

            AssertionUtils2.assertNotNull("para should not be null.", para);
            AssertionUtils2.verify();

            AssertionUtils2.assertNotNull("paraProps should not be null.", para.getProperties());

            ListTemplate listTemplateBase = list.templates.getTemplate(list.getLsid());
            AssertionUtils2.assertNotNull("template should not be null.", listTemplateBase);

            ListLevelCollection listLevels = listTemplateBase.getLevels();
            AssertionUtils2.assertNotNull("listLevels should not be null.", listLevels);

            ListLevel listLevel = listLevels.getLevel(level - 1);
            AssertionUtils2.assertNotNull("listLevel should not be null.", listLevel);
            // Clears restart on the template's shared level object, so every paragraph using this
            // level of the template is affected.
            listLevel.setRestartNumbering(false);

            short listLevelTplc = listTemplateBase.getLevelStyleId(level);
            // When the level has a style id other than 4095 and the whole paragraph is targeted,
            // the level's character style is applied. Otherwise the list id and level are written
            // as paragraph properties.
            if (!(4095==listLevelTplc) && wholeParaOrHasCharFormat) {
            	TextSelection sel = new TextSelection(document, para.position(), para.getEnd());
            	sel.getCharStyleHelper().setStyle(listLevelTplc);
            }
            else{
                PropertyBuilder props = new PropertyBuilder();

                TextSelection sel = new TextSelection(document,para.position(), para.getEnd());

                props.setInt(235,list.listId);
                // Stored 0-based: level 3 is written as 2.
                props.setInt(234, level-1);
                sel.setParagraphFormat(props.build(), 2);
            }

            markAsListPara(para);
        }
    }

	/**
	 * Each paragraph keeps its current level; paragraphs whose level is not in 1..9, including
	 * unnumbered ones, are skipped. Direct properties are not copied, and the level style path is
	 * never taken.
	 */
	public final void applyList(ParagraphTable.ParagraphEntry[] paras,DocRange document,ListOverrideImpl list){
		AssertionUtils2.assertNotNull("paras should not be null.", paras);
		AssertionUtils2.assertNotNull("document should not be null.", document);
		AssertionUtils2.assertNotNull("list should not be null.", list);

		int length = paras.length;
		AssertionUtils2.verify();

		for (int i=0; i<length; i++){
			ParagraphTable.ParagraphEntry para = paras[i];
			AssertionUtils2.assertNotNull("para should not be null.", para);

			ListFormat listFormat = getListFormat(document, para);
			AssertionUtils2.assertNotNull("listFormat should not be null.", listFormat);

			int listLevel = listFormat.getListLevelNumber();
			AssertionUtils2.verify();
			if ((listLevel <= 0) || (listLevel > 9))
				continue;

			applyListLevel(para,list,listLevel,false,true);
		}
	}

	/**
	 * Applies the same level to every paragraph and allows the level style path. A level outside
	 * 1..9 changes nothing.
	 */
	public final void applyListLevels(ParagraphTable.ParagraphEntry[] paras,
						ListOverrideImpl list,
						int level){
		AssertionUtils2.assertNotNull("paras should not be null.", paras);
		AssertionUtils2.assertNotNull("list should not be null.", list);

		AssertionUtils2.verify();
		if (level<=0||level>9)
			return;

		int length = paras.length;
		AssertionUtils2.verify();
		for (int i=0;i<length;i++){
			ParagraphTable.ParagraphEntry para = paras[i];
			AssertionUtils2.assertNotNull("para should not be null.", para);

			applyListLevel(para,list,level,true,true);
		}
	}

	/**
     * Remove numbering from this document, including the list paragraph style.
     *
     * @param  adjustIndents Whether to reset the indents associated with the
     * list numbering.
     */
    public final boolean removeNumbering(NumberType type, boolean adjustIndents) {
    	return removeNumberingInternal(type, adjustIndents, true);
    }

	/**
	 * Returns the template of the first paragraph that is assigned to a list.
	 *
	 * @param paras
	 * @return template
	 */
    public final ListTemplate getTemplate(ParagraphTable.ParagraphEntry[] paras) {
    	// Returns the template of the first numbered paragraph only. Returns null when none is
    	// numbered or the array is empty.
    	AssertionUtils2.assertNotNull("paras should not be null.", paras);

		int len = paras.length;
		AssertionUtils2.verify();
		for(int i=0; i<len; i++){
			ParagraphTable.ParagraphEntry para = paras[i];
			AssertionUtils2.assertNotNull("para should not be null.", para);

			ListFormat listFormat = getListFormat(subDocument, para);
			AssertionUtils2.assertNotNull("listFormat should not be null.", listFormat);
			if (listFormat.getListAware()!=null){
				ListTemplate template = listFormat.getListTemplateRef();
				AssertionUtils2.assertNotNull("template should not be null.", template);
				return template;
			}//end if
		}

        return null;
    }

    /**
     * Remove numbering data from this document, but keep the list paragraph style.
     *
     * @param type the type of numbering
     * @return true if numbering was removed from at least one paraphraph.
     * @see #removeNumbering(NumberType, boolean)
     */
    public final boolean removeNumberingNoIndents(NumberType type,boolean adjustIndents) {
    	return removeNumberingInternal(type, adjustIndents, false);
    }

    /**
     * Returns the list level shared by all given paragraphs.
     *
     * @param paras paragraphs
     * @return the common level (0 if no list), or -1 if the paragraphs use
     * different lists or different levels.
     */
    public final int getCommonListLevel(ParagraphTable.ParagraphEntry[] paras) {
    	AssertionUtils2.assertNotNull("paras should not be null.", paras);

    	HashSet<Integer> levels = new HashSet<Integer>();
    	ListAware firstListRef = null;
    	int length = paras.length;
    	AssertionUtils2.verify();

    	boolean isFirst = true;
    	for (int i = 0; i < length; i++) {
    		ParagraphTable.ParagraphEntry para = paras[i];
    		AssertionUtils2.assertNotNull("para should not be null.", para);

    		ListFormat listFormat = getListFormat(subDocument, para);
    		AssertionUtils2.assertNotNull("listFormat should not be null.", listFormat);

    		ListAware listRef = listFormat.getListAware();
    		if (isFirst) {
    			isFirst = false;
    			firstListRef = listRef;
    		} else if (firstListRef != listRef) {
    			return -1;
    		}

    		Integer level = listFormat.getListLevelNumber();
    		AssertionUtils2.assertNotNull("level should not be null.", level);
    		level.intValue();
    		AssertionUtils2.verify();

    		levels.add(listRef == null ? Integer.valueOf(0) : level);
    	}

    	int size = levels.size();
    	AssertionUtils2.verify();
    	// An empty array leaves the set empty, so the result is -1.
    	return size == 1 ? levels.iterator().next().intValue() : -1;
    }

    /**
     * Returns the template of the list that ListFormat applies to.
     *
     * @return The template or null if no list.
     */
    public final ListTemplate getListTemplate(){
    	ListTemplate template = null;
    	ListOverrideImpl list = getList();
    	if(list!=null){
    		template = templates.getTemplate(list.getLsid());
    		AssertionUtils2.assertNotNull("template should not be null.", template);
    	}
    	return template;
    }

    /**
     * Returns the {@link ParagraphIndentHelper}
     *
     * @return indents The {@link ParagraphIndentHelper}
     */
    public final ParagraphIndentHelper getIndents(){
    	return indents;
    }

    /**
     * Returns the list that ListFormat applies to
     *
     * @return The list that ListFormat applies to or null if no list.
     */
    public final ListOverrideImpl getList(){
    	ListOverrideImpl list = null;
    	int numId = getListNumId();
    	// A positive numId is expected to exist in the collection, and the assertion checks this.
    	if (!isValidListId(numId)){
    		list = null;
    	}else{
    		list = lists.findListByNumId(numId);
    		AssertionUtils2.assertNotNull("list should not be null.", list);
    	}

        return list;
    }

    /**
     * Returns the list level of the list that ListFormat applies to.
     *
     * @return The current list level or null if no list.
     */
    public final ListLevel getListLevel(){
    	ListLevel listLevel = null;
    	ListTemplate template = getListTemplate();
    	if (template!=null){
    		int levelNum = getListLevelNumber();

    		if (levelNum!=0){
    			ListLevelCollection levels = template.getLevels();
    			AssertionUtils2.assertNotNull("levels should not be null.", levels);

    			// levelNum is 1-based; level 1 is index 0.
    			listLevel = levels.getLevel(levelNum-1);//zero-based
    		}
    	}

    	return listLevel;
    }

    /**
     * Returns the list level of the list that ListFormat applies to.
     *
     * @return The current list level number or 0 if no list.
     */
    public final int getListLevelNumber(){
    	// Reads only the current paragraph, not the whole selection.
    	int level=0;

    	final ParagraphTable.ParagraphEntry paraOne = range.getCurrentParagraph();
    	AssertionUtils2.assertNotNull("paraOne should not be null.", paraOne);

    	PropertySet mergedPapx = cal.resolveParaProps(paraOne, 3);
    	AssertionUtils2.assertNotNull("mergedPapx should not be null.", mergedPapx);

		Integer paraListId = (Integer) mergedPapx.get(235);
		if (isValidListId(paraListId)) {
			Integer paraListLevel = (Integer)mergedPapx.get(234);
	    	if(paraListLevel==null)
	    		paraListLevel= 0;
	    	if (paraListLevel.intValue()>=0){
	    		paraListLevel.intValue();
	    	}
	    	AssertionUtils2.verify();

		    int paraListLevelInt = paraListLevel.intValue();
		    // Stored 0-based: a stored 2 returns 3. Returns 0 only when there is no list.
		    level = paraListLevelInt+1;

		    AssertionUtils2.verify();
		}

        return level;
    }

    /**
     * Returns the {@link ListLevelCollection} number that ListFormat applies to.
     *
     * @return The number of the list level or -1 if no list level.
     */
    public final int getListLevelTplc(){
    	int levelListNo = -1;
    	ListTemplate template = getListTemplate();
    	if (template!=null){
	    	int levelNum = getListLevelNumber();
	    	if (levelNum!=0){
	    		// getLevelTplc takes the 1-based level number.
	    		levelListNo = template.getLevelTplc(levelNum);
	    	}
    	}

        return levelListNo;
    }

    /**
     * Returns the list number that ListFormat applies to
     *
     * @return The number of the list that ListFormat applies to or 0 if no list.
     */
    public final int getListNumId(){

    	final ParagraphTable.ParagraphEntry firstPara = range.getCurrentParagraph();
    	AssertionUtils2.assertNotNull("firstPara should not be null.", firstPara);

    	PropertySet mergedPapx = cal.resolveParaProps(firstPara, 3);
    	AssertionUtils2.assertNotNull("mergedPapx should not be null.", mergedPapx);

		Integer paraListId = (Integer)mergedPapx.get(235);
		// Returns the raw stored value, which may be 0 or negative; callers test it with
		// isValidListId.
		return (paraListId!=null)?paraListId.intValue():0;
    }

    /**
     * Marks the paragraph as a list paragraph: applies the list paragraph
     * style if it has none, and refreshes its indents.
     */
    public final void markAsListPara(ParagraphTable.ParagraphEntry para){
    	AssertionUtils2.assertNotNull("para should not be null.", para);

    	// Called even when the style is not changed below.
    	textDocument.invalidate(179);

    	AssertionUtils2.assertNotNull("para should not be null.", para);
    	PropertySet paraProps = para.getProperties();
    	AssertionUtils2.assertNotNull("paraProps should not be null.", paraProps);
        Integer existingParaStyle = (Integer) paraProps.get(191);

        // Only paragraphs with no style, style 0 or style 4095 get style 179; any other style is
        // kept.
        boolean shouldChange = (existingParaStyle == null) ||
        						(existingParaStyle.intValue() == 0) ||
        						(4095 == existingParaStyle.intValue());
        if (shouldChange) {
	        // only change the style if the paragraph currently has the normal
	        // style.
            PropertyBuilder builder = new PropertyBuilder(paraProps);
            builder.setInt(191, 179);
            para.setProperties(builder.build());
        }

    	//refreshing paragraph indents
        refreshIndents(para);
    }

    /**
     * Refresh list-related indents for paragraph
     *
     * @param para paragraph
     */
    public final void refreshIndents(ParagraphTable.ParagraphEntry para) {
    	 AssertionUtils2.assertNotNull("para should not be null.", para);
    	 // Numbering indents are cleared first, so that the sync starts from a paragraph without
    	 // them.
    	 indents.clearIndents(para);
    	 indents.syncNumberingIndents(para);
    }

    /**
     * Sets list level of the list ListFormat is applied to.
     * You can set this property only if the ListFormat applies to a list.
     *
     * @param listLevelNumber The list level to change to,
     * start at 1 and not exceeding the maximum number of lists(templates levels)
     */
    public final void setListLevelNumber(int listLevelNumber){
    	AssertionUtils2.verify();
    	// listLevelNumber is 1-based, and the value stored in property 234 is 0-based: 2 is stored
    	// as 1. The range is not checked here.
    	final int listLevel = listLevelNumber-1;
    	AssertionUtils2.verify();

    	ParagraphTable.ParagraphEntry[] paras = range.getParagraphs();
    	int paraLen = paras.length;

    	AssertionUtils2.assertNotNull("paras should not be null.", paras);
    	AssertionUtils2.verify();

    	for (int i = 0; i < paraLen; i++) {
    		ParagraphTable.ParagraphEntry para = paras[i];
    		AssertionUtils2.assertNotNull("para should not be null.", para);

	    	ListFormat listformat = getListFormat(subDocument, para);
	    	AssertionUtils2.assertNotNull("listFormat should not be null.", listformat);

	    	ListOverrideImpl kList = (ListOverrideImpl)listformat.getListAware();
	    	// Paragraphs without a list are skipped.
	    	if(kList==null)//has no list attached
	    		continue;

	    	short newListLevelTplc = 4095;
	    	ListTemplate template = templates.getTemplate(kList.getLsid());
	    	AssertionUtils2.assertNotNull("template should not be null.", template);

	        //If the template exists.
	        if (template != null) {
	        	ListLevelCollection listLevels = template.getLevels();
	        	AssertionUtils2.assertNotNull("listLevels should not be null.", listLevels);

	        	int levelCount = listLevels.size();
	        	AssertionUtils2.verify();
	            // A level beyond the template's level count still gets written, but its restart
	            // flag is not reset.
	            if(levelCount >= listLevelNumber){
	                ListLevel listLevel2 = listLevels.getLevel(listLevel);
	                AssertionUtils2.assertNotNull("listLevel should not be null.", listLevel2);
	                if (listLevel2 != null) {
	                    listLevel2.setRestartNumbering(false);
	                }
	            }
	            newListLevelTplc = template.getLevelStyleId(listLevelNumber);
	        }//end if template != null

	    	PropertySet paraProps = para.getProperties();
	    	PropertyBuilder props = new PropertyBuilder(paraProps);

	    	int newListId = kList.listId;

	        Integer nCurrentNum = (Integer)paraProps.get(235);
	        // If the level has a style id other than 4095 and the paragraph's own list id differs
	        // from the list's, the style is set and 235/234 are removed. Otherwise the list id and
	        // 0-based level are written directly.
	        if (4095!=newListLevelTplc && (nCurrentNum==null || newListId!=nCurrentNum)){
	        	props.setInt(191, newListLevelTplc);
	        	props.setObject(235, null);
	            props.setObject(234, null);
	        }else{
	        	props.setInt(235, newListId);
	        	props.setInt(234, listLevel);
	        }

	        para.setProperties(props.build());
    	}
    }

    /**
     * Increases/Decreases the list level of the selected paragraphs.
     *
     * @param  adjustNestLevelOut  true to increase, false to decrease the level
     */
    public final void changeListLevel(boolean adjustNestLevelOut){

    	// turn off change recording while the levels are changed
    	boolean wasRecording = textDocument.isRecording();
    	if (wasRecording) {
    		textDocument.setRecording(false);
    	}

    	ParagraphTable.ParagraphEntry[] paras = range.getParagraphs();

    	int count = paras.length;

    	AssertionUtils2.assertNotNull("paras should not be null.", paras);
    	AssertionUtils2.verify();

    	for (int i=0; i<count; i++) {

            ParagraphTable.ParagraphEntry para = paras[i];
            AssertionUtils2.assertNotNull("para should not be null.", para);

            ListFormat listFormat = getListFormat(subDocument, para);
            AssertionUtils2.assertNotNull("listFormat should not be null.", listFormat);

            ListAware listRef = listFormat.getListAware();

            if (listRef != null) {
                ListTemplateBase ltp = templates.getTemplate(listRef.getLsid());
                AssertionUtils2.assertNotNull("template should not be null.", ltp);

                // nest level is not supported for single-level lists.
                if (ltp.getKind() != ListTemplateBase.ListKind.SINGLELEVEL) {
                    int listLevel = listFormat.getListLevelNumber();

                    // Levels stay within 1..9. At a limit the level is unchanged, but the indents
                    // are still resynced.
                    if ((adjustNestLevelOut && (listLevel < 9))
                    			||(!adjustNestLevelOut && (listLevel > 1))){
                    	if (adjustNestLevelOut) {
                    		listLevel++;
                    	} else {
                    		listLevel--;
                    	}
                    	// Sets the level through the paragraph's own ListFormat, not through this
                    	// formatter.
                    	listFormat.setListLevelNumber(listLevel);
                    }

                    indents.clearIndents(para);
                    indents.syncNumberingIndents(para);
                }
            }
    	}//end for paras length

    	textDocument.setRecording(wasRecording);
    }

    /**
     * Checks whether the list level of any paragraph in the range may be changed.
     *
     * @param adjustNestLevelOut true to check for increasing (up to 9),
     * false to check for decreasing (down to 1)
     */
    public final boolean canChangeListLevel(boolean adjustNestLevelOut){
    	ParagraphTable.ParagraphEntry[] paraArray = range.getParagraphsInRange(250);
    	int count = paraArray.length;
    	AssertionUtils2.assertNotNull("paras should not be null.", paraArray);
    	AssertionUtils2.verify();

    	for (int i=0; i<count; i++) {

            ParagraphTable.ParagraphEntry para = paraArray[i];
            AssertionUtils2.assertNotNull("para should not be null.", para);

            ListFormat listFormat = getListFormat(subDocument, para);
            AssertionUtils2.assertNotNull("listFormat should not be null.", listFormat);

            ListAware listRef = listFormat.getListAware();

            if (listRef == null) {
            	continue;
            }else{
                ListTemplateBase ltp = templates.getTemplate(listRef.getLsid());
                AssertionUtils2.assertNotNull("template should not be null.", ltp);
                if (ltp.getKind() == ListTemplateBase.ListKind.SINGLELEVEL) {
                    // nest level is not supported for single-level lists.
                    continue;
                }

                int listLevel = listFormat.getListLevelNumber();

                if ((adjustNestLevelOut && (listLevel < 9))
                			||(!adjustNestLevelOut && (listLevel > 1))){
                	return true;
                }

            }
    	}

    	return false;
    }
}
