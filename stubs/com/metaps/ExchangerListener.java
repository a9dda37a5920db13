package com.metaps;

import android.app.Activity;

/** Stand-in for the Metaps ad SDK's listener (see Exchanger). */
public interface ExchangerListener {
	void onDismiss(Activity activity, int cause);

	void onShow(Activity activity);

	boolean onShowNotPossible(Activity activity, int ret);

	void onStartWaiting(Activity activity);
}
