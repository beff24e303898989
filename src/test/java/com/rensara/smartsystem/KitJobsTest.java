/*
 * Robolectric tests of the smartsystem classes as the player's MainActivity uses them. They cover
 * the list fetch and its cache, picture files on the card, the grid, list, quit, rate and
 * picture-ad screens, click routing by jump type, the in-app browser, the floating overlay, the
 * alarm set at launch and the small helpers. Most tests launch through app(), which starts
 * ListServer first so the fetch made during launch gets the list file. Others use capture() to
 * record the first request the kit sends, or run no server to reach the failure path. Reports are
 * checked through ReportRecorder, which AppTestBase clears and installs as a shadow before each
 * test.
 */
package com.rensara.smartsystem;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ui.flinggallery.AppTestBase;
import ui.flinggallery.MainActivity;
import ui.flinggallery.ReportRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KitJobsTest extends AppTestBase {

	/**
	 * Application id the kit must send as the p field of the list request and put in the market
	 * link; tests also hash it with getMD5 to name the picture folder.
	 */
	private static final String PKG = "com.talmefen.video.player.for_.android.hd";
	/**
	 * Prefix of the report addresses; each test appends the report type and the fields it expects
	 * before asking ReportRecorder.reported.
	 */
	private static final String TJ = "https://www.smartlist.example/tj.php?type=";
	/**
	 * Relative to the working directory and inside the folder startServer serves, so capture() and
	 * ListServer answer with the same list.
	 */
	private static final String LIST = "stubs/smartlist/list.xml";
	/**
	 * Written by the capture handler on the server's thread and read by the test thread after the
	 * server stops, hence volatile; each test instance starts it at null.
	 */
	private volatile String request;

	/**
	 * The server must run before the activity starts, because the launch itself fetches the list
	 * and pictures; start also waits for the launch threads, so the files exist on return.
	 */
	private Activity app() throws Exception {
		startServer();
		return start(MainActivity.class);
	}

	private HttpServer capture(final String answer) throws Exception {
		HttpServer s = standin.ListServer.secure(com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0));
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange e) throws java.io.IOException {
				// Only the first request is kept, so later calls such as reports can't overwrite
				// it; method, URI and body are joined by spaces, so split(" ")[2] is the body and
				// a GET ends in a space.
				request = request != null ? request : e.getRequestMethod() + " " + e.getRequestURI() + " " + new String(e.getRequestBody().readAllBytes());
				e.sendResponseHeaders(200, answer.length());
				e.getResponseBody().write(answer.getBytes());
				e.close();
			}
		});
		s.start();
		return s;
	}

	/**
	 * Makes a launcher query for pkg resolve, so the kit sees that package as installed.
	 */
	private static void install(String pkg) {
		install(pkg, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg));
	}

	/**
	 * Registers an activity named pkg plus .Main for exactly this intent; tests call it between
	 * two equal clicks to turn a failing lookup into a resolving one.
	 */
	private static void install(String pkg, Intent intent) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, ri);
	}

	/**
	 * Pops the next recorded activity start; each call consumes one, and null means nothing
	 * started since the last call.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static View root(Dialog d) {
		return d.getWindow().getDecorView();
	}

	/**
	 * A down then an up at (1,1) through the view's own touch handling, which is how the browser
	 * bar and the overlay are driven here.
	 */
	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * Uses pos as both position and id, and takes child pos as the row, which matches only while
	 * row 0 is the first visible one.
	 */
	private static void tapItem(AdapterView<?> list, int pos) {
		list.performItemClick(list.getChildAt(pos), pos, pos);
	}

	/**
	 * Compared without line breaks because the kit's reader drops them: the helper test reads
	 * line1 and line2 back as line1line2.
	 */
	private static String listText() throws Exception {
		return new String(Files.readAllBytes(new File(LIST).toPath())).replace("\n", "");
	}

	// Fetch the list
	@Test
	public void fetchPostsTheAppKeepsTheListAndSavesItsConfig() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Seeded to 1 so the 0 asserted below proves a successful fetch resets it.
		MbappSS.getInstance().getSP(context).edit().putInt("list_index", 1).commit();
		HttpServer s = capture(listText());
		try {
			start(MainActivity.class);
		} finally {
			// Stopped in finally so the port is released even if the launch throws; request is
			// read only after this.
			s.stop(0);
		}
		assertTrue(request.startsWith("POST /list.php "));
		// The body is split on & and compared as a set, so field order and extra fields don't
		// matter.
		assertTrue(Arrays.asList(request.split(" ")[2].split("&")).containsAll(
				Arrays.asList("p=" + PKG, "v=1", "m=googleplay", "hl=en", "re=US")));
		assertEquals(listText(), MbappSS.getInstance().getSP(context).getString("smartlist", ""));
		assertEquals(0, MbappSS.getInstance().getSP(context).getInt("list_index", -1));
		// Nothing set admob before the launch, so on comes from the fetched list; setConfig must
		// then override it.
		assertEquals("on", MbappSS.getInstance().getConfig(context, "admob"));
		MbappSS.getInstance().setConfig(context, "admob", "off");
		assertEquals("off", MbappSS.getInstance().getConfig(context, "admob"));
	}

	@Test
	public void fetchSavesPicturesDropsStaleOnesAndReportsInitsdk() throws Exception {
		// Named with the kit's own getMD5 of the package, so the test follows the kit's folder
		// naming.
		File pics = new File(card, "MBSTGO/" + MbappComm.getMD5(PKG));
		// file() writes its path as content, so this is a real non-empty file; its removal shows
		// the fetch clears the folder's old contents.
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
		// No server runs here, so the launch fetch fails; the kit must fall back to this cached
		// copy, and the report carries code 0.
		MbappSS.getInstance().getSP(RuntimeEnvironment.getApplication()).edit().putString("smartlist", listText()).commit();
		start(MainActivity.class);
		assertEquals(2, MbappSS.getInstance().getSLList().size());
		assertTrue(ReportRecorder.reported(TJ + "initsdk&code=0&time="));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void withoutACardPicturesStayInMemory() throws Exception {
		// With the card unmounted no picture folder may appear, so the popup's picture can only
		// come from memory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Activity a = app();
		assertFalse(new File(card, "MBSTGO").exists());
		MbappSS.getInstance().show(a);
		assertTrue(find(root(lastDialog()), ImageView.class).getDrawable() != null);
		// A second show must still draw a bitmap that isn't recycled, so the in-memory picture
		// survives being shown once.
		MbappSS.getInstance().show(a);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertFalse(((BitmapDrawable) find(root(lastDialog()), ImageView.class).getDrawable()).getBitmap().isRecycled());
	}

	// New-app count
	@Test
	public void newAppCountDropsWhenAnAppIsClickedAndStaysAcrossRestarts() throws Exception {
		// Each onChange is recorded as isShow and count, e.g. true 2; three entries after three
		// resumes also prove one call per resume.
		final List<String> heard = new ArrayList<String>();
		SpriteButtonListener listener = new SpriteButtonListener() {
			@Override
			public void onChange(boolean isShow, int iNewNum) {
				heard.add(isShow + " " + iNewNum);
			}
		};
		// No server on this first launch, so there is no list and the resume reports false 0.
		Activity a = start(MainActivity.class);
		MbappSS.getInstance().spriteButtonResume(listener);
		// Ends the activity but keeps the statics; the next launch fetches the list, giving true
		// 2.
		endActivities();
		a = app();
		MbappSS.getInstance().spriteButtonResume(listener);
		MbappSS.getInstance().showList(a);
		idle();
		// Opening the first app drops the count from 2 to 1 and stores its id string in the cache.
		tapItem(find(root(lastDialog()), ListView.class), 0);
		assertEquals(1, MbappComm.getNewNum());
		assertEquals("11_3", MbappComm.getIdListCache(a));
		endActivities();
		// Clearing statics acts as a new process, so the final true 1 must come from stored state.
		clearStatics();
		app();
		MbappSS.getInstance().spriteButtonResume(listener);
		assertEquals(Arrays.asList("false 0", "true 2", "true 1"), heard);
	}

	// App grid
	@Test
	public void gridShowsTheAppsAndATapOpensReportsAndMarksSeen() throws Exception {
		Activity a = app();
		MbappSS.getInstance().showGrid(a, "Apps");
		// next(a) is the intent showGrid sent, so the grid gets the title given to showGrid.
		Activity grid = start(Robolectric.buildActivity(AppGridView.class, next(a)));
		idle();
		View content = grid.getWindow().getDecorView();
		assertTrue(texts(content).containsAll(Arrays.asList("Apps", "Sample Reader", "Sample Music",
				"Tips: All contents on this page will redirect you to Google Play Market.")));
		GridView cells = find(content, GridView.class);
		// Three levels down the first cell lies its picture holder; this path follows the cell
		// layout's nesting.
		ViewGroup picture = (ViewGroup) ((ViewGroup) ((ViewGroup) cells.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertEquals(2, picture.getChildCount());
		tapItem(cells, 0);
		assertEquals(Webview.class.getName(), next(grid).getComponent().getClassName());
		assertTrue(ReportRecorder.reported("https://www.smartlist.example/tj.php?type=clickgrid&id=11"));
		assertFalse(MbappComm.isNewApp(11, "3"));
		clickText(content, "Back");
		assertTrue(grid.isFinishing());
	}

	@Test
	public void gridTipsFollowTheChannel() throws Exception {
		Activity a = start(MainActivity.class);
		// AppGridView reads these statics when created, so each change precedes the next start; y
		// shows a tip naming the channel's market, and n hides it whatever the channel.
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
		// toString joins all texts, so contains finds the prefix inside any of them.
		assertFalse(texts(none.getWindow().getDecorView()).toString().contains("Tips:"));
	}

	// Dialogs
	@Test
	public void listQuitAndEmptyDialogsShowTheirPartsAndAnswerTheirButtons() throws Exception {
		Activity a = app();
		MbappSS.getInstance().showList(a, "Picks");
		idle();
		Dialog list = lastDialog();
		assertTrue(texts(root(list)).containsAll(Arrays.asList("Picks", "Sample Reader", "Sample Music")));
		// The close control only dismisses the list dialog.
		closeView(list).performClick();
		assertFalse(list.isShowing());
		MbappSS.getInstance().showDialog(a);
		idle();
		assertTrue(texts(root(lastDialog())).containsAll(Arrays.asList("Sample Reader", "Do you want to quit?")));
		// NO dismisses and leaves the activity running; YES on a fresh quit dialog finishes it.
		clickText(root(lastDialog()), "NO");
		assertFalse(lastDialog().isShowing());
		assertFalse(a.isFinishing());
		MbappSS.getInstance().showDialog(a);
		clickText(root(lastDialog()), "YES");
		assertTrue(a.isFinishing());
		final List<String> pressed = new ArrayList<String>();
		MbappSS.getInstance().showEmptyDialog(a, "Sure?", "L", new SSButtonPressListener() {
			@Override
			public void onPress(Dialog dialog) {
				pressed.add("L");
			}
		}, "R", new SSButtonPressListener() {
			@Override
			public void onPress(Dialog dialog) {
				pressed.add("R");
			}
		});
		// Equality rather than containment shows the empty dialog holds only the message and the
		// two labels, in this order.
		assertEquals(Arrays.asList("Sure?", "L", "R"), texts(root(lastDialog())));
		clickText(root(lastDialog()), "L");
		clickText(root(lastDialog()), "R");
		assertEquals(Arrays.asList("L", "R"), pressed);
	}

	/**
	 * Taken as the last child of the first view under the content frame, so the close view must be
	 * added after the rest of the layout.
	 */
	private static View closeView(Dialog d) {
		ViewGroup frame = (ViewGroup) ((ViewGroup) root(d).findViewById(android.R.id.content)).getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	// Open an item by its jump type
	@Test
	public void itemsOpenByTheirJumpType() throws Exception {
		Activity a = start(MainActivity.class);
		// One item per jump type, so items.get(i) has jump i+1.
		MbappSS.getInstance().renderList(a, "<smartlist>"
				+ "<sl id='1' jump='1' url='http://a.example/1'/><sl id='2' jump='2' url='http://a.example/2'/>"
				+ "<sl id='3' jump='3' url='http://a.example/3'/><sl id='4' jump='4' url='market://details?id=x' marketpackage='com.market'/>"
				+ "</smartlist>");
		List<SSItem> items = MbappSS.getInstance().getSLList();
		MbappComm.onClick(a, items.get(0));
		Intent web = next(a);
		assertEquals(Webview.class.getName(), web.getComponent().getClassName());
		assertEquals("http://a.example/1", web.getStringExtra("url"));
		MbappComm.onClick(a, items.get(1));
		Intent view = next(a);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://a.example/2", view.getDataString());
		MbappComm.onClick(a, items.get(2));
		// Jump 3 leaves the component unset while no browser resolves, and names the browser
		// package once one does.
		assertNull(next(a).getComponent());
		install("com.android.browser");
		MbappComm.onClick(a, items.get(2));
		assertEquals("com.android.browser", next(a).getComponent().getPackageName());
		MbappComm.onClick(a, items.get(3));
		// Jump 4 sets the package to marketpackage only once that package is installed.
		assertNull(next(a).getPackage());
		install("com.market");
		MbappComm.onClick(a, items.get(3));
		Intent market = next(a);
		assertEquals("com.market", market.getPackage());
		assertEquals("market://details?id=x", market.getDataString());
	}

	// In-app browser
	@Test
	public void browserLoadsNavigatesOpensJumpLinksOutsideAndCloses() throws Exception {
		Activity browser = start(Robolectric.buildActivity(Webview.class,
				new Intent().putExtra("url", "http://a.example/1")));
		WebView web = find(browser.getWindow().getDecorView(), WebView.class);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://a.example/1", shadow.getLastLoadedUrl());
		// A link without mbapp_jump is loaded by the web view itself.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://a.example/2");
		assertEquals("http://a.example/2", shadow.getLastLoadedUrl());
		// With mbapp_jump the whole address goes out as a view intent; with 3 it has no component
		// until the browser is installed.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://a.example/x?mbapp_jump=2");
		assertEquals("http://a.example/x?mbapp_jump=2", next(browser).getDataString());
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://a.example/y?mbapp_jump=3");
		Intent anyBrowser = next(browser);
		assertNull(anyBrowser.getComponent());
		assertEquals("http://a.example/y?mbapp_jump=3", anyBrowser.getDataString());
		// Registered against the very intent the kit sent, plus the browser's class, so the
		// repeated link resolves to that package.
		install("com.android.browser", new Intent(anyBrowser).setClassName("com.android.browser", "com.android.browser.BrowserActivity"));
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://a.example/y?mbapp_jump=3");
		assertEquals("com.android.browser", next(browser).getComponent().getPackageName());
		// Jump links never reach the web view: the last loaded address is still the plain one.
		assertEquals("http://a.example/2", shadow.getLastLoadedUrl());
		// The bar is the second child of the web view's grandparent; children 0 to 3 act as back,
		// forward, reload and close below.
		ViewGroup bar = (ViewGroup) ((ViewGroup) web.getParent().getParent()).getChildAt(1);
		touch(bar.getChildAt(0));
		touch(bar.getChildAt(1));
		// With no history the first two buttons call neither goBack nor goForward.
		assertEquals(0, shadow.getGoBackInvocations() + shadow.getGoForwardInvocations());
		shadow.pushEntryToHistory("http://a.example/1");
		shadow.pushEntryToHistory("http://a.example/2");
		touch(bar.getChildAt(0));
		assertEquals("http://a.example/1", web.getUrl());
		touch(bar.getChildAt(1));
		assertEquals("http://a.example/2", web.getUrl());
		touch(bar.getChildAt(2));
		assertEquals(1, shadow.getReloadInvocations());
		// The back key steps back while history allows, so the first press shows the first page
		// and only the second finishes.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://a.example/1", web.getUrl());
		assertFalse(browser.isFinishing());
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.isFinishing());
		Activity other = start(Robolectric.buildActivity(Webview.class, new Intent().putExtra("url", "http://a.example/1")));
		touch(((ViewGroup) ((ViewGroup) find(other.getWindow().getDecorView(), WebView.class).getParent().getParent()).getChildAt(1)).getChildAt(3));
		assertTrue(other.isFinishing());
	}

	// Picture ads
	@Test
	public void pictureAdsShowInTurnAndATapOpensAndReports() throws Exception {
		Activity a = app();
		// %s fills the id and the address suffix with the same number, so item n opens its own
		// address; both share the picture fetched at launch.
		String ss = "<ss id='%s' type='app' jump='2' url='http://a.example/%s' picname='ss1.jpg' tjurl='http://t.example/r'/>";
		MbappSS.getInstance().renderList(a, "<smartlist>" + String.format(ss, 1, 1) + String.format(ss, 2, 2) + "</smartlist>");
		MbappSS.getInstance().show(a);
		Dialog popup = lastDialog();
		// show() starts with item 1 and reports to the item's tjurl with type and id appended.
		assertTrue(ReportRecorder.reported("http://t.example/r?type=show&id=1"));
		find(root(popup), ImageView.class).performClick();
		assertEquals("http://a.example/1", next(a).getDataString());
		assertTrue(ReportRecorder.reported("http://t.example/r?type=click&id=1"));
		closeView(popup).performClick();
		assertFalse(popup.isShowing());
		// showScreen takes the next item, 2, and starts Screenview, built here from that intent.
		MbappSS.getInstance().showScreen(a);
		Activity screen = start(Robolectric.buildActivity(Screenview.class, next(a)));
		assertTrue(ReportRecorder.reported("http://t.example/r?type=showscreen&id=2"));
		// In the screen's frame child 0 is the picture that opens and reports, child 1 closes the
		// activity.
		ViewGroup frame = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		frame.getChildAt(0).performClick();
		assertEquals("http://a.example/2", next(screen).getDataString());
		assertTrue(ReportRecorder.reported("http://t.example/r?type=clickscreen&id=2"));
		frame.getChildAt(1).performClick();
		assertTrue(screen.isFinishing());
	}

	// Rate
	@Test
	public void rateDialogsHonourDontShowAgainAndRateOpensTheMarketPage() throws Exception {
		Activity a = app();
		// A launcher entry for the market package, and one for the exact market intent with that
		// package, so Rate resolves there.
		install("com.android.vending");
		install("com.android.vending", new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + PKG))
				.setPackage("com.android.vending"));
		final List<String> pressed = new ArrayList<String>();
		SSButtonPressListener hide = new SSButtonPressListener() {
			@Override
			public void onPress(Dialog dialog) {
				pressed.add("hide");
			}
		};
		MbappSS.getInstance().showClickRate(a);
		assertNull(find(root(lastDialog()), CheckBox.class));
		clickText(root(lastDialog()), "Rate");
		Intent market = next(a);
		assertEquals("market://details?id=" + PKG, market.getDataString());
		assertEquals("com.android.vending", market.getPackage());
		MbappSS.getInstance().showRate(a, true, hide, null, null);
		find(root(lastDialog()), CheckBox.class).setChecked(true);
		clickText(root(lastDialog()), "Later");
		assertFalse(lastDialog().isShowing());
		MbappSS.getInstance().showRate(a, true, hide, null, null);
		// Across the two showRate calls, with the box checked in between, hide ran exactly once.
		assertEquals(Arrays.asList("hide"), pressed);
		MbappSS.getInstance().showQuitRate(a);
		// With the box checked, showQuitRate finishes the activity at once, without a button
		// press.
		assertTrue(a.isFinishing());
		MbappSS.getInstance().showClickRate(a);
		// The box has no effect on showClickRate.
		assertTrue(lastDialog().isShowing());
	}

	private static List<View> overlays(WindowManager wm) {
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	// Floating sprite
	@Test
	public void spriteOverlayShowsTheCountOpensAndHides() throws Exception {
		Activity a = app();
		WindowManager wm = (WindowManager) a.getApplication().getSystemService(Context.WINDOW_SERVICE);
		MbappSS.getInstance().onResume(a);
		List<View> views = overlays(wm);
		View sprite = views.get(views.size() - 1);
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, ((WindowManager.LayoutParams) sprite.getLayoutParams()).type);
		// The overlay's only text is the new-app count, 2 for the list file.
		assertEquals(Arrays.asList("2"), texts(sprite));
		touch(sprite);
		// With spriteType 101 from clearStatics a touch opens the grid.
		assertEquals(AppGridView.class.getName(), next(a).getComponent().getClassName());
		MbappSS.getInstance().onPause(a);
		assertFalse(overlays(wm).contains(sprite));
		// With 110 a touch shows the list dialog and removes the overlay, and the next onResume
		// doesn't add it back.
		MbappComm.spriteType = "110";
		MbappSS.getInstance().onResume(a);
		touch(sprite);
		idle();
		assertTrue(lastDialog().isShowing());
		assertFalse(overlays(wm).contains(sprite));
		MbappSS.getInstance().onResume(a);
		assertFalse(overlays(wm).contains(sprite));
	}

	// Alarm
	@Test
	public void initSchedulesHbootWhichReports() throws Exception {
		Activity a = app();
		ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(android.app.AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// Example: scheduled at launch time plus 10000 ms; the 2000 ms tolerance covers the time
		// between scheduling and this read.
		assertTrue(Math.abs(alarm.triggerAtTime - SystemClock.elapsedRealtime() - 10000) < 2000);
		Intent hboot = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MbappComm.INTENT_HBOOT, hboot.getAction());
		assertEquals(MBSTPHReceiver.class.getName(), hboot.getComponent().getClassName());
		// Sending the pending intent by hand does what the alarm would; idle lets the resulting
		// report run.
		alarm.operation.send();
		idle();
		assertTrue(ReportRecorder.reported(TJ + "hboot&m=googleplay&p=" + PKG));
	}

	// MbappComm's helpers
	@Test
	public void commHelpersAnswerForTheApp() throws Exception {
		HttpServer s = capture("line1\nline2\n");
		try {
			java.util.Map<String, String> params = new java.util.HashMap<String, String>();
			params.put("q", "a b&c");
			// The parameter is URL-encoded into the query, space as + and & as %26, and the two
			// response lines come back joined.
			assertEquals("line1line2", MbappComm.GET("https://www.smartlist.example/api", params));
		} finally {
			s.stop(0);
		}
		assertEquals("GET /api?q=a+b%26c ", request);
		// The capture server has stopped, so this request fails and GET answers an empty string.
		assertEquals("", MbappComm.GET("https://www.smartlist.example/api", new java.util.HashMap<String, String>()));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MbappComm.getMD5("abc"));
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(MbappComm.isNetworkAvailable(context));
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(MbappComm.isNetworkAvailable(context));
		assertFalse(MbappComm.isSetup(context, "com.other"));
		// isSetup follows the package manager: false until a launcher entry exists.
		install("com.other");
		assertTrue(MbappComm.isSetup(context, "com.other"));
		assertEquals("HD Video Player", MbappComm.getAppName(context));
	}

	// FileHelper
	@Test
	public void fileHelperWritesMakingTheFolderAndReadsBack() throws Exception {
		String dir = new File(card, "a/b").getPath() + "/";
		// The a/b folders don't exist yet, and a missing file reads as an empty string.
		assertEquals("", FileHelper.readFile(dir, "t.txt"));
		assertTrue(FileHelper.editFile(dir, "t.txt", "hello"));
		assertEquals("hello", FileHelper.readFile(dir, "t.txt"));
		// An accented letter and a CJK character must survive, so writing and reading use the same
		// encoding.
		assertTrue(FileHelper.editFile(dir, "t.txt", "h\u00e9llo \u65e5"));
		assertEquals("h\u00e9llo \u65e5", FileHelper.readFile(dir, "t.txt"));
		assertEquals("", FileHelper.readFile(dir, "none.txt"));
		// An empty folder path makes the write answer false.
		assertFalse(FileHelper.editFile("", "t.txt", "x"));
	}

	// Umeng record
	@Test
	public void umengRecordCarriesATraceOrTextAndRoundTripsJson() throws Exception {
		// The exception has a cause, so both messages and the Caused by line are expected in the
		// text.
		d trace = new d(new RuntimeException("outer", new IllegalStateException("inner")));
		assertTrue(trace.a.contains("outer") && trace.a.contains("Caused by: java.lang.IllegalStateException: inner"));
		assertTrue(trace.a());
		assertFalse(new d().a());
		JSONObject json = new JSONObject();
		new d("boom").b(json);
		d back = new d();
		back.a(json);
		assertEquals("boom", back.a);
		// The json filled above must hold date and time keys equal to the values read back.
		assertEquals(json.getString("date"), back.g_2);
		assertEquals(json.getString("time"), back.h_3);
	}
}
