/*
 * A rating prompt whose message comes from preferences; its buttons open the store page, postpone,
 * or opt out, and the last two save the choice. showIfNeed shows it only with a network
 * connection, a non-empty message and no opt-out, on every third qualifying call.
 */
package tw.draridor.mouse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.pridatra.ilibrary.innerlib.GLibPreferences;
import jp.pridatra.ilibrary.utils.GDeviceManager;
import jp.pridatra.ilibrary.utils.GOtherIntent;

public class RateThisAppDialog extends AlertDialog
{
	private static final int DEFAULT = 0;
	private static final int RATE_LATER = 1;
	private static final int DONT_RATE = 2;
	public RateThisAppDialog(Context context) {
		super(context);
		GLibPreferences preferences = new GLibPreferences(getContext());
		setTitle(context.getString(R.string.review_please_title));
		String value = preferences.getPreferencesStr("pre_key_review_please_message", "");
		setMessage(value);
		setCancelable(false);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GLibPreferences preferences = new GLibPreferences(getContext());
				switch(which)
				{
					// Rating stores nothing, and showIfNeed treats RATE_LATER like DEFAULT, so
					// both keep the prompt recurring.
					case DialogInterface.BUTTON_POSITIVE:
						GOtherIntent.execIntentBrowser(getContext(), "market://details?id=" + getContext().getPackageName());
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						preferences.setPreferencesInt("pre_key_review_select", RATE_LATER);
						break;
					case DialogInterface.BUTTON_NEUTRAL:
						preferences.setPreferencesInt("pre_key_review_select", DONT_RATE);
						break;
				}
			}
		};
		setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.rlib_str_kyouryoku_suru), listener);
		setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.rlib_str_atode), listener);
		setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.rlib_str_igo_hyoujisinai), listener);
	}

	public void showIfNeed() {
		if (GDeviceManager.isNetWorkConnected(getContext())) {
			GLibPreferences preferences = new GLibPreferences(getContext());
			String message = preferences.getPreferencesStr("pre_key_review_please_message", "");
			if (!message.isEmpty()) {
				int select = preferences.getPreferencesInt("pre_key_review_select", DEFAULT);
				if (select != DONT_RATE) {
					// The count is saved on each qualifying call. For example, a stored 2 becomes
					// 3, the dialog shows because 3 % 3 == 0, and 3 is saved; it shows again at 6,
					// 9 and so on.
					int count = preferences.getPreferencesInt("pre_key_review_kidou_count", 0) + 1;
					if (count % 3 == 0) show();
					preferences.setPreferencesInt("pre_key_review_kidou_count", count);
				}
			}
		}
	}
}
