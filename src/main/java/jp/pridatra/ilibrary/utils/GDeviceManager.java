/*
 * Device helpers: a connectivity check and a bitmap resize that keeps the aspect ratio.
 */
package jp.pridatra.ilibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

public class GDeviceManager {
	/** ネットワークに接続しているか */
	public static boolean isNetWorkConnected(Context csContext) {
		ConnectivityManager csManager = (ConnectivityManager)csContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo csInfo = csManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network, which counts as offline.
		return (csInfo != null) && csInfo.isConnected();
	}

	/** 縦横比を保って指定の幅にリサイズする */
	public static Bitmap resizeBmpBitmap(Bitmap bmp, int nWidth) throws IOException {
		// Multiplying before dividing keeps integer precision: 80x40 to width 40 gives 40*40/80 =
		// 20.
		int nHeight = bmp.getHeight() * nWidth / bmp.getWidth();
		return Bitmap.createScaledBitmap(bmp, nWidth, nHeight, true);
	}
}
