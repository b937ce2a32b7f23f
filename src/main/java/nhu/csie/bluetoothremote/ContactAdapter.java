/*
 * Shows the brand names as one plain text row each, in list order, and at construction maps each
 * upper-cased initial to the first row that has it, handing that map to the letter bar so a touch
 * on a letter can select that row.
 */
package nhu.csie.bluetoothremote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * One row per brand name, in the given order, so a row's position matches SelectActivity's code
 * list. It tells the letter bar where each initial letter first appears.
 */
public class ContactAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	public ContactAdapter(Context context, List<String> list, QuickAlphabeticBar alpha) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < list.size(); i++) {
			// Names must be non-empty, since substring(0, 1) of an empty string throws; lower-case
			// initials share a key with upper-case ones, so ["Acer", "apple", "BenQ"] maps A to 0
			// and B to 2.
			String initial = list.get(i).substring(0, 1).toUpperCase();
			if (!alphaIndexer.containsKey(initial)) {
				alphaIndexer.put(initial, i);
			}
		}
		alpha.setAlphaIndexer(alphaIndexer);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
