/*
 * Static fields shared across the spreadsheet code: where the file came from, whether loading
 * finished, and identifiers that other classes read and write directly.
 */
package cn.norvavio.moffice.spreadsheet;

/**
 * Global state shared through static fields.
 */
public final class GlobalState {
	public static FileSource openSource;//文件打开类型
	public static boolean loadFinished;
	public static String fileKey;
	public static String fileName;
	public static String packageName;
	public static int userMode;

	/*
	 * 文件从哪里打开的
	 */
	public enum FileSource {
		NewFile, // 新建
		NetStorage, // 云存储
		Mail, // 邮箱
		Storage // 本地存储
	}
}
