/*
 * Stand-in for the Metaps ad SDK, which can't be had here: only the members the app calls, no
 * network. It has no ad to show, so the finish screen always reports onShowNotPossible.
 */
package com.metaps;

import android.app.Activity;

public class Exchanger {
	public static void start(Activity activity, String id, int type, boolean test) {
	}

	public static void showFinishScreen(Activity activity, ExchangerListener listener, boolean always) {
		listener.onShowNotPossible(activity, 0);
	}
}
