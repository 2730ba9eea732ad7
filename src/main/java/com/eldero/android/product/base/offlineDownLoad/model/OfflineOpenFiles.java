/*
 * Builds ACTION_VIEW intents that hand a local offline attachment to whichever installed app
 * handles its MIME type. Each public method only fixes the type.
 */
package com.eldero.android.product.base.offlineDownLoad.model;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 离线附件的打开方式：按文件类型交给手机上能查看它的应用（ACTION_VIEW，文件 Uri 和 MIME 类型）
 */
public class OfflineOpenFiles {

	private static Intent getFileIntent(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The file Uri points straight at the local path, and the type decides which viewers are
		// offered.
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	/** Excel 表格（.xls/.xlsx） */
	public static Intent getExcelFileIntent(File file) {
		return getFileIntent(file, "application/vnd.ms-excel");
	}

	/** Word 文档（.doc/.docx） */
	public static Intent getWordFileIntent(File file) {
		return getFileIntent(file, "application/msword");
	}

	/** PowerPoint 演示文稿（.ppt/.pptx） */
	public static Intent getPPTFileIntent(File file) {
		return getFileIntent(file, "application/vnd.ms-powerpoint");
	}

	/** PDF 文件 */
	public static Intent getPdfFileIntent(File file) {
		return getFileIntent(file, "application/pdf");
	}

	/** 视频（.mp4） */
	public static Intent getVideoFileIntent(File file) {
		// The wildcard subtype lets any app that handles video match.
		return getFileIntent(file, "video/*");
	}
}
