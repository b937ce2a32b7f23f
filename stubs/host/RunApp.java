/*
 * Starts the app under Robolectric as the host does, with the remote unit stand-in paired: the
 * device list shows the unit, it is picked and its result handed back, and the app connects. It
 * prints the toasts and the page shown and saves a screenshot of the main screen to target/.
 * Run it with: mvn -q test -Dtest=host.RunApp -Dsurefire.failIfNoSpecifiedTests=false -Dquiet.tests=false
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import nhu.csie.bluetoothremote.MainActivity;
import nhu.csie.bluetoothremote.R;
import remoteunit.RemoteUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		// The app leaves cursors open; the host's leak warnings would bury what this run prints.
		CloseGuard.setEnabled(false);
		Host.install(true);
		new RemoteUnit();
		ActivityController<MainActivity> main = Host.launchMain();
		MainActivity activity = main.get();
		Host.connectToUnit(activity);
		for (String toast : Host.toasts()) {
			System.out.println("toast: " + toast);
		}
		TextView name = (TextView) activity.findViewById(R.id.main_textView_page_name);
		TextView page = (TextView) activity.findViewById(R.id.main_textView_page);
		System.out.println("page " + page.getText() + ": " + name.getText());

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main-screen.png");
		main.pause().stop().destroy();
	}
}
