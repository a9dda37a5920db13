/* Stand-in for the DirectTap ad SDK's listener (see DirectTap). */
package com.directtap;

import android.app.Activity;

public interface DirectTapListener {
	void onStartWaiting(Activity activity);

	boolean onShowNotPossible(Activity activity, int cause);

	void onShow(Activity activity);

	void onDismiss(Activity activity, int cause);
}
