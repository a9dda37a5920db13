/*
 * Robolectric tests for the dialog MainActivity shows at launch for a promotion or a local
 * notification, checking when it appears, what its label reads, which clicks close it and which
 * open a link. Each test writes keys into the default SharedPreferences and puts a PNG into the
 * GImageInfoDialog image folder, then calls start(). start() builds a fresh MainActivity, drains
 * the main looper and returns the newest dialog. The preferences persist across start() calls
 * inside one test, so each launch sees what earlier dialogs stored, such as a shown id or a
 * cleared flag.
 */
package tw.draridor.mouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.pridatra.ilibrary.dialog.GImageInfoDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchAdDialogTest {
	/**
	 * Robolectric's application context, also the context that the image folder and started
	 * intents are read from.
	 */
	private Application mContext = RuntimeEnvironment.getApplication();
	/**
	 * The tests write the promotion and notification keys here before each start() so the activity
	 * reads them at launch.
	 */
	private SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

	/** ダウンローダーが残すように、お知らせ画像フォルダへURLのファイル名で画像を置く */
	private void putImage(String strName) throws Exception {
		File file = new File(GImageInfoDialog.getInfoImagePath(mContext), strName);
		// The folder may not exist yet, and without it the FileOutputStream constructor throws
		// FileNotFoundException.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A 40 by 30 PNG; the first test checks the width 40 to prove the dialog loaded this very
		// file.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** MainActivityを起動して、出たLaunchAdDialogを返す（出なければnull） */
	private LaunchAdDialog start() {
		// Clears the record of shown dialogs so an earlier launch's dialog can't be returned,
		// which would make assertNull(start()) fail.
		ShadowDialog.reset();
		Robolectric.setupActivity(MainActivity.class);
		// Runs tasks posted to the main thread so a dialog shown from a posted task is already up.
		shadowOf(Looper.getMainLooper()).idle();
		return (LaunchAdDialog) ShadowDialog.getLatestDialog();
	}

	private String label(LaunchAdDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tvLook)).getText().toString();
	}

	@Test
	public void promotionShownOnceAndImageOpensLink() throws Exception {
		mPreferences.edit().putString("pre_key_promotion_image_url", "http://localhost/img/promo.png")
				.putString("pre_key_promotion_url", "http://localhost/promo")
				.putString("pre_key_promotion_label", "詳しく").putInt("pre_key_promotion_id", 1).commit();
		// The file name matches the last segment of the image URL set above.
		putImage("promo.png");

		LaunchAdDialog dialog = start();
		assertTrue(dialog.isShowing());
		assertEquals("詳しく", label(dialog));
		ImageView image = (ImageView) dialog.findViewById(R.id.ivInfoImage);
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		image.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(mContext).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/promo", intent.getDataString());
		// The intent's flags must be exactly FLAG_ACTIVITY_NEW_TASK, with no other bits set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		assertFalse(dialog.isShowing());

		// Same id 1 again: no dialog; bumping the id to 2 makes it show once more.
		assertNull(start());
		mPreferences.edit().putInt("pre_key_promotion_id", 2).commit();
		assertTrue(start().isShowing());
	}

	@Test
	public void labelsCloseAndBackRules() throws Exception {
		mPreferences.edit().putString("pre_key_promotion_image_url", "http://localhost/promo.png")
				.putInt("pre_key_promotion_id", 1).commit();
		// The URL is set but no image file exists yet, so no dialog is shown.
		assertNull(start());

		putImage("promo.png");
		LaunchAdDialog dialog = start();
		// With no link and no label key, the label falls back to 閉じる.
		assertEquals("閉じる", label(dialog));
		dialog.onBackPressed();
		// The back key is ignored while the dialog is open.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tvLook).performClick();
		assertFalse(dialog.isShowing());
		// Without a link, closing through the label starts no activity.
		assertNull(shadowOf(mContext).getNextStartedActivity());

		mPreferences.edit().putString("pre_key_promotion_url", "http://localhost/promo")
				.putInt("pre_key_promotion_id", 2).commit();
		dialog = start();
		// With a link but no label key, the label reads もっと見る.
		assertEquals("もっと見る", label(dialog));
		dialog.findViewById(R.id.ivCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The cancel icon closes the dialog without opening the link.
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(mContext).getNextStartedActivity());
	}

	@Test
	public void gcmShownWhileFlagSetAndClearedOnClose() throws Exception {
		mPreferences.edit().putString("pre_key_local_notification_image_url", "http://localhost/gcm.png")
				.putString("pre_key_local_notification_url", "http://localhost/news").commit();
		putImage("gcm.png");
		// The notification image and link alone are not enough; the display flag must also be set.
		assertNull(start());

		mPreferences.edit().putBoolean("pre_key_info_dialog_disp_flag", true).commit();
		LaunchAdDialog dialog = start();
		assertEquals("もっと見る", label(dialog));
		dialog.findViewById(R.id.ivCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The default passed here is true, so reading false proves the close wrote false.
		assertFalse(mPreferences.getBoolean("pre_key_info_dialog_disp_flag", true));
		assertNull(start());
	}
}
