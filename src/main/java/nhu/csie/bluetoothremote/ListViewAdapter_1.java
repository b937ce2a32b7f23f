/*
 * Fills a list with one row per learned entry, each row showing the entry's image and a delete
 * icon. Tapping a delete icon sends a delete request through the Bluetooth service using which
 * minus one as the group number. It then shows a toast and asks the owning mode object to drop
 * that row. Row 0 calls sendDeleteAll for the whole group, while any other row deletes only the
 * entry named by its tag.
 */
package nhu.csie.bluetoothremote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import nhu.csie.bluetoothremote.bluetooth.BluetoothService;

public class ListViewAdapter_1 extends BaseAdapter {

	private Context context; // the context which calls this function
	private Mode othersMode = null;
	private DVDMode dvdMode = null;
	private TVMode tvMode = null;
	private BluetoothService bluetoothService = null;
	/**
	 * Each send passes which - 1, so which = 3 reaches the service as 2.
	 */
	private int which; // which button in that mode has been selected
	private LayoutInflater layoutInflater;
	/**
	 * Holds the caller's own list, not a copy; each map needs an int drawable id under "img" and a
	 * String under "tag".
	 */
	private ArrayList<HashMap<String, Object>> data; // the data of TV's custom
														// learning pictures in
														// detail
	private String tag;

	public ListViewAdapter_1(Context context,
			ArrayList<HashMap<String, Object>> data, Mode whichModeClass,
			BluetoothService bluetoothService, int which) {
		this.context = context;
		this.data = data;
		this.which = which;
		layoutInflater = LayoutInflater.from(context);
		this.othersMode = whichModeClass;
		this.bluetoothService = bluetoothService;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the passed convertView is never reused.
		convertView = layoutInflater.inflate(
				R.layout.mode_others_setting_dialog_listview_item, null);
		ImageButton itemImg = (ImageButton) convertView
				.findViewById(R.id.mode_others_setting_listview_item_img);
		ImageView deleteImg = (ImageView) convertView
				.findViewById(R.id.mode_others_setting_listview_item_delete);
		itemImg.setImageResource((int) data.get(position).get("img"));
		tag = (String) data.get(position).get("tag");

		deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 0) {
					// send the message
					bluetoothService.sendDeleteAll(which - 1);
				} else {
					// send the message
					bluetoothService.sendDeleteLearning(which - 1,
							(String) data.get(position).get("tag"));
				}

				// set the toast
				Toast.makeText(context, "Delete Finish", Toast.LENGTH_SHORT)
						.show();

				// The row is removed by the mode object, not by this adapter; if the mode is none
				// of these three types, the message and toast still happen but no row is removed
				// here.
				if (othersMode instanceof TVMode) {
					((TVMode) othersMode).deleteListViewItem(position);
				}
				if (othersMode instanceof DVDMode) {
					((DVDMode) othersMode).deleteListViewItem(position);
				}
				if (othersMode instanceof AUXMode) {
					((AUXMode) othersMode).deleteListViewItem(position);
				}
			}
		});

		return convertView;
	}

}
