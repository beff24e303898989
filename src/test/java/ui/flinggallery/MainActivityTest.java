/*
 * Checks a plain launch: four tab titles in order, and the first tab listing a file from the card.
 */
package ui.flinggallery;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.talmefen.video.player.for_.android.hd.R;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startsWithFourTabsAndListsTheCard() throws Exception {
		file("clip.mp4");
		MainActivity a = start(MainActivity.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		String[] titles = new String[4];
		for (int i = 0; i < 4; i++) {
			titles[i] = pager.getAdapter().getPageTitle(i).toString();
		}
		assertEquals(Arrays.asList(a.getString(R.string.title_sdcard), a.getString(R.string.title_video),
				a.getString(R.string.title_audio), a.getString(R.string.title_recent)), Arrays.asList(titles));
		// Relies on newInstance(0) returning the fragment already shown in tab 0, whose view is
		// set.
		ListView list = find(SDCardFragment.newInstance(0).getView(), ListView.class);
		assertTrue(texts(list).contains("clip.mp4"));
	}
}
