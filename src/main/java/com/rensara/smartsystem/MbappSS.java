/*
 * Fetches a remote XML list of promoted items, caches it in shared preferences, and shows one item
 * at a time as a scaled picture, either in a dialog or as a standalone view. init records the
 * activity, sets a default sprite position, starts the sprite and list helpers, then calls initss.
 * initss starts two threads. One renders any cached list. The other posts device parameters to the
 * server, stores the reply and its config pairs, fetches pictures to external storage or to an
 * in-memory table, and deletes stale picture files. The display methods rely on renderList having
 * filled mSSList, and each show or click sends a tracking URL through an off-screen WebView.
 */
package com.rensara.smartsystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Usually reached through getInstance, but the constructor is public, so any other instance keeps
 * its own lists and image table.
 */
public class MbappSS {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static MbappSS mbappSS;
	
	/**
	 * Set by init and read by the handler, which skips its report while it is still null.
	 */
	private Context sContext = null;
	
	/**
	 * Set in initss to the external storage directory plus "/MBSTGO/", the MD5 of the package name
	 * and "/", or to empty when storage is not mounted; loadImage chooses file or memory caching
	 * from it.
	 */
	private String PIC_PATH = "";
	
	/**
	 * Holds the cached "smartlist" XML, the "list_index" rotation counter and any key/value pairs
	 * sent by the server.
	 */
	private String PREFERENCE_FILE_NAME = "MbappSmartSystem";
	
	/**
	 * Filled in initss and reused both as POST parameters and as query values in reportTj.
	 */
	private String mPackageName = "";
	private String mVersionCode = "";
	private String mChannel = "";
    private String mLanguage = "";
    private String mCounty = "";
	
	/**
	 * Screen items shown by show and getScreenImageView; renderList replaces it with each
	 * successful parse.
	 */
	private List<SSItem> mSSList = new ArrayList<SSItem>();
	/**
	 * Items handed to MbappSL.setList after each render.
	 */
	private List<SSItem> mSLList = new ArrayList<SSItem>();
	/**
	 * Server key/value pairs copied into preferences after a successful fetch.
	 */
	private List<ConfigItem> mConfigList = new ArrayList<ConfigItem>();
	/**
	 * Picture name to bitmap; loadImage fills it only when PIC_PATH is empty, and nothing here
	 * removes entries.
	 */
	private Hashtable<String, Bitmap> mImageCache;
	
	/**
	 * Carries the status code and start/end times of the list request to the handler's report.
	 */
	private HttpResult mHttpResult = new HttpResult();


