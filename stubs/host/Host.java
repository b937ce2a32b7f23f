/*
 * Stand-in for the Android host that runs the app under Robolectric: it starts activities the way
 * the system does (create, start, resume, window focus), hands results back to the activity that
 * asked for them, and lets the app's background threads reach the main looper.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import nhu.csie.bluetoothremote.MainActivity;
import nhu.csie.bluetoothremote.bluetooth.LinkBluetoothDevice;

public class Host {
	/** The app's data directory, which a device makes when it installs the app. */
	public static final File DATA_DIR = new File("/data/data/nhu.csie.bluetoothremote");

	/** Makes the data directory and, with fresh, removes the app's database for a clean start. */
	public static void install(boolean fresh) {
		DATA_DIR.mkdirs();
		if (fresh) {
			for (String name : new String[] { "BluetoothRemote.db", "BluetoothRemote.db-journal" }) {
				new File(DATA_DIR, name).delete();
			}
		}
	}

	/** Starts an activity as the system does, ending with window focus. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		controller.windowFocusChanged(true);
		idle();
		return controller;
	}

	public static ActivityController<MainActivity> launchMain() {
		return launch(MainActivity.class, null);
	}

	/** Opens the device list that the caller asked for and returns it. */
	public static ActivityController<LinkBluetoothDevice> openDeviceList(Activity caller) {
		ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		return launch(LinkBluetoothDevice.class, asked.intent);
	}

	/** Taps row position of the device list and hands its result back to the caller. */
	public static void pickDevice(Activity caller, ActivityController<LinkBluetoothDevice> list, int position) {
		ListView rows = (ListView) shadowOf(list.get()).getContentView();
		shadowOf(rows).performItemClick(position);
		deliverResult(caller, list.get());
	}

	/** Picks the paired unit in the device list that the caller asked for and waits for the link. */
	public static void connectToUnit(Activity caller) {
		pickDevice(caller, openDeviceList(caller), 0);
		waitFor(() -> toasts().contains("Device Connected...."));
	}

	/** Hands a finished activity's result to the activity that started it. */
	public static void deliverResult(Activity caller, Activity finished) {
		ShadowActivity shadow = shadowOf(finished);
		Intent asked = new Intent(caller, finished.getClass());
		shadowOf(caller).receiveResult(asked, shadow.getResultCode(), shadow.getResultIntent());
		idle();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Gives the app's threads a moment, then runs what they posted. */
	public static void settle() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	/** Forgets the toasts shown so far. */
	public static void clearToasts() {
		shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().clear();
	}

	/** The texts of the toasts shown so far, oldest first. */
	public static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			texts.add((String) ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
		return texts;
	}
}
