/*
 * Path of the info and promotion image folder inside the app's internal files directory.
 */
package jp.pridatra.ilibrary.dialog;

import android.content.Context;

public class GImageInfoDialog {
	/** お知らせ・プロモーション画像のフォルダ */
	public static String getInfoImagePath(Context csContext) {
		return csContext.getFilesDir().getAbsolutePath() + "/info_image";
	}
}