    public MbappSS(){
        mImageCache = new Hashtable<String, Bitmap>();
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized MbappSS getInstance() {
		if (mbappSS == null) {
			mbappSS = new MbappSS();
		}
		return mbappSS;
	}
	
	public void onResume(Activity activity) {
		SSprite.getInstance().onResume(activity);
	}
	
	public void onPause(Activity activity) {
		SSprite.getInstance().onPause(activity);
	}
	
	/**
	 * initSpritePos runs before the sprite helper is initialised, so MbappComm already holds a
	 * position when it starts.
	 */
	public void init(final Activity activity) {
		
		sContext = activity;
	
		initSpritePos(activity);
		
		SSprite.getInstance().init(activity);
		MbappSL.getInstance().init(activity);
		initss(activity);
		
		MbappComm.setAlarm(activity, 10);
	}
	
	/**
	 * Stores the title and position before init; any nonzero x or y stops initSpritePos from
	 * replacing them.
	 */
	public void init(final Activity activity, String title, int x, int y) {
		MbappComm.spriteTitle = title;
		MbappComm.sprite_x = x;
		MbappComm.sprite_y = y;
		
		init(activity);
	}
	
	private void initSpritePos(Activity activity) {
		
		// Only used when both coordinates are zero. Example: if the screen is 1080 by 1920 and
		// dp2px(50) gives 150, x = (1080 - 150) / 2 = 465 and y = 1920 / 4 = 480.
		if (MbappComm.sprite_x == 0 && MbappComm.sprite_y ==0) {
			try {
				DisplayMetrics dm = new DisplayMetrics();        
		        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		        
		        MbappComm.sprite_x = (dm.widthPixels - MbappComm.dp2px(activity, 50.0F)) / 2;
		        MbappComm.sprite_y = dm.heightPixels / 4;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void initss(final Activity sActivity) {
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			PIC_PATH = Environment.getExternalStorageDirectory()
								+ "/MBSTGO/"
								+ MbappComm.getMD5(MbappComm.getPackgeName(sActivity)) + "/";
		}else{
			PIC_PATH = "";
		}
		
		// Both worker threads share this preferences handle.
		final SharedPreferences sp = getSP(sActivity);
		
		mPackageName = MbappComm.getPackgeName(sActivity);
		mVersionCode = MbappComm.getVersionCode(sActivity);
		mChannel = MbappComm.getUmengChannel(sActivity);
		mLanguage = MbappComm.getLanguage(sActivity);
		mCounty = MbappComm.getCounty(sActivity);
		
		// 通过缓存先展示出来
		new Thread(){
			public void run(){
				try {
					// The empty default means nothing has been cached yet, so this thread does
					// nothing.
					String cacheList = sp.getString("smartlist", "");
					if (!cacheList.equals("")) {
						renderList(sActivity, cacheList);
						
						MbappSL.getInstance().setList(sActivity, mSLList);
						
						loadImage();
						clearImageCache();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		// Runs alongside the cache thread; renderList, loadImage and clearImageCache are
		// synchronized on this instance, so the two threads take turns inside them.
		new Thread(){
			public void run(){
				try {
					// 主动加载远程数据
					Map<String, String> params = new HashMap<String, String>();
					params.put("p", mPackageName);
                    params.put("v", mVersionCode);
					params.put("m", mChannel);
					params.put("hl", mLanguage);
					params.put("re", mCounty);
					
					// Resets the result before the timestamps are taken, so the report reflects
					// only this request.
					mHttpResult.clearCache();
					mHttpResult.loadBeginTime = System.currentTimeMillis();
					
					String strList = MbappComm.POST("https://www.smartlist.example/list.php", params, mHttpResult);
					
					mHttpResult.loadEndTime = System.currentTimeMillis();
					
					// An empty reply is treated as no data, and the code falls back to the cached
					// list below.
					if (!strList.equals("")) {
						String cacheList = sp.getString("smartlist", "");
						// A changed list restarts the rotation at its first item, so an index from
						// the old list does not carry over.
						if (!strList.equals(cacheList)) {
							sp.edit().putInt("list_index", 0).commit();
						}
						// Cached before rendering, so the next start shows this list even if
						// rendering fails.
						sp.edit().putString("smartlist", strList).commit();
						renderList(sActivity, strList);
						
						for (int i = 0; i < mConfigList.size(); i++) {
							String key = mConfigList.get(i).getKey();
							String value = mConfigList.get(i).getValue();
							// Pairs with an empty key are skipped; each other value is stored
							// under its own key, which getConfig can read back.
							if (!key.equals("")) {
								sp.edit().putString(key, value).commit();
							}
						}

						MbappSL.getInstance().setList(sActivity, mSLList);
						
						loadImage();
						clearImageCache();
					}
					else {
						String cacheList = sp.getString("smartlist", "");
						if (!cacheList.equals("")) {
							renderList(sActivity, cacheList);
							
							MbappSL.getInstance().setList(sActivity, mSLList);
							
							loadImage();
							clearImageCache();
						}
					}
					
					// Sent whether the fetch returned data or not; an exception earlier in the try
					// skips it, so no report is sent then.
					ssMessage.sendEmptyMessage(1);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public List<SSItem> getSLList() {
		return mSLList;
	}
	
	/**
	 * Returns an empty string when the key was never stored.
	 */
	public String getConfig(Context context, String key) {
		SharedPreferences sp = getSP(context);
		String value = sp.getString(key, "");
		return value;
	}
	
	public void setConfig(Context context, String key, String value) {
		SharedPreferences sp = getSP(context);
		sp.edit().putString(key, value).commit();
	}
	
	/**
	 * The three lists are assigned only after parsing completes, so a parse exception leaves the
	 * previous lists in place, and an empty string changes nothing.
	 */
	public synchronized void renderList(Context context, String xmlList) {
		if (!xmlList.equals("")) {
			StringReader xml = new StringReader(xmlList);
			InputSource source = new InputSource(xml);
			try
			{
				ParseSSListXML handler = new ParseSSListXML(context);

				SAXParserFactory saxparserfactory = SAXParserFactory.newInstance(); 
				SAXParser saxparser = saxparserfactory.newSAXParser();
				saxparser.parse(source, handler);
				
				mSSList = handler.getSSList();
				mSLList = handler.getSLList();
				mConfigList = handler.getConfigList();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes pictures as files under PIC_PATH when external storage was available, and otherwise
	 * decodes them into mImageCache.
	 */
	public synchronized void loadImage() {
		if (!PIC_PATH.equals("")) {
			try {
				File dirFile = new File(PIC_PATH);
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}
				
				
				// The try surrounds the whole loop, so one failing download also skips every later
				// item in this pass.
				for (int i = 0; i < mSSList.size(); i++) {
					File imageFile = new File(PIC_PATH + mSSList.get(i).getPicName());
					// Downloads only when the file is missing or zero-length; an existing file is
					// kept even if its URL has changed.
					if (!imageFile.exists() || imageFile.length() <= 0) {
						URL picUrl = new URL(mSSList.get(i).getPicUrl());
						InputStream in = picUrl.openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						// An undecodable stream writes no file. The bitmap is re-encoded as JPEG
						// at quality 85 and then recycled, because only the file is kept.
						if (bitmap != null){
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(imageFile));
							bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
							bos.flush();
							bos.close();
							bitmap.recycle();
							System.gc();
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				// 缓存图片
				for (int i = 0; i < mSSList.size(); i++) {
					// Names already in the table are not fetched again.
					if (!mImageCache.containsKey(mSSList.get(i).getPicName())) {
						URL picUrl = new URL(mSSList.get(i).getPicUrl());
						InputStream in = picUrl.openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null){
							mImageCache.put(mSSList.get(i).getPicName(), bitmap);
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Deletes every plain file in PIC_PATH whose name is not a picture name in the current
	 * mSSList.
	 */
	public synchronized void clearImageCache() {
		// Used as a set of names; the stored value 1 is never read.
		Hashtable<String, Integer> imgNameHash = new Hashtable<String, Integer>();
	
		for (int i = 0; i < mSSList.size(); i++) {
			imgNameHash.put(mSSList.get(i).getPicName(), 1);
		}
		
		File dirFile = new File(PIC_PATH);
		if(dirFile.exists()){
			File[] files = dirFile.listFiles();
			
			for (File f : files) {
				if (f.isFile()) {
					if (!imgNameHash.containsKey(f.getName())) {
						f.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Prefers the file on disk, then the in-memory table. It returns null when neither holds the
	 * picture or scaling fails, and callers then show nothing.
	 */
	private ImageView getADPictureImageView(Context context, int index) {
		String picPath = PIC_PATH + mSSList.get(index).getPicName();
		File picFile = new File(picPath);
		Bitmap adBitmap = null;
		if (picFile.exists()) {
			adBitmap = BitmapFactory.decodeFile(picPath);
		}
		else if (mImageCache.containsKey(mSSList.get(index).getPicName())) {
			adBitmap = mImageCache.get(mSSList.get(index).getPicName());
		}
			
		ImageView view = null;
		if (adBitmap != null) {
			DisplayMetrics dm = new DisplayMetrics();        
	        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			view = new ImageView(context);
			try {
				int pic_margin = MbappComm.dp2px(context, 50);
				// Scales the picture so that its matching side fills the screen's shorter side
				// minus the margin. Example: on a 1080 by 1920 portrait screen with a 150 px
				// margin, picSize is 930, and a 600 px wide bitmap gets scale 1.55.
				float picSize = (dm.widthPixels > dm.heightPixels) 
								? (dm.heightPixels - pic_margin) : (dm.widthPixels - pic_margin);
				float scaleNum;
				if (dm.widthPixels > dm.heightPixels) {
					scaleNum = picSize / adBitmap.getHeight();
				}
				else {
					scaleNum = picSize / adBitmap.getWidth();
				}

				Matrix matrix = new Matrix();
				matrix.postScale(scaleNum, scaleNum);
				Bitmap newbm = Bitmap.createBitmap(adBitmap, 0, 0, adBitmap.getWidth(),
						adBitmap.getHeight(), matrix, true);
				
				// The source is recycled only when a new bitmap was made and the source is not a
				// value in mImageCache, because cached bitmaps are drawn again later.
				if (newbm != adBitmap && !mImageCache.contains(adBitmap)) {
					adBitmap.recycle();
				}
				System.gc();
				
				view.setImageBitmap(newbm);
				
			}
			catch (Exception e) {
				e.printStackTrace();
				view = null;
			}
		}
		
		return view;
	}

	public SharedPreferences getSP(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		return sp;
	}
	
	/**
	 * Returns the stored index wrapped to the list size and saves the next one. Example: stored 5
	 * with 3 items returns 2 and saves 0. Callers must first check that mSSList is not empty,
	 * because a zero size makes the modulo throw.
	 */
	public int getCurrentIndex(Context context) {
		SharedPreferences sp = getSP(context);
		int index = sp.getInt("list_index", 0);
		
		index = index % mSSList.size();
		
		sp.edit().putInt("list_index", (index + 1) % mSSList.size()).commit();
		
		return index;
	}
	
	/**
	 * Builds a centred, framed picture view. It reports "showscreen" as soon as the view is built
	 * and "clickscreen" on each tap, and returns null when the list is empty or no picture is
	 * available.
	 */
	public ImageView getScreenImageView(final Context context) {
		
		ImageView imgView = null;
		
		if (mSSList.size() <= 0) {
			return imgView;
		}
		
		int index = getCurrentIndex(context);
		imgView = getADPictureImageView(context, index);
		if (imgView != null) {
			
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			imgView.setLayoutParams(lp);
			// getAssertNinePatch (ResourceManager, spelled so) loads "mbappss_screen_frame.9.png"
			// as the background frame behind the picture.
			imgView.setBackgroundDrawable(ResourceManager
					.getAssertNinePatch(context,
							"mbappss_screen_frame.9.png"));
			
			final SSItem item = mSSList.get(index);
			
			imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MbappComm.onClick(context, item);
					reportTj(context, item, "clickscreen");
				}
			});
			
			reportTj(context, item, "showscreen");
		}
		
		return imgView;
	}
	
	/**
	 * Each call advances the rotation by one item, even when no picture is available and no dialog
	 * appears.
	 */
	public void show(final Context context) {

		if (mSSList.size() <= 0) {
			return;
		}
		
		int index = getCurrentIndex(context);
		ImageView imgView = getADPictureImageView(context, index);
		if (imgView != null) {
		
			final Dialog adDialog = new Dialog(context);
			adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			FrameLayout advertiseLayout = new FrameLayout(context);
			advertiseLayout.addView(imgView);

			TextView closeView = MbappSL.getInstance().getRightTopCloseView(context);
			closeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					adDialog.dismiss();
				}
			});

			advertiseLayout.addView(closeView);

			final SSItem item = mSSList.get(index);
			
			imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MbappComm.onClick(context, item);
					reportTj(context, item, "click");
				}
			});
			// The 10 px padding leaves the rounded window background visible around the picture as
			// a border.
			advertiseLayout.setPadding(10, 10, 10, 10);

			adDialog.getWindow().setBackgroundDrawable(createBorderBitmap(context));
			adDialog.setContentView(advertiseLayout);
		
			// "show" is reported only after the dialog is actually shown.
			adDialog.show();

			reportTj(context, item, "show");
		}
	}
	
	/**
	 * A quit prompt: "YES" dismisses it and finishes the activity, "NO" only dismisses it; context
	 * must be an Activity.
	 */
	public void showDialog(final Context context) {
        MbappSL.getInstance().showDialog(context, "Do you want to quit?", "YES", new SSButtonPressListener() {
            @Override
            public void onPress(Dialog dialog) {
                dialog.dismiss();
                ((Activity)context).finish();
            }
        }, "NO", new SSButtonPressListener() {
            @Override
            public void onPress(Dialog dialog) {
                dialog.dismiss();
            }
        });
	}
	
	public void showDialog(Context context, String dialog_text, String lbtn_text, SSButtonPressListener lbtnPress, String rbtn_text, SSButtonPressListener rbtnPress) {
		MbappSL.getInstance().showDialog(context, dialog_text, lbtn_text, lbtnPress, rbtn_text, rbtnPress);
	}
	
	public void showEmptyDialog(Context context, String dialog_text, String lbtn_text, SSButtonPressListener lbtnPress, String rbtn_text, SSButtonPressListener rbtnPress) {
		MbappSL.getInstance().showEmptyDialog(context, dialog_text, lbtn_text, lbtnPress, rbtn_text, rbtnPress);
	}
	
	public void showList(Context context) {
		showList(context, "Top Free");	
	}
	
	public void showList(Context context, String title) {
		MbappSL.getInstance().showList(context, title);
	}
	
	public void showGrid(Context context, String title) {
		MbappComm.spriteTitle = title;	
		showGrid(context);
	}
	
	public void showGrid(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AppGridView.class);
		context.startActivity(intent);	
	}
	
	/**
	 * Both listeners finish the activity, and no listener is passed for the third button.
	 */
	public void showQuitRate(final Context context) {
		Rate.showRateDialog(context, true, new SSButtonPressListener() {
			
			@Override
			public void onPress(Dialog dialog) {
				((Activity)context).finish();
			}
		}, new SSButtonPressListener() {
			@Override
			public void onPress(Dialog dialog) {
				((Activity)context).finish();
			}
		}, null);
	}
	
	public void showClickRate(Context context) {
		Rate.showRateDialog(context, false, null, null, null);
	}
	
	public void showRate(Context context, boolean isCheckbox, SSButtonPressListener hidePress, SSButtonPressListener lbtnPress, SSButtonPressListener rbtnPress) {
		Rate.showRateDialog(context, isCheckbox, hidePress, lbtnPress, rbtnPress);
	}
	
	public void spriteButtonResume(SpriteButtonListener listener) {
		SSprite.getInstance().spriteButtonResume(listener);	
	}
	
	public void spriteButtonPause() {
		SSprite.getInstance().spriteButtonPause();
	}
	
	public void clickSpriteButton(Context context) {
		SSprite.getInstance().clickSpriteButton(context);
	}
	
	/**
	 * Opens Screenview only when there is at least one item to show.
	 */
	public void showScreen(Context context) {
		if (mSSList.size() > 0) {
			Intent intent = new Intent();
			intent.setClass(context, Screenview.class);
			context.startActivity(intent);
		}
	}
	
	/**
	 * The eight radii are x and y for the four corners. At density 2, dp_5 is 10, so each radius
	 * and the stroke width are 10.5 px.
	 */
	public Drawable createBorderBitmap(Context context) {

		float dp_5 = context.getResources().getDisplayMetrics().density * 5;
		float[] outerR = { dp_5 + 0.5f, dp_5 + 0.5f, dp_5 + 0.5f, dp_5 + 0.5f,
				dp_5 + 0.5f, dp_5 + 0.5f, dp_5 + 0.5f, dp_5 + 0.5f };
		ShapeDrawable borderDrawable = new ShapeDrawable(new RoundRectShape(
				outerR, null, null));
		borderDrawable.getPaint().setColor(0xffdddddd);
		borderDrawable.getPaint().setStrokeWidth(dp_5 + 0.5f);

		return borderDrawable;
	}
	
	/**
	 * Example result: tjUrl?type=show&id=…&jump=…&p=…&v=…&hl=…&re=…&sdk=…, with &m= inserted
	 * before &p= for app items whose jump type is 4. The jump type is parsed as a number only when
	 * the item type is "app".
	 */
	public void reportTj(Context context, SSItem item, String type) {
		
		String tjUrl = item.getTjUrl();    
		tjUrl += "?type=" + type;
		tjUrl += "&id=" + item.getId();
		tjUrl += "&jump=" + item.getJumpType(); 
		if (item.getType().equalsIgnoreCase("app") && (Integer.parseInt(item.getJumpType(),10) == 4)) {
			tjUrl += "&m=" + item.getMarketName();
		}
		tjUrl += "&p=" + mPackageName;
		tjUrl += "&v=" + mVersionCode;
		tjUrl += "&hl=" + mLanguage;
		tjUrl += "&re=" + mCounty;
		tjUrl += "&sdk=" + MbappComm.sdkVersion; 
		
		// The WebView loads the URL with JavaScript enabled and caching off; it is never added to
		// a layout.
		WebView wv = new WebView(context);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.clearCache(true);
		wv.setWebChromeClient(new WebChromeClient());
		wv.loadUrl(tjUrl);
	}
	
	public void jumpMarket(Context context, String packageName) {

		// Puts the package name in place of "dafei" in the market URL.
		String url = MbappComm.retMarketProtocol.replace("dafei", packageName);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		Intent mk = context.getPackageManager().getLaunchIntentForPackage(
				MbappComm.retMarketPackage);
		// The intent is pinned to the market app only when that app can be launched.
		if (mk != null) {
			intent.setPackage(MbappComm.retMarketPackage);
		}
		List<ResolveInfo> acts = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		// Starts the intent only if some activity resolves it, so a missing handler does nothing.
		if (acts.size() > 0) {
			context.startActivity(intent);
		}
	}
	
	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that constructs
	 * this object, and handleMessage runs there rather than on the worker thread.
	 */
	private Handler ssMessage = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				if (sContext != null) {
					String code = "&code=" + mHttpResult.statusCode;
                    // Guards against a negative duration. Example: begin 1000, end 1350 and status
                    // 200 give "initsdk&code=200&time=350".
                    long totalTime = (mHttpResult.loadEndTime >= mHttpResult.loadBeginTime) ? (mHttpResult.loadEndTime - mHttpResult.loadBeginTime) : 0;
                    String time = "&time=" + totalTime;
					MbappComm.reportTypeTj(sContext, "initsdk" + code + time);
				}
				break;
			default:
				break;
			}
		}
	};
    
}
