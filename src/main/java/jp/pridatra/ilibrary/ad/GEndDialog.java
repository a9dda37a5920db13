/*
 * Shows an ad-backed confirmation when the user leaves the app, choosing between an in-dialog web
 * ad rectangle and three SDK finish screens. The constructor stores the IDs, starts each SDK whose
 * ID is non-empty and inflates the first rectangle view. dispAppEndDialogAdRectangle then draws a
 * network using weights read from GLibPreferences and dispatches to one disp* method. The web-view
 * path shares mcsView and mGAdView and rebuilds both after each show, while the DirectTap and
 * i-mobile paths act on the activity given to the constructor rather than the one passed in.
 */
package jp.pridatra.ilibrary.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.directtap.DirectTap;
import com.directtap.DirectTapListener;
import com.metaps.Exchanger;
import com.metaps.ExchangerListener;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.pridatra.ilibrary.R;
import jp.pridatra.ilibrary.innerlib.GLibPreferences;
import jp.pridatra.ilibrary.utils.GAlertDialog;
import jp.pridatra.ilibrary.utils.GWeightedRandom;

public class GEndDialog {
	/**
	 * Keys fed to GWeightedRandom in dispAppEndDialogAdRectangle; the drawn key selects which
	 * disp* method runs.
	 */
	private static final int    AD_END_WEBVIEW   = 0;
	private static final int    AD_END_METAPS    = 1;
	private static final int    AD_END_DIRECTTAP = 2;
	private static final int    AD_END_IMOBILE = 3;

	private GAdNetworkView mGAdView           = null;
	private View           mcsView            = null;
	private String         mstrURL            = "";
	private String         mstrExchangerID    = "";
	private String         mstrDirectTapID    = "";
	private Activity       mcsActivity        = null;
	private String         mstrImobileSpotID  = "";

	/**
	 * Full constructor that the shorter ones delegate to, passing "" for any omitted ID. An empty
	 * spot ID skips i-mobile registration, an empty exchanger ID skips Exchanger.start, and a null
	 * or empty DirectTap ID skips the DirectTap starter. strImbSpot must be non-null because its
	 * length is read directly.
	 */
	public GEndDialog(Activity csActivity,String strURL, String strExchangerID, String strImbPub, String strImbMedia, String strImbSpot,String strDirectTapId) {
		mstrExchangerID = strExchangerID;
		mstrDirectTapID = strDirectTapId; 
		mstrURL         = strURL;
		mcsActivity     = csActivity;
		mstrImobileSpotID = strImbSpot;
		
		if (mstrImobileSpotID.length() > 0) {
			ImobileSdkAd.registerSpot(csActivity, strImbPub, strImbMedia, strImbSpot);
			ImobileSdkAd.start(strImbSpot);
		}

		LayoutInflater csinflater = (LayoutInflater)csActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mcsView = csinflater.inflate(R.layout.r_view_end_rectangle, null);

		// Loads the web ad into the rectangle of the view that the first dispWebView call will
		// show.
		mGAdView = new GAdNetworkView(csActivity);
		mGAdView.dispAdNetwork(csActivity, (LinearLayout)mcsView.findViewById(R.id.llEndRectangle), strURL);
		
		if (!mstrExchangerID.isEmpty()) {
			//Metapsを事前取得しておく
			Exchanger.start(csActivity, strExchangerID, 2, false);
		}
		
		if ((mstrDirectTapID != null) && (!mstrDirectTapID.isEmpty())) {
			new DirectTap.Starter(mcsActivity,mstrDirectTapID).start();
		}
	}
	
	/**
	 * Delegates with an empty exchanger ID, and through the six-argument constructor with an empty
	 * DirectTap ID as well.
	 */
	public GEndDialog(Activity csActivity,String strURL,String strImbPub, String strImbMedia, String strImbSpot) {
		this(csActivity, strURL, "", strImbPub, strImbMedia, strImbSpot);
	}
	
	public GEndDialog(Activity csActivity,String strURL) {
		this(csActivity, strURL, "","","","");
	}
	
