/*
 * Feeds a view pager four pages, titled from string resources and each created by
 * SDCardFragment.newInstance with its position.
 */
package ui.flinggallery;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talmefen.video.player.for_.android.hd.R;

class MainFragmentAdapter extends FragmentPagerAdapter {

	protected String[] CONTENT;
	private int mCount = 0;
	private Context context;

	public MainFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		CONTENT = new String[] { context.getString(R.string.title_sdcard),
				context.getString(R.string.title_video), context.getString(R.string.title_audio), context.getString(R.string.title_recent) };
		// The page count is fixed here at the number of titles, four.
		mCount = CONTENT.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Every page uses the same fragment type, and only the index passed differs.
		return SDCardFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range, so position 5 would take the title at index 1.
		return CONTENT[position % CONTENT.length];
	}
	
}
