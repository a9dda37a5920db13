/*
 * Writes a Bitmap to disk as JPEG, creating any missing parent folders first.
 */
package jp.pridatra.ilibrary.file;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GFileOperator {
	/** BitmapをJPEGでファイルに保存する（フォルダが無ければ作る） */
	public static void bitmapToFile(Bitmap bmp, String strPath, int nQuality) throws FileNotFoundException, IOException {
		File csFile = new File(strPath);
		// If the folder can't be created, the FileOutputStream below throws FileNotFoundException
		// to the caller.
		csFile.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(csFile);
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, nQuality, fos);
		} finally {
			// Closing in finally releases the file even when compress throws.
			fos.close();
		}
	}
}
