/*
 * Robolectric tests of the player's own screens: the card, video, audio and recent tabs, playback,
 * the recent list and its stored copy, rename and delete through the long-press menu, the back
 * dialog and the ad, analytics and gift areas. Each test writes files to the temporary card,
 * starts MainActivity into main and drives it through helpers that switch tabs, tap rows and
 * long-press them. The recent list is the static Comm.filePathList, so tests that mimic a restart
 * clear it along with the other statics.
 */
package ui.flinggallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.rensara.smartsystem.AppGridView;
import com.rensara.smartsystem.MbappComm;
import com.rensara.smartsystem.MbappSS;
import com.talmefen.video.player.for_.android.hd.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerJobsTest extends AppTestBase {

	/**
	 * Set by each test before any helper runs; every helper acts on it.
	 */
	private MainActivity main;

	/**
	 * Switches without animation and idles so the tab's fragment is laid out; returns that
	 * fragment's view.
	 */
	private View tab(int i) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(i, false);
		idle();
		return SDCardFragment.newInstance(i).getView();
	}

	private ListView list(int i) {
		return find(tab(i), ListView.class);
	}

	/**
	 * Reads the adapter, not the rows, so off-screen items count too.
	 */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((FileItem) list.getAdapter().getItem(i)).fileName);
		}
		return out;
	}

	/**
	 * Null when the tap started nothing, as when a folder opens in place.
	 */
	private Intent tap(ListView list, int pos) {
		shadowOf(list).performItemClick(pos);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Holds a finger on row pos past the long-press time, then lifts it. */
	private AlertDialog longPress(ListView list, int pos, int command) {
		// The touch lands 5 px inside the row's corner, sent through the activity so normal hit
		// testing finds the row.
		int[] at = new int[2];
		list.getChildAt(pos).getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		// Idling for twice the long-press timeout moves the looper clock past it, so the long
		// press fires before the up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		main.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// command is the menu item, 0 rename and 1 delete here; the dialog returned is what that
		// item opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(command);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The negative button confirms; the latest toast, or null if none was ever shown, tells which
	 * check refused the name.
	 */
	private String rename(ListView list, int pos, String name) {
		AlertDialog d = longPress(list, pos, 0);
		find(d.getWindow().getDecorView(), EditText.class).setText(name);
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static int iconOf(View row) {
		return shadowOf(find(row, ImageView.class).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void browsesMediaFoldersFirstAndOpensAFolder() throws Exception {
		file("b.mp4");
		file("A.mp3");
		file("notes.txt");
		file(".hidden.mp4");
		file("Movies/x.avi");
		file("Movies/y.MKV");
		file("Empty/readme.txt");
		main = start(MainActivity.class);
		ListView list = list(0);
		// Only media files and folders holding them, folders first, then names ignoring case:
		// A.mp3 before b.mp4; the hidden file, the text file and Empty are left out.
		assertEquals(Arrays.asList("Movies", "A.mp3", "b.mp4"), names(list));
		// The folder row shows its media count, 2 for Movies.
		assertTrue(texts(list).contains("(2)"));
		assertEquals(R.drawable.filetype_audio, iconOf(list.getChildAt(1)));
		assertEquals(R.drawable.filetype_video, iconOf(list.getChildAt(2)));
		// Opening a folder starts nothing and relists in place, with its path shown.
		assertNull(tap(list, 0));
		assertEquals(Arrays.asList("x.avi", "y.MKV"), names(list));
		assertTrue(texts(tab(0)).contains(new File(card, "Movies").getAbsolutePath()));
	}

	@Test
	public void unmountedCardShowsRefreshWhichShowsTheCardOnceMounted() throws Exception {
		file("clip.mp4");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		main = start(MainActivity.class);
		assertTrue(texts(tab(0)).contains("No SDCard Found"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// After mounting, the refresh button rebuilds the list.
		find(tab(0), android.widget.Button.class).performClick();
		idle();
		assertFalse(texts(tab(0)).contains("No SDCard Found"));
		assertEquals(Arrays.asList("clip.mp4"), names(list(0)));
	}

	@Test
	public void playsATappedFileAndPutsItFirstInTheRecentList() throws Exception {
		String path = file("clip.mp4").getAbsolutePath();
		file("song.mp3");
		main = start(MainActivity.class);
		Intent intent = tap(list(0), 0);
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(path, intent.getStringExtra("path"));
		assertEquals("clip.mp4", intent.getStringExtra("title"));
		VideoPlayerActivity player = start(Robolectric.buildActivity(VideoPlayerActivity.class, intent));
		ShadowVideoView video = shadowOf(find(player.getWindow().getDecorView(), VideoView.class));
		assertEquals(path, video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertTrue(texts(player.getWindow().getDecorView()).contains("clip.mp4"));
		// Position 1 is song.mp3, 0 clip.mp4; after clip, song, clip the list is clip then song,
		// with no duplicate.
		tap(list(0), 1);
		tap(list(0), 0);
		assertEquals(path, Comm.filePathList.get(0));
		assertEquals(2, Comm.filePathList.size());
	}

	@Test
	public void videoAudioAndRecentTabsPlayTheirFiles() throws Exception {
		String video = file("clip.mp4").getAbsolutePath();
		String audio = file("song.mp3").getAbsolutePath();
		main = start(MainActivity.class);
		assertEquals(video, tap(list(1), 0).getStringExtra("path"));
		assertEquals(audio, tap(list(2), 0).getStringExtra("path"));
		// After video then audio, recent holds audio first, so position 1 is the video.
		Intent recent = tap(list(3), 1);
		assertEquals(VideoPlayerActivity.class.getName(), recent.getComponent().getClassName());
		assertEquals(video, recent.getStringExtra("path"));
	}

	@Test
	public void recentListKeepsThirtyAndSurvivesARestartWithoutRemovedFiles() throws Exception {
		// 31 adds keep 30: the newest, /f30, in front, and /f0 dropped.
		for (int i = 0; i < 31; i++) {
			Comm.addPathList("/f" + i);
		}
		assertEquals(30, Comm.filePathList.size());
		assertEquals("/f30", Comm.filePathList.get(0));
		Comm.filePathList.clear();
		String first = file("a.mp4").getAbsolutePath();
		String second = file("b.mp4").getAbsolutePath();
		File gone = file("c.mp4");
		main = start(MainActivity.class);
		// Positions 0 and 2 are a.mp4 and c.mp4, so recent becomes c, a.
		tap(list(0), 0);
		tap(list(0), 2);
		endActivities();
		gone.delete();
		// Mimics a new process, so the recent tab must come from the stored preferences, without
		// the deleted c.mp4.
		clearStatics();
		Comm.filePathList.clear();
		main = start(MainActivity.class);
		assertEquals(Arrays.asList("a.mp4"), names(list(3)));
		tap(list(0), 1);
		// Stored newest first, joined by |: b.mp4 then a.mp4, with c gone.
		assertEquals(second + "|" + first, main.getSharedPreferences("recently_pathlist", 0).getString("pathlist", ""));
	}

	@Test
	public void renamesOnDiskInTheListAndInTheRecentList() throws Exception {
		File f = file("clip.mp4");
		main = start(MainActivity.class);
		ListView list = list(0);
		// Played first, so the rename must also update its recent entry.
		tap(list, 0);
		rename(list, 0, "movie.mp4");
		File renamed = new File(card, "movie.mp4");
		assertTrue(renamed.exists());
		assertFalse(f.exists());
		assertTrue(texts(list).contains("movie.mp4"));
		assertEquals(Arrays.asList(renamed.getPath()), Comm.filePathList);
	}

	@Test
	public void renameRefusesEmptySameExistingAndFailingNames() throws Exception {
		File f = file("clip.mp4");
		file("other.mp4");
		main = start(MainActivity.class);
		ListView list = list(0);
		// Blank and unchanged names show no toast at all; null here covers both calls.
		assertNull(rename(list, 0, " "));
		assertNull(rename(list, 0, "clip.mp4"));
		assertEquals(main.getString(R.string.file_rename_exists), rename(list, 0, "other.mp4"));
		f.delete();
		// The source was removed behind the list, so the rename itself fails.
		assertEquals(main.getString(R.string.file_rename_failed), rename(list, 0, "gone.mp4"));
		assertEquals(Arrays.asList("clip.mp4", "other.mp4"), names(list));
		assertTrue(new File(card, "other.mp4").exists());
		// A name without a dot comes back whole.
		assertEquals("clip", Comm.getNameFromFilename("clip"));
	}

	@Test
	public void deletesOnDiskFromTheListAndFromTheRecentList() throws Exception {
		File f = file("a.mp4");
		File b = file("b.mp4");
		main = start(MainActivity.class);
		ListView list = list(0);
		tap(list, 0);
		AlertDialog confirm = longPress(list, 0, 1);
		// The confirm message names the file; its negative button deletes.
		assertEquals(main.getString(R.string.file_delete_confirm, "a.mp4"), shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(f.exists());
		assertEquals(Arrays.asList("b.mp4"), texts(list).subList(0, 1));
		assertTrue(Comm.filePathList.isEmpty());
		tap(list, 0);
		b.delete();
		// A non-empty folder now sits at b.mp4's path, so deleting fails and both the row and its
		// recent entry stay.
		file("b.mp4/x");
		longPress(list, 0, 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("b.mp4"), names(list));
		assertEquals(Arrays.asList(b.getPath()), Comm.filePathList);
	}

	@Test
	public void longPressShowsOnlyTheMenuAndDeleteIsLeftByCloseOrTheOtherButton() throws Exception {
		File f = file("a.mp4");
		file("b.mp3");
		main = start(MainActivity.class);
		// Item 2 on three tabs gives three dialogs in all, so each long press shows only its menu
		// and starts no playback.
		for (int i = 2; i >= 0; i--) {
			longPress(list(i), 0, 2);
		}
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(Comm.filePathList.isEmpty());
		ListView list = list(0);
		// On the delete confirm the positive button cancels.
		longPress(list, 0, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(f.exists());
		assertEquals(Arrays.asList("a.mp4", "b.mp3"), names(list));
	}

	@Test
	public void videoTabListsVideosWithDateAndSizeAndAudioTabSaysNoAudio() throws Exception {
		File f = file("Movies/clip.mp4");
		main = start(MainActivity.class);
		List<String> shown = texts(list(1));
		assertEquals("clip.mp4", shown.get(0));
		// lastModified is cut to whole seconds before formatting, e.g. 12345 ms to 12000.
		assertEquals(Comm.formatDateString(main, f.lastModified() / 1000 * 1000), shown.get(1));
		assertEquals(Comm.convertStorage(f.length()), shown.get(2));
		// The video in a subfolder is listed; the audio tab, having none, shows its notice.
		assertTrue(texts(tab(2)).contains(main.getString(R.string.no_audio)));
	}

	@Test
	public void audioTabListsAudioAndVideoTabSaysNoVideo() throws Exception {
		file("song.ogg");
		main = start(MainActivity.class);
		assertEquals(Arrays.asList("song.ogg"), names(list(2)));
		assertTrue(texts(tab(1)).contains(main.getString(R.string.no_video)));
	}

	@Test
	public void recentTabRemovesOneOrAllAndHidesTheGiftArea() throws Exception {
		file("a.mp4");
		file("b.mp4");
		main = start(MainActivity.class);
		tap(list(0), 0);
		tap(list(0), 1);
		ListView recent = list(3);
		assertEquals(Arrays.asList("b.mp4", "a.mp4"), names(recent));
		// On the recent tab the gift area hides and the delete-all button shows.
		assertEquals(View.GONE, main.findViewById(R.id.gift_area).getVisibility());
		View delete = main.findViewById(R.id.delete_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		((android.view.ViewGroup) recent.getChildAt(0)).getChildAt(2).performClick();
		idle();
		assertEquals(Arrays.asList("a.mp4"), names(recent));
		assertEquals(Arrays.asList(new File(card, "a.mp4").getPath()), Comm.filePathList);
		// Delete-all empties the list, hides its own button and shows the empty notice.
		delete.performClick();
		idle();
		assertTrue(Comm.filePathList.isEmpty());
		assertEquals(View.GONE, delete.getVisibility());
		assertTrue(texts(tab(3)).contains(main.getString(R.string.no_recent)));
	}

	@Test
	public void backOnTheCardRootOffersRateAndLaterClosesTheApp() throws Exception {
		main = start(MainActivity.class);
		// On the card root, back shows the rate dialog; Later finishes the app.
		main.onBackPressed();
		clickText(lastDialog().getWindow().getDecorView(), "Later");
		assertTrue(main.isFinishing());
	}

	@Test
	public void backThenRateOpensTheMarketPageOfThisApp() throws Exception {
		// Set to another id to show that Rate links to this app's own package.
		MbappComm.retMarketProtocol = "market://details?id=dafei";
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName()));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		main = start(MainActivity.class);
		main.onBackPressed();
		clickText(lastDialog().getWindow().getDecorView(), "Rate");
		assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
		assertFalse(main.isFinishing());
	}

	@Test
	public void interstitialIsShownOnceLoadedOnlyWhenAdmobIsOn() throws Exception {
		main = start(MainActivity.class);
		// No server ran, so admob isn't on and nothing logs; once set on, the next launch logs
		// once.
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		endActivities();
		MbappSS.getInstance().setConfig(main, "admob", "on");
		main = start(MainActivity.class);
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void analyticsSessionFollowsResumeAndPause() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		main = start(c);
		// Resume starts the session and pause ends it, each logged with the activity's class name.
		assertEquals("session start: " + MainActivity.class.getName(), ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
		c.pause();
		assertEquals("session end: " + MainActivity.class.getName(), ShadowLog.getLogsForTag("MobclickAgent").get(1).msg);
	}

	@Test
	public void giftAreaCountsNewAppsAndOpensTheGridOrTheList() throws Exception {
		main = start(MainActivity.class);
		tab(1);
		assertEquals(View.GONE, main.findViewById(R.id.gift_area).getVisibility());
		endActivities();
		// With the server the list is fetched, so the area shows the count 2, except on the recent
		// tab.
		startServer();
		main = start(MainActivity.class);
		View gift = main.findViewById(R.id.gift_area);
		assertEquals(View.VISIBLE, gift.getVisibility());
		tab(3);
		assertEquals(View.GONE, gift.getVisibility());
		tab(0);
		assertEquals("2", ((TextView) main.findViewById(R.id.gift_count)).getText().toString());
		gift.performClick();
		assertEquals(AppGridView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// With 100 the tap shows the list dialog, titled by spriteTitle, instead of the grid.
		MbappComm.spriteType = "100";
		gift.performClick();
		idle();
		assertTrue(texts(lastDialog().getWindow().getDecorView()).containsAll(Arrays.asList("Top Free", "Sample Reader", "Sample Music")));
	}
}
