/*
 * Launches one offer-wall ad, choosing between the AMoAd wall activity and the GameFeat wall by
 * ratings stored in GLibPreferences.
 */
package jp.pridatra.ilibrary.ad;

import android.app.Activity;
import android.content.Intent;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.pridatra.ilibrary.innerlib.GLibPreferences;
import jp.pridatra.ilibrary.utils.GWeightedRandom;

public class GWallAd {
	private static int AD_WALL_AMOAD = 0;
	private static int AD_WALL_GAMEFEAT = 1;
	
	public static void dispWallAd(Activity csActivity) {
		int nAmoad = new GLibPreferences(csActivity).getWallAdAmoadRating();
		int nGameFeat = new GLibPreferences(csActivity).getWallAdGamefeatRating();
		// When both ratings are zero or negative, nothing is launched; otherwise any draw other
		// than the AMoAd key opens GameFeat.
		if ((nAmoad > 0) || (nGameFeat > 0)) {
			GWeightedRandom<Integer> rand = new GWeightedRandom<>();
			rand.add(AD_WALL_AMOAD, nAmoad);
			rand.add(AD_WALL_GAMEFEAT, nGameFeat);
			if (rand.choice() == AD_WALL_AMOAD) {
				Intent intent = new Intent(
						csActivity,
						AMoAdSdkWallActivity.class);
						csActivity.startActivity(intent);
			} else {
				GameFeatAppController.show(csActivity);
			}
		}
	}
}
