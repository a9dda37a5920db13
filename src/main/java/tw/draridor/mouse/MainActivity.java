/*
 * Launch screen that builds the end-of-app ad dialog, may show a rate prompt and cached promotion
 * dialogs, and wires a share button and a wall-ad button. Back does not close the activity
 * directly: it shows the end dialog, whose positive button finishes it, and onDestroy hands that
 * dialog its cleanup.
 */
package tw.draridor.mouse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.pridatra.ilibrary.ad.GEndDialog;
import jp.pridatra.ilibrary.ad.GWallAd;

public class MainActivity extends Activity {

	private GEndDialog mEndDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mEndDialog = new GEndDialog(this,
				getString(R.string.end_ad_url),
				getString(R.string.metaps_exchanger_id),
				getString(R.string.imobile_publisher_id),
				getString(R.string.imobile_media_id),
				getString(R.string.imobile_spot_id),
				getString(R.string.directtap_id));

		new RateThisAppDialog(this).showIfNeed();

		// Every dialog type is tried, and one is shown only when it reports both a new promotion
		// and a cached image.
		for (LaunchAdDialog.DialogType type : LaunchAdDialog.DialogType.values()) {
			LaunchAdDialog dialog = new LaunchAdDialog(this, type);
			if (dialog.hasNewPromotion() && dialog.hasImageCache(this)) {
				dialog.show();
			}
		}

		findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
				// The chooser gets the plain-text send intent and hands back the one to start.
				ShareAppListDialog.create(MainActivity.this, intent, new ShareAppListDialog.Listener() {
					@Override
					public void onClick(Intent intent) {
						startActivity(intent);
					}
				}).show();
			}
		});

		findViewById(R.id.btnWallAd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GWallAd.dispWallAd(MainActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so only the dialog's positive button finishes the
		// activity.
		mEndDialog.dispAppEndDialogAdRectangle(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		mEndDialog.onDestroyEndDialog();
		super.onDestroy();
	}
}
