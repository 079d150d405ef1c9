package unnamed;

import java.util.List;

public final class TimeNodeListWriter extends RecordWriter {
    TimeNodeListWriter(XmlDocument document, ConversionContext context) {
        super(document, context);
    }

    @Override
    public final void write(PptRecord record, XmlCursor cursor) {
        if (record instanceof TimeNodeContainer) {
            TimeNodeContainer timeNode = (TimeNodeContainer) record;
            // A null list produces no element; an empty list creates one and then removes it
            // again.
            List<TimeNodeContainer> childNodes = timeNode.getChildTimeNodes();
            List<SubTimeNodeContainer> subNodes = timeNode.getSubTimeNodes();
            if (childNodes != null) {
                OfficeElement childList = document.createElement(cursor, ElementType.P2006_CHILDTNLST);
                cursor.enter();
                for (TimeNodeContainer childNode : childNodes) {
                    // The cursor is reset to the list before every child, because a child writer
                    // may leave it somewhere else.
                    cursor.moveTo(childList.position());
                    // Records with no writer are skipped.
                    RecordWriter writer = TimeNodeWriterFactory.create(childNode.getRecordType(), childNode.getRecordInstance(), document, context);
                    if (writer != null) {
                        writer.write(childNode, cursor);
                    }
                }
                // The cursor leaves the child list so the sub list below is created at the list's
                // own level, not inside it.
                cursor.moveTo(childList.position()).exit();
                // An empty list element is removed again.
                if (childList.childCount() == 0) {
                    cursor.getTree().remove(childList);
                }
            }
            if (subNodes != null) {
                OfficeElement subList = document.createElement(cursor, ElementType.P2006_SUBTNLST);
                cursor.enter();
                for (SubTimeNodeContainer subNode : subNodes) {
                    cursor.moveTo(subList.position());
                    RecordWriter writer = TimeNodeWriterFactory.create(subNode.getRecordType(), subNode.getRecordInstance(), document, context);
                    if (writer != null) {
                        writer.write(subNode, cursor);
                    }
                }
                if (subList.childCount() == 0) {
                    cursor.getTree().remove(subList);
                }
            }
        }
    }
}
