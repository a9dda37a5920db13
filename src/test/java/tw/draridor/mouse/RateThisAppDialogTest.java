/*
 * Robolectric tests for the review prompt that MainActivity shows on its third launch. setUp
 * stores a prompt message, because the last test shows that an empty message suppresses both the
 * prompt and the launch count. startThreeTimes launches the activity three times on a shared
 * preference store, asserts that no dialog appeared after the first two launches, drains the main
 * looper and returns the latest alert dialog. Button choices are checked through the stored
 * pre_key_review_select value.
 */
package tw.draridor.mouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateThisAppDialogTest {
	private Context mContext = RuntimeEnvironment.getApplication();
	private SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

	@Before
	public void setUp() {
		mPreferences.edit().putString("pre_key_review_please_message", "レビューをお願いします").commit();
	}

	/** MainActivityを3回起動して、3回目に出たダイアログを返す */
	private AlertDialog startThreeTimes() {
		ShadowAlertDialog.reset();
		for (int i = 0; i < 3; i++) {
			Robolectric.setupActivity(MainActivity.class);
			// Only the first two launches are checked here; the third is expected to produce the
			// prompt.
			if (i < 2) assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void thirdStartShowsPromptAndRateOpensMarket() {
		AlertDialog dialog = startThreeTimes();
		assertEquals(mContext.getString(R.string.review_please_title), shadowOf(dialog).getTitle());
		assertEquals("レビューをお願いします", shadowOf(dialog).getMessage());
		// The neutral button carries the rlib_str_igo_hyoujisinai string.
		assertEquals(mContext.getString(R.string.rlib_str_igo_hyoujisinai), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The market URI is built from the app's package name.
		assertEquals("market://details?id=tw.draridor.mouse", intent.getDataString());
	}

	@Test
	public void laterKeepsPromptAndDontRateStopsIt() {
		startThreeTimes().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button stores 1.
		assertEquals(1, mPreferences.getInt("pre_key_review_select", 0));

		startThreeTimes().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The neutral button stores 2.
		assertEquals(2, mPreferences.getInt("pre_key_review_select", 0));

		assertNull(startThreeTimes());
		// After three rounds of three launches no prompt shows in the third round, and the stored
		// count is 6 rather than 9.
		assertEquals(6, mPreferences.getInt("pre_key_review_kidou_count", 0));
	}

	@Test
	public void nothingCountedWithoutMessageOrNetwork() {
		// An empty message means no prompt.
		mPreferences.edit().putString("pre_key_review_please_message", "").commit();
		assertNull(startThreeTimes());

		mPreferences.edit().putString("pre_key_review_please_message", "レビューをお願いします").commit();
		// No active network also means no prompt.
		shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(startThreeTimes());
		// Neither case wrote the launch count key across those six launches.
		assertFalse(mPreferences.contains("pre_key_review_kidou_count"));
	}
}
