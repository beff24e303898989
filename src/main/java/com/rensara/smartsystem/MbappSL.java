/*
 * Shows a promotion list of apps as a dialog or list window, keeps the item icons ready for it,
 * and reports clicks and views. A single shared instance is set up by init, which records app and
 * locale details and picks icon storage: a folder on external storage when it is mounted,
 * otherwise an in-memory map. setList then stores the items, fetches any missing icons over the
 * network and passes the list on to SSprite. The dialog builders read the stored list through
 * getListView, and taps on a row go to MbappComm and reportTj.
 */
package com.rensara.smartsystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MbappSL {

	/**
	 * Lazily created single instance; every caller shares its list, icon map and adapter.
	 */
	private static MbappSL  mbappSL = null;

	/**
	 * Icon folder with a trailing slash, or empty when external storage was not mounted at init;
	 * an empty value makes loadImage use mImageCache instead of disk.
	 */
	private String PIC_PATH = "";
	private String mPackageName = "";
	private String mVersionCode = "";
	private String mChannel = "";
	private String mLanguage = "";
	private String mCounty = "";

	private List<SSItem> mSSList = new ArrayList<SSItem>();

	private ApplistAdapter applistAdapter = null;

	/**
	 * Holds icons decoded in memory, keyed by picture name, and is filled only when PIC_PATH is
	 * empty; Hashtable takes no null values, so only decoded bitmaps are put.
	 */
	private Hashtable<String, Bitmap> mImageCache = new Hashtable<String, Bitmap>();

	/**
	 * Synchronized so two threads calling at once cannot create two instances.
	 */
	public static  synchronized MbappSL getInstance(){
		if(mbappSL == null){
			mbappSL = new MbappSL();
		}
		return mbappSL;
	}
	
	/**
	 * Call before setList, since PIC_PATH chooses between disk and memory storage and the recorded
	 * package, version, language and country are sent with every report.
	 */
	public void init(Activity sActivity){
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
			PIC_PATH = Environment.getExternalStorageDirectory() + "/MBSTPH/";
		}else{
			PIC_PATH = "";
		}
		mPackageName = MbappComm.getPackgeName(sActivity);
		mVersionCode = MbappComm.getVersionCode(sActivity);
		mChannel = MbappComm.getUmengChannel(sActivity);
		mLanguage = MbappComm.getLanguage(sActivity);
		mCounty = MbappComm.getCounty(sActivity);
	}
	
	/**
	 * Stores the caller's list reference and downloads icons on the calling thread before SSprite
	 * receives the list, so this call blocks until every needed fetch ends or one fails.
	 */
	public void setList(Context context,List<SSItem> list){
		mSSList = list;
		loadImage();
		SSprite.getInstance().setList(context,list);
	}
	
	/**
	 * Disk mode fetches an icon only when its file is missing or zero bytes long, so a file saved
	 * earlier is reused across runs. Memory mode fetches each name not yet cached. In both modes a
	 * single try wraps the whole loop, so one failed download or stream stops the remaining items
	 * and the sprite icon.
	 */
	public synchronized void loadImage() {
		if (!PIC_PATH.equals("")) {
			/* 如果SDCard正常读取或写入，并且根目录下不存在文件夹MBSTPH新建文件夹MBSTPH */
			try {
				File dirFile = new File(PIC_PATH);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				// 获取图片
				for (int i = 0; i < mSSList.size(); i++) {
					File imageFile = new File(PIC_PATH
							+ mSSList.get(i).getPicName());
					// Skips any picture name that resolves outside the icon folder, such as one
					// holding "../", so a download can only write inside PIC_PATH.
					if (!isInPicDir(imageFile))
						continue;
					if (!imageFile.exists() || imageFile.length() <= 0) {
						// 需要下载图片
						URL picUrl = new URL(mSSList.get(i).getPicUrl());
						InputStream in = picUrl.openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null) {
							// 图片不为空才写入磁盘
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(imageFile));
							// Decoded then re-encoded as PNG, so the stored file is always a valid
							// image whatever format the server sent; PNG is lossless and the
							// quality value of 100 has no effect on it.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
							bos.flush();
							bos.close();
							bitmap.recycle();
							System.gc();
						}
					}
				}
				// 获取飞屏图标
				File imageFile = new File(PIC_PATH + MbappComm.spritePicName);
				// The sprite icon passes the same folder check and missing-or-empty test, and is
				// fetched only when a URL is set.
				if (isInPicDir(imageFile)
						&& (!imageFile.exists() || imageFile.length() <= 0)) {
					// 需要下载图片
					if (!MbappComm.spritePicUrl.equals("")) {
						URL picUrl = new URL(MbappComm.spritePicUrl);
						InputStream in = picUrl.openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null) {
							// 图片不为空才写入磁盘
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(imageFile));
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
							bos.flush();
							bos.close();
							bitmap.recycle();
							System.gc();
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 图片放缓存
			try {
				for (int i = 0; i < mSSList.size(); i++) {
					// A name already in the map is not fetched again, so calling setList again
					// downloads only new icons.
					if(mImageCache.containsKey(mSSList.get(i).getPicName()))
						continue;
					// 需要下载图片
					URL picUrl = new URL(mSSList.get(i).getPicUrl());
					InputStream in = picUrl.openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						// 图片不为空才写入缓存
						mImageCache.put(mSSList.get(i).getPicName(), bitmap);
					}
				}
				// 缓存飞屏图标
				if(!mImageCache.containsKey(MbappComm.spritePicName)){
					if (!MbappComm.spritePicUrl.equals("")) {
						URL picUrl = new URL(MbappComm.spritePicUrl);
						InputStream in = picUrl.openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null) {
							// 图片不为空才写入缓存
							mImageCache.put(MbappComm.spritePicName,bitmap);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The canonical paths resolve ".." and links before the prefix test. The added separator stops
	 * a sibling folder whose name merely starts with the same text from matching. For example,
	 * base "/sd/MBSTPH/" rejects "/sd/MBSTPH2/a.png". If either path cannot be resolved, the
	 * method returns false and the caller skips the file.
	 */
	private boolean isInPicDir(File file) {
		try {
			String base = new File(PIC_PATH).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A 30dp square close label at the top right of a FrameLayout; the 5 margins are raw pixels,
	 * not dp.
	 */
	TextView getRightTopCloseView(Context context) {
		TextView closeView = new TextView(context);
		int btn_size = MbappComm.dp2px(context, 30);
		closeView.setBackgroundDrawable(ResourceManager.getAssertDrawable(context,"mbappss_close.png"));
		closeView.setText("Close");
		closeView.setTextSize(10);
		closeView.setTextColor(0xFFFFFFFF);
		closeView.setGravity(Gravity.CENTER);
		
		LayoutParams lp = new LayoutParams(btn_size, btn_size);
		lp.gravity = Gravity.RIGHT;
		lp.rightMargin = 5;
		lp.topMargin = 5;
		closeView.setLayoutParams(lp);
		return closeView;
	}

	/**
	 * Lookup order is the file on disk, then the memory map, then the bundled default icon, so the
	 * view always shows an image. The file is decoded again on every call.
	 */
	public ImageView getAppIconImageView(Context context, String picName) {
		String picPath = PIC_PATH + picName;
		File picFile = new File(picPath);
		ImageView imgView = new ImageView(context);
		Bitmap iconBitmap = null;
		if (picFile.exists()) {
			iconBitmap = BitmapFactory.decodeFile(picPath);
		} else {
			if (mImageCache.containsKey(picName))
				iconBitmap = mImageCache.get(picName);
		}
		if (iconBitmap != null) {
			imgView.setImageBitmap(iconBitmap);
		} else {
			imgView.setImageDrawable(ResourceManager.getAssertDrawable(context,"mbappsl_apk_icon.png"));
		}
		return imgView;
	}
	
	/**
	 * Same lookup as getAppIconImageView without the fallback, so this returns null when neither a
	 * file nor a cached bitmap exists.
	 */
	public Bitmap getSpriteIconBitmap(Context context, String picName){
		String picPath = PIC_PATH + picName;
		File picFile = new File(picPath);
		Bitmap iconBitmap = null;
		if (picFile.exists()) {
			iconBitmap = BitmapFactory.decodeFile(picPath);
		} else {
			if (mImageCache.containsKey(picName))
				iconBitmap = mImageCache.get(picName);
		}
		return iconBitmap;
	}

	/**
	 * Returns null for an empty list, and callers then add no list. The context must be an
	 * Activity, because the screen size is read from its window manager.
	 */
	private ListView getListView(final Context context, final boolean isList) {
		if (mSSList.size() == 0)
			return null;
		ListView listView = new ListView(context);
		// Height allows 68dp per row and is capped by orientation. In landscape, 2 rows give 136
		// and stay, while 3 rows give 204 and become 170. In portrait, 5 rows give 340 and become
		// 300. A list window (isList) ignores the row count and uses 220 or 370.
		int heightDP = 68 * mSSList.size();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels > dm.heightPixels) {
			// 横屏模式
			if (heightDP > 136)
				heightDP = 170;
			if(isList)
				heightDP = 220;
		} else {
			// 竖屏模式
			if (heightDP > 272)
				heightDP = 300;
			if(isList)
				heightDP = 370;
		}

		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				MbappComm.dp2px(context, 255), MbappComm.dp2px(context, heightDP));
		listParams.bottomMargin = MbappComm.dp2px(context, 10);
		listParams.gravity = Gravity.CENTER;
		listView.setLayoutParams(listParams);

		listView.setCacheColorHint(0);
		listView.setBackgroundDrawable(createBorderBitmap(context, 0xFFF4F4F4));
		listView.setDivider(null);

		// Each call replaces the shared adapter field, so the click handler refreshes the adapter
		// built most recently.
		applistAdapter = new ApplistAdapter(context, mSSList);
		listView.setAdapter(applistAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(applistAdapter != null)
					applistAdapter.notifyDataSetChanged();
				// Looks up the tapped item in the current mSSList, so the list must not shrink
				// while the view is shown. The report type becomes "clicklist" or "clickdialog",
				// and an item id that is not a number makes parseInt throw.
				SSItem item = mSSList.get(position);
				MbappComm.onClick(context, item);
				reportTj(context, item, "click" + (isList?"list":"dialog"));
				MbappComm.clickGridApp(context,Integer.parseInt(item.getId()),item.getAppVersion());
			}
		});

		return listView;
	}

	/**
	 * Puts the list above the message, then a row of two buttons. Neither button closes the dialog
	 * itself: each listener receives the dialog and must dismiss it if needed, and both listeners
	 * must be non-null.
	 */
	public void showDialog(final Context context, String dialog_text, String lbtn_text,
			final SSButtonPressListener lbtnPress, String rbtn_text, final SSButtonPressListener rbtnPress) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout frameLayout = new FrameLayout(context);
		
		LinearLayout linearLayout = new LinearLayout(context);
		LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(lParams);
		int padding = MbappComm.dp2px(context, 10);
		linearLayout.setPadding(padding, padding, padding, padding);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundDrawable(ResourceManager.getAssertDrawable(context,"mbappsl_dialog_bg.png"));
		
		ListView listView = getListView(context, false);
		if(listView != null){
			linearLayout.addView(listView);
		}
		
		TextView text = new TextView(context);
		text.setText(dialog_text);
		text.setTextSize(20);
		text.setTextColor(0xFFFFFFFF);
		LinearLayout.LayoutParams textParams=new
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		textParams.bottomMargin = MbappComm.dp2px(context, 10);
		text.setLayoutParams(textParams);
		linearLayout.addView(text);

		LinearLayout btnLayout = new LinearLayout(context);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.gravity = Gravity.CENTER;
		btnLayout.setLayoutParams(btnParams);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);

		Button lBtn = new Button(context);
		lBtn.setText(lbtn_text);
		lBtn.setTextSize(18);
		lBtn.setWidth(MbappComm.dp2px(context, 100));
		lBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lbtnPress.onPress(dialog);
				
			}
		});
		btnLayout.addView(lBtn);

		Button rBtn = new Button(context);
		rBtn.setText(rbtn_text);
		rBtn.setTextSize(18);
		rBtn.setWidth(MbappComm.dp2px(context, 100));
		rBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbtnPress.onPress(dialog);
			}
		});
		btnLayout.addView(rBtn);

		linearLayout.addView(btnLayout);

		
		frameLayout.addView(linearLayout);

		
		// Ten raw pixels of padding leave the rounded light-grey window background showing as a
		// frame around the content.
		frameLayout.setPadding(10, 10, 10, 10);
		dialog.getWindow().setBackgroundDrawable(createBorderBitmap(context, 0xFFDDDDDD));

		dialog.setContentView(frameLayout);
		dialog.show();
		// Counted as a "dialog" view once the dialog has been shown.
		MbappComm.reportTypeTj(context, "dialog");
	}
	
	/**
	 * Same dialog without the app list and without the view report.
	 */
	public void showEmptyDialog(final Context context, String dialog_text, String lbtn_text,
			final SSButtonPressListener lbtnPress, String rbtn_text, final SSButtonPressListener rbtnPress) {
		showEmptyDialog(context, dialog_text, lbtn_text, lbtnPress, rbtn_text, rbtnPress, null);
	}

	/** As showEmptyDialog, with extraView (if any) between the text and the buttons. */
	public void showEmptyDialog(final Context context, String dialog_text, String lbtn_text,
			final SSButtonPressListener lbtnPress, String rbtn_text, final SSButtonPressListener rbtnPress, View extraView) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout frameLayout = new FrameLayout(context);
		
		LinearLayout linearLayout = new LinearLayout(context);
		LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(lParams);
		int padding = MbappComm.dp2px(context, 10);
		linearLayout.setPadding(padding, padding, padding, padding);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundDrawable(ResourceManager.getAssertDrawable(context,"mbappsl_dialog_bg.png"));
		
		TextView text = new TextView(context);
		text.setText(dialog_text);
		text.setTextSize(20);
		text.setTextColor(0xFFFFFFFF);
		LinearLayout.LayoutParams textParams=new
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		textParams.bottomMargin = MbappComm.dp2px(context, 10);
		text.setLayoutParams(textParams);
		linearLayout.addView(text);
		if (extraView != null) {
			linearLayout.addView(extraView);
		}

		LinearLayout btnLayout = new LinearLayout(context);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.gravity = Gravity.CENTER;
		btnLayout.setLayoutParams(btnParams);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);

		Button lBtn = new Button(context);
		lBtn.setText(lbtn_text);
		lBtn.setTextSize(18);
		lBtn.setWidth(MbappComm.dp2px(context, 100));
		lBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lbtnPress.onPress(dialog);
				
			}
		});
		btnLayout.addView(lBtn);

		Button rBtn = new Button(context);
		rBtn.setText(rbtn_text);
		rBtn.setTextSize(18);
		rBtn.setWidth(MbappComm.dp2px(context, 100));
		rBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbtnPress.onPress(dialog);
			}
		});
		btnLayout.addView(rBtn);

		linearLayout.addView(btnLayout);

		
		frameLayout.addView(linearLayout);

		
		frameLayout.setPadding(10, 10, 10, 10);
		dialog.getWindow().setBackgroundDrawable(createBorderBitmap(context, 0xFFDDDDDD));

		dialog.setContentView(frameLayout);
		dialog.show();
	}

	/**
	 * Does nothing when there are no items. Otherwise the title sits above a taller list, and the
	 * close label is the only control that dismisses the window.
	 */
	public void showList(final Context context, String title) {
		if (mSSList.size() == 0)
			return;
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout frameLayout = new FrameLayout(context);

		LinearLayout linearLayout = new LinearLayout(context);
		LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(lParams);
		int padding = MbappComm.dp2px(context, 10);
		linearLayout.setPadding(padding, padding, padding, padding);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundDrawable(ResourceManager.getAssertDrawable(context,"mbappsl_dialog_bg.png"));

		TextView text = new TextView(context);
		text.setText(title);
		text.setTextSize(20);
		text.setTextColor(0xFFFFFFFF);
		LinearLayout.LayoutParams textParams=new
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		textParams.bottomMargin = MbappComm.dp2px(context, 10);
		text.setLayoutParams(textParams);
		linearLayout.addView(text);

		ListView listView = getListView(context, true);
		if(listView != null){
			linearLayout.addView(listView);
		}
		
		frameLayout.addView(linearLayout);

		TextView closeView = getRightTopCloseView(context);
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Added after the content, so the FrameLayout draws it on top at the right corner.
		frameLayout.addView(closeView);

		frameLayout.setPadding(10, 10, 10, 10);
		dialog.getWindow().setBackgroundDrawable(createBorderBitmap(context, 0xFFDDDDDD));
		dialog.setContentView(frameLayout);
		dialog.show();
		MbappComm.reportTypeTj(context, "showlist");
	}

	
	/**
	 * The corner radius is 5dp rounded to pixels; for example, density 2 gives 10.5. The eight
	 * values are x and y radii for the four corners. With no inner shape the rectangle is filled
	 * solidly with the given color.
	 */
	public Drawable createBorderBitmap(Context context,final int color){
		final float dp_5 = context.getResources().getDisplayMetrics().density * 5 + 0.5f;
		float []outerR = new float[] { dp_5, dp_5, dp_5, dp_5, dp_5, dp_5, dp_5, dp_5 }; 

		ShapeDrawable borderDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null)); 
		
		borderDrawable.getPaint().setColor(color);
		borderDrawable.getPaint().setStrokeWidth(dp_5);
		return borderDrawable;
		
	}
	
	/**
	 * States are matched in the order added, so the pressed image must come before the empty state
	 * set, which matches every state and shows nothing.
	 */
	public Drawable createListSelector(Context context){
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_pressed}, ResourceManager.getAssertDrawable(context,"mbappsl_list_sel.png"));
		selector.addState(new int[] {}, null);  
		return selector;
	}
	
	// 上报统计信息
	public void reportTj(Context context, SSItem item, String type) {

		String tjUrl = item.getTjUrl();
		tjUrl = tjUrl + "?type=" + type + "&id=" + item.getId();
		tjUrl = tjUrl + "&jump=" + item.getJumpType();
		if (item.getType().equalsIgnoreCase("app") && Integer.parseInt(item.getJumpType(), 10) == 4) {
			tjUrl = tjUrl + "&m=" + item.getMarketName();
		}
		tjUrl = tjUrl + "&p=" + mPackageName;
		tjUrl = tjUrl + "&v=" + mVersionCode;
		tjUrl = tjUrl + "&hl=" + mLanguage;
		tjUrl = tjUrl + "&re=" + mCounty;
		tjUrl = tjUrl + "&sdk=" + MbappComm.sdkVersion;
		
		// The report is sent by loading the URL in a new WebView that is never attached, so this
		// must run on the UI thread. Turning off the cache and clearing it makes each report reach
		// the server.
		WebView wv = new WebView(context);
		wv.getSettings().setJavaScriptEnabled(true);
		// 设置 缓存模式
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.clearCache(true);
		wv.setWebChromeClient(new WebChromeClient());

		wv.loadUrl(tjUrl);
	}
}
