/*
 * Opens a URL with whichever app handles ACTION_VIEW for it.
 */
package jp.pridatra.ilibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GOtherIntent {
	/** URLをブラウザ（対応するアプリ）で開く */
	public static void execIntentBrowser(Context csContext, String strURL) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
		// NEW_TASK lets a non-Activity context, such as the application, start the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		csContext.startActivity(intent);
	}
}
