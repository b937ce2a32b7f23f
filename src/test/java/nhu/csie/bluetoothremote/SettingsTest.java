package nhu.csie.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppCase {

	private ActivityController<SettingActivity> screen;
	private SettingActivity settings;

	private void openSettings(int page) {
		show(page);
		main.findViewById(R.id.main_button_setting).performClick();
		screen = Host.launch(SettingActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		settings = screen.get();
	}

	private String field() {
		return ((TextView) settings.findViewById(R.id.setting_editText)).getText().toString();
	}

	private String title() {
		return ((TextView) settings.findViewById(R.id.setting_textView)).getText().toString();
	}

	private void tap(int... ids) {
		for (int id : ids) {
			settings.findViewById(id).performClick();
		}
		Host.idle();
	}

	@Test
	public void aCodeIsEnteredSentAndStored() {
		openSettings(1);
		assertEquals("PRESS TV CODE", title());
		assertEquals("Code", field());
		tap(R.id.setting_btn_ok);
		assertTrue(Host.toasts().contains(settings.getString(R.string.setting_no_connect)));
		tap(R.id.setting_button_back);
		assertTrue(settings.isFinishing());
		Host.deliverResult(main, settings);
		connect();

		openSettings(1);
		tap(R.id.setting_btn_ok);
		assertTrue(Host.toasts().contains("Not Setting Code"));
		tap(R.id.setting_btn9, R.id.setting_btn_clear, R.id.setting_btn1, R.id.setting_btn2, R.id.setting_btn3,
				R.id.setting_btn4, R.id.setting_btn5);
		assertEquals("1234", field());
		tap(R.id.setting_btn_ok);
		assertEquals("fff50a0c22f0", unit.received());
		tap(R.id.setting_button_back);
		Host.deliverResult(main, settings);

		openSettings(3);
		assertEquals("PRESS AC CODE", title());
		tap(R.id.setting_btn1, R.id.setting_btn2, R.id.setting_btn3, R.id.setting_btn4, R.id.setting_btn_ok);
		assertEquals("fff51b0c34f0", unit.received());

		openSettings(1);
		assertEquals("1234", field());
	}

	@Test
	public void theUnitsAnswerToASettingIsShown() {
		connect();
		show(3);
		unit.reply(0xFE, 0x1B, 0x84, 0xAD, 0xC7, 0x61, 0xC4, 0x00);
		View mode5 = key(3, R.id.mode_ac_layout1_mode5);
		Host.waitFor(() -> mode5.getVisibility() == View.VISIBLE);
		openSettings(3);
		unit.reply(0xFA, 0xF5);
		waitForToast("Setting Sucess");
		assertEquals(View.INVISIBLE, mode5.getVisibility());
		unit.reply(0xFB, 0xF5);
		waitForToast("Setting failed");

		// closed and destroyed, the screen no longer keeps the service from collecting a split frame
		tap(R.id.setting_button_back);
		Host.deliverResult(main, settings);
		screen.pause().stop().destroy();
		unit.reply(0xFE, 0x1B, 0x84);
		Host.settle();
		unit.reply(0xAD, 0xC7, 0x61, 0xC4, 0x00);
		Host.waitFor(() -> mode5.getVisibility() == View.VISIBLE);
	}

	private void holdTest() {
		touch(settings.findViewById(R.id.setting_button_test), MotionEvent.ACTION_DOWN);
		advance(2000);
	}

	@Test
	public void theAutomaticSearchFillsAndStoresTheCodeOrIsCancelled() {
		connect();
		openSettings(1);
		View test = settings.findViewById(R.id.setting_button_test);
		touch(test, MotionEvent.ACTION_DOWN);
		touch(test, MotionEvent.ACTION_CANCEL);
		advance(2000);
		assertEquals("a cancelled press starts no search", "", unit.received());

		Object[][] cases = { { 1, 0x0A, new int[] { 0xFA, 0xF6, 0x0A, 0x0C, 0x22, 0xF0 }, "1234" },
				{ 9, 0x0B, new int[] { 0xFA, 0x0B, 0x05, 0x0A, 0xF0 }, "0510" },
				{ 3, 0x1B, new int[] { 0xFA, 0xF6, 0x1B, 0x12, 0x34, 0xF0 }, "1234" } };
		for (Object[] c : cases) {
			openSettings((Integer) c[0]);
			holdTest();
			assertEquals(String.format("fff6%02xfffff0", c[1]), unit.received());
			assertEquals("Searching", title());
			unit.reply((int[]) c[2]);
			Host.waitFor(() -> field().equals(c[3]));
			assertTrue(title().startsWith("PRESS"));
			tap(R.id.setting_button_back);
			Host.deliverResult(main, settings);
			openSettings((Integer) c[0]);
			assertEquals(c[3], field());
		}

		holdTest();
		unit.received();
		tap(R.id.setting_btn_ok);
		assertEquals("PRESS AC CODE", title());
		assertEquals("", unit.received());
		unit.reply(0xF0, 0xFA);
		Host.settle();
		assertEquals("f6ff1bf0", unit.received());
	}

	@Test
	public void theBrandListJumpsByLetterTriesCodesAndReturnsTheChosenOne() {
		connect();
		openSettings(1);
		tap(R.id.setting_btn6, R.id.setting_btn1);
		settings.findViewById(R.id.btn_select).performClick();
		ActivityController<SelectActivity> select = Host.launch(SelectActivity.class,
				shadowOf(settings).getNextStartedActivityForResult().intent);
		ListView brands = (ListView) select.get().findViewById(R.id.listView);
		assertEquals(8, brands.getAdapter().getCount());
		assertEquals("Acme", brands.getAdapter().getItem(0));

		QuickAlphabeticBar bar = (QuickAlphabeticBar) select.get().findViewById(R.id.fast_scroller);
		float letterN = bar.getHeight() * (13 + 0.5f) / 26;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, letterN, 0));
		assertEquals(5, brands.getSelectedItemPosition());

		shadowOf(brands).performItemClick(3);
		AlertDialog codes = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView codeList = (ListView) codes.findViewById(R.id.mode_others_setting_listview);
		assertEquals(3, codeList.getAdapter().getCount());
		shadowOf(codeList).performItemClick(1);
		assertEquals("fff50a0415f0", unit.received());
		codes.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		Host.deliverResult(settings, select.get());
		assertEquals("0421", field());
		tap(R.id.setting_btn_ok);
		assertEquals("fff50a0415f0", unit.received());
		openSettings(1);
		assertEquals("0421", field());

		openSettings(9);
		assertEquals("Code", field());
		settings.findViewById(R.id.btn_select).performClick();
		select = Host.launch(SelectActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
		brands = (ListView) select.get().findViewById(R.id.listView);
		assertEquals("Disc", brands.getAdapter().getItem(0));
		shadowOf(brands).performItemClick(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		Host.deliverResult(settings, select.get());
		assertEquals("4101", field());
	}
}
