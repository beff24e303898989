package com.rensara.smartsystem;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.a.d;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import ui.flinggallery.AppTestBase;
import ui.flinggallery.MainActivity;
import ui.flinggallery.ReportRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KitJobsTest extends AppTestBase {

	private static final String PKG = "com.talmefen.video.player.for_.android.hd";
	private static final String TJ = "http://www.smartlist.example/tj.php?type=";
	private static final String LIST = "stubs/smartlist/list.xml";
	private String request;

	private Activity app() throws Exception {
		startServer();
		return start(MainActivity.class);
	}

	private HttpServer capture(final String answer) throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange e) throws java.io.IOException {
				request = request != null ? request : e.getRequestMethod() + " " + e.getRequestURI() + " " + new String(e.getRequestBody().readAllBytes());
				e.sendResponseHeaders(200, answer.length());
				e.getResponseBody().write(answer.getBytes());
				e.close();
			}
		});
		s.start();
		return s;
	}

	private static void install(String pkg) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static View root(Dialog d) {
		return d.getWindow().getDecorView();
	}

	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static void tapItem(AdapterView<?> list, int pos) {
		list.performItemClick(list.getChildAt(pos), pos, pos);
	}

	private static String listText() throws Exception {
		return new String(Files.readAllBytes(new File(LIST).toPath())).replace("\n", "");
	}

	// 1. Fetch the list
	@Test
	public void fetchPostsTheAppKeepsTheListAndSavesItsConfig() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MbappSS.getInstance().getSP(context).edit().putInt("list_index", 1).commit();
		HttpServer s = capture(listText());
		try {
			start(MainActivity.class);
		} finally {
			s.stop(0);
		}
		assertTrue(request.startsWith("POST /list.php "));
		assertTrue(Arrays.asList(request.split(" ")[2].split("&")).containsAll(
				Arrays.asList("p=" + PKG, "v=1", "m=googleplay", "hl=en", "re=US")));
		assertEquals(listText(), MbappSS.getInstance().getSP(context).getString("smartlist", ""));
		assertEquals(0, MbappSS.getInstance().getSP(context).getInt("list_index", -1));
		assertEquals("on", MbappSS.getInstance().getConfig(context, "admob"));
		MbappSS.getInstance().setConfig(context, "admob", "off");
		assertEquals("off", MbappSS.getInstance().getConfig(context, "admob"));
	}

	@Test
	public void fetchSavesPicturesDropsStaleOnesAndReportsInitsdk() throws Exception {
		File pics = new File(card, "MBSTGO/" + MbappComm.getMD5(PKG));
		File stale = file("MBSTGO/" + MbappComm.getMD5(PKG) + "/old.jpg");
		app();
		assertTrue(new File(pics, "ss1.jpg").length() > 0);
		assertFalse(stale.exists());
		assertTrue(new File(card, "MBSTPH/sl11.png").exists());
		assertTrue(new File(card, "MBSTPH/sl12.png").exists());
		assertTrue(new File(card, "MBSTPH/" + MbappComm.spritePicName).exists());
		assertTrue(ReportRecorder.reported(TJ + "initsdk&code=200&time="));
	}

	@Test
	public void unreachableServerUsesTheCachedList() throws Exception {
		MbappSS.getInstance().getSP(RuntimeEnvironment.getApplication()).edit().putString("smartlist", listText()).commit();
		start(MainActivity.class);
		assertEquals(2, MbappSS.getInstance().getSLList().size());
		assertTrue(ReportRecorder.reported(TJ + "initsdk&code=0&time="));
	}

	@Test
	public void withoutACardPicturesStayInMemory() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Activity a = app();
		assertFalse(new File(card, "MBSTGO").exists());
		MbappSS.getInstance().show(a);
		assertTrue(find(root(lastDialog()), ImageView.class).getDrawable() != null);
	}

	// 2. New-app count
	@Test
	public void newAppCountDropsWhenAnAppIsClickedAndStaysAcrossRestarts() throws Exception {
		final List<String> heard = new ArrayList<String>();
		SpriteButtonListener listener = new SpriteButtonListener() {
			@Override
			public void onChange(boolean isShow, int iNewNum) {
				heard.add(isShow + " " + iNewNum);
			}
		};
		Activity a = start(MainActivity.class);
		MbappSS.getInstance().spriteButtonResume(listener);
		endActivities();
		a = app();
		MbappSS.getInstance().spriteButtonResume(listener);
		MbappSS.getInstance().showList(a);
		idle();
		tapItem(find(root(lastDialog()), ListView.class), 0);
		assertEquals(1, MbappComm.getNewNum());
		assertEquals("11_3", MbappComm.getIdListCache(a));
		endActivities();
		clearStatics();
		app();
		MbappSS.getInstance().spriteButtonResume(listener);
		assertEquals(Arrays.asList("false 0", "true 2", "true 1"), heard);
	}

	// 3. App grid
	@Test
	public void gridShowsTheAppsAndATapOpensReportsAndMarksSeen() throws Exception {
		Activity a = app();
		MbappSS.getInstance().showGrid(a, "Apps");
		Activity grid = start(Robolectric.buildActivity(AppGridView.class, next(a)));
		idle();
		View content = grid.getWindow().getDecorView();
		assertTrue(texts(content).containsAll(Arrays.asList("Apps", "Sample Reader", "Sample Music",
				"Tips: All contents on this page will redirect you to Google Play Market.")));
		GridView cells = find(content, GridView.class);
		ViewGroup picture = (ViewGroup) ((ViewGroup) ((ViewGroup) cells.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertEquals(2, picture.getChildCount());
		tapItem(cells, 0);
		assertEquals(Webview.class.getName(), next(grid).getComponent().getClassName());
		assertTrue(ReportRecorder.reported("http://www.smartlist.example/tj.php?type=clickgrid&id=11"));
		assertFalse(MbappComm.isNewApp(11, "3"));
		find(content, ImageView.class).performClick();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void gridTipsFollowTheChannel() throws Exception {
		Activity a = start(MainActivity.class);
		MbappComm.spriteTips = "y";
		MbappComm.tjChannel = "amazon";
		Activity amazon = start(Robolectric.buildActivity(AppGridView.class));
		assertTrue(texts(amazon.getWindow().getDecorView()).contains("Tips: All contents on this page will redirect you to Amazon Market."));
		MbappComm.tjChannel = "samsung";
		Activity samsung = start(Robolectric.buildActivity(AppGridView.class));
		assertTrue(texts(samsung.getWindow().getDecorView()).contains("Tips: All contents on this page will redirect you to Samsung Market."));
		MbappComm.spriteTips = "n";
		MbappComm.tjChannel = "googleplay";
		Activity none = start(Robolectric.buildActivity(AppGridView.class));
		assertFalse(texts(none.getWindow().getDecorView()).toString().contains("Tips:"));
	}
}
