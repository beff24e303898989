/*
 * Keeps one shared floating overlay in its own WindowManager window, above other content. The
 * overlay is a 50dp icon with a count badge that can be dragged and tapped. init builds the views
 * and window parameters once. onResume and onPause set the running flag and add or remove the
 * window. setList and the update methods post messages to a handler that decides visibility and
 * the icon. Visibility and tap behaviour follow MbappComm.spriteType read as a binary string: bit
 * 4 allows showing, bit 2 hides the overlay after a tap, and bit 1 picks the grid over the list.
 */
package com.rensara.smartsystem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浮动按钮类
 * 
 */
public class SSprite {

	// 单例
	private static SSprite ssprite = null;

	// 上下文
	private Context sContext = null;
	// 窗口管理器
	private WindowManager winManager = null;
	// LayoutParams
	private WindowManager.LayoutParams winParams = null;
	// 放置ICON控件的容器
	private FrameLayout frameLayout = null;
	// 浮动ICON
	private ImageView mSpriteIcon = null;
	// 新的数量
	private TextView mNewNum = null;
	// 应用数据信息列表
	private List<SSItem> appInfoList = null;

	/**
	 * Set by onClick and cleared only by init; while it is set and bit 2 of spriteType is on,
	 * setView keeps the overlay removed.
	 */
	private boolean isClick = false;

