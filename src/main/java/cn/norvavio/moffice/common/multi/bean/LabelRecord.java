package cn.norvavio.moffice.common.multi.bean;

/** A document opened in one of the editors, by kind. */
public class LabelRecord {
    public enum DocumentType { WRITER, ET, PPT, PDF }
}
