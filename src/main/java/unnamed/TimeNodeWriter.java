package unnamed;

/**
 * Writes one .ppt time node (ExtTimeNodeContainer): a parallel or sequential node as p:par or
 * p:seq with its p:cTn (id, duration, fill, properties, start conditions) and its child time
 * nodes through TimeNodeListWriter; a set behaviour as p:set; an animate, colour, effect, motion,
 * rotation or scale behaviour through its timing translator. Other kinds are left out.
 */
final class TimeNodeWriter extends RecordWriter {
    TimeNodeWriter(XmlDocument document, ConversionContext context) {
        super(document, context);
    }

    @Override
    public void write(PptRecord record, XmlCursor cursor) {
        byte[] b = record.bytes;
        int rec = record.offset;
        NodeCursor at = cursor.nodeCursor();
        int atom = PptImport.find(b, rec + 8, record.end(), PptImport.TIME_NODE_ATOM);
        int type = atom < 0 ? 0 : PptRecord.i32(b, atom + 8 + 8);
        int set = PptImport.child(b, rec, PptImport.TIME_SET_BEHAVIOR);
        if (type == 2 && set >= 0) {
            PptImport.setBehavior(b, rec, set, at, context.ids);
        } else if (type == 2) {
            PptImport.translateBehavior(b, rec, atom, at, context.ids);
        } else if (type == 0 || type == 1) {
            TreeNode outer = PptImport.open(at, type == 1 ? ElementType.P2006_SEQ : ElementType.P2006_PAR);
            TreeNode ctn = PptImport.commonTimeNode(b, rec, atom, at, context.ids);
            new TimeNodeListWriter(document, context).write(record, new XmlCursor(document, at));
            PptImport.close(at, ctn);
            PptImport.close(at, outer);
        }
    }
}
