package jp.pridatra.ilibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import jp.pridatra.ilibrary.R;

/**
 * Builds and shows AlertDialogs, either with a text message or with a caller's View, and adds the
 * button set chosen by a type constant. Both show methods go through setButtons, so one listener
 * receives every button and tells them apart by its which argument.
 */
public class GAlertDialog {
	// ボタンの種類
	public static final int G_ALERT_MSG_SEL_TYPE_APP_END = 0x01;	// 終了 / キャンセル

	public GAlertDialog(Context csContext) {
	}

	/** メッセージのダイアログを表示する */
	public void messageBox(Context csContext, String strMessage, String strTitle, int nType, DialogInterface.OnClickListener onClickListener) {
		// The dialog is built on the context passed here; the constructor stores nothing.
		AlertDialog.Builder csBuilder = new AlertDialog.Builder(csContext);
		csBuilder.setTitle(strTitle);
		csBuilder.setMessage(strMessage);
		setButtons(csBuilder, nType, onClickListener);
		csBuilder.show();
	}

	/** Viewを載せたダイアログを表示する（nIconIDが0ならアイコン無し） */
	public void editViewDialog(Activity csActivity, String strTitle, int nIconID, int nType, View csView, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder csBuilder = new AlertDialog.Builder(csActivity);
		csBuilder.setTitle(strTitle);
		if (nIconID != 0) csBuilder.setIcon(nIconID);
		csBuilder.setView(csView);
		setButtons(csBuilder, nType, onClickListener);
		csBuilder.show();
	}

	private void setButtons(AlertDialog.Builder csBuilder, int nType, DialogInterface.OnClickListener onClickListener) {
		// Only G_ALERT_MSG_SEL_TYPE_APP_END adds buttons (positive End, negative Cancel); any
		// other nType shows a dialog with no buttons.
		switch (nType) {
		case G_ALERT_MSG_SEL_TYPE_APP_END:
			csBuilder.setPositiveButton(R.string.rlib_str_end, onClickListener);
			csBuilder.setNegativeButton(R.string.rlib_str_cancel, onClickListener);
			break;
		}
	}
}
