/*
 * Stand-in for the DirectTap ad SDK, which can't be had here: only the members the app calls,
 * no network. The finish screen is a placeholder dialog: its end button reports onDismiss with
 * cause 2, its other button cause 1.
 */
package com.directtap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DirectTap {
	public static class Starter {
		public Starter(Activity activity, String id) {
		}

		public void start() {
		}
	}

	public static class FinishScreen {
		private Activity mActivity;
		private DirectTapListener mListener;

		public FinishScreen(Activity activity) {
			mActivity = activity;
		}

		public void setDirectTapListener(DirectTapListener listener) {
			mListener = listener;
		}

		public void show() {
			new AlertDialog.Builder(mActivity)
					.setMessage("DirectTap (stand-in)")
					.setPositiveButton("終了", new Dismiss(2))
					.setNegativeButton("戻る", new Dismiss(1))
					.show();
		}

		private class Dismiss implements DialogInterface.OnClickListener {
			private int mCause;

			Dismiss(int cause) {
				mCause = cause;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mListener.onDismiss(mActivity, mCause);
			}
		}
	}
}
