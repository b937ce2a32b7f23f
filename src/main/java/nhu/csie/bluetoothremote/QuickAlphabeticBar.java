/*
 * Draws the letters A to Z evenly down the view and turns a touch into a list selection: the touch
 * height picks a letter, and that letter is looked up in the map the list adapter supplied.
 * setHight must be given a positive height before touches act, and setListView must be called
 * before a touch lands on a mapped letter.
 */
package nhu.csie.bluetoothremote;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;

/**
 * A column of letters beside SelectActivity's brand list. Touching a letter scrolls the list to
 * the first name with that initial.
 */
public class QuickAlphabeticBar extends View {

	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private ListView listView;
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private int height;
	private Paint paint = new Paint();

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity activity) {
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setHight(int height) {
		this.height = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slot; at 520 pixels a slot is 20, the text size 16, and A's
		// baseline sits at 16.
		float letterHeight = (float) getHeight() / letters.length;
		paint.setTextSize(letterHeight * 0.8f);
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], getWidth() / 2f, letterHeight * (i + 1) - letterHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && height > 0) {
			// Maps against the stored height, not getHeight(), so it lines up with the drawn
			// letters only when setHight was given the view's own height; at height 520, y = 100
			// gives index 5, the letter F.
			int index = (int) (event.getY() / height * letters.length);
			if (index >= 0 && index < letters.length && alphaIndexer.containsKey(letters[index])) {
				listView.setSelection(alphaIndexer.get(letters[index]));
			}
		}
		return true;
	}
}
