/*
 * Robolectric tests for the end dialog that MainActivity shows on back. Rating tests store a
 * positive weight for one ad type, press back and click a button, then check that cancel keeps the
 * activity and end finishes it; other tests cover the camouflage flag, an empty URL and the plain
 * text dialog.
 */
package jp.pridatra.ilibrary.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.pridatra.ilibrary.R;
import tw.draridor.mouse.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GEndDialogTest {
	/**
	 * Kept so a test can destroy the activity and see the dialog close.
	 */
	private ActivityController<MainActivity> mController;

	/** レートを設定してMainActivityを起動する */
	private MainActivity start(String strRatingKey) {
		// Stored before the activity is built; the other rating keys stay unset and read 0, so
		// this type is the only positive weight.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(strRatingKey, 1).commit();
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		return mController.get();
	}

	private AlertDialog back(Activity activity) {
		// Cleared first so the dialog returned below is the one this back press opened.
		ShadowAlertDialog.reset();
		activity.onBackPressed();
		// Runs posted main-thread work so a dialog shown through the looper exists before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int nWhich) {
		dialog.getButton(nWhich).performClick();
		// Idling lets the click's handlers, including finish, run before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void webViewDialogShowsTheAdAndEndFinishes() {
		MainActivity activity = start("pre_key_end_ad_webview_rating");
		AlertDialog dialog = back(activity);
		assertEquals(activity.getString(R.string.rlib_str_app_end_title), shadowOf(dialog).getTitle());
		// The message sits in the custom layout's tvMessage, not in the AlertDialog's own message.
		assertEquals(activity.getString(R.string.rlib_str_app_end_msg), ((TextView) dialog.findViewById(R.id.tvMessage)).getText());
		LinearLayout rectangle = (LinearLayout) dialog.findViewById(R.id.llEndRectangle);
		assertEquals(View.VISIBLE, rectangle.getVisibility());
		// The rectangle's first child is the WebView, and it has loaded the end_ad_url resource.
		assertEquals(activity.getString(tw.draridor.mouse.R.string.end_ad_url), shadowOf((WebView) rectangle.getChildAt(0)).getLastLoadedUrl());

		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		dialog = back(activity);
		// A second back inflates a new layout, so the rectangle is not reused between dialogs.
		assertNotSame(rectangle, dialog.findViewById(R.id.llEndRectangle));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void camouflageHidesTheRectangle() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pre_key_camouflage_flag", true).commit();
		AlertDialog dialog = back(start("pre_key_end_ad_webview_rating"));
		// With camouflage set, both the ad rectangle and its progress bar are GONE.
		assertEquals(View.GONE, dialog.findViewById(R.id.llEndRectangle).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void metapsFallsBackToWebViewDialogThatOnlyEndFinishes() {
		// With only the metaps rating set, back still opens a dialog where cancel keeps and end
		// finishes.
		MainActivity activity = start("pre_key_end_ad_metaps_rating");
		AlertDialog dialog = back(activity);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		click(back(activity), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void finishesAtOnceWithoutUrl() {
		Activity metaps = Robolectric.setupActivity(Activity.class);
		// An empty URL makes the dialog finish the activity at once, even with a null listener;
		// the three- and two-argument constructors are both covered.
		new GEndDialog(metaps, "", "sample-exchanger").dispAppEndDialogAdRectangle(metaps, null);
		assertTrue(metaps.isFinishing());

		Activity none = Robolectric.setupActivity(Activity.class);
		new GEndDialog(none, "").dispAppEndDialogAdRectangle(none, null);
		assertTrue(none.isFinishing());
		// No dialog was shown on either path.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void directTapEndCauseFinishesOtherCauseKeeps() {
		MainActivity activity = start("pre_key_end_ad_directtap_rating");
		click(back(activity), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		click(back(activity), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void imobileAdCloseFinishesAndDestroyClosesIt() {
		MainActivity activity = start("pre_key_end_ad_imobile_rating");
		// Positive finishes here too; the next back opens a dialog that destroying the activity
		// must dismiss.
		click(back(activity), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		AlertDialog dialog = back(activity);
		mController.destroy();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void plainEndDialogGivesTheButtonToTheListener() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// A one-slot array lets the anonymous listener record the button it received.
		final int[] which = {0};
		new GEndDialog(activity, "").dispAppEndDialog(activity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int nWhich) {
				which[0] = nWhich;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rlib_str_app_end_title), shadowOf(dialog).getTitle());
		// Unlike the ad dialogs, this one uses the standard AlertDialog message.
		assertEquals(activity.getString(R.string.rlib_str_app_end_msg), shadowOf(dialog).getMessage());
		assertEquals(activity.getString(R.string.rlib_str_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// The listener gets the raw button constant, so the caller decides what End means.
		assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
	}
}