	public GEndDialog(Activity csActivity,String strURL, String strExchangerID) {
		this(csActivity, strURL, strExchangerID,"","","");
	}

	public GEndDialog(Activity csActivity,String strURL, String strExchangerID, String strImbPub, String strImbMedia, String strImbSpot) {
		this(csActivity, strURL, strExchangerID, strImbPub, strImbMedia, strImbSpot,"");
	}
	
	/**
	 * When choice yields null, the fallback opens the web dialog if a URL exists, else the Metaps
	 * screen if an exchanger ID exists, else finishes the activity at once. The DirectTap and
	 * i-mobile screens are never reached by that fallback.
	 */
	public void dispAppEndDialogAdRectangle(final Activity csActivity,final DialogInterface.OnClickListener onClickListener) {
		GWeightedRandom<Integer> rand = new GWeightedRandom<>();
		Integer nChoice;

		rand.add(AD_END_WEBVIEW, new GLibPreferences(csActivity).getEndAdWebviewRating());
		rand.add(AD_END_METAPS, new GLibPreferences(csActivity).getEndAdMetapsRating());
		rand.add(AD_END_DIRECTTAP, new GLibPreferences(csActivity).getEndAdDirectTapRating());
		rand.add(AD_END_IMOBILE, new GLibPreferences(csActivity).getEndAdImobileRating());
		
		nChoice = rand.choice();
		if (nChoice == null) {
			if (!mstrURL.isEmpty()) {
				dispWebView(csActivity,onClickListener);
			} else if (!mstrExchangerID.isEmpty()) {
				dispMetaps(csActivity);
			} else {
				csActivity.finish();
			}
		} else {
			if (nChoice == AD_END_WEBVIEW) {
				dispWebView(csActivity,onClickListener);
			} else if (nChoice == AD_END_METAPS) {
				dispMetaps(csActivity);
			} else if (nChoice == AD_END_DIRECTTAP) {
				// dispDirectTap and dispImobile return without showing anything when their ID is
				// empty, so drawing either one with no ID leaves the activity open with no dialog.
				dispDirectTap(csActivity,onClickListener);
			} else if (nChoice == AD_END_IMOBILE) {
				dispImobile(csActivity);
			}
		} 
		return;
	}
	
	/**
	 * Calls the i-mobile teardown whether or not a spot was registered in the constructor.
	 */
	public void onDestroyEndDialog() {
		ImobileSdkAd.activityDestory();
	}

	/**
	 * Shows mcsView inside a GAlertDialog of the app-end type, and onClickListener receives the
	 * button presses. When the camouflage flag is set, the ad rectangle and its progress bar are
	 * hidden so that only the message remains.
	 */
	protected void dispWebView(Activity csActivity,DialogInterface.OnClickListener onClickListener) {
		((TextView)mcsView.findViewById(R.id.tvMessage)).setText(csActivity.getString(R.string.rlib_str_app_end_msg));
		if (new GLibPreferences(csActivity).getCamouflageFlag() == true) {
			mcsView.findViewById(R.id.llEndRectangle).setVisibility(View.GONE);
			mcsView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
		}

		final GAlertDialog csDialog = new GAlertDialog(csActivity);
		csDialog.editViewDialog(
				csActivity,
				csActivity.getString(R.string.rlib_str_app_end_title),
				0,
				GAlertDialog.G_ALERT_MSG_SEL_TYPE_APP_END,
				mcsView,
				onClickListener
		);

		// 次回表示用にViewを作り直す
		LayoutInflater csinflater = (LayoutInflater)csActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The new view starts with the rectangle and progress bar visible; the camouflage check at
		// the top of the next call hides them again if needed.
		mcsView = csinflater.inflate(R.layout.r_view_end_rectangle, null);
		//終了:広告を再表示
		mGAdView = new GAdNetworkView(csActivity);
		mGAdView.dispAdNetwork(csActivity, (LinearLayout)mcsView.findViewById(R.id.llEndRectangle), mstrURL);
	}
	
