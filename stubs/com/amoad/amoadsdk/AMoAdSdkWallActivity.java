/* Stand-in for the AMoAd ad SDK's wall screen, which can't be had here: a placeholder text. */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AMoAdSdkWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("AMoAd (stand-in)");
		setContentView(text);
	}
}
