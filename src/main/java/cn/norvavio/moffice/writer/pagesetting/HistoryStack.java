package cn.norvavio.moffice.writer.pagesetting;

import java.util.Stack;

/** Undo or redo states, newest on top. */
public final class HistoryStack<T> extends Stack<T> {
    private static final long serialVersionUID = 1L;
}
