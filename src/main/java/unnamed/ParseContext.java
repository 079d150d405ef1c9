package unnamed;

public final class ParseContext {
	private static final String TAG = null;
	int level;
	int pos;
	private TableParseState error;
	ParagraphTable.ParagraphEntry currentPos;
	char endChar;
	ParseMode state;
	boolean overflowAllowed;
	boolean compact;
	private int errorPos = Integer.MAX_VALUE;
	DocRange document;
	private CellEndScanner mixedChecker;
	RowStack rowStack;

	public ParseContext(DocRange doc) {
		this.document = doc;
		this.mixedChecker = new CellEndScanner(doc);
		this.rowStack = new RowStack(doc);
	}

	public static PropertyBuilder stripTableProps(PropertySet pset) {
		PropertyBuilder builder = new PropertyBuilder(pset);

		builder.remove(223);
		builder.remove(224);
		builder.remove(226);
		builder.remove(225);
		builder.remove(306);
		builder.remove(363);
		if (pset.contains(237))
			try {
				RevisionInfo revision = (RevisionInfo) pset
						.get(237);
				PropertySet revNew = revision.getProps();
				revision = revision.copy();

				PropertyBuilder revBuilder = new PropertyBuilder(revNew);
				revBuilder.remove(223);
				revBuilder.remove(224);
				revBuilder.remove(226);
				revBuilder.remove(225);

				revision.setProps(revBuilder.build());
				builder.putObject(237, revision);
			} catch (CloneNotSupportedException e) {
			}
		return builder;
	}

	public final void process(ParagraphTable.ParagraphEntry paragraph, char endChar, int pos) {
		if (this.error != null) {
			return;
		}

		TableParseState state = handleEnd(paragraph, endChar, pos);
		if (state != null) {
			this.error = state;
			this.errorPos = paragraph.position();

			if (state == TableParseState.levelMayOverflow) {
				this.document.getErrors().report(this.errorPos,
						ErrorTracker.Category.TABLE_NOPOP);
			} else
				this.document.getErrors().report(this.errorPos,
						ErrorTracker.Category.TABLE);
		}
	}

	@SuppressWarnings("MagicConstant")
	final TableParseState handleEnd(ParagraphTable.ParagraphEntry paragraph, char endChar,
			int position) {
		PropertySet props = paragraph.getProps();
		PropertyBuilder builder = null;

		boolean inTable = props.getBoolean(223, false);
		int level = props.getInt(224, 0);
		boolean rowEnd = props.getBoolean(225, false);
		boolean cellEnd = props.getBoolean(226, false);
		if (props.contains(237)) {
			PropertySet revProps = ((RevisionInfo) props.get(237))
					.getProps();
			inTable = revProps.getBoolean(223, inTable);
			level = revProps.getInt(224, level);
			cellEnd = revProps.getBoolean(226, cellEnd);
			rowEnd = revProps.getBoolean(225, rowEnd);
		}

		if (endChar == '\u0007') {
			if ((inTable) && (level == 1)) {
			} else {
				level = level > 0 ? level : 1;

				builder = new PropertyBuilder(props);
				inTable = true;
				builder.put(223, Boolean.valueOf(true));
				cellEnd = true;
				builder.put(226, Boolean.valueOf(true));
				builder.setInt(224, level);
			}
		} else if ((inTable) && ((level <= 0) || (level >= 256))) {
			builder = new PropertyBuilder(props);
			level = Math.max(1, level & 0xFF);
			builder.setInt(224, level);
		} else if (!inTable) {
			if ((!rowEnd) || (!props.contains(306))
					|| (this.rowStack.mSize <= 0)) {
				if ((rowEnd) || (cellEnd)) {
					builder = stripTableProps(props);
				}
			} else {
				builder = new PropertyBuilder(props);
				inTable = true;
				builder.put(223, Boolean.valueOf(true));
				level = this.rowStack.mSize;
				builder.setInt(224, level);
			}
		}
		if (builder != null) {
			paragraph.setProps(builder.build());
		}
		this.currentPos = paragraph;
		this.endChar = endChar;
		this.pos = position;
		this.level = level;
		if (!inTable) {
			this.state = ParseMode.normal;
		} else if (rowEnd) {
			this.state = ParseMode.rowEnd;
		} else if ((cellEnd) || (endChar == '\u0007')) {
			this.state = ParseMode.cellEnd;
		} else {
			this.state = ParseMode.inTable;
		}
		this.mixedChecker.setRange(paragraph.position(), position - 1);
		if (this.mixedChecker.seekCellEnd(false)) {
			return TableParseState.mixedCells;
		}
		return this.state.check(this);
	}

	public final int getErrorPos() {
		return this.errorPos;
	}

	public final boolean hasError() {
		return this.error != null;
	}

	public final void run(boolean recover) {
		try {
			ParagraphTable paragraphTable = this.document.getParagraphs();
			if ((paragraphTable == null) || (paragraphTable.isEmpty())) {
				return;
			}
			this.compact = true;
			IndexMap indexMap = this.document.getTextMap();
			if (recover) {
				this.rowStack = new RowStack(this.document);
				ParagraphTable.ParagraphEntry paragraph = paragraphTable.getFirst();
				if (paragraph.isEmptyEntry()) {
					return;
				}
				int pos = paragraph.getEnd();
				this.error = handleEnd(paragraph, indexMap.charAt(pos - 1),
						pos);
			} else if (!hasError()) {
				return;
			}
			TableParseState state = this.error;
			while (true) {
				ParagraphTable.ParagraphEntry paragraph = this.currentPos.getNext();

				// Let each error state recover until none is left.
				while (state != null) {
					state = state.next(this);
				}
				this.overflowAllowed = false;
				if (paragraph.atEnd()) {
					return;
				}

				int pos = paragraph.getEnd();
				state = handleEnd(paragraph, indexMap.charAt(pos - 1), pos);
			}
		} finally {
			this.rowStack.finish();
			this.errorPos = Integer.MAX_VALUE;
			this.error = null;
			this.compact = false;
		}
	}

}
