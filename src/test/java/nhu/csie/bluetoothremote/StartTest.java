package nhu.csie.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import nhu.csie.bluetoothremote.bluetooth.LinkBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnTheTvPageAndAsksForTheDeviceList() {
		Host.install(true);
		MainActivity main = Host.launchMain().get();
		assertEquals(13, main.viewPager.getAdapter().getCount());
		assertEquals(1, main.viewPager.getCurrentItem());
		assertEquals("TV", ((android.widget.TextView) main.findViewById(R.id.main_textView_page_name)).getText());
		assertEquals(new ComponentName(main, LinkBluetoothDevice.class),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent());
	}
}
