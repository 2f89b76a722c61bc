/*
 * Keeps one lazily created shared instance whose deleteFiles removes a single file or a whole
 * directory tree, depth first.
 */
package com.soldazo.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

	private static FileUtils instance;

	private FileUtils() {
	}

	public static FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/**
	 * 删除文件或目录（包括目录里的所有文件）
	 */
	public void deleteFiles(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// This is null for a plain file. Children are deleted first because a directory can only
		// be removed once it is empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		file.delete();
	}
}
