/*
 * Lists learned buttons as image rows, each with a delete icon. Tapping a delete icon reads the
 * row's image resource and maps it to a fixed button name. It then sends a learning message
 * followed by a delete message for that name through the Bluetooth service, both with the argument
 * 5. A toast confirms the deletion, and the list data itself is left unchanged by this adapter.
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

public class ListViewAdapter_2 extends BaseAdapter {

	private Context context; // the context which calls this function
	private LearningMode_2 othersMode = null;
	private BluetoothService bluetoothService = null;
	private LayoutInflater layoutInflater;
	/**
	 * Holds the caller's own list, not a copy; each map needs an int drawable id under "img",
	 * which both draws the row and chooses what gets deleted.
	 */
	private ArrayList<HashMap<String, Object>> data;
	
	public ListViewAdapter_2(Context context,
			ArrayList<HashMap<String, Object>> data, LearningMode_2 whichModeClass, BluetoothService bluetoothService) {
		this.context = context;
		this.data = data; 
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
		itemImg.setImageResource((int)data.get(position).get("img"));
		
		deleteImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The image id, not a tag, chooses the button name; for example, a row whose image
				// is R.drawable.plus2 sends sendLearning(5) and then sendDeleteLearning(5,
				// "Select2plus_OTHER"). An image with no matching case sends nothing, but the
				// toast below still appears.
				switch ((int)data.get(position).get("img")) {
				case R.drawable.others_mode:
					bluetoothService.sendLearning(5);
					bluetoothService.sendDeleteLearning(5, "Mode_OTHER");
					break;
				case R.drawable.others_pro:
					bluetoothService.sendLearning(5);
					bluetoothService.sendDeleteLearning(5, "Pro_OTHER");
					break;
				case R.drawable.plus:
					bluetoothService.sendLearning(5);
					bluetoothService.sendDeleteLearning(5, "Select1plus_OTHER");
					break;
				case R.drawable.plus2:
					bluetoothService.sendLearning(5);
					bluetoothService.sendDeleteLearning(5, "Select2plus_OTHER");
					break;
				case R.drawable.sub:
					bluetoothService.sendLearning(5);
					bluetoothService.sendDeleteLearning(5, "Select1sub_OTHER");
					break;
				case R.drawable.sub2:
					bluetoothService.sendLearning(5);
					bluetoothService.sendDeleteLearning(5, "Select2sub_OTHER");
					break;
				case R.drawable.tv_layout3_ok:
					bluetoothService.sendLearning(5);
					bluetoothService.sendDeleteLearning(5, "Ok_OTHER");
					break;
				case R.drawable.tv_power:
					bluetoothService.sendLearning(5);
					bluetoothService.sendDeleteLearning(5, "Power_OTHER");
					break;
				}

				// set the toast
				Toast.makeText(context, "Delete Finish", Toast.LENGTH_SHORT)
				.show();
			}
		});

		// Returns the freshly inflated row with its click listener bound to this position.
		return convertView;		
	}
}
