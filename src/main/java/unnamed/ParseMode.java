/*
 * Each mode checks one paragraph's table state against the row stack in ParseContext, whose
 * handleEnd picks the mode and calls check. The result is null when the state is consistent, or
 * otherwise a TableParseState naming the error. inTable and cellEnd first run checkLevel, which
 * pushes rows up to the paragraph's level; cellEnd then counts the cell. rowEnd checks the
 * finished row against its column model and pops it. normal reports any row still open.
 */
package unnamed;

public enum ParseMode
{
    normal {
        @Override
        public final TableParseState check(ParseContext context)
        {
            // With no open rows, plain text is consistent; any open row means the table was left
            // unclosed.
            if (context.rowStack.mSize == 0) {
                return null;
            }
            TableRow row = context.rowStack.current;
            // The error depends on progress: if a cell end was already seen, only the row end is
            // missing.
            if (row.cellEnded) {
                return TableParseState.missingRowEnd;
            }
			// This case is a first-level row with no counted cells and no nested row.
			if (row.level == 1 && row.cellCount == 0 && !row.hasChild) {
                return TableParseState.incompleteCell;
            }
            return TableParseState.missingCellEndAndRowEnd;
        }
    },
    inTable {
        @Override
        public final TableParseState check(ParseContext context)
        {
            TableParseState tableParseState = checkLevel(context, this);
            if (tableParseState != null) {
                return tableParseState;
            }
            // A plain paragraph reopens the cell, so a row end that follows directly gives
            // missingCellEnd.
            context.rowStack.current.cellEnded = false;
            return null;
        }
    },
    cellEnd {
        @Override
        public final TableParseState check(ParseContext context)
        {
            TableParseState tableParseState = checkLevel(context, this);
            if (tableParseState != null) {
                return tableParseState;
            }
            char cellEndChar = TableParseState.cellEndChar(context.level);

            if (context.endChar != cellEndChar) {
                return TableParseState.errorEndChar;
            }
            TableRow row = context.rowStack.current;
            row.cellEnded = true;
            row.cellCount = row.cellCount + 1;
            // Only the first cell's character properties are kept, and only when the run at the
            // end mark starts inside this paragraph.
            if (row.cellCount == 1) {
                CharRunTable.CharRunIterator iter = context.document.getCharRuns().getRunAt(context.pos - 1);
                if (!iter.atEnd() && iter.position() >= context.currentPos.position()) {
                    row.props = iter.getProps();
                }
            }
            return null;
        }
    },
    rowEnd {
        // Enum constants are singletons, so this builder is shared by every call on rowEnd.
        private TableBuilder tableBuilder = new TableBuilder();

        @Override
        public final TableParseState check(ParseContext context)
        {
            if (context.rowStack.mSize == 0) {
                return TableParseState.singleRowEnd;
            }
            TableRow row = context.rowStack.current;
            if (!row.cellEnded) {
                return TableParseState.missingCellEnd;
            }
            if (row.level != context.level) {
                return TableParseState.wrongLevelRowEnd;
            }
            // pos is the paragraph end. A start of 40 with end 41 passes; an end of 42 means more
            // than the mark and fails.
            if (context.pos - context.currentPos.position() > 1) {
                return TableParseState.multiCharRowEnd;
            }
            char cellEndChar = TableParseState.cellEndChar(row.level);
            if (context.endChar != cellEndChar) {
                return TableParseState.errorEndChar;
            }
            PropertySet paragraphProps = context.currentPos.getProps();
            ColumnModel columnModelProp = (ColumnModel) TableProps.getPropOrDefault(paragraphProps, 306);

            if (columnModelProp == null || columnModelProp.getCount() == 0) {
                return TableParseState.missingDefTable;
            }
            // More counted cells than columns gives missingTableCell; fewer gives
            // differentCellCount.
            if (columnModelProp.getCount() != row.cellCount) {
                if (columnModelProp.getCount() < row.cellCount)
                    return TableParseState.missingTableCell;
                else {
                    return TableParseState.differentCellCount;
                }
            }
            for (int i = 0; i < row.cellCount; i++) {
                if (columnModelProp.getDescriptor(i) == null) {
                    return TableParseState.nullTableCell;
                }

                // Bounds must not decrease; n descriptors use bounds 0 through n. Bounds [0, 1440,
                // 1200] fail at i = 1.
                if (columnModelProp.getBound(i) > columnModelProp.getBound(i + 1)) {
                    return TableParseState.wrongRgdxa;
                }

            }

            if (paragraphProps.contains(363)) {
                ColumnModel oldColumnModel = (ColumnModel) paragraphProps.get(306);
                if ((oldColumnModel == null) ||
                        (oldColumnModel.getCount() != columnModelProp.getCount())) {
                    return TableParseState.differentDefTable;
                }
            }
            paragraphProps = context.currentPos.getProps();
            // Descriptors of kind 2 become kind 3 column entries whose width is the gap between
            // bounds, so bounds 0 and 1440 give an encoded 1440. The properties are rewritten only
            // if the builder reports a change.
            if (!paragraphProps.contains(295)) {
                columnModelProp = (ColumnModel) paragraphProps.get(306);
                this.tableBuilder.init(columnModelProp);
                int boundsCount = columnModelProp.getCount();
                for (int i = 0; i < boundsCount; i++) {
                    TableDescriptor td = columnModelProp.getDescriptor(i);
                    if (td.kind == 2) {
                        ColumnEntry entry = this.tableBuilder.getColumns().getEntry(i);
                        entry.setKind(3);

                        int width = columnModelProp.getBound(i + 1) - columnModelProp.getBound(i);
                        entry.setWidth(NumberConverter.encode(width));
                    }
                }
                if (this.tableBuilder.isDirty()) {
                    PropertyBuilder builder = new PropertyBuilder(paragraphProps);

                    builder.putObject(306, this.tableBuilder.table);
                    context.currentPos.setProps(builder.build());
                }
            }
            // The pop happens only after every check has passed, so any error leaves the row on
            // the stack.
            context.rowStack.pop(context.currentPos, context.pos);
            return null;
        }
    };

    public abstract TableParseState check(ParseContext context);

    static TableParseState checkLevel(ParseContext context, ParseMode mode)
    {
        TableRow row;
        // On an empty stack, the first row is pushed here; it gets level 1 because the root row
        // has level 0.
        if (context.rowStack.mSize == 0) {
            row = context.rowStack.push(context.currentPos.position());
        } else {
            row = context.rowStack.current;
        }
        // run sets compact, which narrows the allowed jump. From row level 1, a paragraph at level
        // 5 jumps 4, which is over 3, so it is rejected unless overflowAllowed is set.
        int recoverLevelDelta = context.compact ? 3 : 10;

        if (context.level - row.level > recoverLevelDelta && !context.overflowAllowed) {
            return TableParseState.levelMayOverflow;
        }
        if (context.level < row.level) {
            // A level below the current row closes the row early; only inTable distinguishes
            // whether the cell had ended.
            if (mode == inTable) {
                return row.cellEnded ? TableParseState.missingRowEnd : TableParseState.missingCellEndAndRowEnd;
            }
            return TableParseState.wrongLevelCellEnd;
        }

        // The limit is checked on the current row before any nested push.
        if (row.cellCount == 63) {
            return TableParseState.moreThan63Cell;
        }

        // Push nested rows until the paragraph's level is reached.
        while (context.level > row.level) {
            // Each row passed over gets cellEnded cleared, so it needs a new cell end after its
            // child row closes.
            row.cellEnded = false;
            row = context.rowStack.push(context.currentPos.position());
        }
        return null;
    }
}
