/*
 * Mutable record of a document position: a character position cp inside a sub-document chosen by
 * docType, plus layout context such as the section, paragraph, alignment, highlight and collected
 * note references. setPosition and setPositionAfterCp both set docType and cp, and differ only in
 * the afterCp flag. getDocPosition packs docType and cp into a DocPosition. The constructor uses
 * -1 for integers that are not yet known and leaves object fields null until callers fill them.
 */
package unnamed;

import java.util.ArrayList;

public final class DocumentCursor {
	
	public int cp;
	
	/**
	 * Set by setPositionAfterCp and cleared by setPosition; toString reports it only when true.
	 */
	public boolean afterCp;

	public boolean fuzzyMatching;
	
	public int docType;
	
	public LayoutModeType lineMode;
	
	public SpecialKind noteKind;
	
	/**
	 * -1 means unset.
	 */
	public int lastPosition;
	
	/**
	 * -1 means unset; toString prints fc only when it differs from -1.
	 */
	public int fc;
	
	public SectionProperties section;
	
	public boolean needsLayout;
	
	public ArrayList<NoteModel.NoteRef> noteRefs;
	
	public Page2 paragraph;
	
	public Alignment justification;
	
	public HighlightModel highlight;
	
	public BlockInfo blockInfo;
	
	public ChangeSet rect;
	
	public DocumentCursor() {
	    fuzzyMatching = false;
	    docType = 0;
	    lineMode = LayoutModeType.NORMAL;
	    noteKind = SpecialKind.NORMAL;
	    lastPosition = -1;
	    fc = -1;
	    section = null;
	    noteRefs = null;
	    paragraph = null;
	    justification = Alignment.None;
	    highlight = null;
	    blockInfo = null;
	    rect = null;
	}

	public enum SpecialKind {
	    
		/**
		 * 正常文本
		 */
		NORMAL,

		/**
		 * 节结束标记
		 */
		SECTION_BREAK,

		/**
		 * 脚注
		 */
		FOOTNOTE,

		/**
		 * 尾注
		 */
		ENDNOTE,

		/**
		 * 首行标记
		 */
		FIRSTLINE
	}

	/**
	 * 复制一个单元出来
	 */
	public final void setRect(ChangeSet other) {
		// A null argument keeps the current rect instead of clearing it. Otherwise rect becomes a
		// new ChangeSet built from other.
		if (other != null)
			rect = new ChangeSet(other);
	}

	/**
	 * 是否脚注或尾注
	 */
	public final boolean isNote() {
		return noteKind == SpecialKind.FOOTNOTE ||
		        noteKind == SpecialKind.ENDNOTE;
	}

	/**
	 * 获取文档位置
	 */
	public final DocPosition getDocPosition() {
		return new DocPosition(docType, cp);
	}

	/**
	 * 设置文档位置
	 */
	public final void setPosition(int t, int p) {
		docType = t;
		cp = p;
		afterCp = false;
	}

	/**
	 * 添加一个注释引用
	 */
	public final void addNoteRef(NoteModel.NoteRef noteRef) {
		// The list is created on first add, so noteRefs stays null until then and readers must
		// allow for null.
		if (noteRefs == null)
			noteRefs = new ArrayList<NoteModel.NoteRef>();
		noteRefs.add(noteRef);
	}

	/**
	 * 设置位置在该字符位置之后
	 */
	public final void setPositionAfterCp(int t, int p) {
		docType = t;
		cp = p;
		afterCp = true;
	}
	
	/**
	 * 返回描述当前对象信息的字符串
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("cp=" + cp + "\n");
		// docType values 0 to 6 get a name; any other value prints no docType line at all.
		switch (docType) {
		case 0:
			sb.append("docType=MAIN_DOCUMENT\n");
			break;
		case 1:
			sb.append("docType=FOOTNOTE_DOCUMENT\n");
			break;
		case 2:
			sb.append("docType=HEADER_DOCUMENT\n");
			break;
		case 3:
			sb.append("docType=COMMENT_DOCUMENT\n");
			break;
		case 4:
			sb.append("docType=ENDNOTE_DOCUMENT\n");
			break;
		case 5:
			sb.append("docType=TEXTBOX_DOCUMENT\n");
			break;
		case 6:
			sb.append("docType=HEADERTEXTBOX_DOCUMENT\n");
			break;
		default:
			break;
		}
		if (afterCp) {
			sb.append("afterCP\n");
		}
		if (fuzzyMatching) {
			sb.append("isFuzzyMatching\n");
		}
		// fc is printed without a trailing newline, so it is always the last item.
		if (-1 != fc) {
			sb.append("fc=" + fc);
		}
		return sb.toString();
	}
}