	/**
	 * 浮动按钮消息处理类
	 */
	private Handler spriteMessage = new Handler(){

		// The handler was created without a Looper, so messages run on the thread that first
		// called getInstance. Message 1 re-evaluates visibility and notifies the listener; message
		// 2 chooses the icon.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setView(null);
				spriteButtonChange();
				break;
			case 2:
				if(sContext != null){
					Bitmap bmpBitMap = MbappSL.getInstance().getSpriteIconBitmap(
							sContext, MbappComm.spritePicName);
					if (bmpBitMap != null) {
						mSpriteIcon.setImageBitmap(bmpBitMap);
					} else {
						// Icon fallback order: the bitmap from MbappSL, then the host app's
						// drawable found by reflection, then the bundled asset.
						int iSpriteRId = getSpriteDrawable(sContext);
						if(iSpriteRId < 0){
							mSpriteIcon.setImageDrawable(ResourceManager.getAssertDrawable(sContext, "mbappsl_sprite.png"));
						} else {
							mSpriteIcon.setImageResource(iSpriteRId);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	// 是否设置
	private boolean isSet = false;
	// 是否显示
	private boolean isShow = false;
	// 是否运行中
	private boolean isRunning = false;

	private SpriteButtonListener spriteButtonListener = null;

	public static synchronized SSprite getInstance() {
		if (ssprite == null) {
			ssprite = new SSprite();
		}
		return ssprite;
	}

	public void onResume(Activity activity){
		isRunning = true;
		setView(activity);
	}
	public void onPause(Activity activity){
		isRunning = false;
		if(isShow){
			removeView();
		}
	}

	/**
	 * The icon refresh is posted before the map is built. Each id must parse as an int, or
	 * NumberFormatException escapes. A repeated id keeps the version of its last item.
	 */
	public void setList(Context context, List<SSItem> appInfoList) {
		this.appInfoList = appInfoList;
		this.updateSpriteIcon();
		Map<Integer, String> mapv = new HashMap<Integer, String>();  
        for (int i = 0; i < this.appInfoList.size(); i++) {  
        	SSItem appinfo = this.appInfoList.get(i);  
            mapv.put(Integer.parseInt(appinfo.getId()), appinfo.getAppVersion());  
        }  
        MbappComm.setNewNum(context, mapv);
	}

	public void updateView() {
		spriteMessage.sendEmptyMessage(1);
	}

	public void updateSpriteIcon() {
		spriteMessage.sendEmptyMessage(2);
	}

	/**
	 * The list and click flag reset on every call. Views, window parameters and sContext are built
	 * only on the first call with a non-null activity, and later activities reach the overlay only
	 * through setView.
	 */
	public void init(Activity activity) {
		appInfoList = null;
		isClick = false;
		if (!this.isSet && activity != null) {
			this.winManager = (WindowManager) activity.getApplication()
					.getSystemService(Context.WINDOW_SERVICE);
			this.winParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_PHONE);
			// The overlay never takes key focus, and touches outside its bounds pass to the
			// windows beneath it.
			this.winParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			this.winParams.gravity = Gravity.CENTER;

			this.winParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			this.winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			this.winParams.format = PixelFormat.TRANSLUCENT;
			this.winParams.x = MbappComm.sprite_x;
			this.winParams.y = MbappComm.sprite_y;

			this.frameLayout = new FrameLayout(activity);
			this.mSpriteIcon = new ImageView(activity);
			FrameLayout.LayoutParams iParmas = new FrameLayout.LayoutParams(MbappComm.dp2px(activity, 50), MbappComm.dp2px(activity, 50));
			iParmas.gravity = Gravity.LEFT | Gravity.BOTTOM;  
			this.mSpriteIcon.setLayoutParams(iParmas);
			this.frameLayout.addView(mSpriteIcon);
			this.mNewNum = new TextView(activity);
			this.mNewNum.setBackgroundDrawable(ResourceManager.getAssertNinePatch(activity, "mbappsl_num_bg.9.png"));
			this.mNewNum.setTextColor(Color.WHITE);
			this.mNewNum.setTextSize(10);
			this.mNewNum.setGravity(Gravity.CENTER);
			this.mNewNum.setVisibility(View.GONE);
			FrameLayout.LayoutParams nParmas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
	        nParmas.gravity = Gravity.TOP | Gravity.RIGHT;  
			this.mNewNum.setLayoutParams(nParmas);
			this.frameLayout.addView(mNewNum);
			
			// Tap threshold: a gesture that ends within 15dp of where it started counts as a
			// click.
			final int dpx = MbappComm.dp2px(activity, 15);
			this.frameLayout.setOnTouchListener(new View.OnTouchListener() {

				// Window position and raw finger position, saved at ACTION_DOWN and used by the
				// later MOVE and UP events.
				int paramX, paramY, lastX, lastY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						paramX = winParams.x;
						paramY = winParams.y;
						break;
					case MotionEvent.ACTION_UP:
						int ddx = (int) event.getRawX() - lastX;
						int ddy = (int) event.getRawY() - lastY;
						// Comparing squared distances avoids a square root. If dpx is 30, a move
						// of (20, 20) gives 800 < 900 and clicks, while (30, 0) gives 900 and does
						// not.
						if(ddx * ddx + ddy * ddy < dpx * dpx){
							onClick();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						int dx = (int) event.getRawX() - lastX;
						int dy = (int) event.getRawY() - lastY;
						// Raw screen coordinates are used because the view itself moves during the
						// drag, so view-relative positions would drift.
						winParams.x = paramX + dx;
						winParams.y = paramY + dy;
						winManager.updateViewLayout(frameLayout, winParams);
						break;
					default:
						break;
					}
					return false;
				}
			});
			
			this.isSet = true;
			if (activity != null) {
				this.sContext = activity;
			}
		}
	}

	public void setView(Activity activity) {
		if (this.isSet) {
			if (activity != null) {
				this.sContext = activity;
			}
			if(this.isRunning){
				// For example, "110" parses to 6: bit 4 on (may show), bit 2 on (hide after tap),
				// bit 1 off (list). A string that is not binary throws NumberFormatException,
				// which this method does not catch.
				int ttype = Integer.parseInt(MbappComm.spriteType, 2);
				if (this.appInfoList == null || this.appInfoList.size() == 0 || (ttype & 4) == 0) {
					if (this.isShow) {
						removeView();
					}
				} else if ((ttype & 2) > 0 && this.isClick) {
					if (this.isShow) {
						removeView();
					}
				} else {
					int iNewNum = MbappComm.getNewNum();
					if(iNewNum <= 0){
						this.mNewNum.setVisibility(View.GONE);
					} else {
						this.mNewNum.setText(iNewNum + "");
						this.mNewNum.setVisibility(View.VISIBLE);
					}
					// isShow records whether the window was already added, so this chooses an
					// update over a second addView.
					if (this.isShow) {
						this.winManager
								.updateViewLayout(this.frameLayout, this.winParams);
					} else {
						this.isShow = true;
						this.winManager.addView(this.frameLayout, this.winParams);
					}
				}
			}
		}
	}

	private void removeView() {
		// The flag is cleared first, so it reads hidden even if the removal throws.
		this.isShow = false;
		try {
			this.winManager.removeView(this.frameLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isClick is set before the context check, so even a tap with no context counts for setView's
	 * hide rule. Any exception, including from a bad spriteType, is printed and dropped.
	 */
	private void onClick() {
		try {
			this.isClick = true;
			if(this.sContext != null){
				int ttype = Integer.parseInt(MbappComm.spriteType, 2);
				if((ttype & 1) > 0){
					MbappSS.getInstance().showGrid(this.sContext);
				} else {
					MbappSL.getInstance().showList(this.sContext, MbappComm.spriteTitle);
				}
				if((ttype & 2) > 0){
					removeView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the static field mbappss_sprite from the host package's R.drawable class; getInt
	 * ignores its argument for a static field. Any lookup failure returns -1.
	 */
	private int getSpriteDrawable(Context context) {
		int uSpriteRId = -1;
		try {
			Class<?> pclass = Class.forName(context.getPackageName() + ".R$drawable");
			Field pfield = pclass.getField("mbappss_sprite");
			uSpriteRId = pfield.getInt(pclass);
		} catch (Exception e) {

		}
		return uSpriteRId;
	}

	/**
	 * Same dispatch as a tap on the overlay, but it leaves isClick and the window untouched.
	 */
	public void clickSpriteButton(Context context){
		try {
			int ttype = Integer.parseInt(MbappComm.spriteType, 2);
			if((ttype & 1) > 0){
				MbappSS.getInstance().showGrid(context);
			} else {
				MbappSL.getInstance().showList(context, MbappComm.spriteTitle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports the current state at once, then again each time the handler processes message 1.
	 */
	public void spriteButtonResume(SpriteButtonListener spriteButtonListener){
		this.spriteButtonListener = spriteButtonListener;
		spriteButtonChange();
	}
	public void spriteButtonPause(){
		this.spriteButtonListener = null;
	}
	/**
	 * An empty or missing list reports (false, 0); otherwise the listener gets the new count,
	 * clamped to at least 0.
	 */
	private void spriteButtonChange(){
		if(this.spriteButtonListener != null){
			if (this.appInfoList == null || this.appInfoList.size() == 0) {
				this.spriteButtonListener.onChange(false, 0);
			} else {
				int iNewNum = MbappComm.getNewNum();
				if(iNewNum <= 0) iNewNum = 0;
				this.spriteButtonListener.onChange(true, iNewNum);
			}
		}
	}
}
