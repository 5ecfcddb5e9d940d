// The start's launcher, not a test: `mvn test` leaves it out and start.sh runs it. Robolectric is the host; this
// class plays the host's part for AppKoiGame and nothing more. It starts the game-server stand-in, gives the game's
// SurfaceView its surface (BitmapSurface), keeps the main looper going, starts the activities and services the app
// asks the system for, binds the store stand-in, and drives the game from a command file (-Dcommands=FILE), printing
// the game's state after each command.
package com.renralia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import sun.misc.Unsafe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Screen: 540x960 px portrait at mdpi, the game's own design size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = {BitmapSurface.class, BitmapSurface.Video.class, WebEngineView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameLauncher {
	private static final String STORE_PACKAGE = "com.android.vending";
	private static final String GCM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String GCM_SEND_PERMISSION = "com.google.android.c2dm.permission.SEND";
	/** How long the launcher lets the game react after each command before it prints the state. */
	private static final long SETTLE_MS = 300;
	/** How long each sound, music or video file lasts. */
	private static final int MEDIA_MS = 3000;

	/** An activity the launcher runs, and the activity its result goes back to. */
	private static class Task {
		ActivityController<? extends Activity> controller;
		Activity activity;
		Task requester;
		int requestCode = -1;
		boolean started, resumed, stopped, focused;
		Object senderRequest;
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Task> tasks = new ArrayList<Task>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
	private final Map<Class<?>, Integer> lastStartIds = new HashMap<Class<?>, Integer>();
	private final Map<WebView, String> loadedPages = new WeakHashMap<WebView, String>();
	/** The threads of ended processes: what they throw as they stop is not the app's crash. */
	private final Set<Thread> ended = Collections.synchronizedSet(new HashSet<Thread>());
	/** The folder of the app's classes (its own code and the stand-ins it is built with), as a URL. */
	private static final String APP_CLASSES = AppKoiGame.class.getResource("AppKoiGame.class").toString()
			.replace(AppKoiGame.class.getName().replace('.', '/') + ".class", "");
	private final Map<SurfaceView, Task> surfaces = new WeakHashMap<SurfaceView, Task>();
	private int startId;
	private int toastsSeen;
	private long lastIdle;
	private volatile Throwable crash;

	private GameServer server;
	private Thread.UncaughtExceptionHandler oldHandler;

	@Test
	public void start() throws Exception {
		String commands = System.getProperty("commands");
		if (commands == null || commands.isEmpty()) {
			throw new IllegalArgumentException("no command file: run with -Dcommands=FILE");
		}
		List<String> lines = Files.readAllLines(Paths.get(commands), StandardCharsets.UTF_8);
		new File("target").mkdirs();
		ShadowLog.stream = new PrintStream(new FileOutputStream("target/start.log"), true, "UTF-8");
		try {
			boot();
			System.out.println("  " + (crash != null ? "CRASH: " + crash : state()));
			for (String raw : lines) {
				String line = raw.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				if (crash != null) {
					break;
				}
				System.out.println("> " + line);
				System.out.println(run(line));
			}
		} finally {
			close();
		}
	}

	/** Starts the server stand-in, points the game at it, does the host's setup and launches AppKoiGame. */
	public void boot() throws Exception {
		oldHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = ended.contains(thread) ? crash : e);
		server = GameServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.out.println("server stand-in on 127.0.0.1:" + server.port() + "; screen 540x960; log in target/start.log");
		// The push service holds the permission that the manifest's GCM receiver asks of its senders; here the
		// push stand-in sends from the app's own process, so the host grants it there.
		shadowOf(app).grantPermissions(GCM_SEND_PERMISSION);
		bindStore();
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
		// The display's vsync comes every 16 ms of the clock, which the launcher moves on with real time.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		// The device plays every sound, music and video file (a VideoView plays through a MediaPlayer); here each
		// plays silently for MEDIA_MS.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
		// -Ddebuggable=true: the debug build is installed (the application has FLAG_DEBUGGABLE).
		if (Boolean.getBoolean("debuggable")) {
			app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		}
		lastIdle = System.currentTimeMillis();
		System.out.println("> (launch)");
		resume();
	}

	/** Runs one command line; gives what the start prints for it: its message or crash, if any, then the state line. */
	public String run(String line) throws Exception {
		StringBuilder out = new StringBuilder();
		String result;
		try {
			result = command(line);
		} catch (NumberFormatException e) {
			result = "bad number: " + line;
		} catch (RuntimeException e) {
			crash = e;
			result = null;
		}
		if (result != null) {
			out.append("  ").append(result).append('\n');
		}
		if (crash != null) {
			out.append("  CRASH: ").append(crash).append('\n');
		}
		return out.append("  ").append(state()).toString();
	}

	/** Keeps the host going until the condition holds; fails after ms milliseconds, or when the app crashes. */
	public void await(java.util.function.BooleanSupplier until, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (crash == null && !until.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out: " + state());
			}
			pump(50);
		}
		if (crash != null) {
			throw new AssertionError("the app crashed", crash);
		}
	}

	/** Ends the app and the server stand-in; fails if the app crashed. */
	public void close() throws InterruptedException {
		shutdown();
		if (server != null) {
			server.stop();
		}
		Thread.setDefaultUncaughtExceptionHandler(oldHandler);
		if (crash != null) {
			throw new AssertionError("the app crashed", crash);
		}
	}

	public GameServer server() {
		return server;
	}

	/** The activity on top, or null. */
	public Activity activity() {
		return tasks.isEmpty() ? null : top().activity;
	}

	/** The open dialog of the activity on top, or null. */
	public Dialog dialog() {
		return topDialog();
	}

	/** Runs one command line; returns a message to print, or null. */
	private String command(String line) throws Exception {
		String[] word = line.split("\\s+");
		// What follows the command, and what follows its first argument, as written (they may hold spaces).
		String rest = word.length > 1 ? line.split("\\s+", 2)[1] : "";
		String text = word.length > 2 ? line.split("\\s+", 3)[2] : "";
		int least = "tap".equals(word[0]) ? 3 : Arrays.asList("wait", "click", "type", "dialog", "link", "shot", "menu", "open", "net", "server").contains(word[0]) ? 2 : 1;
		if (word.length < least) {
			return "missing arguments: " + line;
		}
		if (Arrays.asList("tap", "click", "type", "dialog", "link", "back", "menu", "home", "shot").contains(word[0]) && (top() == null || !top().resumed)) {
			return "the app is not in front: " + line;
		}
		switch (word[0]) {
			case "wait":
				pump(Long.parseLong(word[1]));
				return null;
			case "tap":
				return word.length >= 5
						? tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]), Float.parseFloat(word[4]))
						: tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[1]), Float.parseFloat(word[2]));
			case "click":
				return click(word[1]);
			case "type":
				return type(word[1], text);
			case "dialog":
				return dialog(word[1]);
			case "link":
				return link(word[1]);
			case "back":
				return back();
			case "push":
				return push(rest);
			case "home":
				return home(word.length > 1 ? Long.parseLong(word[1]) : -1);
			case "resume":
				return resume();
			case "menu":
				return menu(rest);
			case "notification":
				return notification();
			case "open":
				return open(word[1]);
			case "shot":
				return shot(word[1]);
			case "net":
				return net(word[1]);
			case "server":
				if (rest.indexOf('=') < 1) {
					return "give KEY=VALUE: " + line;
				}
				server.set(rest.substring(0, rest.indexOf('=')), rest.substring(rest.indexOf('=') + 1));
				return null;
			default:
				return "unknown command: " + word[0];
		}
	}

	// ---------------------------------------------------------------------------------------------------------
	// Input
	// ---------------------------------------------------------------------------------------------------------

	/** The network: off points the proxy at a closed loopback port, so requests fail to connect; on points it back at the server. */
	private String net(String state) throws IOException {
		if (!state.equals("on") && !state.equals("off")) {
			return "unknown net state: " + state;
		}
		int port = server.port();
		if (state.equals("off")) {
			try (ServerSocket closed = new ServerSocket(0)) {
				port = closed.getLocalPort();
			}
		}
		System.setProperty("http.proxyPort", String.valueOf(port));
		return null;
	}

	/** A finger on the screen at (x, y), lifted at (x2, y2): a tap, or a flick when the two differ. */
	private String tap(float x, float y, float x2, float y2) throws Exception {
		finger(x, y, x2, y2);
		pump(SETTLE_MS);
		return null;
	}

	/**
	 * A finger down at (x, y) on the screen and up at (x2, y2), as the system sends it: to the top window (the open
	 * dialog, else the activity's), at the point in that window. Gives the view that took the down, or null.
	 */
	private View finger(float x, float y, float x2, float y2) throws Exception {
		Dialog dialog = topDialog();
		Window window = dialog != null ? dialog.getWindow() : top().activity.getWindow();
		int[] at = place(window.getDecorView());
		long down = SystemClock.uptimeMillis();
		touch(window, down, MotionEvent.ACTION_DOWN, x - at[0], y - at[1]);
		// The view that took the down ends the chain of the window's touch targets.
		Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
		first.setAccessible(true);
		View taker = window.getDecorView();
		while (taker instanceof ViewGroup && first.get(taker) != null) {
			Field child = first.get(taker).getClass().getDeclaredField("child");
			child.setAccessible(true);
			taker = (View) child.get(first.get(taker));
		}
		for (int step = 1; step <= 4 && (x != x2 || y != y2); step++) {
			pump(20);
			touch(window, down, MotionEvent.ACTION_MOVE, x + (x2 - x) * step / 4 - at[0], y + (y2 - y) * step / 4 - at[1]);
		}
		pump(50);
		touch(window, down, MotionEvent.ACTION_UP, x2 - at[0], y2 - at[1]);
		return taker == window.getDecorView() ? null : taker;
	}

	private void touch(Window window, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		window.getCallback().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Where a window lies on the screen: the activity's fills it; a dialog's (laid out first if it is not yet) is centred. */
	private int[] place(View decor) {
		View screen = top().activity.getWindow().getDecorView();
		int width = screen.getWidth(), height = screen.getHeight();
		if (decor != screen && decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
			decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		}
		return decor == screen ? new int[2] : new int[] {(width - decor.getWidth()) / 2, (height - decor.getHeight()) / 2};
	}

	/** A finger on the centre of the view R.id.NAME shown topmost; says so when the view does not react. */
	private String click(String name) throws Exception {
		// The finger goes where the view shows: after the layout that a window waits for.
		for (int frame = 0; frame < 10 && roots().stream().anyMatch(View::isLayoutRequested); frame++) {
			pump(16);
		}
		View view = findShown(name);
		if (view == null) {
			return missing(name);
		}
		int[] at = place(view.getRootView());
		int[] in = new int[2];
		view.getLocationInWindow(in);
		float x = at[0] + in[0] + view.getWidth() / 2f, y = at[1] + in[1] + view.getHeight() / 2f;
		boolean under = view.getRootView() != roots().get(0), enabled = view.isEnabled();
		View taker = finger(x, y, x, y);
		pump(SETTLE_MS);
		String said = name + " at " + (int) x + "," + (int) y + " is ";
		return !enabled ? said + "not enabled: no reaction"
				: under ? said + "under the open dialog: no reaction"
				: within(taker, view) ? null
				: taker == null || within(view, taker) ? said + "not clickable: no reaction"
				: said + "covered by " + (taker.getId() > 0 && (taker.getId() >>> 24) == 0x7f
						? app.getResources().getResourceEntryName(taker.getId()) : taker.getClass().getSimpleName()) + ": no reaction";
	}

	/** Whether the view inner is the view outer or lies in it. */
	private static boolean within(View inner, View outer) {
		for (View view = inner; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
			if (view == outer) {
				return true;
			}
		}
		return false;
	}

	private String type(String name, String text) throws InterruptedException {
		View view = findShown(name);
		if (view == null) {
			return missing(name);
		}
		if (!(view instanceof TextView)) {
			return name + " is not a text field";
		}
		((TextView) view).setText(text);
		pump(SETTLE_MS);
		return null;
	}

	private String dialog(String button) throws InterruptedException {
		Dialog dialog = topDialog();
		if (dialog == null) {
			return "no dialog is open";
		}
		int which = "positive".equals(button) ? AlertDialog.BUTTON_POSITIVE
				: "negative".equals(button) ? AlertDialog.BUTTON_NEGATIVE
				: "neutral".equals(button) ? AlertDialog.BUTTON_NEUTRAL : 0;
		if (which == 0) {
			return "unknown dialog button: " + button;
		}
		View view = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
		if (view == null || !view.isShown()) {
			return "the open dialog has no " + button + " button";
		}
		view.performClick();
		pump(SETTLE_MS);
		return null;
	}

	/** A tap on a link in the open web view: the URL goes to its WebViewClient, as the web engine hands it on. */
	private String link(String url) throws InterruptedException {
		WebView webView = topWebView();
		if (webView == null) {
			return "no web view is open";
		}
		WebViewClient client = shadowOf(webView).getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(webView, url)) {
			webView.loadUrl(url);
		}
		pump(SETTLE_MS);
		return null;
	}

	private String back() throws InterruptedException {
		Dialog dialog = topDialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else {
			top().activity.dispatchKeyEvent(down);
			top().activity.dispatchKeyEvent(up);
		}
		pump(SETTLE_MS);
		return null;
	}

	/** A push message as the push service delivers it: a RECEIVE broadcast to the app's GCM receiver. */
	private String push(String pairs) throws InterruptedException {
		Intent intent = new Intent(GCM_RECEIVE).setPackage(app.getPackageName()).addCategory(app.getPackageName());
		String key = null;
		StringBuilder value = new StringBuilder();
		// A word without '=' continues the previous value, so values may hold spaces.
		for (String word : (pairs + " x=").split("\\s+")) {
			int eq = word.indexOf('=');
			if (eq > 0) {
				if (key != null) {
					intent.putExtra(key, value.toString());
				}
				key = word.substring(0, eq);
				value.setLength(0);
				value.append(word.substring(eq + 1));
			} else if (key != null && !word.isEmpty()) {
				value.append(' ').append(word);
			} else if (!word.isEmpty()) {
				return "bad push, give KEY=VALUE pairs: " + word;
			}
		}
		app.sendBroadcast(intent);
		pump(SETTLE_MS);
		return null;
	}

	/** The home button: the app goes to the background, and comes back after ms milliseconds unless ms < 0. */
	private String home(long ms) throws Exception {
		Task task = top();
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		task.controller.userLeaving();
		hide(task, true);
		pump(ms < 0 ? SETTLE_MS : ms);
		return ms < 0 ? null : resume();
	}

	/** The app's icon: the app in the background comes back to the front; with no activity, it starts. */
	private String resume() throws Exception {
		if (top() == null) {
			startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(app, AppKoiGame.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
		} else if (!top().resumed) {
			show(top());
		}
		pump(SETTLE_MS);
		return null;
	}

	/** The menu key, then the options-menu item with this title (or this place, from 1). */
	private String menu(String title) throws InterruptedException {
		Activity activity = top().activity;
		RoboMenu menu = new RoboMenu(activity);
		StringBuilder items = new StringBuilder();
		if (activity.onCreateOptionsMenu(menu) && activity.onPrepareOptionsMenu(menu)) {
			for (int i = 0; i < menu.size(); i++) {
				String item = String.valueOf(menu.getItem(i).getTitle());
				if (title.equalsIgnoreCase(item) || title.equals(String.valueOf(i + 1))) {
					activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
					pump(SETTLE_MS);
					return null;
				}
				items.append(' ').append(i + 1).append(':').append(item);
			}
		}
		return "no menu item " + title + " (items:" + items + ")";
	}

	/** A tap on the newest notification in the status bar. */
	private String notification() throws Exception {
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		if (posted.isEmpty() || posted.get(posted.size() - 1).contentIntent == null) {
			return "no notification to tap";
		}
		posted.get(posted.size() - 1).contentIntent.send();
		pump(SETTLE_MS);
		return null;
	}

	/** A link opened from outside the app (a mail, another app): the system starts whatever takes it. */
	private String open(String url) throws InterruptedException {
		app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		pump(SETTLE_MS);
		return null;
	}

	// ---------------------------------------------------------------------------------------------------------
	// Output
	// ---------------------------------------------------------------------------------------------------------

	/** The surface frame with the window's views over it, and any open dialog on top, as target/screens/NAME.png. */
	private String shot(String name) throws Exception {
		pump(0);
		View decor = top().activity.getWindow().getDecorView();
		int width = decor.getWidth(), height = decor.getHeight();
		Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		canvas.drawColor(Color.BLACK);
		for (SurfaceView view : views(decor, SurfaceView.class)) {
			Bitmap frame = ((BitmapSurface) Shadow.extract(view)).holder.frame();
			if (frame != null && view.isShown()) {
				int[] at = new int[2];
				view.getLocationInWindow(at);
				canvas.drawBitmap(frame, at[0], at[1], null);
			}
		}
		Bitmap window = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(window));
		canvas.drawBitmap(window, 0, 0, null);
		for (Dialog dialog : dialogs()) {
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				canvas.drawColor(Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
			}
			View view = dialog.getWindow().getDecorView();
			int[] at = place(view);
			canvas.save();
			canvas.translate(at[0], at[1]);
			view.draw(canvas);
			canvas.restore();
		}
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return "wrote " + file.getPath();
	}

	/** Game mode, menu mode, the activity on top, the visible layout slots, the open dialog, a new toast, the page. */
	public String state() {
		StringBuilder out = new StringBuilder("gameMode ").append(MainView.gameMode).append(", menuMode ").append(MainView.menuMode);
		Task task = top();
		out.append(" | ").append(task == null ? "no activity" : task.activity.getClass().getSimpleName() + (task.resumed ? "" : " (in the background)"));
		if (task != null && task.activity instanceof AppKoiGame && AppKoiGame.FrameLayoutMain != null) {
			out.append(" | layouts");
			for (int i = 0; i < AppKoiGame.FrameLayoutMain.length; i++) {
				View slot = AppKoiGame.FrameLayoutMain[i];
				if (slot != null && slot.getVisibility() == View.VISIBLE) {
					out.append(' ').append(i).append(':').append(app.getResources().getResourceEntryName(AppKoiGame.layoutRfiles_en[i]));
				}
			}
		}
		Dialog dialog = topDialog();
		if (dialog != null) {
			View root = dialog.getWindow().getDecorView();
			out.append(" | dialog: ").append(texts(root, new StringBuilder())).append(" [buttons:").append(buttons(root, new StringBuilder())).append(']');
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
		}
		WebView webView = topWebView();
		if (webView != null) {
			out.append(" | web: ").append(webView.getUrl());
		}
		return out.toString();
	}

	/** The ids of the shown clickable views, for `click`. */
	private StringBuilder buttons(View view, StringBuilder out) {
		for (String name : new String[] {"positive", "negative", "neutral"}) {
			View button = view.findViewById(name.equals("positive") ? android.R.id.button1 : name.equals("negative") ? android.R.id.button2 : android.R.id.button3);
			if (button != null && button.isShown()) {
				out.append(' ').append(name);
			}
		}
		for (View found : views(view, View.class)) {
			if (found.isClickable() && found.isShown() && found.getId() > 0 && (found.getId() >>> 24) == 0x7f) {
				out.append(' ').append(app.getResources().getResourceEntryName(found.getId()));
			}
		}
		return out;
	}

	private StringBuilder texts(View view, StringBuilder out) {
		for (TextView text : views(view, TextView.class)) {
			if (text.isShown() && text.getText().length() > 0) {
				out.append(out.length() > 0 ? " / " : "").append(text.getText());
			}
		}
		return out;
	}

	// ---------------------------------------------------------------------------------------------------------
	// The system: main looper, activities, services, web pages, window focus
	// ---------------------------------------------------------------------------------------------------------

	/** Keeps the main looper going for ms milliseconds of real time while the game thread runs on its own. */
	private void pump(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			try {
				long now = System.currentTimeMillis();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastIdle)));
				lastIdle = now;
				system();
				shadowOf(Looper.getMainLooper()).idle();
			} catch (Throwable e) {
				crash = e;
			}
			if (crash != null) {
				return;
			}
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** Does what the system does for the requests the app made since the last step. */
	private void system() throws Exception {
		// The app ended its process: its activities, services and threads end with it; what comes next starts anew.
		if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
			ShadowProcess.clearKilledProcesses();
			endProcess();
			System.out.println("  (the app's process ended)");
		}
		Intent next;
		boolean changed = true;
		while (changed) {
			changed = false;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				ShadowActivity.IntentForResult forResult = shadowOf(app).getNextStartedActivityForResult();
				int requestCode = forResult != null ? forResult.requestCode : -1;
				Task from = top();
				if (from != null) {
					// A buy screen reached through an IntentSender answers the activity that sent it.
					ShadowActivity shadow = shadowOf(from.activity);
					if (shadow.getLastIntentSenderRequest() != null && shadow.getLastIntentSenderRequest() != from.senderRequest) {
						from.senderRequest = shadow.getLastIntentSenderRequest();
						requestCode = shadow.getLastIntentSenderRequest().requestCode;
					}
				}
				startActivity(next, requestCode);
				changed = true;
			}
			for (int i = tasks.size() - 1; i >= 0; i--) {
				if (i < tasks.size() && tasks.get(i).activity.isFinishing()) {
					finish(tasks.get(i));
					changed = true;
				}
			}
		}
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			startService(next);
		}
		while ((next = shadowOf(app).getNextStoppedService()) != null) {
			Class<?> type = serviceClass(next);
			if (services.containsKey(type)) {
				services.remove(type).destroy();
			}
		}
		for (Class<?> type : new ArrayList<Class<?>>(services.keySet())) {
			ShadowService shadow = shadowOf(services.get(type).get());
			int last = lastStartIds.get(type);
			if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == last || shadow.getStopSelfResultId() == last
					|| shadow.getStopSelfId() == 0 && shadow.getStopSelfResultId() == 0)) {
				services.remove(type).destroy();
			}
		}
		Task top = top();
		if (top == null || !top.resumed) {
			return;
		}
		// The web engine loads each page the app asked for, or went back to, and reports the load to the page's
		// WebViewClient; a page asked for goes into the web view's history.
		for (View root : roots()) {
			for (WebView webView : views(root, WebView.class)) {
				String asked = shadowOf(webView).getLastLoadedUrl(), before = loadedPages.get(webView);
				if (asked == null || (asked + "\n" + webView.getUrl()).equals(before)) {
					continue;
				}
				if (before == null || !before.startsWith(asked + "\n")) {
					shadowOf(webView).pushEntryToHistory(asked);
				}
				String url = webView.getUrl();
				loadedPages.put(webView, asked + "\n" + url);
				WebViewClient client = shadowOf(webView).getWebViewClient();
				if (client != null) {
					client.onPageStarted(webView, url, null);
				}
				String page = url.startsWith("http://") ? fetch(url) : "loaded";
				if (client != null) {
					client.onPageFinished(webView, url);
				}
				System.out.println("  (page " + url + " " + page + ")");
			}
		}
		surfaces(top, true);
		// A dialog window takes the focus from the activity's window and gives it back when it closes.
		boolean dialogOpen = topDialog() != null;
		if (top.focused == dialogOpen) {
			top.focused = !dialogOpen;
			top.controller.windowFocusChanged(!dialogOpen);
		}
	}

	private void startActivity(Intent intent, int requestCode) throws Exception {
		Class<? extends Activity> type = activityClass(intent);
		if (type == null) {
			outside(intent);
			return;
		}
		List<Task> cleared = new ArrayList<Task>();
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = tasks.size() - 1; i >= 0; i--) {
				if (tasks.get(i).activity.getClass() == type) {
					cleared.addAll(tasks.subList(i, tasks.size()));
					break;
				}
			}
		}
		Task from = top();
		if (from != null) {
			hide(from, false);
		}
		Task task = new Task();
		task.controller = Robolectric.buildActivity(type, intent);
		task.activity = task.controller.get();
		task.requester = from;
		task.requestCode = requestCode;
		tasks.add(task);
		task.controller.create();
		if (task.activity.isFinishing()) {
			return;
		}
		show(task);
		for (Task old : cleared) {
			end(old);
		}
		if (from != null && tasks.contains(from)) {
			if (from.activity.isFinishing()) {
				end(from);
			} else {
				hide(from, true);
			}
		}
	}

	/** An activity called finish(): its result goes back, the one below comes to the front, then it ends. */
	private void finish(Task task) throws Exception {
		boolean wasTop = task == top();
		hide(task, false);
		tasks.remove(task);
		if (task.requester != null && task.requestCode >= 0 && tasks.contains(task.requester)) {
			ShadowActivity result = shadowOf(task.activity);
			shadowOf(task.requester.activity).callOnActivityResult(task.requestCode, result.getResultCode(), result.getResultIntent());
		}
		if (wasTop && top() != null && !top().activity.isFinishing()) {
			show(top());
		}
		end(task);
	}

	private void show(Task task) {
		if (!task.started) {
			task.started = true;
			task.controller.start().postCreate(null).resume().postResume().visible();
			// The window is laid out on the next vsync.
			for (int frame = 0; frame < 10 && task.activity.getWindow().getDecorView().getWidth() == 0; frame++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			}
		} else {
			if (task.stopped) {
				task.controller.restart();
				task.stopped = false;
			}
			task.controller.resume().postResume();
		}
		task.resumed = true;
		surfaces(task, true);
		task.focused = true;
		task.controller.windowFocusChanged(true);
	}

	private void hide(Task task, boolean stop) {
		if (task.resumed) {
			if (task.focused) {
				task.focused = false;
				task.controller.windowFocusChanged(false);
			}
			task.controller.pause();
			task.resumed = false;
			surfaces(task, false);
		}
		if (stop && task.started && !task.stopped) {
			task.controller.stop();
			task.stopped = true;
		}
	}

	private void end(Task task) {
		hide(task, true);
		task.controller.destroy();
		tasks.remove(task);
	}

	/**
	 * The display gives each SurfaceView shown in the window of a shown activity its surface, and takes it back when
	 * the view goes or the activity is hidden.
	 */
	private void surfaces(Task task, boolean on) {
		if (on) {
			for (SurfaceView view : views(task.activity.getWindow().getDecorView(), SurfaceView.class)) {
				BitmapSurface.Holder holder = ((BitmapSurface) Shadow.extract(view)).holder;
				if (view.isShown() && view.getWidth() > 0 && !holder.isCreated()) {
					surfaces.put(view, task);
					holder.create(view.getWidth(), view.getHeight());
				}
			}
		}
		for (SurfaceView view : new ArrayList<SurfaceView>(surfaces.keySet())) {
			if (surfaces.get(view) == task && (!on || !view.isShown() || !view.isAttachedToWindow())) {
				surfaces.remove(view);
				((BitmapSurface) Shadow.extract(view)).holder.destroy();
			}
		}
	}

	/** An intent no activity of the app takes: a browser, the store... The browser loads http pages. */
	private void outside(Intent intent) {
		String url = intent.getDataString();
		System.out.println("  (outside the app: " + intent.getAction() + " " + url + ")");
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && url != null && url.startsWith("http://")) {
			System.out.println("  (browser: " + url + (fetch(url).startsWith("loaded") ? " loaded" : " failed") + ")");
		}
	}

	/**
	 * Loads a page as a web engine does, through the proxy settings; gives "loaded: " and its text (tags stripped,
	 * cut short) and links, or "failed " and the status or error.
	 */
	private String fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			int code = connection.getResponseCode();
			if (code >= 400) {
				return "failed " + code;
			}
			try (InputStream in = connection.getInputStream()) {
				String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				StringBuilder links = new StringBuilder();
				Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
				while (href.find()) {
					links.append(' ').append(href.group(1).replace("&amp;", "&"));
				}
				String type = String.valueOf(connection.getContentType());
				String text = !type.startsWith("text/") ? "(" + type + ")" : page.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>|<[^>]*>", " ")
						.replace("&amp;", "&").replaceAll("\\s+", " ").trim();
				return "loaded: " + (text.length() > 100 ? text.substring(0, 100) + "..." : text) + (links.length() > 0 ? " links:" + links : "");
			}
		} catch (Exception e) {
			return "failed: " + e;
		}
	}

	private void startService(Intent intent) {
		if (InAppBillingService.ACTION_BIND.equals(intent.getAction())) {
			return; // bound, not started: bindStore answers it
		}
		Class<?> type = serviceClass(intent);
		if (type == null) {
			System.out.println("  (no service for " + intent + ")");
			return;
		}
		ServiceController<? extends Service> controller = services.get(type);
		if (controller == null) {
			controller = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
			services.put(type, controller);
		}
		lastStartIds.put(type, ++startId);
		controller.withIntent(intent).startCommand(0, startId);
	}

	/** The store's billing service, as bound by the store's bind intent, is the store stand-in. */
	private void bindStore() {
		Intent bind = new Intent(InAppBillingService.ACTION_BIND).setPackage(STORE_PACKAGE);
		InAppBillingService store = Robolectric.buildService(InAppBillingService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(STORE_PACKAGE, InAppBillingService.class.getName()), store.onBind(bind));
	}

	private void shutdown() throws InterruptedException {
		MainView.thread = false;
		for (int i = tasks.size() - 1; i >= 0; i--) {
			try {
				end(tasks.get(i));
			} catch (Throwable e) {
				System.out.println("  (while closing " + tasks.get(i).activity + ": " + e + ")");
				tasks.remove(i);
			}
		}
		for (ServiceController<? extends Service> controller : services.values()) {
			controller.destroy();
		}
		services.clear();
		MainView view = ApiPackageMgr.getMainView();
		if (view != null && view.th != null) {
			view.th.join(2000);
		}
	}

	/**
	 * The process ends as the system ends it: its threads stop where they are, the pool's waiting tasks and the main
	 * looper's messages that hold the app's code are dropped, and the next start is a new process.
	 */
	@SuppressWarnings("removal")
	private void endProcess() throws Exception {
		((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getQueue().clear();
		Field serial = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mTasks");
		serial.setAccessible(true);
		((Collection<?>) serial.get(AsyncTask.SERIAL_EXECUTOR)).clear();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() != Thread.currentThread() && Arrays.stream(thread.getValue()).anyMatch(frame -> appClass(frame.getClassName()))) {
				ended.add(thread.getKey());
				thread.getKey().stop();
			}
		}
		for (Thread thread : ended) {
			thread.join(2000);
		}
		shutdown();
		Field first = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
		first.setAccessible(true);
		next.setAccessible(true);
		List<Message> queued = new ArrayList<Message>();
		for (Object message = first.get(Looper.getMainLooper().getQueue()); message != null; message = next.get(message)) {
			queued.add((Message) message);
		}
		for (Message message : queued) {
			if (message.getCallback() != null && ofApp(message.getCallback())) {
				message.getTarget().removeCallbacks(message.getCallback());
			} else if (message.getTarget() != null && (ofApp(message.getTarget()) || ofApp(message.obj))) {
				message.getTarget().removeMessages(message.what, message.obj);
			}
		}
		newProcess();
	}

	/** Whether the object is of the app's code, or holds such an object itself (a task's result holds its task). */
	private static boolean ofApp(Object object) throws IllegalAccessException {
		if (object == null) {
			return false;
		}
		if (appClass(object.getClass().getName())) {
			return true;
		}
		for (Field field : object.getClass().getDeclaredFields()) {
			Object value = Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive() || !field.trySetAccessible() ? null : field.get(object);
			if (value != null && appClass(value.getClass().getName())) {
				return true;
			}
		}
		return false;
	}

	/** Whether the class named is the app's (its own code or a stand-in that it is built with); a lambda's is its maker's. */
	private static boolean appClass(String name) {
		URL file = AppKoiGame.class.getClassLoader().getResource(name.replaceFirst("\\$\\$Lambda.*", "").replace('.', '/') + ".class");
		return file != null && file.toString().startsWith(APP_CLASSES);
	}

	/**
	 * A new process of the app: Robolectric keeps one class loader for all tests and for each process a run starts,
	 * so the game's static fields would carry over. For each game class already initialized, this sets every static field that is not final back to what
	 * its static initializer gives a new process: a constant, a new object of a class made with no arguments, a new
	 * empty array, or the type's default. A field set there in any other way keeps its value.
	 */
	static void newProcess() throws Exception {
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		Path root = Paths.get(URI.create(APP_CLASSES));
		List<Path> files;
		try (Stream<Path> walk = Files.walk(root)) {
			files = walk.filter(path -> path.toString().endsWith(".class")).collect(Collectors.toList());
		}
		for (Path file : files) {
			Class<?> type = Class.forName(root.relativize(file).toString().replace(".class", "").replace('/', '.'), false, AppKoiGame.class.getClassLoader());
			if (type.isEnum() || unsafe.shouldBeInitialized(type)) {
				continue;
			}
			ClassNode node = new ClassNode();
			new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
			Map<String, Object> initial = new HashMap<String, Object>();
			for (MethodNode method : node.methods) {
				for (AbstractInsnNode insn = method.name.equals("<clinit>") ? method.instructions.getFirst() : null; insn != null; insn = insn.getNext()) {
					if (insn.getOpcode() == Opcodes.PUTSTATIC && ((FieldInsnNode) insn).owner.equals(node.name)) {
						String name = ((FieldInsnNode) insn).name;
						initial.put(name, initial.containsKey(name) ? KEEP : valueOf(insn.getPrevious()));
					}
				}
			}
			for (Field field : type.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				Object value = initial.get(field.getName());
				if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || value == KEEP || field.isSynthetic()) {
					continue;
				}
				Class<?> kind = field.getType();
				field.setAccessible(true);
				if (value instanceof Type) {
					Constructor<?> make = Class.forName(((Type) value).getClassName(), true, type.getClassLoader()).getDeclaredConstructor();
					make.setAccessible(true);
					value = make.newInstance();
				} else if (value instanceof Object[]) {
					Object[] array = (Object[]) value;
					value = Array.newInstance(array[0] instanceof Class ? (Class<?>) array[0]
							: Class.forName(((Type) array[0]).getClassName(), false, type.getClassLoader()), (Integer) array[1]);
				} else if (value instanceof Integer && kind != int.class) {
					int number = (Integer) value;
					value = kind == boolean.class ? (Object) (number != 0) : kind == char.class ? (Object) (char) number
							: kind == short.class ? (Object) (short) number : kind == byte.class ? (Object) (byte) number : value;
				} else if (value == null && kind.isPrimitive()) {
					value = Array.get(Array.newInstance(kind, 1), 0);
				}
				field.set(null, value);
			}
		}
	}

	private static final Object KEEP = new Object();

	/**
	 * What the instruction before a PUTSTATIC gives: a constant, null, a Type (made with no arguments), {component,
	 * length} (a new empty array), or KEEP.
	 */
	private static Object valueOf(AbstractInsnNode insn) {
		int op = insn.getOpcode();
		Object length = op == Opcodes.NEWARRAY || op == Opcodes.ANEWARRAY ? valueOf(insn.getPrevious()) : null;
		if (length instanceof Integer) {
			return new Object[] {op == Opcodes.ANEWARRAY ? Type.getObjectType(((TypeInsnNode) insn).desc)
					: new Class<?>[] {boolean.class, char.class, float.class, double.class, byte.class, short.class, int.class, long.class}[((IntInsnNode) insn).operand - Opcodes.T_BOOLEAN],
					length};
		} else if (op == Opcodes.ACONST_NULL) {
			return null;
		} else if (op >= Opcodes.ICONST_M1 && op <= Opcodes.ICONST_5) {
			return op - Opcodes.ICONST_0;
		} else if (op == Opcodes.LCONST_0 || op == Opcodes.LCONST_1) {
			return (long) (op - Opcodes.LCONST_0);
		} else if (op >= Opcodes.FCONST_0 && op <= Opcodes.FCONST_2) {
			return (float) (op - Opcodes.FCONST_0);
		} else if (op == Opcodes.DCONST_0 || op == Opcodes.DCONST_1) {
			return (double) (op - Opcodes.DCONST_0);
		} else if (op == Opcodes.BIPUSH || op == Opcodes.SIPUSH) {
			return ((IntInsnNode) insn).operand;
		} else if (op == Opcodes.LDC && !(((LdcInsnNode) insn).cst instanceof Type)) {
			return ((LdcInsnNode) insn).cst;
		} else if (op == Opcodes.INVOKESPECIAL && ((MethodInsnNode) insn).desc.equals("()V") && insn.getPrevious().getOpcode() == Opcodes.DUP
				&& insn.getPrevious().getPrevious().getOpcode() == Opcodes.NEW) {
			return Type.getObjectType(((MethodInsnNode) insn).owner);
		}
		return KEEP;
	}

	// ---------------------------------------------------------------------------------------------------------
	// Lookups
	// ---------------------------------------------------------------------------------------------------------

	private Task top() {
		return tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
	}

	private Class<? extends Activity> activityClass(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info != null && info.activityInfo != null) {
				component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		Class<?> type = load(component);
		return type != null && Activity.class.isAssignableFrom(type) ? type.asSubclass(Activity.class) : null;
	}

	private Class<?> serviceClass(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info != null && info.serviceInfo != null) {
				component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
			}
		}
		Class<?> type = load(component);
		return type != null && Service.class.isAssignableFrom(type) ? type : null;
	}

	private Class<?> load(ComponentName component) {
		try {
			return component == null ? null : Class.forName(component.getClassName(), false, getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The shown dialogs of the activity on top, oldest first. */
	private List<Dialog> dialogs() {
		List<Dialog> open = new ArrayList<Dialog>();
		Task task = top();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context owner = dialog.getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (dialog.isShowing() && !open.contains(dialog) && (!(owner instanceof Activity) || task != null && owner == task.activity)) {
				open.add(dialog);
			}
		}
		return open;
	}

	private Dialog topDialog() {
		List<Dialog> open = dialogs();
		return open.isEmpty() ? null : open.get(open.size() - 1);
	}

	/** Window roots from the top down: open dialogs, then the activity's window. */
	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		List<Dialog> open = dialogs();
		for (int i = open.size() - 1; i >= 0; i--) {
			roots.add(open.get(i).getWindow().getDecorView());
		}
		if (top() != null) {
			roots.add(top().activity.getWindow().getDecorView());
		}
		return roots;
	}

	private WebView topWebView() {
		for (View root : roots()) {
			List<WebView> found = views(root, WebView.class);
			for (int i = found.size() - 1; i >= 0; i--) {
				if (found.get(i).isShown()) {
					return found.get(i);
				}
			}
		}
		return null;
	}

	/** The view R.id.NAME that is shown (and laid out) topmost, or null. */
	private View findShown(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		for (View root : id == 0 ? new ArrayList<View>() : roots()) {
			List<View> found = views(root, View.class);
			for (int i = found.size() - 1; i >= 0; i--) {
				if (found.get(i).getId() == id && found.get(i).isShown() && found.get(i).getWidth() > 0) {
					return found.get(i);
				}
			}
		}
		return null;
	}

	private String missing(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName()) == 0
				? "unknown id: " + name : "no view " + name + " is shown";
	}

	/** The views of a type under root, in drawing order (topmost last). */
	private static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}
}
