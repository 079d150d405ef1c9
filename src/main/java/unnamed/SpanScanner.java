package unnamed;

public final class SpanScanner {
	public DocContext document;

	public SpanScanner(DocContext doc) {
		document = doc;
	}

	private SpanLists.SpanStart scanSpan(int pos, int level, boolean requireValid) {
		SpanLists.SpanStart startNode;
		ParagraphTable.ParagraphEntry entry;
		boolean hasEntry, isTab, isReturn, isStartParaMarked, isEndParaMarked;
		startNode = new SpanLists.SpanStart(pos);
		entry = document.getParagraphs().entryAt(pos);
		if (entry.isSentinel())
			return startNode;
		if (requireValid && !isValidAt(entry))
			return startNode;
		PropertySet cattr = entry.getProperties();
		isStartParaMarked = cattr.getBoolean(223, false);
		int startNestingLevel = cattr.getInt(224, 1);
		isEndParaMarked = cattr.getBoolean(225, false);
		// values held by the revision entry take precedence
		if (cattr.contains(237)) {
			RevisionProperty oldValue = (RevisionProperty) cattr.get(237);
			PropertySet opattr = oldValue.getProperties();
			isStartParaMarked = opattr.getBoolean(223, isStartParaMarked);
			startNestingLevel = opattr.getInt(224, startNestingLevel);
			isEndParaMarked = opattr.getBoolean(225, isEndParaMarked);
		}
		AssertionUtils2.verifyIntegrity();
		if (isEndParaMarked && startNestingLevel == level)
			return null;
		do {
			int ir = entry.endPosition() - 1;
			cattr = entry.getProperties();
			int endNestingLevel = cattr.getInt(224, 1);
			boolean isReturnBreaking = cattr.getBoolean(226, false);
			if (cattr.contains(237)) {
				RevisionProperty oldValue2 = (RevisionProperty) cattr.get(237);
				PropertySet opattr = oldValue2.getProperties();
				endNestingLevel = opattr.getInt(224, endNestingLevel);
				isReturnBreaking = opattr.getBoolean(226, isReturnBreaking);
			}
			// the span ends where the entry's last character closes it at this level
			if (endNestingLevel == level) {
				char next = document.getText().charAt(ir);
				isTab = next == '\u0007';
				isReturn = next == '\r';
				hasEntry = false;
				if (isTab || (isReturn && isReturnBreaking)) {
					hasEntry = true;
				}
			} else {
				hasEntry = false;
			}
			if (hasEntry) {
				startNode.mLength = entry.endPosition() - pos;
				if (startNode.mLength > 1 && isEndParaMarked)
					startNode.mLength--;
				startNode.document = document;
				startNode.found = true;
				return startNode;
			} else {
				if (startNestingLevel > level) {
					SpanLists.SpanEnd oldValue3 = scanSpans(entry.position(), level + 1, requireValid);
					if (!oldValue3.found)
						return startNode;
					startNode.append(entry.position(), oldValue3);
					entry = document.getParagraphs().entryAt(oldValue3.getEnd());
				} else
					entry = entry.next();
				if (requireValid) {
					if (!isValidAt(entry))
						return startNode;
				}
				cattr = entry.getProperties();
				isStartParaMarked =
						cattr.getBoolean(223, false);
				startNestingLevel = cattr.getInt(224, 1);
				isEndParaMarked = cattr.getBoolean(225, false);
				if (cattr.contains(237)) {
					RevisionProperty oldValue = (RevisionProperty) cattr.get(237);
					PropertySet opattr = oldValue.getProperties();
					isStartParaMarked = opattr.getBoolean(223, isStartParaMarked);
					startNestingLevel = opattr.getInt(224, startNestingLevel);
					isEndParaMarked = opattr.getBoolean(225, isEndParaMarked);
				}
			}
		} while (true);
	}

	public final int findBreakPosition(int startPos, int endPos, int level) {
		ParagraphTable.ParagraphEntry entry = document.getParagraphs().entryAt(startPos);
		while (!entry.isSentinel() && entry.position() < endPos) {
			PropertySet cattr = entry.getProperties();
			int nestingLevel = cattr.getInt(224, 1);
			boolean isParaMarked = cattr.getBoolean(223, false);
			if (cattr.contains(237)) {
				RevisionProperty oldValue = (RevisionProperty) cattr.get(237);
				PropertySet opattr = oldValue.getProperties();
				isParaMarked = opattr.getBoolean(223, isParaMarked);
				nestingLevel = opattr.getInt(224, nestingLevel);
			}
			if (isParaMarked && nestingLevel >= level) {
				return entry.position();
			}
			entry = entry.next();
		}
		return endPos;
	}

	public final boolean isMarkedAtLevel(int pos, int level) {
		ParagraphTable paragraphStore = document.getParagraphs();
		ParagraphTable.ParagraphEntry entry = paragraphStore.entryAt(pos);
		if (entry.isSentinel()) {
			return false;
		}
		AssertionUtils.assertNotNull(entry);
		PropertySet cattr = entry.getProperties();
		int oldValue = cattr.getInt(224, 1);
		boolean oldValue2 = false;
		oldValue2 = cattr.getBoolean(223, oldValue2);
		if (cattr.contains(237)) {
			RevisionProperty oldValue3 = (RevisionProperty) cattr.get(237);
			PropertySet opattr = oldValue3.getProperties();
			oldValue2 = opattr.getBoolean(223, oldValue2);
			oldValue = opattr.getInt(224, oldValue);
		}
		return oldValue2 && (oldValue >= level);
	}

	public final boolean isValidAt(ParagraphTable.ParagraphEntry entry) {
		boolean valid = false;
		entry = entry.next();
		if (!entry.isSentinel()) {
			int nodeEndPos = entry.position();
			ParseContext parseContext = document.getParser().getContext();
			if (!parseContext.hasError() || parseContext.getErrorPos() >= nodeEndPos) {
				valid = true;
			}
		}
		return valid;
	}

	public final SpanLists.SpanEnd scanSpans(int startPos, int level, boolean requireValid) {
		ParagraphTable.ParagraphEntry entry = document.getParagraphs().entryAt(startPos);
		SpanLists.SpanEnd endNode;

		endNode = new SpanLists.SpanEnd(startPos);
		if (entry.isSentinel() || requireValid && !isValidAt(entry))
			return endNode;

		AssertionUtils2.assertEquals(entry.position(), startPos);

		PropertySet cattr = entry.getProperties();
		boolean isStartParaMarked = cattr.getBoolean(223, false);
		int startNestingLevel = cattr.getInt(224, 1);
		if (cattr.contains(237)) {
			RevisionProperty oldValue = (RevisionProperty) cattr.get(237);
			PropertySet opattr = oldValue.getProperties();
			isStartParaMarked = opattr.getBoolean(223, isStartParaMarked);
			startNestingLevel = opattr.getInt(224, startNestingLevel);
		}
		AssertionUtils2.verifyIntegrity();
		SpanLists.SpanStart startSpan = scanSpan(startPos, level, requireValid);
		int spanStart = startPos;
		while (startSpan != null) {
			if (!startSpan.found)
				return endNode;
			endNode.append(spanStart, startSpan);
			spanStart += startSpan.mLength;
			startSpan = scanSpan(spanStart, level, requireValid);
		}

		ParagraphTable paraStore = document.getParagraphs();
		ParagraphTable.ParagraphEntry spanEntry = paraStore.entryAt(spanStart);
		endNode.mLength = spanEntry.endPosition() - startPos;
		endNode.document = document;
		endNode.found = true;
		return endNode;
	}
}
