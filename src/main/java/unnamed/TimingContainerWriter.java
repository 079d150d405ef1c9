package unnamed;

public final class TimingContainerWriter extends RecordWriter {
    public TimingContainerWriter(XmlDocument document, ConversionContext context) {
        super(document, context);
    }

    @Override
    public final void write(PptRecord record, XmlCursor cursor) {
        // Records of any other kind write nothing.
        if (record instanceof TimingContainer) {
            OfficeElement timing = document.createElement(cursor, ElementType.P2006_TIMING);
            cursor.enter();
            // Each time node child gets its own list element, and the cursor enters it before that
            // child's writer runs.
            for (PptRecord child : ((TimingContainer) record).getChildren()) {
                if (child instanceof TimeNodeContainer) {
                    document.createElement(cursor, ElementType.P2006_TNLST);
                    TimeNodeContainer timeNode = (TimeNodeContainer) child;
                    cursor.enter();
                    TimeNodeWriterFactory.create(timeNode.getRecordType(), timeNode.getRecordInstance(), document, context).write(timeNode, cursor);
                } else if (child instanceof BuildListContainer) {
                    // The build list is placed relative to the timing element, so the cursor first
                    // moves back there, out of any list it entered above.
                    cursor.moveTo(timing.position());
                    new BuildListWriter(document).write(child, cursor);
                }
            }
        }
    }
}
