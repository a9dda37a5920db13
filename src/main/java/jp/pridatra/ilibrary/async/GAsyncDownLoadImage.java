/*
 * Downloads, on a background thread, the image whose URL is an ImageView's tag, and stores it in
 * the in-memory GImageCache, in an external-storage cache file, or in both. onPostExecute then
 * shows it by reading the cache back. The tag seen at construction is compared with the view's
 * current tag before downloading, so a view that has since been given another URL is skipped. The
 * static helpers let callers probe and read the same cache without a task. The size and thumbnail
 * setters take effect only if called before execute, because the background and post steps read
 * those fields.
 */
package jp.pridatra.ilibrary.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;

import jp.pridatra.ilibrary.GImageCache;
import jp.pridatra.ilibrary.base.GAsyncTask;
import jp.pridatra.ilibrary.file.GFileOperator;
import jp.pridatra.ilibrary.file.GFilePath;
import jp.pridatra.ilibrary.utils.GDeviceManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GAsyncDownLoadImage extends GAsyncTask<String, Integer, Integer> {
	//キャッシュモード
	public static final int CACHE_MODE_MEMORY = 0;			//メモリ
	public static final int CACHE_MODE_FILE   = 1;			//ファイル
	public static final int CACHE_MODE_BOTH   = 2;			//メモリ&ファイル両方

	private ImageView m_ivImage     = null;					//取得イメージの描画先
	private ProgressBar m_pbProgress = null;				//プログレス
	private int m_nCacheMode = CACHE_MODE_MEMORY;			//キャッシュモード
	private Context mcsContext = null;

	/**
	 * Counts tasks currently inside doInBackground across all instances; clearCount resets it to 0
	 * regardless of running tasks.
	 */
	private static int m_nCount = 0;
	private String mstrTag = "";
	private Handler m_hHandle = null ;

	/**
	 * A value of -1 means no resize for the file and memory widths. The display width defaults to
	 * 480 in the constructor, and any value of 0 or less shows the cached bitmap unscaled.
	 */
	private int mnFileRegImageWidth  = -1;
	private int mnMemRegImageWidth   = -1;
	private int mnDispImageWidth     = -1;

	/**
	 * Thumbnails are decoded downsampled and cached under a "T"-prefixed file name, so the
	 * thumbnail and full files for one URL coexist; the memory cache is keyed by URL alone and
	 * does not separate them.
	 */
	private boolean mbThumbnail = true;

	public GAsyncDownLoadImage(Context csContext,ImageView ivImage,ProgressBar pbProgress,int nCacheMode,Handler hHandle){
		//コンストラクタ
		super();
		m_ivImage = ivImage;
		// The view must be non-null and its tag a String; this snapshot is what isCheckImageChange
		// compares against later.
		mstrTag = (String)m_ivImage.getTag();
		mcsContext = csContext;
		m_nCacheMode = nCacheMode;
		if(hHandle!=null){
			m_hHandle = hHandle;
		}
		if(pbProgress!=null){
			m_pbProgress = pbProgress;
		}
		mnDispImageWidth = 480;
	}

	public static int getTaskCount(){
		//タスク数の取得
		return m_nCount;
	}

	public static void clearCount(){
		//カウントのクリア
		m_nCount = 0;
	}

	public static boolean isCacheExistFromMemory(String strTag){
		//キャッシュ判定:メモリ
		if(GImageCache.getImage(strTag)==null){
			return false;
		}else{
			return true;
		}
	}

	public static boolean isCacheExistFromFile(Context csContext,String strURL,boolean bThumbNail){
		//キャッシュ判定:ファイル
		File csFile = null;
		if(bThumbNail==true){
			csFile = new File(GFilePath.getCacheFileDirPathInExtraStrage(csContext,strURL) + "/T" + GFilePath.getFileNameFromURL(strURL));
		}else{
			csFile = new File(GFilePath.getCacheFileDirPathInExtraStrage(csContext,strURL) + "/" + GFilePath.getFileNameFromURL(strURL));
		}
		return csFile.exists();
	}

	/**
	 * Any mode other than memory or file is treated as both, where a hit in either cache counts.
	 */
	public static boolean isCacheExist(Context csContext,String strURL,int nMode,boolean bThumbnail){
		//キャッシュ判定
		boolean bResult = true;
		if(nMode==CACHE_MODE_MEMORY){
			bResult = isCacheExistFromMemory(strURL);

		}else if(nMode==CACHE_MODE_FILE){
			bResult = isCacheExistFromFile(csContext,strURL,bThumbnail);

		}else{
			//両方対象
			if((isCacheExistFromMemory(strURL)==false)
			&&(isCacheExistFromFile(csContext,strURL,bThumbnail)==false)){
				bResult = false;
			}
		}
		return bResult;
	}

	/**
	 * In both mode, the file copy is written first and the memory copy is then resized from the
	 * already file-resized bitmap. For example, a file width of 800 and a memory width of 200 give
	 * a 200-wide image scaled from the 800-wide one. Because both steps share one try, a failed
	 * file write also skips the memory copy.
	 */
	private void setImageCache(Context csContext,String strURL,int nMode,Bitmap bmp){
		//キャッシュセット
		try{
			if((nMode==CACHE_MODE_FILE)||(nMode==CACHE_MODE_BOTH)){
				//ファイル

				//指定サイズにリサイズ(1つ目のキャッシュ)
				if(mnFileRegImageWidth!=-1){
					bmp = GDeviceManager.resizeBmpBitmap(bmp,mnFileRegImageWidth);
				}

				if(mbThumbnail==true){
					//サムネイル
					GFileOperator.bitmapToFile(bmp,GFilePath.getCacheFileDirPathInExtraStrage(csContext,strURL) + "/T" + GFilePath.getFileNameFromURL(strURL),50);
				}else{
					//それ以外
					GFileOperator.bitmapToFile(bmp,GFilePath.getCacheFileDirPathInExtraStrage(csContext,strURL) + "/"  + GFilePath.getFileNameFromURL(strURL),85);
				}
			}
			if((nMode==CACHE_MODE_MEMORY)||(nMode==CACHE_MODE_BOTH)){
				//メモリ

				//指定サイズにリサイズ(2つ目のキャッシュ)
				if(mnMemRegImageWidth!=-1){
					bmp = GDeviceManager.resizeBmpBitmap(bmp,mnMemRegImageWidth);
				}

				GImageCache.setImage(strURL,bmp);
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}catch(java.io.FileNotFoundException e){
			e.printStackTrace();
		}catch(java.io.IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Memory is checked first; the file is read only in file mode, or in both mode after a memory
	 * miss. A display width above 0 rescales the result, and a failed rescale returns null even
	 * though a bitmap was found.
	 */
	public static Bitmap getImageCache(Context csContext,String strURL,int nMode,boolean bThumbnail,int nDispWidthSize){
		//キャッシュ取得
		Bitmap bmp = null;
		Bitmap bmpResult = null;

		if((nMode==CACHE_MODE_MEMORY)||(nMode==CACHE_MODE_BOTH)){
			bmp = GImageCache.getImage(strURL);
		}
		if((nMode==CACHE_MODE_FILE)||((nMode==CACHE_MODE_BOTH)&&(bmp==null))){

			File srcFile = null;
			if(bThumbnail==true){
				srcFile = new File(GFilePath.getCacheFileDirPathInExtraStrage(csContext,strURL) + "/T" + GFilePath.getFileNameFromURL(strURL));
			}else{
				srcFile = new File(GFilePath.getCacheFileDirPathInExtraStrage(csContext,strURL) + "/" + GFilePath.getFileNameFromURL(strURL));
			}
			//OutOfMemoryError safety ver
			try (FileInputStream fis = new FileInputStream(srcFile)) {
				bmp = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
			} catch(NullPointerException e )  {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		if(bmp!=null){
			if(nDispWidthSize>0){
				try{
					//指定サイズにリサイズ
					bmpResult = GDeviceManager.resizeBmpBitmap(bmp,nDispWidthSize);
				}catch(OutOfMemoryError e){
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}else{
				bmpResult = bmp;
			}
		}else{
			bmpResult = null;
		}
		return bmpResult;
	}

	/**
	 * True while the view still carries the tag captured at construction and the task is not
	 * cancelled, meaning the download is still wanted.
	 */
	private boolean isCheckImageChange(){
		//イメージの変更判定
		if((m_ivImage!=null)&&(m_ivImage.getTag()!=null)&&(m_ivImage.getTag().equals(mstrTag)==true)&&(isCancelled()==false)){
			return true;
		}
		return false;
	}

	@Override
	protected void onPreExecute() {
		//実行前のステップ
		if(isCheckImageChange()==true){
			// The progress bar replaces the image only when one was supplied; onPostExecute
			// restores both.
			if(m_pbProgress!=null){
				//プログレスを回す
				m_ivImage.setVisibility(View.GONE);
				m_pbProgress.setVisibility(View.VISIBLE);
			}
		}
		return;
	}

	/**
	 * The params are ignored and the URL is re-read from the view tag. Nothing is fetched when the
	 * cache already holds the image. A non-200 status, a failed decode or any caught exception
	 * leaves the cache empty, and onPostExecute then hides the view. The result is always 0.
	 */
	@Override
	protected Integer doInBackground(String... params) {
		//メイン処理(非同期)

		m_nCount++;
		int nRt = 0;
		HttpClient client = null;

		if(isCheckImageChange()==true){
			if((m_ivImage.getTag()!=null)&&(((String)m_ivImage.getTag()).length()>0)){
				String strURL = (String)m_ivImage.getTag();
				if(isCacheExist(mcsContext,strURL,m_nCacheMode,mbThumbnail)==false){
					client = new DefaultHttpClient();
					try {
						HttpGet httpGet = new HttpGet(strURL);
						HttpResponse res = client.execute(httpGet);
						if(res!=null){
							if (res.getStatusLine().getStatusCode() != 200) {
								//失敗
							}else{
								//取得
								Bitmap csBitmap = null;
								try{
									if(mbThumbnail==true){
										// Thumbnails decode at a quarter of each dimension with
										// 16-bit ARGB_4444 pixels, so a 1600x1200 image becomes
										// 400x300.
										BitmapFactory.Options opts = new BitmapFactory.Options();
										opts.inJustDecodeBounds = false;
										opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
										opts.inSampleSize = 4;
										csBitmap = BitmapFactory.decodeStream(res.getEntity().getContent(),null,opts);
									}else{
										csBitmap = BitmapFactory.decodeStream(res.getEntity().getContent());
									}
									if(csBitmap!=null){
										//キャッシュセット
										setImageCache(mcsContext,strURL,m_nCacheMode,csBitmap);
									}
								//メモリ不足
								}catch(OutOfMemoryError e){}
								catch(IOException ex){}
								csBitmap = null;
							}
						}
					} catch (IllegalArgumentException e) {
					} catch (UnknownHostException e) {
					} catch (Exception e) {
					} catch (OutOfMemoryError e) {
					} finally {
						// Runs after every request attempt, so the connection manager is shut down
						// even when execute or decoding throws.
						client.getConnectionManager().shutdown();
						client = null;
					}
				}
			}
		}
        m_nCount--;

        return new Integer(nRt);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		try{
			// Re-reads the tag instead of using mstrTag, so a reassigned view is shown whatever is
			// cached for its new tag, resized to the display width (480 unless setDispImageSize).
			if(isCacheExist(mcsContext,(String)m_ivImage.getTag(),m_nCacheMode,mbThumbnail)==true){
				//ハンドラへ通知
				if(m_hHandle!=null){
					// An empty Message tells the caller's handler that an image is available; it
					// is sent only when the cache holds the current tag's image.
					Message message = new Message();
					m_hHandle.sendMessage(message);
				}
				if(m_pbProgress!=null){
					m_pbProgress.setVisibility(View.GONE);
					m_ivImage.setVisibility(View.VISIBLE);
				}
				m_ivImage.setImageBitmap(getImageCache(mcsContext,(String)m_ivImage.getTag(),m_nCacheMode,mbThumbnail,mnDispImageWidth));
			}else{
				// Nothing is cached for the current tag, so the spinner and the image view are
				// both hidden and a failed download leaves the slot blank.
				if(m_pbProgress!=null){
					m_pbProgress.setVisibility(View.GONE);
				}
				if(m_ivImage!=null){
					m_ivImage.setVisibility(View.GONE);
				}
			}
		}catch(ClassCastException e){
			e.printStackTrace();
		}
		return;
	}

	public void setThumbnailFlag(boolean bThumbnail){
		mbThumbnail = bThumbnail;
	}

	/**
	 * Applies to images stored after the call; -1 restores no resize.
	 */
	public void setFileRegImageSize(int nWidth){
		mnFileRegImageWidth = nWidth;
	}

	public void setMemRegImageSize(int nWidth){
		mnMemRegImageWidth = nWidth;
	}

	public void setDispImageSize(int nWidth){
		mnDispImageWidth = nWidth;
	}
}
