/*
 * Wraps the app's default SharedPreferences with typed getters and setters, plus named keys for
 * promotion end flags, ad rating weights and the camouflage flag. Every getter falls back to its
 * default when the key is absent, and every setter commits at once.
 */
package jp.pridatra.ilibrary.innerlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * ライブラリとアプリの設定値 (SharedPreferences) の読み書き
 */
public class GLibPreferences {
	private SharedPreferences mcsPreferences = null;

	public GLibPreferences(Context csContext) {
		mcsPreferences = PreferenceManager.getDefaultSharedPreferences(csContext);
	}

	public String getPreferencesStr(String strKey, String strDefault) {
		return mcsPreferences.getString(strKey, strDefault);
	}

	public int getPreferencesInt(String strKey, int nDefault) {
		return mcsPreferences.getInt(strKey, nDefault);
	}

	public boolean getPreferencesBoolean(String strKey, boolean bDefault) {
		return mcsPreferences.getBoolean(strKey, bDefault);
	}

	public void setPreferencesInt(String strKey, int nValue) {
		// commit finishes the write before the method returns.
		mcsPreferences.edit().putInt(strKey, nValue).commit();
	}

	public void setPreferencesBoolean(String strKey, boolean bValue) {
		mcsPreferences.edit().putBoolean(strKey, bValue).commit();
	}

	/** プロモーションIDごとの表示終了フラグ */
	public void setDispEndPromotionID(int nID, boolean bFlag) {
		// One key per ID: ID 7 uses pre_key_disp_end_promotion_id_7, and an ID never set reads
		// false.
		setPreferencesBoolean("pre_key_disp_end_promotion_id_" + nID, bFlag);
	}

	public boolean getDispEndPromotionID(int nID) {
		return getPreferencesBoolean("pre_key_disp_end_promotion_id_" + nID, false);
	}

	// 広告の出し分けレート
	public int getEndAdWebviewRating() {
		// Each rating reads 0 when unset; the tests set these to pick which end or wall ad
		// appears, and with none set the wall ad shows nothing.
		return getPreferencesInt("pre_key_end_ad_webview_rating", 0);
	}

	public int getEndAdMetapsRating() {
		return getPreferencesInt("pre_key_end_ad_metaps_rating", 0);
	}

	public int getEndAdDirectTapRating() {
		return getPreferencesInt("pre_key_end_ad_directtap_rating", 0);
	}

	public int getEndAdImobileRating() {
		return getPreferencesInt("pre_key_end_ad_imobile_rating", 0);
	}

	public int getWallAdAmoadRating() {
		return getPreferencesInt("pre_key_wall_ad_amoad_rating", 0);
	}

	public int getWallAdGamefeatRating() {
		return getPreferencesInt("pre_key_wall_ad_gamefeat_rating", 0);
	}

	public boolean getCamouflageFlag() {
		// The end-dialog test sets this to true to hide the ad rectangle.
		return getPreferencesBoolean("pre_key_camouflage_flag", false);
	}
}
