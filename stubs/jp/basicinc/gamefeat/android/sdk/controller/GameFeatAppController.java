/* Stand-in for the GameFeat ad SDK, which can't be had here: show() opens a placeholder dialog. */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.app.AlertDialog;

public class GameFeatAppController {
	public static void show(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("GameFeat (stand-in)").show();
	}
}
