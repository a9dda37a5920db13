package jp.co.imobile.sdkads.android;

/** Stand-in for the i-mobile ad SDK's listener (see ImobileSdkAd). */
public interface ImobileSdkAdListener {
	void onAdCloseCompleted();
}
