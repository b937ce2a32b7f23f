package nhu.csie.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import nhu.csie.bluetoothremote.bluetooth.BluetoothService;
import nhu.csie.bluetoothremote.bluetooth.LinkBluetoothDevice;
import remoteunit.RemoteUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppCase {

	private BluetoothService service() {
		return MainActivity.bluetoothService;
	}

	@Test
	public void pickingTheUnitConnectsAndBackingOutConnectsNothing() {
		ActivityController<LinkBluetoothDevice> list = Host.openDeviceList(main);
		ListView rows = (ListView) shadowOf(list.get()).getContentView();
		assertEquals(RemoteUnit.NAME + "\n" + RemoteUnit.ADDRESS, rows.getAdapter().getItem(0));
		list.get().onBackPressed();
		Host.deliverResult(main, list.get());
		assertEquals(BluetoothService.State_None, service().getState());

		press(key(1, R.id.mode_tv_btn_mute));
		assertEquals("No Connect Device", Host.toasts().get(Host.toasts().size() - 1));

		shadowOf(main).clickMenuItem(R.id.action_bluetooth_search);
		connect();
		assertTrue(Host.toasts().contains("Connected to " + RemoteUnit.NAME));
		assertEquals(BluetoothService.State_Connected, service().getState());
	}

	@Test
	public void aRefusedOrLostLinkGoesBackToListeningAndALaterPickConnects() {
		unit.refuse();
		Host.pickDevice(main, Host.openDeviceList(main), 0);
		waitForToast("Unable to connect device");
		// The service shows the toast, then goes back to listening on its own thread.
		Host.waitFor(() -> service().getState() == BluetoothService.State_Listen);

		unit.restart();
		shadowOf(main).clickMenuItem(R.id.action_bluetooth_search);
		connect();
		unit.drop();
		waitForToast("Device connection was lost");
		Host.waitFor(() -> service().getState() == BluetoothService.State_Listen);

		unit.restart();
		shadowOf(main).clickMenuItem(R.id.action_bluetooth_search);
		connect();
		press(key(1, R.id.mode_tv_btn_mute));
		assertEquals(frame(0x0A, "Mute_TV"), unit.received());
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.main_textView_page_name)).getText() + " "
				+ ((TextView) main.findViewById(R.id.main_textView_page)).getText();
	}

	@Test
	public void swipingPastEitherEndLandsOnTheRealPage() {
		String[] titles = { null, "TV", "TV2", "AC", "SAT", "DVB", "AUX", "AUX2", "CBL", "DVD", "LEARNING1", "LEARNING2" };
		for (int n = 1; n <= 11; n++) {
			show(n);
			assertEquals(titles[n] + " " + n, title());
			boolean hidden = n >= 2 && n <= 7;
			assertEquals(hidden ? View.INVISIBLE : View.VISIBLE, main.findViewById(R.id.delete).getVisibility());
		}
		show(12);
		assertEquals(1, main.viewPager.getCurrentItem());
		assertEquals("TV 1", title());
		show(0);
		assertEquals(11, main.viewPager.getCurrentItem());
		assertEquals("LEARNING2 11", title());
	}

	@Test
	public void theOptionsMenuShowsInfoAndOpensTheDeviceList() {
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		shadowOf(main).getNextStartedActivityForResult();
		assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.action_info)));
		assertEquals(main.getString(R.string.actionbar_info), Host.toasts().get(Host.toasts().size() - 1));
		assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.action_bluetooth_search)));
		assertEquals(LinkBluetoothDevice.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeClosingAndClosingStopsTheService() {
		connect();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.on_destroy_msg), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(main.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(BluetoothService.State_None, service().getState());
	}

	private void storeTimer(String mode, Calendar at) {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(TimeService.PREF, Context.MODE_PRIVATE);
		prefs.edit().putString(TimeService.PREF_Mode, mode).putInt(TimeService.PREF_h, at.get(Calendar.HOUR_OF_DAY))
				.putInt(TimeService.PREF_m, at.get(Calendar.MINUTE)).commit();
	}

	@Test
	public void theTimerServiceStartsWithTheAppAndShowsTheStoredMode() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TimeService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(TimeService.class, started).create().startCommand(0, 1);

		String[][] cases = { { TimeService.PREF_Mode_Arlam, "Auto Open..." },
				{ TimeService.PREF_Mode_Sleep, "Auto Close..." }, { "NoCode", null } };
		for (String[] c : cases) {
			Host.clearToasts();
			storeTimer(c[0], Calendar.getInstance());
			advance(60000);
			assertEquals(c[1] == null ? 0 : 1, Host.toasts().size());
			if (c[1] != null) {
				assertEquals(c[1], Host.toasts().get(0));
			}
		}

		// The next tick lands three minutes on (the device slept): the minute it passed still acts.
		TimeZone zone = TimeZone.getDefault();
		try {
			Host.clearToasts();
			Calendar at = Calendar.getInstance();
			at.add(Calendar.MINUTE, 2);
			storeTimer(TimeService.PREF_Mode_Arlam, at);
			advance(60000);
			assertEquals(0, Host.toasts().size());
			TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(Calendar.getInstance().getTimeInMillis()) + 180000, "later"));
			advance(60000);
			assertEquals(Arrays.asList("Auto Open..."), Host.toasts());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aReplySplitOverTwoReadsIsParsedOnceWhole() {
		connect();
		Host.clearToasts();
		unit.reply(0xFA);
		Host.settle();
		unit.reply(0xF1, 0xEE);
		waitForToast("into the sleeping mode");
		unit.reply(0xFA, 0xF1, 0xAA);
		waitForToast("exit the sleeping mode");
		assertEquals(2, Host.toasts().size());

		// both read before the main thread handles either: each keeps its own bytes
		Host.clearToasts();
		unit.reply(0xFA, 0xF1, 0xEE);
		unit.reply(0xFA, 0xF1, 0xAA);
		waitForToast("exit the sleeping mode");
		assertEquals(Arrays.asList("into the sleeping mode", "exit the sleeping mode"), Host.toasts());
	}

	/** Bluetooth switched off: no socket can be made, to the unit or for listening. */
	public static class BluetoothOff {
		static boolean off;

		@Implements(BluetoothDevice.class)
		public static class Device extends ShadowBluetoothDevice {
			@Implementation
			@Override
			protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
				if (off) {
					throw new IOException("Bluetooth is off");
				}
				return super.createRfcommSocketToServiceRecord(uuid);
			}
		}

		@Implements(BluetoothAdapter.class)
		public static class Adapter extends ShadowBluetoothAdapter {
			@Implementation
			@Override
			protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
				if (off) {
					throw new IOException("Bluetooth is off");
				}
				return super.listenUsingRfcommWithServiceRecord(name, uuid);
			}
		}
	}

	@Test
	@Config(shadows = { BluetoothOff.Device.class, BluetoothOff.Adapter.class })
	public void withBluetoothOffAPickFailsAndOnceOnAPickConnects() {
		BluetoothOff.off = true;
		try {
			Host.pickDevice(main, Host.openDeviceList(main), 0);
			waitForToast("Unable to connect device");
			Host.waitFor(() -> service().getState() == BluetoothService.State_Listen);
		} finally {
			BluetoothOff.off = false;
		}
		shadowOf(main).clickMenuItem(R.id.action_bluetooth_search);
		connect();
		press(key(1, R.id.mode_tv_btn_mute));
		assertEquals(frame(0x0A, "Mute_TV"), unit.received());
	}
}
