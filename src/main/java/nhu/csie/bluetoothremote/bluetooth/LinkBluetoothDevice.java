/*
 * Builds a device picker: paired devices are listed first, a discovery scan then adds each newly
 * found unpaired device, and a tap ends the scan and hands the tapped row's address back to the
 * caller. The receiver is registered in onCreate and unregistered in onDestroy, so those two calls
 * must stay paired.
 */
package nhu.csie.bluetoothremote.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import nhu.csie.bluetoothremote.MainActivity;

/**
 * Lists the paired devices and those a discovery scan finds. Tapping one returns its address
 * under EXTRA_DEVICE_ADDRESS with result code MainActivity.REQUEST_CONNECT_DEVICE; back returns
 * no result.
 */
public class LinkBluetoothDevice extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter btAdapter = null;
	private ArrayAdapter<String> devices = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		devices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (BluetoothDevice device : btAdapter.getBondedDevices()) {
			devices.add(device.getName() + "\n" + device.getAddress());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(devices);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				btAdapter.cancelDiscovery();
				// Each row ends with the 17-character address.
				String row = devices.getItem(position);
				Intent intent = new Intent();
				// Rows are name, newline, address, and an address is 17 characters, so the row's
				// tail is the address even when the name is null and prints as "null".
				intent.putExtra(EXTRA_DEVICE_ADDRESS, row.substring(row.length() - 17));
				setResult(MainActivity.REQUEST_CONNECT_DEVICE, intent);
				finish();
			}
		});
		setContentView(listView);

		// Registering before startDiscovery means no found-device broadcast from this scan goes
		// unheard.
		registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		btAdapter.startDiscovery();
	}

	// 掃描到的裝置加入清單
	private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			String row = device.getName() + "\n" + device.getAddress();
			// Paired devices are already listed, and a device found twice gives the same row text,
			// so both cases are skipped.
			if (device.getBondState() != BluetoothDevice.BOND_BONDED && devices.getPosition(row) < 0) {
				devices.add(row);
			}
		}
	};

	@Override
	protected void onDestroy() {
		btAdapter.cancelDiscovery();
		unregisterReceiver(foundReceiver);
		super.onDestroy();
	}
}
