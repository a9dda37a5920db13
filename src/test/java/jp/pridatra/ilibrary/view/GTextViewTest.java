/*
 * Robolectric tests for GTextView's font attributes and HTML text setters.
 */
package jp.pridatra.ilibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.pridatra.ilibrary.R;

@RunWith(RobolectricTestRunner.class)
public class GTextViewTest {
	private Activity mActivity = Robolectric.setupActivity(Activity.class);

	@Test
	public void fontFromNumberOrFileNameCreatedOnce() {
		// fontNumber 1 and the fontFile attribute resolve to the same asset,
		// fonts/APJapanesefontF.ttf.
		GTextView byNumber = new GTextView(mActivity, Robolectric.buildAttributeSet().addAttribute(R.attr.fontNumber, "1").build());
		GTextView byFile = new GTextView(mActivity, Robolectric.buildAttributeSet().addAttribute(R.attr.fontFile, "APJapanesefontF.ttf").build());
		GTextView plain = new GTextView(mActivity, Robolectric.buildAttributeSet().build());

		// stMap caches typefaces by asset path, so both views must hold this very instance.
		Typeface font = GTextView.stMap.get("fonts/APJapanesefontF.ttf");
		assertNotNull(font);
		assertSame(font, byNumber.getTypeface());
		assertSame(font, byFile.getTypeface());
		// Without either attribute the view keeps another typeface.
		assertNotSame(font, plain.getTypeface());
	}

	@Test
	public void htmlTextFromStringAndResource() {
		GTextView text = new GTextView(mActivity);
		text.setHtmlText("<b>太字</b>です");
		// Tags are parsed away, leaving only the text.
		assertEquals("太字です", text.getText().toString());
		StyleSpan[] spans = ((Spanned) text.getText()).getSpans(0, 2, StyleSpan.class);
		// The first two characters carry a bold StyleSpan.
		assertEquals(Typeface.BOLD, spans[0].getStyle());

		// The resource overload reads the string through the context.
		text.setHtmlText(mActivity, R.string.rlib_str_app_end_msg);
		assertEquals(mActivity.getString(R.string.rlib_str_app_end_msg), text.getText().toString());
	}
}
