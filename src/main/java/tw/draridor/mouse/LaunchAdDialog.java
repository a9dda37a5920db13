/*
 * Shows an image ad for either a notification or a promotion, reading its link and image URLs from
 * preferences keyed by the dialog type. The image appears only when already cached on disk, and
 * tapping the image or the label opens the link in a browser. Closing the dialog by any path
 * records that this item was seen, so a later hasNewPromotion check returns false. Callers can use
 * hasNewPromotion and hasImageCache to decide whether to show it at all.
 */
package tw.draridor.mouse;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pridatra.ilibrary.async.GAsyncDownLoadImage;
import jp.pridatra.ilibrary.async.GImageDownloader;
import jp.pridatra.ilibrary.dialog.GImageInfoDialog;
import jp.pridatra.ilibrary.innerlib.GLibPreferences;

public class LaunchAdDialog extends Dialog {

	private String imageUrl;
	private String linkUrl;
	/**
	 * Selects which preference keys are read here, in hasNewPromotion and on dismiss.
	 */
	private DialogType dialogType;

	public enum DialogType {
		Gcm,
		Promotion,
	}

	public LaunchAdDialog(Context context, DialogType type) {
		super(context);
		dialogType = type;

		// A transparent window background leaves only the layout's own content visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.r_view_info_dialog_image);

		GLibPreferences preferences = new GLibPreferences(getContext());
		switch ( dialogType )
		{
		case Gcm:
			linkUrl = preferences.getPreferencesStr("pre_key_local_notification_url", "");
			imageUrl = preferences.getPreferencesStr("pre_key_local_notification_image_url", "");
			break;
		case Promotion:
			linkUrl = preferences.getPreferencesStr("pre_key_promotion_url", "");
			imageUrl = preferences.getPreferencesStr("pre_key_promotion_image_url", "");
			break;
		default: throw new IllegalArgumentException();
		}

		View closeButton = findViewById(R.id.ivCancel);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The back key cannot close it; only the close button, the label or the image can.
		setCancelable(false);

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no link, a tap just closes the dialog.
				if (TextUtils.isEmpty(linkUrl)) {
					dismiss();
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
					// NEW_TASK is needed because the dialog's context may not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
					dismiss();
				}
			}
		};
        TextView tvLook = (TextView) findViewById(R.id.tvLook);
        String label;
        // With no link the label reads "閉じる" (close); otherwise it comes from preferences,
        // defaulting to "もっと見る".
        if(TextUtils.isEmpty(linkUrl))
        {
            label = "閉じる";
        }
        else
        {
            label = preferences.getPreferencesStr("pre_key_promotion_label", "もっと見る");
        }
        tvLook.setText(label);
        tvLook.setOnClickListener(onClickListener);
        ImageView ivImage = (ImageView) findViewById(R.id.ivInfoImage);
        ivImage.setOnClickListener(onClickListener);
		GImageDownloader imageDownloader = new GImageDownloader(getContext(), null, GAsyncDownLoadImage.CACHE_MODE_FILE, imageUrl);
		imageDownloader.SetRegDirPath(GImageInfoDialog.getInfoImagePath(getContext()));
		// Nothing is downloaded here; if the image is not already in the info-image directory, the
		// view stays empty.
		if (GImageDownloader.IsCacheExist(getContext(), imageUrl, GAsyncDownLoadImage.CACHE_MODE_FILE, false, GImageInfoDialog.getInfoImagePath(getContext()))) {
			Bitmap bitmap = imageDownloader.GetImageCache(getContext(), imageUrl, GAsyncDownLoadImage.CACHE_MODE_FILE, false, -1);
			ivImage.setImageBitmap(bitmap);
		}
		setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				GLibPreferences preferences = new GLibPreferences(getContext());
				int id;
				// Gcm clears its display flag; Promotion marks its id as shown, with the id
				// defaulting to 0 when unset.
				switch (dialogType) {
					case Gcm:
						preferences.setPreferencesBoolean("pre_key_info_dialog_disp_flag", false);
						break;
					case Promotion:
						id = preferences.getPreferencesInt("pre_key_promotion_id", 0);
						preferences.setDispEndPromotionID(id,true);
						break;
				}
			}
		});

	}

	/**
	 * Reads preferences afresh rather than the fields. Gcm is new only when its image URL is
	 * non-empty and its display flag is still true. Promotion is new when its URL is non-empty and
	 * its id is not yet marked shown.
	 */
	public boolean hasNewPromotion() {
		boolean showImage = false;
		GLibPreferences preferences = new GLibPreferences(getContext());
		String imageUrl;
		int id;
		switch (dialogType) {
			case Gcm:
				imageUrl = preferences.getPreferencesStr("pre_key_local_notification_image_url", "");
				if (!imageUrl.isEmpty()) {
					showImage = preferences.getPreferencesBoolean("pre_key_info_dialog_disp_flag", false);
				}
				break;
			case Promotion:
				imageUrl = preferences.getPreferencesStr("pre_key_promotion_image_url", "");
				if (!imageUrl.isEmpty()) {
					id = preferences.getPreferencesInt("pre_key_promotion_id", 0);
					showImage = !preferences.getDispEndPromotionID(id);
				}
				break;
		}
		return showImage;
	}

	/**
	 * Uses the imageUrl that was read in the constructor, so it reflects preferences as they were
	 * at construction.
	 */
	public boolean hasImageCache(Context context) {
		boolean ret = false;
		switch (dialogType) {
			case Gcm:
			case Promotion:
				ret = GImageDownloader.IsCacheExist(context, imageUrl, GAsyncDownLoadImage.CACHE_MODE_FILE, false, GImageInfoDialog.getInfoImagePath(context));
				break;
		}
		return ret;
	}
}
