package cn.norvavio.moffice;

/** Document formats the app opens and writes. */
public enum FileType {
	PPTX, PPT
}