	/**
	 * If the SDK reports that it cannot show, the web-view dialog opens with its own listener,
	 * which finishes the activity only on the positive button and ignores the caller's listener.
	 * With no URL, the activity finishes right away. Both branches return true.
	 */
	private void dispMetaps(final Activity csActivity) {
		Exchanger.showFinishScreen(csActivity,
	               new ExchangerListener() {
	                   @Override
	                   public void onDismiss(Activity activity, int cause) {
	                   }

	                   @Override
	                   public void onShow(Activity activity) {
	                   }

	                   @Override
	                   public boolean onShowNotPossible(final Activity activity, int ret) {
	                       // 表示できない場合はWebViewの終了ダイアログ、URLがなければそのまま終了
                           if (!mstrURL.isEmpty()) {
                               dispWebView(activity, new DialogInterface.OnClickListener() {
                                    @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       if (which == DialogInterface.BUTTON_POSITIVE) {
                                           activity.finish();
                                       }
                                   }
                            });
                           }
                           else {
                               activity.finish();
                           }
	                       return true;
	                   }

	                   @Override
	                   public void onStartWaiting(Activity activity) {
	                   }
	               }, true);
	}
	
	/**
	 * Maps the DirectTap dismiss cause onto the caller's dialog listener: cause 2 becomes
	 * BUTTON_POSITIVE and every other cause becomes BUTTON_NEGATIVE. The DialogInterface passed is
	 * always null, so the listener must not use its dialog argument. A null onClickListener leaves
	 * the activity open after dismissal.
	 */
	protected void dispDirectTap(Activity csActivity, final DialogInterface.OnClickListener onClickListener) {
		if ((mstrDirectTapID != null) && (!mstrDirectTapID.isEmpty())) {
			DirectTap.FinishScreen finishScreen = new DirectTap.FinishScreen(mcsActivity);
			finishScreen.setDirectTapListener(new DirectTapListener() {
				
				@Override
				public void onStartWaiting(Activity activity) {
				}
				
				@Override
				public boolean onShowNotPossible(Activity activity, int cause) {
					return false;
				}
				
				@Override
				public void onShow(Activity activity) {
				}
				
				@Override
				public void onDismiss(Activity activity, int cause) {
					if (onClickListener != null) {
						switch (cause) {
						case 2:
							onClickListener.onClick(null,DialogInterface.BUTTON_POSITIVE);
							break;
						default:
							onClickListener.onClick(null,DialogInterface.BUTTON_NEGATIVE);
							break;
						}
					}
				}
			});
			finishScreen.show();
		}
	}
	
	/**
	 * Forces the i-mobile ad for the spot registered in the constructor and finishes the
	 * constructor's activity once the ad closes; the csActivity argument is not used.
	 */
	protected void dispImobile(Activity csActivity) {
		if (mstrImobileSpotID.length() > 0) {
			ImobileSdkAd.showAdForce(mcsActivity, mstrImobileSpotID,
					new ImobileSdkAdListener() {
						@Override
						public void onAdCloseCompleted() {
							mcsActivity.finish();
						}
					});
		}
	}

	//通常版アプリ終了時ダイアログ
	public void dispAppEndDialog(Context csContext, DialogInterface.OnClickListener onClickListener) {
		//アプリ終了 ダイアログ表示
		GAlertDialog csAlertDialog = new GAlertDialog(csContext);

		// Plain app-end dialog with no ad, using the same message and title strings as the
		// rectangle version and the app-end button type.
		csAlertDialog.messageBox(
			csContext,
			csContext.getString(R.string.rlib_str_app_end_msg),				//メッセージ
			csContext.getString(R.string.rlib_str_app_end_title),			//タイトル
			GAlertDialog.G_ALERT_MSG_SEL_TYPE_APP_END,
			onClickListener
		);
		return;
	}
	
	public String getUrl() {
		return mstrURL;
	}

	/**
	 * Returns "" when a constructor without an exchanger ID was used.
	 */
	public String getExchangerId() {
		return mstrExchangerID;
	}

}
