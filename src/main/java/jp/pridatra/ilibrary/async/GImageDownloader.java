/*
 * Reads images cached under GAsyncDownLoadImage's rules from the shared memory map, from files in
 * a registered folder, or from both. GetImageCache takes the folder from SetRegDirPath, so that
 * setter must run first; the static IsCacheExist takes the folder as an argument instead.
 */
package jp.pridatra.ilibrary.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import jp.pridatra.ilibrary.GImageCache;
import jp.pridatra.ilibrary.file.GFilePath;
import jp.pridatra.ilibrary.utils.GDeviceManager;

/**
 * GAsyncDownLoadImage と同じキャッシュの決まり（モード、サムネイルは"T"+ファイル名）で、
 * 登録したフォルダのキャッシュを扱う
 */
public class GImageDownloader {
	private String mstrRegDirPath = null;

	public GImageDownloader(Context csContext, ImageView ivImage, int nCacheMode, String strURL) {
	}

	/** キャッシュファイルを置くフォルダの登録 */
	public void SetRegDirPath(String strDirPath) {
		mstrRegDirPath = strDirPath;
	}

	public static boolean IsCacheExist(Context csContext, String strURL, int nMode, boolean bThumbnail, String strDirPath) {
		// Memory mode looks only at the map and file mode only at the file; any other mode value,
		// such as CACHE_MODE_BOTH, accepts either one.
		if (nMode == GAsyncDownLoadImage.CACHE_MODE_MEMORY) {
			return GAsyncDownLoadImage.isCacheExistFromMemory(strURL);
		}
		boolean bFile = getCacheFile(strURL, bThumbnail, strDirPath).exists();
		if (nMode == GAsyncDownLoadImage.CACHE_MODE_FILE) {
			return bFile;
		}
		return bFile || GAsyncDownLoadImage.isCacheExistFromMemory(strURL);
	}

	/** キャッシュ取得（nDispWidthSizeが0以下ならリサイズしない） */
	public Bitmap GetImageCache(Context csContext, String strURL, int nMode, boolean bThumbnail, int nDispWidthSize) {
		Bitmap bmp = null;
		if ((nMode == GAsyncDownLoadImage.CACHE_MODE_MEMORY) || (nMode == GAsyncDownLoadImage.CACHE_MODE_BOTH)) {
			bmp = GImageCache.getImage(strURL);
		}
		// In both-mode the file is read only after a memory miss, and a file hit is not copied
		// into the map.
		if ((nMode == GAsyncDownLoadImage.CACHE_MODE_FILE) || ((nMode == GAsyncDownLoadImage.CACHE_MODE_BOTH) && (bmp == null))) {
			bmp = BitmapFactory.decodeFile(getCacheFile(strURL, bThumbnail, mstrRegDirPath).getPath());
		}
		if ((bmp != null) && (nDispWidthSize > 0)) {
			try {
				// Keeps the aspect ratio: an 80x40 hit with nDispWidthSize 40 returns 40x20; if
				// resizing throws, the caller gets null rather than the unscaled image.
				bmp = GDeviceManager.resizeBmpBitmap(bmp, nDispWidthSize);
			} catch (IOException e) {
				bmp = null;
			}
		}
		return bmp;
	}

	private static File getCacheFile(String strURL, boolean bThumbnail, String strDirPath) {
		return new File(strDirPath + (bThumbnail ? "/T" : "/") + GFilePath.getFileNameFromURL(strURL));
	}
}
