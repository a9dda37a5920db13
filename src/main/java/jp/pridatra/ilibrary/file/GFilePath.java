/*
 * Path helpers for the image cache folder, URL file names and the databases folder.
 */
package jp.pridatra.ilibrary.file;

import android.content.Context;

public class GFilePath {
	/** ダウンロード画像のキャッシュフォルダ（外部ストレージ） */
	public static String getCacheFileDirPathInExtraStrage(Context csContext, String strURL) {
		// strURL is not used, so every URL shares this one folder.
		return csContext.getExternalCacheDir().getAbsolutePath() + "/image";
	}

	/** URLの末尾のファイル名 */
	public static String getFileNameFromURL(String strURL) {
		return strURL.substring(strURL.lastIndexOf('/') + 1);
	}

	/** アプリのデータベースフォルダ */
	public static String getDatabasesDirPath(Context csContext) {
		return csContext.getApplicationInfo().dataDir + "/databases";
	}
}
