package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//  FSM to parse table in document
public enum TableParseState
{
    //  add a table cell end
    missingCellEnd
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            //  we will mark a tableCellEnd at next offset for current chunk
            addCellEnd( ctx );
            //  now we are in a empty row again, so step the parser to parse the next char
            return ctx.state.check( ctx );
        }

    },
    //  the next row is bigger (number of cells) than the current row, we'll mark a row end at next pos
    missingRowEnd
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            //  we have previous row, now this is a bigger row, so we add a row end at next pos of current row
            repairRow( ctx, this );
            addRowEnd( ctx );

            return ctx.state.check( ctx );
        }

    },
    //  we have overflow cell for current exist row. Ex. we already have current row with A,B,C, and here we encounter a D.
    missingCellEndAndRowEnd
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            final int prevEnd = ctx.rowStack.current.level;
            final ParagraphTable.ParagraphEntry entry = ctx.currentPos.next( );
            if ( entry.isEndMark( )
                    || ctx.state != ParseMode.normal
                    || !TableCellUtils.isMatchingLevel( entry.getProps( ), prevEnd ) )
            {
                addCellEnd( ctx );
                repairRow( ctx, this );
                addRowEnd( ctx );
            } else
            {
                //  the next paragraph continues the row at the same level, so we turn the current paragraph
                //  into a cell end of that level and go on inside the table
                final PropertyBuilder builder = new PropertyBuilder( ctx.currentPos.getProps( ) );

                builder.put( TableProps.awtTableCellEnd, Boolean.valueOf( true ) );
                builder.setInt( TableProps.awtTableNestingLevel, prevEnd );
                ctx.currentPos.setProps( builder.build( ) );
                ctx.level = prevEnd;
                ctx.state = ParseMode.inTable;
            }

            return ctx.state.check( ctx );
        }

    },
    //  a row with 63 cells or more
    moreThan63Cell
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            final TableRow row = ctx.rowStack.current;

            repairRow( ctx, this );
            //  if the row still has 63 cells or more, it needs a rowEnd directly
            return row.cellCount >= 63 ? missingRowEnd : ctx.state.check( ctx );
        }

    },
    //  a tableRow run has one char, we'll delete it directly
    singleRowEnd
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            final int pos = ctx.currentPos.position( );
            final DocRange doc = ctx.document;

            doc.slice( pos, ctx.pos ).delete( );

            return null;
        }

    },
    //  a row has no ((level*) cell), we'll restore to paragraphs
    incompleteCell
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            final DocRange doc = ctx.document;
            ParagraphTable.ParagraphEntry cursor;
            final ParagraphTable.ParagraphEntry limit = ctx.currentPos;

            //  we restore cursor all rows which are belong to current cell
            cursor = limit.prev( );
            TableCellUtils.checkTableState( cursor, 1 );
            while ( true )
            {
                final ParagraphTable.ParagraphEntry next = cursor.prev( );

                if ( next.isHead( ) )
                    break;

                int pos = next.getEnd( );
                final PropertySet props = next.getProps( );

                //  Util runs belong to current row
                if ( !TableCellUtils.isMatchingLevel( props, 1 ) ||
                        TableCellUtils.isRowEndMarkAt( doc, pos - 1, 1 ) ||
                        TableCellUtils.isCellEndAt( doc, pos - 1, 1 ) )
                {
                    cursor = next.next( );
                    break;
                }

                cursor = next;
            }
            while ( cursor != limit )
            {
                final PropertyBuilder builder = new PropertyBuilder( cursor.getProps( ) );

                builder.remove( TableProps.awtTableCellEnd );
                builder.remove( TableProps.awtTableNestingLevel );
                cursor.setProps( builder.build( ) );
                cursor = cursor.next( );
            }

            //  currentRow is a invalid status, pop it out
            final RowStack rows = ctx.rowStack;

            final TableRow parentRow = rows.current.parent;
            rows.recycle( rows.current );
            rows.current = parentRow;
            --rows.mSize;

            return null;
        }

    },
    //  a row which length is more than 1, we may have inlineTable or nestedTable
    multiCharRowEnd
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            final DocRange doc = ctx.document;
            final int pos = ctx.currentPos.position( );

            doc.slice( pos, ctx.pos - 1 ).delete( );
            ctx.currentPos = doc.getParagraphs( ).entryAt( pos );
            ctx.pos = pos + 1;
            return ctx.state.check( ctx );
        }

    },
    //  a char exist at limit, and it's a wrong char, normally it can overwrite
    errorEndChar
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            writeErrorChar( ctx );

            return ctx.state.check( ctx );
        }

    },
    //  handle wrong level for a row end mark.
    wrongLevelRowEnd
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            final int prevEnd = ctx.rowStack.current.level;

            //  we will enforce row prev end to be prevEnd, so correct the cell level
            final PropertyBuilder builder = new PropertyBuilder( ctx.currentPos.getProps( ) );

            builder.setInt( TableProps.awtTableNestingLevel, prevEnd );

            ctx.currentPos.setProps( builder.build( ) );
            ctx.level = prevEnd;
            writeErrorChar( ctx );

            return ctx.state.check( ctx );
        }

    },
    //  handle wrong level for awtTableCellEnd.
    //  we have 2 cases here, for level-1 cell, or a level 2+ cell
    wrongLevelCellEnd
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            final int prevEnd = ctx.rowStack.current.level;

            //  we restore level to prevEnd, and add an error char at limit
            final PropertyBuilder builder = new PropertyBuilder( ctx.currentPos.getProps( ) );

            builder.setInt( TableProps.awtTableNestingLevel, prevEnd );
            if ( prevEnd > 1 )
                builder.put( 226, Boolean.valueOf( true ) );

            ctx.currentPos.setProps( builder.build( ) );
            ctx.level = prevEnd;
            writeErrorChar( ctx );

            return ctx.state.check( ctx );
        }

    },
    //  defTable for a row is null
    missingDefTable
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            fixDefTable( ctx );

            return ctx.state.check( ctx );
        }

    },
    //  defTable has different column number as row
    differentCellCount
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            fixDefTable( ctx );

            return ctx.state.check( ctx );
        }

    },
    //  a cell has null defTable
    nullTableCell
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            fixDefTable( ctx );

            return ctx.state.check( ctx );
        }

    },
    //  the cell widths (rgdxa) of a row don't match
    wrongRgdxa
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            final TableRow currentRow = ctx.rowStack.current;
            final PropertySet props = ctx.currentPos.getProps( );
            final ColumnModel prevDefTable = currentRow.parent.getTableDef();
            MutableColumnModel columns;

            if ( prevDefTable != null && currentRow.cellCount == prevDefTable.getCount( ) )
            {
                currentRow.hasPending = false;
                columns = new MutableColumnModel( prevDefTable );
            } else
            {
                currentRow.hasPending = true;
                columns = TableParseState.createTabStops( ctx.document, currentRow.level, currentRow.cellCount );
            }

            ctx.currentPos.setProps( TableParseState.applyDefTable( props, columns ) );
            return ctx.state.check( ctx );
        }

    },
    //  a row has mixed cells, ex. level 1 and level 2+, if {cell a level 1} {cell less than current level} {cell b level 1}, we can't make it level 1
    //  in a single paragraph
    mixedCells
    {
        //  split the char run at pos, so the run starting there keeps its own properties
        private void alignCell( final CharRunTable runs, final int pos )
        {
            CharRunTable.CharRunIterator iter;

            iter = runs.runAt( pos );
            if ( iter.isEndMark( ) || iter.position( ) == pos )
                return;

            final PropertySet props = iter.getProps( );

            runs.setRunProps( pos, props );
        }

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            final DocRange doc = ctx.document;
            final IndexMap map = doc.getTextMap( );
            final int start = ctx.currentPos.position( );
            final int end = ctx.pos;
            final ParagraphTable paragraphs = doc.getParagraphs( );
            final CharRunTable runs = doc.getCharRuns( );

            //  reconstruct paragraph rows:  split and format correctly
            final ParagraphTable.ParagraphEntry cCursor = paragraphs.entryAt( start );
            final PropertySet orgProps = cCursor.getProps( );
            PropertyBuilder builder = new PropertyBuilder( orgProps );

            builder.put( TableProps.awtTableCellEnd, Boolean.valueOf( true ) );
            builder.setInt( TableProps.awtTableNestingLevel, 1 );
            builder.remove( 226 );
            builder.remove( 225 );
            builder.remove( TableProps.awtTableDefTable );

            final PropertySet level1Props = builder.build( );

            paragraphs.resetEntry( cCursor );
            final CellEndScanner scanner = new CellEndScanner( doc );

            scanner.setRange( start, end - 1 );
            int pos = start;
            while ( scanner.seekCellEnd( true ) )
            {
                final int i = scanner.position - 1;

                paragraphs.setRangeProps( pos, level1Props );
                alignCell( runs, pos );
                alignCell( runs, i );
                //  get the realPos, split at 1 level cellEnd
                pos = i + 1;
            }
            paragraphs.setRangeProps( pos, orgProps );

            //  now we have all level 1 paraEntry, we need to handle all runEntry there. So reeval entry changed part again
            ParagraphTable.ParagraphEntry cursor = doc.getParagraphs( ).entryAt( start );
            final ParagraphTable.ParagraphEntry limit = doc.getParagraphs( ).entryAt( end );

            while ( cursor != limit )
            {
                final ParagraphTable.ParagraphEntry next = cursor.next( );
                final int cellEnd = next.position( );
                char chr = map.charAt( cellEnd - 1 );

                TableParseState state = ctx.handleEnd( cursor, chr, cellEnd );

                while ( state != null )
                {
                    state = state.next( ctx );
                }
                cursor = next;
            }

            return null;
        }

    },
    //  add a table cell start mark at end position
    missingTableCell
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            repairRow( ctx, this );

            //  now we are in a empty row again, so step the parser to parse the next char
            return ctx.state.check( ctx );
        }

    },
    //  defTable at cellStart mark is different to previous table properties
    differentDefTable
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            //  fix the inconsistence by editing the defTable at this paragraph
            final PropertySet pset = ctx.currentPos.getProps( );
            final ColumnModel curTabDef =
                    (ColumnModel) TableProps.getPropOrDefault( pset, TableProps.awtTableDefTable );
            final PropertyBuilder builder = new PropertyBuilder( pset );

            builder.set( TableProps.awtTableDefTable, curTabDef );
            ctx.currentPos.setProps( builder.build( ) );

            return ctx.state.check( ctx );
        }

    },
    //  try to fix level higher than the allowed number of levels
    levelMayOverflow
    {

        @Override
        public final TableParseState next( final ParseContext ctx )
        {
            final int level = ctx.rowStack.current.level;

            /*---------------------------------------------------------------
             Look ahead over the following paragraphs nested deeper than the
             row for the paragraph to stop at, then give all paragraphs up
             to it the level of that paragraph, but not less than the
             row's level.
             --------------------------------------------------------------*/
            int newLevel;
            ParagraphTable.ParagraphEntry lCursor;
            ParagraphTable.ParagraphEntry cursor = ctx.currentPos;
            lCursor = cursor;
            //  level is current level
            newLevel = ctx.level;
            ParagraphTable.ParagraphEntry nextPage = cursor.next( );

            while ( true )
            {
                if ( !nextPage.isEndMark( ) )
                {
                    int nextLevel = nextPage.getProps( ).getInt( TableProps.awtTableNestingLevel, 0 );

                    if ( nextLevel > level )
                    {
                        if ( nextLevel == newLevel - 1 )
                            break;

                        if ( nextLevel < newLevel - 1 )
                        {
                            //  remember the lowest deeper level as first choice
                            lCursor = nextPage;
                            newLevel = nextLevel;
                        }
                        nextPage = nextPage.next( );
                        continue;
                    }
                }
                lCursor = nextPage;
                break;
            }

            if ( lCursor != cursor )
            {
                if ( lCursor.isEndMark( ) )
                    newLevel = level;
                else
                    newLevel = lCursor.getProps( ).getInt( TableProps.awtTableNestingLevel, 0 );

                newLevel = Math.max( newLevel, level );
                ctx.level = newLevel;
                while ( cursor != lCursor )
                {
                    PropertyBuilder builder =
                            new PropertyBuilder( cursor.
                            getProps( ) );

                    builder.setInt( TableProps.
                                    awtTableNestingLevel, newLevel );
                    cursor.setProps( builder.build( ) );
                    cursor = cursor.next( );
                }
            }
            ctx.overflowAllowed = true;

            return ctx.state.check( ctx );
        }

    };

    // create a default column model with cellCount evenly spaced cells
    static MutableColumnModel createTabStops( final DocRange doc, final int level, final int cellCount )
    {
        MutableColumnModel columns = new MutableColumnModel( );

        columns.setFirst( cellCount );
        columns.setLast( cellCount + 1 );
        float cellX = 0f;

        if ( level == 1 )
            switch ( doc.getType( ) )
            {
                case 0:
                case 2:
                case 1:
                case 4:
                    cellX = -5.4f;
            }
        for ( int i = 0; i <= cellCount; ++i )
        {
            columns.setEdge( i, cellX );
            cellX += 10.8f;
        }
        BorderSpec[] borders = { DefaultValues.topBorder, DefaultValues.leftBorder,
                                 DefaultValues.bottomBorder, DefaultValues.rightBorder };

        for ( int i = 0; i < cellCount; ++i )
        {
            ColumnEntry colEnt = new ColumnEntry( );

            colEnt.setBorders( borders );
            colEnt.setAlign( 3 );
            colEnt.setWidth( NumberConverter.toTwips( 10.8f ) );
            columns.setEntry( i, colEnt );
        }

        return columns;
    }

    // the cell end char for a level
    static char cellEndChar( final int level )
    {
        return level > 1 ? '\r' : '\u0007';
    }

    // set the defTable into pset, also into its revision info if that has a defTable
    static PropertySet applyDefTable( final PropertySet pset, final ColumnModel tabDef )
    {
        if ( pset.contains( Sprm.PROP_REVISION_INFO ) )
        {
            RevisionInfo revisionInfo = (RevisionInfo) pset.get( Sprm.PROP_REVISION_INFO );
            PropertySet revisionProps = revisionInfo.getProps( );

            if ( revisionProps.contains( TableProps.awtTableDefTable ) )
            {
                RevisionInfo privacyInfo;

                try
                {
                    privacyInfo = revisionInfo.copy( );

                    PropertyBuilder builder = new PropertyBuilder( revisionProps );

                    builder.set( TableProps.awtTableDefTable, tabDef );
                    privacyInfo.setProps( builder.build( ) );
                    PropertyBuilder pbuilder = new PropertyBuilder( pset );

                    pbuilder.set( Sprm.PROP_REVISION_INFO, privacyInfo );
                    return pbuilder.build( );
                }
                catch ( final CloneNotSupportedException uncancelable )
                {
                }
            }
        }
        PropertyBuilder builder = new PropertyBuilder( pset );

        builder.set( TableProps.awtTableDefTable, tabDef );

        return builder.build( );
    }

    // insert a char at pos with the given char and paragraph properties
    public static void insertChar( final DocRange doc, final int pos, final char chr, final PropertySet charProps,
                                   final PropertySet paraProps )
    {
        final PropertyStore store = doc.getPropertyStore( );

        store.beginEdit( );
        store.insert( pos, chr, charProps, paraProps );
        store.endEdit( );
    }

    // insert a row end in the middle of current row
    private static void insertRow( final ParseContext ctx,
                                   final ParagraphTable.ParagraphEntry cursor,
                                   final MutableColumnModel tb, final boolean correctCells )
    {
        final TableRow currow = ctx.rowStack.current;
        final int level = currow.level;

        final PropertyBuilder builder = new PropertyBuilder( currow.parent.props );

        builder.put( TableProps.awtTableCellEnd, Boolean.valueOf( true ) );
        builder.setInt( TableProps.awtTableNestingLevel, level );
        builder.put( 225, Boolean.valueOf( true ) );
        builder.remove( 237 );
        builder.remove( Sprm.PROP_REVISION_INFO ); //  remove privacy info for last mark
        builder.set( TableProps.awtTableDefTable, tb );

        cursor.setProps( builder.build( ) );

        /*-----------------------------------------------------------------------
         Now we create a cache for the new row: the entries of the current row
         cache before the new row end move to it, the others are shifted back
         by the number of cells split off.
        -----------------------------------------------------------------------*/
        final RowStack rows = ctx.rowStack;
        final TableRow row = rows.current;
        final MutableColumnModel columns =
                (MutableColumnModel) TableProps.getPropOrDefault( cursor.getProps( ),
                TableProps.awtTableDefTable );
        RowCache cache;

        if ( row.pendingCells == null )
            cache = new RowCache( );
        else
        {
            final RowCache currentRowCache = row.pendingCells;
            cache = new RowCache( );
            final int cellNum = columns.getCount( ) + 1;
            HashMap<Integer, ArrayList<RowCache>> map = currentRowCache.map;

            currentRowCache.map = new HashMap<Integer, ArrayList<RowCache>>( );
            for ( Map.Entry<Integer, ArrayList<RowCache>> entry : map.entrySet( ) )
            {
                Integer level_pos = entry.getKey( );
                ArrayList<RowCache> cacheList = entry.getValue( );

                if ( level_pos.intValue( ) < cellNum )
                    cache.map.put( level_pos, cacheList );
                else
                    currentRowCache.map.put( level_pos.intValue( ) - cellNum, cacheList );
            }
            map.clear( );
        }
        cache.columns = columns;

        if ( correctCells )
            RowCache.attach( rows, cache, cursor );
        else
            cache.flush( );

        rows.current.parent.cellState.update( rows.current.position, cursor.getEnd( ) );

        rows.current.cellCount -= tb.getCount( ) + 1;
        rows.current.position = cursor.getEnd( );
    }

    // repair a row by splitting it at cell ends into rows matching the column model
    static void repairRow( final ParseContext ctx, final TableParseState state )
    {
        final DocRange doc = ctx.document;
        final TableRow currow = ctx.rowStack.current;
        final int level = currow.level;
        int partialCell = currow.cellCount;
        boolean defaultColumns = false;

        ColumnModel reference = currow.parent.getTableDef();

        if ( state == missingTableCell )
        {
            final ColumnModel cursorColumns =
                    (ColumnModel) TableProps.getPropOrDefault( ctx.currentPos.getProps( ),
                    TableProps.awtTableDefTable );

            if ( reference == null )
                reference = cursorColumns;
            partialCell -= cursorColumns.getCount( );
        } else if ( reference == null )
        {
            reference = createTabStops( doc, level, 5 );
            defaultColumns = true;
        }

        final ColumnWalker walker = new ColumnWalker( doc, ctx.currentPos, level, partialCell );
        int maxCells = reference.getCount( );

        while ( true )
        {
            ParagraphTable.ParagraphEntry sepPos;

            if ( walker.mIndex >= walker.cells.size( ) )
                sepPos = null;
            else
            {
                int posInRow;

                for ( posInRow = -1; posInRow < maxCells &&
                        walker.mIndex < walker.cells.size( ); )
                    posInRow += walker.cellLevels.get( walker.mIndex++ ) + 1;

                if ( posInRow == maxCells )
                {
                    walker.spanCount = posInRow;
                    sepPos = walker.cells.get( walker.mIndex - 1 );
                } else if ( posInRow > maxCells )
                {
                    final int posInRun = posInRow - walker.cellLevels.get( walker.mIndex - 1 ) - 1;

                    //  We use the case which has cells as near current columns as possible
                    if ( posInRun > 0 &&
                            maxCells - posInRun < posInRow - maxCells )
                    {
                        --walker.mIndex;
                        posInRow = posInRun;
                    }
                    walker.spanCount = posInRow;
                    sepPos = walker.cells.get( walker.mIndex - 1 );
                } else if ( posInRow <= 0 )
                    sepPos = null;
                else
                {
                    walker.spanCount = posInRow;
                    sepPos = walker.cells.get( walker.mIndex - 1 );
                }
            }

            //  We need to insert a rowEnd at sepPos
            if ( sepPos == null )
                break;
            maxCells = walker.spanCount;
            if ( maxCells + 1 >= partialCell && state != missingTableCell )
                break;

            //  reuse the reference columns if the cell count matches, else use uniformly spaced tab stops
            final MutableColumnModel columns;
            final boolean ownsColumn;

            if ( maxCells == reference.getCount( ) )
            {
                columns = new MutableColumnModel( reference );
                ownsColumn = false;
            } else
            {
                columns = createTabStops( doc, level, maxCells );
                ownsColumn = true;
            }
            insertRow( ctx, sepPos, columns, defaultColumns || ownsColumn );
            partialCell -= maxCells + 1;
        }

        if ( state == missingTableCell && partialCell > 0 )
        {
            //  if we adding missing cellEnd, make sure it have the same properties as current row
            final int pos = walker.end.position( );

            insertChar( doc, pos, cellEndChar( level ), currow.props, PropertySet.EMPTY );
            if ( currow.pendingCells != null )
            {
                final RowCache oldCache = currow.pendingCells;
                HashMap<Integer, ArrayList<RowCache>> map = oldCache.map;

                oldCache.map = new HashMap<Integer, ArrayList<RowCache>>( );
                for ( Map.Entry<Integer, ArrayList<RowCache>> entry : map.entrySet( ) )
                {
                    Integer level_pos = entry.getKey( );
                    ArrayList<RowCache> cacheList = entry.getValue( );

                    if ( level_pos.intValue( ) < partialCell )
                        oldCache.map.put( level_pos, cacheList );
                    else
                        oldCache.map.put( level_pos.intValue( ) + 1, cacheList );
                }
            }
            ++currow.cellCount;
            ++ctx.pos;
            insertRow( ctx, doc.getParagraphs( ).
                       entryAt( pos ),
                       createTabStops( doc, level, partialCell ), true );
        }
    }

    // add the error char at limit
    static void writeErrorChar( final ParseContext ctx )
    {
        final char chr = cellEndChar( ctx.level );
        final IndexMap im = ctx.document.getTextMap( );
        final int pos = im.toIndex( ctx.pos - 1 );

        im.getEditor( ).setChar( pos, chr );
        ctx.endChar = chr;
    }

    // add a cellEndMark at cursor
    static void addCellEnd( final ParseContext ctx )
    {
        final DocRange doc = ctx.document;
        final TableRow currow = ctx.rowStack.current;
        final int level = currow.level;
        final int cellEnd = ctx.currentPos.position( );

        final PropertyBuilder builder = new PropertyBuilder( );

        builder.put( TableProps.awtTableCellEnd, Boolean.valueOf( true ) );
        builder.setInt( TableProps.awtTableNestingLevel, level );
        if ( level > 1 )
        {
            builder.put( 226, Boolean.valueOf( true ) );
        }

        insertChar( doc, cellEnd, cellEndChar( level ), currow.props,
                    builder.build( ) );
        ++ctx.pos;
        ctx.currentPos = doc.getParagraphs( ).entryAt( cellEnd + 1 );
        currow.cellEnded = true;
        ++currow.cellCount;
    }

    // add a rowEnd mark at cursor
    static void addRowEnd( final ParseContext ctx )
    {
        final DocRange doc = ctx.document;
        final TableRow currow = ctx.rowStack.current;
        final int level = currow.level;
        final int rowEnd = ctx.currentPos.position( );

        final PropertyBuilder builder = new PropertyBuilder( );

        builder.put( TableProps.awtTableCellEnd, Boolean.valueOf( true ) );
        builder.setInt( TableProps.awtTableNestingLevel, level );
        builder.put( 225, Boolean.valueOf( true ) );
        builder.set( TableProps.awtTableDefTable, createTabStops( doc, currow.level, currow.cellCount ) );

        insertChar( doc, rowEnd, cellEndChar( level ), currow.props,
                    builder.build( ) );

        ++ctx.pos;
        ctx.currentPos = doc.getParagraphs( ).entryAt( rowEnd + 1 );
        currow.hasPending = true;
        ctx.rowStack.pop( doc.getParagraphs( ).entryAt( rowEnd ), rowEnd + 1 );
    }

    // add a sanity column model for table
    static void fixDefTable( final ParseContext ctx )
    {
        final TableRow currow = ctx.rowStack.current;
        final PropertySet curProps = ctx.currentPos.getProps( );
        final ColumnModel tabDef =
                (ColumnModel) TableProps.getPropOrDefault( curProps, TableProps.awtTableDefTable );
        boolean valid = false;

        do
        {
            //  valid if exists
            if ( tabDef != null && tabDef.getCount( ) != 0 )
            {
                currow.hasPending = false;
                int numCols = currow.cellCount;
                //  copy current defTable, extended or cut to the row's cell count

                MutableColumnModel columns2 = new MutableColumnModel( );
                float xLoc = -10.8f;

                columns2.setFirst( numCols );
                columns2.setLast( numCols + 1 );
                int i = 0;
                int tabFiddle =
                        Math.min( numCols + 1, tabDef.getMaxCount( ) );

                for ( ; i < tabFiddle; ++i )
                {
                    xLoc = tabDef.getWidth( i );
                    columns2.setEdge( i, xLoc );
                }
                tabFiddle = numCols + 1;
                for ( ; i < tabFiddle; ++i )
                {
                    xLoc += 10.8f;
                    columns2.setEdge( i, xLoc + 0f );
                }
                for ( i = 0; i < numCols; ++i )
                {
                    ColumnEntry colEnt = new ColumnEntry( tabDef.getEntry( i ) );

                    columns2.setEntry( i, colEnt );
                }
                ctx.currentPos.setProps( applyDefTable( curProps, columns2 ) );
                break;
            }

            final ColumnModel prevDefTable = currow.parent.getTableDef();

            if ( prevDefTable == null || currow.cellCount != prevDefTable.getCount( ) )
                break;

            valid = true;
            currow.hasPending = false;
            final MutableColumnModel columnModel2 = new MutableColumnModel( prevDefTable );

            ctx.currentPos.setProps( applyDefTable( curProps, columnModel2 ) );
        } while ( false );

        if ( !valid && !( tabDef != null && tabDef.getCount( ) != 0 ) )
        {
            //  add filled defTable
            currow.hasPending = true;
            repairRow( ctx, missingDefTable );
            final MutableColumnModel columns =
                    createTabStops( ctx.document, currow.level, currow.cellCount );

            ctx.currentPos.setProps( applyDefTable( curProps, columns ) );
        }
    }

    // return the next state to handle, or null
    public abstract TableParseState next( final ParseContext ctx );

}// TableParseState
