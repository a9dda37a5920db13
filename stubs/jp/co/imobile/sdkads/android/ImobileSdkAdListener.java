/* Stand-in for the i-mobile ad SDK's listener (see ImobileSdkAd). */
package jp.co.imobile.sdkads.android;

public interface ImobileSdkAdListener {
	void onAdCloseCompleted();
}
