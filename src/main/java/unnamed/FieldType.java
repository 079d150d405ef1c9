package unnamed;

/** Field kinds as a field's begin mark holds them (Word's flt). */
enum FieldType {
    FieldDate(31), FieldTime(32), FieldHyperlink(88), FieldShape(95);

    private final int code;

    FieldType(int code) {
        this.code = code;
    }

    int code() {
        return code;
    }
}
