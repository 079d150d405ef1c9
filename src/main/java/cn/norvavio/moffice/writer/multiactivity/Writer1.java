package cn.norvavio.moffice.writer.multiactivity;

import cn.norvavio.moffice.writer.Writer;

/** The writer in a task of its own, for documents opened from the TV and meeting-room browser. */
public class Writer1 extends Writer {
}
