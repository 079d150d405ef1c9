package unnamed;

/** The file format a formula is parsed for (its grammar limits follow it), and a presentation file's format. */
public enum FileFormat {
  EXCEL97,
  IMPRESS_PPT,
  IMPRESS_PPTX
}
