package cn.norvavio.moffice.writer.view;

import unnamed.DocumentEvent;

/** Hears changes of a writer document (not the slide document listener of the presentation). */
public interface DocumentListener {
    void onChanged(DocumentEvent event);
}
