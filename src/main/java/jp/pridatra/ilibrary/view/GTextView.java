/*
 * A TextView that applies a font from the app's assets, chosen in layout XML either by a file name
 * under "fonts/" or by a number mapped to a path. Each Typeface it creates is cached in a static
 * map shared by all instances, so each asset path is loaded at most once per process. It also has
 * setters that render an HTML string as styled text.
 */
package jp.pridatra.ilibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.pridatra.ilibrary.R;

public class GTextView extends TextView {
	
	/**
	 * Keyed by full asset path such as "fonts/X.ttf"; created lazily by the two-argument
	 * constructor and never cleared.
	 */
	static Map<String,Typeface> stMap = null; 
	
	public GTextView(Context context) {
		super(context);
	}

	public GTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout editor preview skips all font loading and keeps the default typeface.
		if(this.isInEditMode() == false) {
			// 独自のタグを設定してるので別に解析を行う
			TypedArray tarray = context.obtainStyledAttributes(attrs, R.styleable.GTextView);

			// FontPathもつアトリビュートは無いものとして判断する
			final int typeface_index = tarray.getInt(R.styleable.GTextView_fontNumber, 0);
			final String typeface_name = tarray.getString(R.styleable.GTextView_fontFile);

			if(stMap == null) stMap = new HashMap<String,Typeface>();
			
			// fontFile takes priority when both attributes are set; with neither set, or with
			// fontNumber 0, the default typeface is kept.
			if(typeface_name != null) {
				if(!stMap.containsKey("fonts/" + typeface_name)) {
					stMap.put("fonts/" + typeface_name, Typeface.createFromAsset(context.getAssets(), "fonts/" + typeface_name));
				}
				this.setTypeface(stMap.get("fonts/" + typeface_name));
			}
			else if(typeface_index > 0) {
				String strTypefaceKey = getTypefaceKey(context,tarray.getInt(R.styleable.GTextView_fontNumber, 0));
				if(!stMap.containsKey(strTypefaceKey)) {
					stMap.put(strTypefaceKey, Typeface.createFromAsset(context.getAssets(), strTypefaceKey));
				}
				this.setTypeface(stMap.get(strTypefaceKey));
			}
			tarray.recycle();
		}
	}
	
	/** <基本機能>
	 * フォント番号からアセット内のフォントパスを取得する
	 * @param context
	 * @param typeface_index フォント番号
	 * @return フォントパス（該当なしはnull）
	 */
	public String getTypefaceKey(Context context,final int typeface_index) {
		// Only number 1 maps to a path; every other number returns null.
		String file_name = "fonts/";
		
		switch(typeface_index) {
		case 1: file_name += "APJapanesefontF.ttf";	break;
		default:
			file_name = null;
		}
		
		return file_name;
	}

	public void setHtmlText(String str) {
		this.setText(Html.fromHtml(str));
	}

	public void setHtmlText(Context context,int rID) {
		this.setText(Html.fromHtml(context.getString(rID)));
	}
}
