/*
 * Process-wide bitmap map keyed by image URL; both accessors lock on the class, so background and
 * UI threads can share it.
 */
package jp.pridatra.ilibrary;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 画像のメモリキャッシュ（URLがキー）
 */
public class GImageCache {
	private static HashMap<String, Bitmap> mcsCache = new HashMap<String, Bitmap>();

	public static synchronized Bitmap getImage(String strKey) {
		return mcsCache.get(strKey);
	}

	public static synchronized void setImage(String strKey, Bitmap bmp) {
		mcsCache.put(strKey, bmp);
	}
}
