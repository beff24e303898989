/*
 * Base class for the app's Robolectric tests, run by AppRunner with ReportRecorder as a shadow.
 * Before each test it resets the kit's statics and recorded reports, and makes a fresh temporary
 * folder the mounted card. After each test, and whenever a test calls endActivities to mimic
 * leaving the app, it ends every activity it started and stops the list server. Subclasses launch
 * through start, which waits for the launch's threads, and search views with texts, find and
 * clickText.
 */
package ui.flinggallery;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensara.smartsystem.MbappComm;
import com.rensara.smartsystem.MbappSL;
import com.rensara.smartsystem.MbappSS;
import com.rensara.smartsystem.SSprite;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.ListServer;
import standin.MediaIndexProvider;

import static org.robolectric.Shadows.shadowOf;

/** Mounts an empty card, registers the media-index stand-in and clears the app's singletons for each test. */
@RunWith(AppRunner.class)
@Config(shadows = ReportRecorder.class)
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File card;
	protected ListServer server;
	/**
	 * Every controller a test has started; endActivities ends and forgets them.
	 */
	private List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void mountCard() throws Exception {
		// Done first so a previous test's singletons can't leak in.
		clearStatics();
		ReportRecorder.urls.clear();
		card = tmp.newFolder();
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
	}

	/** As a new process: no singletons, no cached fragments. */
	protected static void clearStatics() throws Exception {
		setStatic(MbappSS.class, "mbappSS", null);
		setStatic(MbappSL.class, "mbappSL", null);
		setStatic(SSprite.class, "ssprite", null);
		// Four empty slots, one per pager tab.
		setStatic(SDCardFragment.class, "instances", new SDCardFragment[4]);
		MbappComm.tjUrl = "";
		// Values the tests rely on: spriteType 101 makes a gift or sprite tap open the grid, and
		// spriteTitle titles the list dialog.
		MbappComm.spriteType = "101";
		MbappComm.spriteTitle = "Top Free";
		MbappComm.spriteTips = "n";
		MbappComm.retMarketProtocol = "market://details?id=sample";
	}

	@After
	public void endActivities() {
		for (ActivityController<?> c : controllers) {
			try {
				// Throws for activities a test already ended; that is ignored.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already ended by the test
			}
		}
		// Cleared so the @After call after a test's own call ends nothing twice.
		controllers.clear();
		if (server != null) {
			server.stop();
			// Nulled so a later startServer in the same test can start a new one.
			server = null;
		}
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected void startServer() throws Exception {
		server = new ListServer(new File("stubs/smartlist"));
	}

	/** Starts the activity as the launcher does and waits (bounded) for the threads it starts. */
	protected <T extends Activity> T start(Class<T> cls) throws Exception {
		// Snapshot taken before setup, so only threads started by the launch are awaited.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<T> c = Robolectric.buildActivity(cls);
		controllers.add(c);
		c.setup();
		awaitThreads(before);
		return c.get();
	}

	protected <T extends Activity> T start(ActivityController<T> c) {
		controllers.add(c);
		return c.setup().get();
	}

	protected static void awaitThreads(Set<Thread> before) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads with the default Thread- names are joined, each for up to 10 s; idle
			// then runs what they posted.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(10000);
			}
		}
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected File file(String path) throws Exception {
		File f = new File(card, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// The content is the path itself, so no file is empty; clip.mp4 gets 8 bytes.
		out.write(path.getBytes());
		out.close();
		return f;
	}

	/** The texts of the shown TextViews under view. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A hidden view is skipped with its subtree; TextView subclasses such as buttons count
		// too.
		if (view.isShown() && view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view.isShown() && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	protected static Dialog lastDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// ShadowDialog keeps every dialog ever shown, so this is the latest one, possibly
		// dismissed; it throws if none was shown.
		return shown.get(shown.size() - 1);
	}

	protected static boolean clickText(View view, String text) {
		// Exact match; the first match depth-first is clicked, and a false from performClick lets
		// the search go on.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V find(View view, Class<V> cls) {
		// The view itself is checked before its children; null when nothing matches.
		if (cls.isInstance(view)) {
			return (V) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			V v = find(((ViewGroup) view).getChildAt(i), cls);
			if (v != null) {
				return v;
			}
		}
		return null;
	}
}
