/*
 * The app's start on this machine: it starts the APICloud stand-in (stubs/server), points
 * Configuration.HTTP_HOST at it, and launches the app under Robolectric as Android would
 * (GoingApplication from the manifest, then the launcher activity). It prints what the screen
 * shows and takes a user's actions, one a line, from standard input:
 *   click ID | type ID TEXT | row LIST_ID N | pick ID N | tab N | back | show | quit
 * IDs are resource id names (title_btn_right, btn_login, button3 for a dialog's neutral button).
 * Tests drive the app through the same methods.
 */
package com.lanvedor.going;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import apicloud.McmServer;

import com.android.volley.RequestQueue;
import com.lanvedor.going.base.GoingApplication;
import com.lanvedor.going.db.DatabaseHelper;
import com.lanvedor.going.db.SQLSignDataDao;
import com.lanvedor.going.db.SQLSubjectItemDao;
import com.lanvedor.going.utils.Configuration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Started by launch. Tests read what was stored through records().
	 */
	public McmServer server;
	/**
	 * One controller per open page, the launcher first; top() is the last entry.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * The intent each page in stack was opened with, at the same index. switchPages passes it back
	 * to the page below when a page finishes.
	 */
	private final List<Intent> intents = new ArrayList<Intent>();
	/**
	 * The toast text seen by the previous screen() call. It keeps one toast from being printed
	 * again on every screen.
	 */
	private String lastToast;

	public static void main(String[] args) {
		// Runs run() through JUnit so Robolectric's runner sets up the Android environment first.
		// The exit code is 0 only when it passes.
		System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Start app = launch();
		System.out.println(app.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		// Each input line is trimmed. Reading ends at end of input or at "quit", and the server
		// and queues are then closed.
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			try {
				app.act(line.trim());
			} catch (RuntimeException e) {
				System.out.println("? " + e);
			}
			System.out.println(app.screen());
		}
		app.close();
	}

	/** Starts the server stand-in, then the app from its launcher intent. */
	public static Start launch() throws Exception {
		Start app = new Start();
		// The server listens on a free port chosen when it starts, so the URL is known only now.
		// HTTP_HOST must be set before the app opens so its requests go to this server.
		app.server = new McmServer(Configuration.APICLOUD_ID, Configuration.APICLOUD_APPKEY);
		Configuration.HTTP_HOST = app.server.getUrl();
		Application context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		app.open(launcher);
		// Lets the launch's requests finish and any page it starts be opened.
		app.settle();
		return app;
	}

	public void act(String line) {
		// At most three words, so typed text keeps its spaces. For example, "type et_a x y" gives
		// type, et_a and "x y".
		String[] words = line.split("\\s+", 3);
		if (words[0].equals("click")) {
			click(words[1]);
		} else if (words[0].equals("type")) {
			// A type with no text clears the field.
			type(words[1], words.length > 2 ? words[2] : "");
		} else if (words[0].equals("row")) {
			// row clicks a list item through the list's adapter. pick instead clicks the N-th
			// child of any view group, such as a wheel's rows.
			row(words[1], Integer.parseInt(words[2]));
		} else if (words[0].equals("pick")) {
			((ViewGroup) find(words[1])).getChildAt(Integer.parseInt(words[2])).performClick();
			settle();
		} else if (words[0].equals("tab")) {
			tab(Integer.parseInt(words[1]));
		} else if (words[0].equals("back")) {
			// back goes to the newest showing dialog if there is one, else to the top page.
			if (showingDialogs().isEmpty()) {
				top().onBackPressed();
			} else {
				showingDialogs().get(0).onBackPressed();
			}
			settle();
		} else if (!words[0].equals("show") && words[0].length() > 0) {
			throw new IllegalArgumentException("unknown: " + line);
		}
	}

	public void click(String id) {
		View view = find(id);
		// performClick would run the listener even on a disabled view, which a real tap cannot do,
		// so this throws instead.
		if (!view.isEnabled()) {
			throw new IllegalStateException(id + " is disabled");
		}
		view.performClick();
		settle();
	}

	public void type(String id, String text) {
		((EditText) find(id)).setText(text);
		settle();
	}

	public void row(String id, int position) {
		ListView list = (ListView) find(id);
		// performItemClick needs a view, so one is built fresh from the adapter for that position.
		// The position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list),
				position, position);
		settle();
	}

	public void tab(int index) {
		// Robolectric stands in for TabHost's tab bar, so a tap is its setCurrentTab.
		((TabHost) find("tabhost")).setCurrentTab(index);
		settle();
	}

	/** Opens a page with its own intent, as the app does. */
	public void start(Intent intent) {
		// Under Robolectric, startActivity only records the intent. settle's switchPages is what
		// opens the page.
		top().startActivity(intent);
		settle();
	}

	public Activity top() {
		// Throws on an empty stack, that is, before launch has opened a page.
		return stack.get(stack.size() - 1).get();
	}

	/** Looks in the showing dialogs first, then in the top activity. */
	public View find(String name) {
		Application context = RuntimeEnvironment.getApplication();
		// Names are looked up in the app's ids first, then in android's. For example, button3 is
		// not an app id, so it resolves to android's dialog button.
		int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		if (id == 0) {
			id = context.getResources().getIdentifier(name, "id", "android");
		}
		// Dialogs come newest first, so a dialog's view wins over a view with the same id in the
		// page below.
		for (Dialog dialog : showingDialogs()) {
			View view = dialog.getWindow().getDecorView().findViewById(id);
			if (view != null) {
				return view;
			}
		}
		View view = top().findViewById(id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + name);
		}
		return view;
	}

	/** Runs the main looper until every request is answered and no page opens or closes. */
	public void settle() {
		// One 20-second deadline covers all rounds. Past it, in-flight requests are no longer
		// waited for, but pages still switch.
		long deadline = System.currentTimeMillis() + 20000;
		// Each round opens or closes at most one page. The do-while then settles again, so a page
		// that starts another while opening leads to a further round.
		do {
			// Volley delivers responses by posting to the main looper. Idling runs them, and the
			// inner loop sleeps while requests are still in flight.
			shadowOf(Looper.getMainLooper()).idle();
			while (pending() && System.currentTimeMillis() < deadline) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				shadowOf(Looper.getMainLooper()).idle();
			}
		} while (switchPages());
	}

	private boolean switchPages() {
		// Takes the oldest started intent not yet opened, or null if there is none.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null) {
			ActivityController<? extends Activity> under = stack.isEmpty() ? null
					: stack.get(stack.size() - 1);
			if (under != null) {
				// Same order as Android: the page below pauses, the new page is set up and
				// resumed, then the page below stops.
				under.pause();
			}
			open(next);
			if (under != null) {
				under.stop();
			}
			return true;
		}
		// The first page is never popped, even if it is finishing.
		if (stack.size() > 1 && top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			Intent started = intents.remove(intents.size() - 1);
			ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
			done.pause();
			// receiveResult matches the started intent to the request code that
			// startActivityForResult recorded. It then hands the finished page's result code and
			// data to the page below.
			shadowOf(under.get()).receiveResult(started, shadowOf(done.get()).getResultCode(),
					shadowOf(done.get()).getResultIntent());
			// The page below is restarted and resumed before the finished page is stopped and
			// destroyed, as on a real back navigation.
			under.restart().resume();
			done.stop().destroy();
			return true;
		}
		return false;
	}

	private void open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(
					intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs create, start, postCreate, resume and makes the page visible.
			stack.add(Robolectric.buildActivity(type, intent).setup());
			intents.add(intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean pending() {
		GoingApplication app = GoingApplication.getInstance();
		// Both of the app's queues count. An upload in flight keeps settle waiting just as a plain
		// request does.
		return inFlight(app.getRequestQueue()) + inFlight(app.getMultiPartRequestQueue()) > 0;
	}

	private static int inFlight(RequestQueue queue) {
		try {
			// Volley's private set holds a request from add until it finishes or is cancelled.
			// Volley also synchronizes on it, so its size is read under the same lock.
			Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
			field.setAccessible(true);
			Collection<?> current = (Collection<?>) field.get(queue);
			synchronized (current) {
				return current.size();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The dialogs the top page shows, the newest first. */
	private List<Dialog> showingDialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context owner = dialog.getContext();
			// A dialog's context may be a wrapper such as a theme wrapper, so it is unwrapped down
			// to the activity that owns it.
			while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			// Only showing dialogs of the top page count. add(0) turns the shown order into newest
			// first.
			if (dialog.isShowing() && owner == top()) {
				showing.add(0, dialog);
			}
		}
		return showing;
	}

	/** What the screen shows: the top page, its showing dialogs and the newest toast. */
	public String screen() {
		// The screen starts with "== " and the top page's class name, followed by one line per
		// shown item.
		StringBuilder sb = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
		dump(top().getWindow().getDecorView(), sb, "");
		for (Dialog dialog : showingDialogs()) {
			sb.append("-- dialog\n");
			dump(dialog.getWindow().getDecorView(), sb, "");
		}
		String toast = ShadowToast.getTextOfLatestToast();
		// A toast is printed only when its text differs from the previous call's. The same text
		// shown twice in a row is printed once.
		if (toast != null && !toast.equals(lastToast)) {
			sb.append("-- toast: ").append(toast).append("\n");
		}
		lastToast = toast;
		return sb.toString();
	}

	private void dump(View view, StringBuilder sb, String indent) {
		// Views that are not visible are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id get an empty name; the check is > 0 because View.NO_ID is -1.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TabHost) {
			sb.append(indent).append("tabs:");
			TabHost host = (TabHost) view;
			// Tabs are found by the tags "0", "1" and so on, until one is missing. The current tab
			// is marked with "*", for example "tabs: [a*] [b] [c]".
			for (int i = 0; shadowOf(host).getSpecByTag(String.valueOf(i)) != null; i++) {
				sb.append(" [").append(shadowOf(shadowOf(host).getSpecByTag(String.valueOf(i)))
						.getIndicatorLabel()).append(i == host.getCurrentTab() ? "*]" : "]");
			}
			sb.append("\n");
		}
		// Prints every adapter item, numbered, each from a fresh getView, and not only the rows on
		// screen.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			sb.append(indent).append("<list ").append(name).append(">\n");
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				sb.append(indent).append("  ").append(i).append(": ");
				line(list.getAdapter().getView(i, null, (ViewGroup) view), sb);
				sb.append("\n");
			}
		} else if (view instanceof LinearLayout && leaves((ViewGroup) view)
				&& ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL) {
			// A horizontal LinearLayout whose children are all leaves prints on one line. Blank
			// rows are dropped.
			StringBuilder row = new StringBuilder();
			line(view, row);
			if (row.toString().trim().length() > 0) {
				sb.append(indent).append(row.toString().trim()).append("\n");
			}
		} else if (view instanceof ViewGroup) {
			// Other groups recurse with the same indent, so nesting is not shown.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), sb, indent);
			}
		} else {
			StringBuilder leaf = new StringBuilder();
			line(view, leaf);
			if (leaf.length() > 0) {
				sb.append(indent).append(leaf.toString().trim()).append("\n");
			}
		}
	}

	private static boolean leaves(ViewGroup group) {
		// A group with no children also counts as all leaves.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ViewGroup) {
				return false;
			}
		}
		return true;
	}

	/** A view and what it holds, on one line. */
	private void line(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				line(((ViewGroup) view).getChildAt(i), sb);
			}
		} else if (view instanceof EditText) {
			// EditText and Button come before TextView because both extend it. An empty field
			// shows its hint in parentheses.
			EditText edit = (EditText) view;
			sb.append("[").append(name).append(": ").append(edit.getText().length() > 0
					? edit.getText() : "(" + edit.getHint() + ")").append("] ");
		} else if (view instanceof Button) {
			// A disabled button is marked, since click refuses it.
			sb.append("[").append(name).append(": ").append(((Button) view).getText())
					.append(view.isEnabled() ? "" : " (disabled)").append("] ");
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// getCreatedFromResId is Robolectric's record of the resource a drawable came from. It
			// is 0 when there is no background or no such resource, and then no {name} is added.
			int background = view.getBackground() == null ? 0
					: shadowOf(view.getBackground()).getCreatedFromResId();
			if (text.length() > 0) {
				sb.append(text);
				if (background > 0) {
					sb.append("{").append(view.getResources().getResourceEntryName(background))
							.append("}");
				}
				sb.append(" ");
			}
		} else if (view instanceof ImageView && name.length() > 0) {
			sb.append("(").append(name).append(") ");
		}
	}

	/** Stops the server and the request queues, and lets go of the app's static database. */
	public void close() {
		server.stop();
		// Stopping both queues ends their dispatcher threads.
		GoingApplication.getInstance().getRequestQueue().stop();
		GoingApplication.getInstance().getMultiPartRequestQueue().stop();
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		DatabaseHelper.mDatabaseHelper = null;
		SQLSignDataDao.mSQLSignDataDao = null;
		SQLSubjectItemDao.mSQLSubjectItemDao = null;
	}
}
