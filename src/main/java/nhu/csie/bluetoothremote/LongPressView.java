package nhu.csie.bluetoothremote;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * This class can make a long press event in this view
 * 
 */
public class LongPressView extends Button implements Runnable {

	private int mLastMotionX;
	private int mLastMotionY;
	private Runnable mLongPressRunnable;
	private boolean isMoved;
	/**
	 * Pixels of movement on either axis after which the press no longer counts as long.
	 */
	private static final int TOUCH_SLOP = 20;

	public LongPressView(Context context) {
		super(context);
	}

	public LongPressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LongPressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Consumes every event and never calls super, so ordinary clicks never fire; only run() acts,
	 * 2000 ms after a press that stays still.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			isMoved = false;
			// 2s to make sure if it's a long click
			postDelayed(LongPressView.this, 2000);
			Log.d("1", "down");
			break;

		case MotionEvent.ACTION_MOVE:
			if (!isMoved) {
				final int deltaX = mLastMotionX - x;
				final int deltaY = mLastMotionY - y;
				if (Math.abs(deltaX) > TOUCH_SLOP
						|| Math.abs(deltaY) > TOUCH_SLOP) {
					isMoved = true;
					removeCallbacks(LongPressView.this);
					Log.d("2", "move");
				}
			}
			break;

		// A cancelled gesture (a parent took it over) ends the press like a release.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (!isMoved) {
				removeCallbacks(LongPressView.this);
				Log.d("3", "up");
			}
			break;
		}
		return true;
	}

	@Override
	public void run() {
		Log.d("run", "before");
		performLongClick();
	}
}
