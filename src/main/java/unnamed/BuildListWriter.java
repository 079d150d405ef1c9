package unnamed;

/**
 * Writes a .ppt build list (0x2B02) as p:bldLst: each paragraph build (BuildAtom and
 * ParaBuildAtom) of a copied shape as p:bldP with its shape, group and how it builds.
 */
public final class BuildListWriter extends RecordWriter {
    private static final String[] BUILDS = {"allAtOnce", "p", "cust", "whole"};

    public BuildListWriter(XmlDocument document) {
        super(document, null);
    }

    @Override
    public void write(PptRecord record, XmlCursor cursor) {
        OfficeElement list = null;
        for (TimingNode entry : record.getChildren()) {
            // a paragraph build container: its BuildAtom (0x2B03) and ParaBuildAtom (0x2B09)
            if (entry.getRecordType() != 0x2B08) continue;
            TimingNode build = entry.find(0x2B03);
            TimingNode para = entry.find(0x2B09);
            if (build == null || para == null) continue;
            Integer spid = PptImport.copiedShapeId(PptRecord.i32(build.bytes, build.offset + 8 + 8));
            if (spid == null) continue;
            if (list == null) {
                list = document.createElement(cursor, ElementType.P2006_BLDLST);
                cursor.enter();
            }
            OfficeElement bldP = document.createElement(cursor, ElementType.P2006_BLDP);
            bldP.setAttribute(PropertyKey.PR_P2006_BLDP_SPID, spid);
            bldP.setAttribute(PropertyKey.PR_P2006_BLDP_GRPID, Integer.valueOf(PptRecord.i32(build.bytes, build.offset + 8 + 4)));
            int how = PptRecord.i32(para.bytes, para.offset + 8);
            if (how >= 0 && how < BUILDS.length) bldP.setAttribute(PropertyKey.PR_P2006_BLDP_BUILD, BUILDS[how]);
            if (para.bytes[para.offset + 8 + 8] != 0) bldP.setAttribute(PropertyKey.PR_P2006_BLDP_ANIMBG, Boolean.TRUE);
        }
    }
}
