/*
 * Feeds a grid with one image view per drawable resource id in the list, so a clicked position
 * indexes straight back into that list.
 */
package nhu.csie.bluetoothremote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One image per drawable id for the learning pages' picker; the grid position is the list index.
 */
public class ImgAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> imgList;

	public ImgAdapter(Context context, ArrayList<Integer> imgList) {
		this.context = context;
		this.imgList = imgList;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is and only has its image swapped; the bounds setting and
		// the 4-pixel padding are applied once, when a fresh view is made.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setPadding(4, 4, 4, 4);
		}
		imageView.setImageResource(imgList.get(position));
		return imageView;
	}
}
