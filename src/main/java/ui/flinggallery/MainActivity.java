/*
 * Runs a swipeable set of page fragments under a title indicator, with a gift button, a button
 * that clears the recent list, and a full-screen ad. Views are built in onCreate only after the
 * Vitamio library check passes. Page index 3 is treated as the SD card page: it hides the gift
 * area and shows the delete button only when its recent list has entries. A gift listener
 * registered on resume keeps isShowGift, the badge and the gift area in step with MbappSS.
 */
package ui.flinggallery;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmefen.video.player.for_.android.hd.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rensara.smartsystem.MbappSS;
import com.rensara.smartsystem.SpriteButtonListener;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import io.vov.vitamio.LibsChecker;

public class MainActivity extends FragmentActivity {

	/**
	 * The Back handler casts the current page to this type; return true when the page consumed the
	 * press.
	 */
	public interface IBackPressedListener {
		boolean onBack();
	}

	public static TextView mDeleteBtn;

	MainFragmentAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;

	private FrameLayout giftArea;
	private SpriteButtonListener giftListener;
	private TextView giftCount;
	/**
	 * Last gift visibility reported by the listener, reused to restore the gift area when leaving
	 * page 3.
	 */
	private Boolean isShowGift = false;

	private InterstitialAd interstitial;
	/**
	 * Updated on every page change so the gift listener keeps the gift area hidden on page 3.
	 */
	private int curPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		MbappSS.getInstance().init(this); // Init app
		Comm.initPathList(this);

		// The views, adapter and ad are created only inside this check.
		if (LibsChecker.checkVitamioLibs(this)) {
			setContentView(R.layout.main);
			
			mDeleteBtn = (TextView) findViewById(R.id.delete_btn);
			mDeleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Comm.clearPathList(MainActivity.this);
					// The delete button is shown only on page 3, so the current item is taken to
					// be the SDCardFragment.
					SDCardFragment f = (SDCardFragment) mAdapter
							.getItem(mPager.getCurrentItem());
					f.refreshRecentlyList();
					// The list is re-read after clearing, so size 0 hides the button.
					if(f.getRecentlyListSize() > 0){
						mDeleteBtn.setVisibility(View.VISIBLE);
					}else{
						mDeleteBtn.setVisibility(View.GONE);
					}
				}
			});

			// gift area
			giftArea = (FrameLayout) findViewById(R.id.gift_area);
			giftCount = (TextView) findViewById(R.id.gift_count);
			giftArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MbappSS.getInstance().clickSpriteButton(MainActivity.this);
				}
			});

			mAdapter = new MainFragmentAdapter(
					getSupportFragmentManager(), this);

			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);

			mIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
			mIndicator.setViewPager(mPager);
			mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					curPage = position;
					// For example, moving from page 2 to 3 refreshes the list and hides the gift;
					// moving back hides the delete button and shows the gift if isShowGift is
					// true.
					if(position == 3) {
						SDCardFragment f = (SDCardFragment) mAdapter.getItem(mPager.getCurrentItem());
						f.refreshRecentlyList();
						giftArea.setVisibility(View.GONE);
						if(f.getRecentlyListSize() > 0){
							mDeleteBtn.setVisibility(View.VISIBLE);
						}else{
							mDeleteBtn.setVisibility(View.GONE);
						}
					}else{
						mDeleteBtn.setVisibility(View.GONE);
						giftArea.setVisibility(isShowGift ? View.VISIBLE : View.GONE);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}

				@Override
				public void onPageScrollStateChanged(int arg0) {}
			});

			// 创建全屏插页广告
			interstitial = new InterstitialAd(this);
			// 插页广告位ID
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);

			interstitial.setAdListener(adListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Created once and passed to MbappSS again on each resume; onPause releases it.
		if (giftListener == null) {
			giftListener = new SpriteButtonListener() {
				@Override
				public void onChange(boolean isShow, int newNum) {
					isShowGift = isShow;
					// A count of 0 hides the badge even while the gift area stays visible.
					if (isShow && newNum > 0) {
						giftCount.setText(newNum + "");
						giftCount.setVisibility(View.VISIBLE);
					} else {
						giftCount.setVisibility(View.GONE);
					}
					if(curPage == 3 || !isShow){
						giftArea.setVisibility(View.GONE);
					}else{
						giftArea.setVisibility(View.VISIBLE);
					}
					
				}
			};
		}
		MbappSS.getInstance().spriteButtonResume(giftListener);

		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MbappSS.getInstance().spriteButtonPause();

		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		IBackPressedListener backPressedListener = (IBackPressedListener) mAdapter
				.getItem(mPager.getCurrentItem());
		// super.onBackPressed is never called, so an unhandled Back opens the rating prompt
		// instead of finishing the activity.
		if (!backPressedListener.onBack()) {
			// 显示退出评分弹层
			MbappSS.getInstance().showQuitRate(this);
		}
	}

	private AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			// 根据配置决定是否显示插页广告
			if (interstitial != null) {

				// The ad is shown as soon as it loads, and only when the config value for "admob"
				// is exactly "on".
				if (MbappSS.getInstance().getConfig(MainActivity.this, "admob").equals("on")) {
					interstitial.show();
				}
			}
		}

	};
}
