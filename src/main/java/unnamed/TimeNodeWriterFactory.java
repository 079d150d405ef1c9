package unnamed;

/** The writer of a .ppt time node record, by its type; null for records that are not time nodes. */
public final class TimeNodeWriterFactory {
    private TimeNodeWriterFactory() {
    }

    public static RecordWriter create(int recordType, int recordInstance, XmlDocument document, ConversionContext context) {
        return recordType == 0xF144 || recordType == 0xF145 ? new TimeNodeWriter(document, context) : null;
    }
}
