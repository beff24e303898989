/*
 * In-app browser for the URL passed as the "url" extra: a WebView with a spinning loading icon
 * over it, above a bar of Back, Forward, Refresh and Close buttons. Links followed inside the page
 * are routed by a marker in the URL, either to an external VIEW intent or loaded in place. The
 * spinner restarts whenever a navigation begins and is hidden in onPageFinished. onPageFinished
 * also refreshes the back and forward icons from the WebView's history. The hardware back key
 * walks that history before closing.
 */
package com.rensara.smartsystem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Webview extends Activity {

	/**
	 * ARGB colours for the bar background, an idle button and a pressed button.
	 */
	private final int COMMAND_BACKGROUND_COLOR = 0xFFF4F6F3;
	private final int COMMAND_BUTTON_COLOR = 0xFFF7FCF8;
	private final int COMMAND_BUTTON_CLICK_COLOR = 0xFF228FD0;

	private WebView adWebview;
	private TextView pageBack;
	private TextView pageForward;
	private TextView pageRefresh;
	private TextView pageClose;

	private Animation operatingAnim;
	private ImageView adLoading;
	/**
	 * Screen density. It is set in onCreate before initView because dp2px multiplies by it and
	 * would return 0 for every value before that.
	 */
	private float scale;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scale = this.getResources().getDisplayMetrics().density;
		initView();
	}

	/**
	 * 构建页面布局：上方为承载网页的WebView及覆盖其上的加载动画，
	 * 下方为后退、前进、刷新、关闭按钮栏。
	 */
	private void initView() {
		// This must run before the setContentView call later in this method; requesting a window
		// feature after content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Precondition: the starting intent carries extras with a "url" string. getExtras() is
		// null when the intent has no extras.
		String adURL = getIntent().getExtras().getString("url");
		
		LinearLayout appBrowser = new LinearLayout(this);
		appBrowser.setOrientation(LinearLayout.VERTICAL);
		appBrowser.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		FrameLayout webviewLayout = new FrameLayout(this);
		webviewLayout
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 2));

		adWebview = new WebView(this);
		ViewGroup.LayoutParams adWebviewlp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		adWebview.setLayoutParams(adWebviewlp);
		webviewLayout.addView(adWebview);

		adLoading = new ImageView(this);
		adLoading.setImageDrawable(ResourceManager.getAssertDrawable(this, "mbappss_page_loading.png"));
		
		FrameLayout.LayoutParams adLoadinglp = new FrameLayout.LayoutParams(dp2px(50), dp2px(50));
		adLoadinglp.gravity = Gravity.CENTER;
		adLoading.setLayoutParams(adLoadinglp);
		// Added after the WebView, so the spinner draws centred above it.
		webviewLayout.addView(adLoading);
		
		appBrowser.addView(webviewLayout);
		
		
		LinearLayout webviewComand = new LinearLayout(this);
		LinearLayout.LayoutParams webviewComandlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dp2px(65), 1);
		webviewComand.setLayoutParams(webviewComandlp);
		// The 1dp top padding exposes the bar's own background as a thin line above the buttons.
		webviewComand.setPadding(0, dp2px(1), 0, 0);
		webviewComand.setBackgroundColor(COMMAND_BACKGROUND_COLOR);
		
		// Back and Forward begin with their disabled icons because there is no history yet. Close,
		// the last button, gets no right margin.
		pageBack = this.getComandImageView("mbappss_page_back_none.png", "Back", 1);
		webviewComand.addView(pageBack);
		
		pageForward = this.getComandImageView("mbappss_page_forward_none.png", "Forward", 1);
		webviewComand.addView(pageForward);
		
		pageRefresh = this.getComandImageView("mbappss_page_refresh.png", "Refresh", 1);
		webviewComand.addView(pageRefresh);
		
		pageClose = this.getComandImageView("mbappss_page_close.png", "Close", 0);
		webviewComand.addView(pageClose);
		
		appBrowser.addView(webviewComand);

		setContentView(appBrowser);
		
		WebSettings webSettings = adWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		adWebview.loadUrl(adURL);

		// 设置旋转动画
		operatingAnim = new RotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		operatingAnim.setDuration(500);
		operatingAnim.setRepeatCount(Animation.INFINITE);
		operatingAnim.setInterpolator(new LinearInterpolator());

		if (operatingAnim != null) {
			adLoading.startAnimation(operatingAnim);
		}
		
		// Returning true for every URL stops the WebView's own loading; the in-page case loads
		// explicitly instead.
		adWebview.setWebViewClient(new WebViewClient() {
			// 根据url中的mbapp_jump参数决定网页的打开方式
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A substring match anywhere in the URL, checked before the =3 case; a match opens
				// in whatever app handles VIEW.
				if (url.contains("mbapp_jump=2")) {
					// 此时调用系统默认的浏览器进行对网页的访问
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					Webview.this.startActivity(intent);
				} else if (url.contains("mbapp_jump=3")) {
					// 使用系统自带的浏览器打开
					Intent intent = new Intent();  
		            intent.setAction("android.intent.action.VIEW");  
		            Uri content_url = Uri.parse(url);  
		            intent.setData(content_url);  
		            // Prefers the stock browser component. If no activity resolves for it, the
		            // component is cleared so the system chooses a handler.
		            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		            if (getPackageManager().resolveActivity(intent, 0) == null) intent.setComponent(null);
		            Webview.this.startActivity(intent); 
				} else {
					// Any other URL stays in this WebView, with the spinner shown until
					// onPageFinished.
					view.loadUrl(url);
					if (operatingAnim != null) {
						adLoading.startAnimation(operatingAnim);
						adLoading.setVisibility(View.VISIBLE);	
					}
				}
				return true;
			}
			
			// 当页面加载完成时，停止加载动画并把它隐藏掉
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// INVISIBLE keeps the icon's layout slot, and clearAnimation stops the endless
				// rotation.
				adLoading.setVisibility(View.INVISIBLE);
				adLoading.clearAnimation();
				// History may have changed with this load, so the arrow icons are refreshed here.
				setBackForward();
			}
		});
		// Returning false passes the event on to onTouchEvent. Because the button is clickable,
		// the view keeps receiving the gesture, so ACTION_UP arrives. Nothing happens while there
		// is no back history.
		pageBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(adWebview.canGoBack()){
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						pageBack.setBackgroundColor(COMMAND_BUTTON_CLICK_COLOR);
						break;
					case MotionEvent.ACTION_UP:
						pageBack.setBackgroundColor(COMMAND_BUTTON_COLOR);
						
						if (operatingAnim != null) {
							adLoading.startAnimation(operatingAnim);
							adLoading.setVisibility(View.VISIBLE);	
						}
						adWebview.goBack();
						// This runs right after goBack, before the load finishes; onPageFinished
						// refreshes the icons again once the page is done.
						setBackForward();
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
		pageForward.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Mirrors the Back button, gated on forward history.
				if(adWebview.canGoForward()){
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						pageForward.setBackgroundColor(COMMAND_BUTTON_CLICK_COLOR);
						break;
					case MotionEvent.ACTION_UP:
						pageForward.setBackgroundColor(COMMAND_BUTTON_COLOR);
						
						if (operatingAnim != null) {
							adLoading.startAnimation(operatingAnim);
							adLoading.setVisibility(View.VISIBLE);	
						}
						adWebview.goForward();
						setBackForward();
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
		pageRefresh.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pageRefresh.setBackgroundColor(COMMAND_BUTTON_CLICK_COLOR);
					break;
				case MotionEvent.ACTION_UP:
					pageRefresh.setBackgroundColor(COMMAND_BUTTON_COLOR);
					
					if (operatingAnim != null) {
						adLoading.startAnimation(operatingAnim);
						adLoading.setVisibility(View.VISIBLE);	
					}
					// A reload does not pass through shouldOverrideUrlLoading, so the spinner is
					// started here.
					adWebview.reload();
					break;
				default:
					break;
				}
				return false;
			}
		});
		pageClose.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pageClose.setBackgroundColor(COMMAND_BUTTON_CLICK_COLOR);
					break;
				case MotionEvent.ACTION_UP:
					pageClose.setBackgroundColor(COMMAND_BUTTON_COLOR);
					finish();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 改变前进后退按钮的显示
	 */
	private void setBackForward(){
		// Each icon is loaded again from assets at 25dp square: the "ok" image when that direction
		// has history, "none" otherwise.
		if (!adWebview.canGoBack()){
			pageBack.setCompoundDrawablesWithIntrinsicBounds(null, ResourceManager.getAssertDrawable(this,
					"mbappss_page_back_none.png", dp2px(25), dp2px(25)), null, null);
		} else {
			pageBack.setCompoundDrawablesWithIntrinsicBounds(null, ResourceManager.getAssertDrawable(this,
					"mbappss_page_back_ok.png", dp2px(25), dp2px(25)), null, null);
		}
		if(adWebview.canGoForward()){
			pageForward.setCompoundDrawablesWithIntrinsicBounds(null, ResourceManager.getAssertDrawable(this,
					"mbappss_page_forward_ok.png", dp2px(25), dp2px(25)), null, null);
		} else {
			pageForward.setCompoundDrawablesWithIntrinsicBounds(null, ResourceManager.getAssertDrawable(this,
					"mbappss_page_forward_none.png", dp2px(25), dp2px(25)), null, null);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes back in page history when it can, else it closes the activity;
		// returning true consumes the key either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (adWebview.canGoBack()) {
				adWebview.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Weight 1 with wrap width makes the buttons share the bar's width, and the icon sits above
	 * the label as a top compound drawable.
	 */
	private TextView getComandImageView(String src, String word, int rightMarginDp){
		TextView btn = new TextView(this);
		LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		btnLayout.rightMargin = dp2px(rightMarginDp);
		btn.setLayoutParams(btnLayout);
		btn.setClickable(true);
		btn.setGravity(Gravity.CENTER);
		btn.setCompoundDrawablesWithIntrinsicBounds(null, ResourceManager.getAssertDrawable(this, src,
				dp2px(25), dp2px(25)), null, null);
		btn.setText(word);
		btn.setTextSize(10);
		btn.setTextColor(0xFF333333);
		btn.setBackgroundColor(COMMAND_BUTTON_COLOR);
		return btn;
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 25dp gives 37.5 + 0.5 = 38 px and 65dp gives
	 * 97.5 + 0.5 = 98 px.
	 */
	public int dp2px(int dpValue) {
		return (int) (dpValue * scale + 0.5f);
	}

}
