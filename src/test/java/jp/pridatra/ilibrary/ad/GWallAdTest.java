/*
 * Tests which wall ad MainActivity's wall-ad button opens, depending on the stored amoad and
 * gamefeat ratings.
 */
package jp.pridatra.ilibrary.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tw.draridor.mouse.MainActivity;
import tw.draridor.mouse.R;

@RunWith(RobolectricTestRunner.class)
public class GWallAdTest {
	/**
	 * Default preferences of the test application; Robolectric gives each test a fresh store.
	 */
	private SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void amoadAloneStartsItsWall() {
		// Gamefeat's -1 leaves amoad, at 3, as the only positive weight, so the click starts the
		// AMoAd wall activity.
		mPreferences.edit().putInt("pre_key_wall_ad_amoad_rating", 3).putInt("pre_key_wall_ad_gamefeat_rating", -1).commit();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.btnWallAd).performClick();
		assertEquals(AMoAdSdkWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gameFeatAloneShowsItAndNoRatingShowsNothing() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.btnWallAd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no rating stored, the click opens no dialog and starts no activity.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Set after the activity is running and still changes the outcome, so the rating is read
		// at click time.
		mPreferences.edit().putInt("pre_key_wall_ad_gamefeat_rating", 2).commit();
		activity.findViewById(R.id.btnWallAd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Gamefeat shows as a dialog rather than as a new activity.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
