/*
 * Base for each remote-control page: keeps the context, page view and screen size, and declares
 * the sizing, setup, reset and on-focus hooks that MainActivity partly calls.
 */
package nhu.csie.bluetoothremote;

import android.content.Context;
import android.view.View;

public abstract class Mode {

	protected Context context = null;

	// 要顯示的螢幕大小
	protected int vWidth, vHeight;

	// VIEW
	protected View mView = null;

	public Mode(Context context, View mView, int vWidth, int vHeight) {
		this.context = context;
		this.mView = mView;
		this.vWidth = vWidth;
		this.vHeight = vHeight;
	}

	protected abstract void adjustWindow();

	protected abstract void init();

	protected abstract void initWindow();

	protected abstract void initOnWindowFocusChanged();
}
