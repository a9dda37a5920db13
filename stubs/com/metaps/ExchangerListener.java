/* Stand-in for the Metaps ad SDK's listener (see Exchanger). */
package com.metaps;

import android.app.Activity;

public interface ExchangerListener {
	void onDismiss(Activity activity, int cause);

	void onShow(Activity activity);

	boolean onShowNotPossible(Activity activity, int ret);

	void onStartWaiting(Activity activity);
}
