/*
 * Stand-in for the i-mobile ad SDK, which can't be had here: only the members the app calls, no
 * network. showAdForce shows, for a spot registered and started, a placeholder dialog whose close
 * reports onAdCloseCompleted; activityDestory closes it.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.HashSet;
import java.util.Set;

public class ImobileSdkAd {
	private static Set<String> sRegistered = new HashSet<String>();
	private static Set<String> sStarted = new HashSet<String>();
	private static Dialog sDialog;

	public static void registerSpot(Activity activity, String publisherId, String mediaId, String spotId) {
		sRegistered.add(spotId);
	}

	public static void start(String spotId) {
		if (sRegistered.contains(spotId)) sStarted.add(spotId);
	}

	public static void showAdForce(Activity activity, String spotId, final ImobileSdkAdListener listener) {
		if (!sStarted.contains(spotId)) return;
		sDialog = new AlertDialog.Builder(activity)
				.setMessage("i-mobile (stand-in)")
				.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onAdCloseCompleted();
					}
				})
				.show();
	}

	public static void activityDestory() {
		if (sDialog != null) sDialog.dismiss();
		sDialog = null;
	}
}
