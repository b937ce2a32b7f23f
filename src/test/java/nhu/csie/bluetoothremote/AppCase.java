/*
 * Gives every test a freshly launched app linked to a RemoteUnit, and wraps the steps tests
 * repeat: reaching pager pages through a private field, swiping, tapping keys through raw touch
 * events, moving the main looper clock, and building the expected outgoing frame. Frames are read
 * back through unit.received().
 */
package nhu.csie.bluetoothremote;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import host.Host;
import nhu.csie.bluetoothremote.bluetooth.BluetoothCode;
import remoteunit.RemoteUnit;

/** Starts the app with the remote unit stand-in paired; helpers to press keys and read frames. */
public abstract class AppCase {
	protected RemoteUnit unit;
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;
	private static final BluetoothCode codes = new BluetoothCode();

	@Before
	public void startApp() {
		Host.install(true);
		unit = new RemoteUnit();
		controller = Host.launchMain();
		main = controller.get();
	}

	@After
	public void stopApp() {
		// The service is a static on MainActivity, so it outlives the activity and is stopped here
		// before the next test starts.
		if (MainActivity.bluetoothService != null) {
			MainActivity.bluetoothService.stop();
		}
	}

	/** Picks the unit in the device list that the app asked for and waits for the link. */
	protected void connect() {
		Host.clearToasts();
		Host.connectToUnit(main);
		// Reads away whatever arrived while linking, so the next received() call holds only frames
		// sent after connecting.
		unit.received();
	}

	protected void waitForToast(String text) {
		Host.waitFor(() -> Host.toasts().contains(text));
	}

	/** Restarts the app as a user would, on the same database. */
	protected void restart() {
		controller.pause().stop().destroy();
		unit.restart();
		controller = Host.launchMain();
		main = controller.get();
	}

	/** The view of pager page n. */
	@SuppressWarnings("unchecked")
	protected View page(int n) {
		return ((ArrayList<View>) ReflectionHelpers.getField(main, "arrayView")).get(n);
	}

	protected View key(int page, int id) {
		return page(page).findViewById(id);
	}

	/** Swipes the pager to page n: the pager scrolls there and settles. */
	protected void show(int n) {
		// The activity's own listener is called by hand with a scroll to n and an idle state, so
		// whatever it does when a swipe settles also runs.
		ViewPager.OnPageChangeListener listener = ReflectionHelpers.getField(main.viewPager, "mOnPageChangeListener");
		main.viewPager.setCurrentItem(n, false);
		listener.onPageScrolled(n, 0, 0);
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		Host.idle();
	}

	protected static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** A tap: finger down and up. */
	protected static void press(View view) {
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
		Host.idle();
	}

	protected static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The frame FF machine key F0, as hex. */
	protected static String frame(int machine, String key) {
		// Lower-case hex: machine 0x0A with key code 0x11 gives "ff0a11f0".
		return String.format("ff%02x%02xf0", machine, codes.getCode(key));
	}

	/** Presses each key in turn and checks that each sends its own frame. */
	protected void assertKeysSend(int page, int machine, Object... idAndKey) {
		// Arguments alternate view id and key name; the key name doubles as the assertion message.
		for (int i = 0; i < idAndKey.length; i += 2) {
			press(key(page, (Integer) idAndKey[i]));
			assertEquals((String) idAndKey[i + 1], frame(machine, (String) idAndKey[i + 1]), unit.received());
		}
	}
}
