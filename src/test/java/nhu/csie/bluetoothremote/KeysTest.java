/*
 * Checks the remote pages key by key: each key must send one frame carrying its page's machine
 * byte and its own code, hold-to-repeat keys must stop when released or swiped away, panel toggles
 * must show one panel at a time, favourite slots must survive a restart, and AC status frames from
 * the unit must drive the status images and the local mode cycle. Every test links first through
 * connect() so frames can be read back.
 */
package nhu.csie.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class KeysTest extends AppCase {

	/**
	 * Pairs each TV page view id with its key name; pages 1 and 2 share these ids, so one table
	 * serves both.
	 */
	private static final Object[] TV_KEYS = { R.id.mode_tv_btn_power, "Power_TV", R.id.mode_tv_btn_mute, "Mute_TV",
			R.id.mode_tv_layout4_enter, "Input_TV", R.id.mode_tv_btn_sub, "Subtitle_TV",
			R.id.mode_tv_layout3_menu, "MainFun_Menu_TV", R.id.mode_tv_layout3_back, "MainFun_Back_TV",
			R.id.mode_tv_layout3_guide, "MainFun_Guide_TV", R.id.mode_tv_layout3_info, "MainFun_Info_TV",
			R.id.mode_tv_layout3_ok, "MainFun_Ok_TV", R.id.mode_tv_layout3_up, "MainFun_Up_TV",
			R.id.mode_tv_layout3_down, "MainFun_Down_TV", R.id.mode_tv_layout3_left, "MainFun_Left_TV",
			R.id.mode_tv_layout3_right, "MainFun_Right_TV", R.id.mode_tv_layout4_0, "Num_0_TV",
			R.id.mode_tv_layout4_1, "Num_1_TV", R.id.mode_tv_layout4_2, "Num_2_TV", R.id.mode_tv_layout4_3, "Num_3_TV",
			R.id.mode_tv_layout4_4, "Num_4_TV", R.id.mode_tv_layout4_5, "Num_5_TV", R.id.mode_tv_layout4_6, "Num_6_TV",
			R.id.mode_tv_layout4_7, "Num_7_TV", R.id.mode_tv_layout4_8, "Num_8_TV", R.id.mode_tv_layout4_9, "Num_9_TV",
			R.id.mode_tv_layout4_cycle, "Num_Retun_TV", R.id.mode_tv_layout5_r, "Subfun_R_TV",
			R.id.mode_tv_layout5_g, "Subfun_G_TV", R.id.mode_tv_layout5_b, "Subfun_B_TV",
			R.id.mode_tv_layout5_y, "Subfun_Y_TV", R.id.mode_tv_layout5_f, "Subfun_F_TV",
			R.id.mode_tv_layout5_ppv, "Subfun_ppv_TV", R.id.mode_tv_layout5_rad, "Subfun_radio_TV",
			R.id.mode_tv_layout6_play, "Record_Start_TV", R.id.mode_tv_layout6_pause, "Record_Pause_TV",
			R.id.mode_tv_layout6_rew, "Record_Rewind_TV", R.id.mode_tv_layout6_ff, "Record_FastForward_TV",
			R.id.mode_tv_layout6_stop, "Record_Stop_TV", R.id.mode_tv_layout6_video, "Record_Rec_TV" };

	@Test
	public void tvPagesSendEveryKeyToTheirOwnMachine() {
		connect();
		// Page 1 needs no swipe here; page 2 is swiped to first, and the same keys there send with
		// 0x1A instead of 0x0A.
		assertKeysSend(1, 0x0A, TV_KEYS);
		show(2);
		assertKeysSend(2, 0x1A, TV_KEYS);
	}

	@Test
	public void tvPowerIsSentOnRelease() {
		connect();
		touch(key(1, R.id.mode_tv_btn_power), MotionEvent.ACTION_DOWN);
		// Idling after the finger goes down runs any queued work, showing that power sends nothing
		// until the finger lifts.
		Host.idle();
		assertEquals("", unit.received());
		touch(key(1, R.id.mode_tv_btn_power), MotionEvent.ACTION_UP);
		assertEquals(frame(0x0A, "Power_TV"), unit.received());
	}

	@Test
	public void volumeAndChannelRepeatWhileHeldAndStopOnReleaseOrSwipe() {
		connect();
		View vol = key(1, R.id.mode_tv_btn_vol_up);
		touch(vol, MotionEvent.ACTION_DOWN);
		Host.idle();
		// Holding volume up for 400 ms yields three frames, and no more arrive in the second after
		// release.
		advance(400);
		String up = frame(0x0A, "Volplus_TV");
		assertEquals(up + up + up, unit.received());
		touch(vol, MotionEvent.ACTION_UP);
		advance(1000);
		assertEquals("", unit.received());

		touch(key(1, R.id.mode_tv_btn_ch_down), MotionEvent.ACTION_DOWN);
		Host.idle();
		// Channel down held for 1200 ms also yields three frames; swiping to page 2 while it is
		// held must stop the repeat, as the empty read after another 1200 ms shows.
		advance(1200);
		String down = frame(0x0A, "CHsub_TV");
		assertEquals(down + down + down, unit.received());
		show(2);
		advance(1200);
		assertEquals("", unit.received());
	}

	@Test
	public void panelTogglesOpenOnePanelAtATime() {
		int[][] toggles = { { R.id.mode_tv_btn_fav, R.id.mode_tv_layout2 }, { R.id.mode_tv_btn_menu, R.id.mode_tv_layout3 },
				{ R.id.mode_tv_btn_num, R.id.mode_tv_layout4 }, { R.id.mode_tv_btn_fun, R.id.mode_tv_layout5 },
				{ R.id.mode_tv_btn_rec, R.id.mode_tv_layout6 } };
		for (int[] toggle : toggles) {
			key(1, toggle[0]).performClick();
			for (int[] other : toggles) {
				// Rows are compared by identity, which holds because both loops walk the same row
				// arrays; each toggle leaves its own panel visible and the other four gone.
				assertEquals(other == toggle ? View.VISIBLE : View.GONE, key(1, other[1]).getVisibility());
			}
		}
		// Clicking the open panel's toggle again hides it, so no panel is left showing.
		key(1, R.id.mode_tv_btn_rec).performClick();
		assertEquals(View.GONE, key(1, R.id.mode_tv_layout6).getVisibility());
	}

	/** Finger down on the slot's cell, held past the long-press time, then up. */
	private Dialog longPressSlot(GridView grid, int slot) {
		// Idling first lets the grid lay out its cells, so getChildAt returns the slot's view and
		// its bounds give the centre to touch.
		Host.idle();
		View cell = grid.getChildAt(slot);
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		advance(1000);
		// The up event carries time 1000 to match the clock advanced while the finger was down.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		Host.settle();
		return ShadowDialog.getLatestDialog();
	}

	private static void tap(Dialog keypad, int... ids) {
		for (int id : ids) {
			keypad.findViewById(id).performClick();
		}
	}

	@SuppressWarnings("unchecked")
	private int slotValue(GridView grid, int slot) {
		// Each grid item is a map whose "ItemText" entry holds the slot's number.
		return (Integer) ((Map<String, Object>) grid.getAdapter().getItem(slot)).get("ItemText");
	}

	@Test
	public void favouriteSlotsAreEditedKeptAcrossARestartAndSendTheirDigits() {
		connect();
		key(1, R.id.mode_tv_btn_fav).performClick();
		GridView grid = (GridView) key(1, R.id.mode_tv_layout2_gridView);
		Dialog keypad = longPressSlot(grid, 2);
		assertTrue(keypad.isShowing());
		// Opening the keypad by long press sends nothing to the unit.
		assertEquals("", unit.received());
		// Typing 1, 2, 3, 4 then OK: the fourth digit is refused with a toast, and slot 2 is later
		// read back as 123.
		tap(keypad, R.id.mode_tv_layout2_gridview_dialog_btn1, R.id.mode_tv_layout2_gridview_dialog_btn2,
				R.id.mode_tv_layout2_gridview_dialog_btn3, R.id.mode_tv_layout2_gridview_dialog_btn4,
				R.id.mode_tv_layout2_gridview_dialog_btn_ok);
		assertTrue(Host.toasts().contains("Not exceed three figures"));
		keypad = longPressSlot(grid, 5);
		// After clear, the digits 0, 1, 2, 5 end up stored as 125, the value read back after the
		// restart.
		tap(keypad, R.id.mode_tv_layout2_gridview_dialog_btn9, R.id.mode_tv_layout2_gridview_dialog_btn_clear,
				R.id.mode_tv_layout2_gridview_dialog_btn0, R.id.mode_tv_layout2_gridview_dialog_btn1,
				R.id.mode_tv_layout2_gridview_dialog_btn2, R.id.mode_tv_layout2_gridview_dialog_btn5,
				R.id.mode_tv_layout2_gridview_dialog_btn_ok);

		restart();
		connect();
		grid = (GridView) key(1, R.id.mode_tv_layout2_gridView);
		assertEquals(123, slotValue(grid, 2));
		assertEquals(125, slotValue(grid, 5));
		// Page 2's grid still holds 0 in slot 2, so each TV page keeps its own slots.
		assertEquals(0, slotValue((GridView) key(2, R.id.mode_tv_layout2_gridView), 2));
		grid.getOnItemClickListener().onItemClick(grid, null, 2, 2);
		String one = frame(0x0A, "Num_1_TV"), two = frame(0x0A, "Num_2_TV"), three = frame(0x0A, "Num_3_TV");
		// Clicking slot 2 sends each digit of 123 twice, in order, to machine 0x0A.
		assertEquals(one + one + two + two + three + three, unit.received());
	}

	/**
	 * Pages 4 to 8 share these view ids, including the number panel whose ids come from the DVD
	 * layout.
	 */
	private static final Object[] AUX_KEYS = { R.id.mode_aux_btn_power, "Power_AUX", R.id.mode_aux_btn_input, "Input_AUX",
			R.id.mode_aux_btn_mute, "Mute_AUX", R.id.mode_aux_btn_vol_up, "Volplus_AUX",
			R.id.mode_aux_btn_vol_down, "Volsub_AUX", R.id.mode_aux_btn_play_and_pause, "Play_Pause_AUX",
			R.id.mode_aux_btn_quit_center, "Quit_AUX", R.id.mode_aux_btn_stop, "Stop_AUX",
			R.id.mode_aux_btn_ff, "Next_AUX", R.id.mode_aux_btn_rew, "Pre_AUX",
			R.id.mode_dvd_layout4_0, "Num_0_AUX", R.id.mode_dvd_layout4_1, "Num_1_AUX", R.id.mode_dvd_layout4_2, "Num_2_AUX",
			R.id.mode_dvd_layout4_3, "Num_3_AUX", R.id.mode_dvd_layout4_4, "Num_4_AUX", R.id.mode_dvd_layout4_5, "Num_5_AUX",
			R.id.mode_dvd_layout4_6, "Num_6_AUX", R.id.mode_dvd_layout4_7, "Num_7_AUX", R.id.mode_dvd_layout4_8, "Num_8_AUX",
			R.id.mode_dvd_layout4_9, "Num_9_AUX" };

	@Test
	public void satDvbAuxAux2AndCblPagesSendEveryKeyToTheirOwnMachine() {
		connect();
		// machines[i] belongs to page 4 + i, so page 4 sends with 0x1D and page 8 with 0x0C.
		int[] machines = { 0x1D, 0x1E, 0x0F, 0x1C, 0x0C };
		for (int i = 0; i < machines.length; i++) {
			show(4 + i);
			// The number panel is opened, and checked visible, before its digit keys are pressed.
			key(4 + i, R.id.mode_aux_btn_num).performClick();
			assertEquals(View.VISIBLE, key(4 + i, R.id.mode_dvd_layout4).getVisibility());
			assertKeysSend(4 + i, machines[i], AUX_KEYS);
		}
	}

	@Test
	public void dvdPageSendsEveryKeyAndPanel() {
		connect();
		show(9);
		assertKeysSend(9, 0x0B, R.id.mode_dvd_btn_power, "Power_DVD", R.id.mode_dvd_btn_mute, "Mute_DVD",
				R.id.mode_dvd_btn_vol_up, "Volplus_DVD", R.id.mode_dvd_btn_vol_down, "Volsub_DVD",
				R.id.mode_dvd_btn_sec_up, "SECplus_DVD", R.id.mode_dvd_btn_sec_down, "SECsub_DVD",
				R.id.mode_dvd_btn_play, "Start_DVD", R.id.mode_dvd_btn_pause, "Pause_DVD", R.id.mode_dvd_btn_stop, "Stop_DVD",
				R.id.mode_dvd_btn_ff, "FastForward_DVD", R.id.mode_dvd_btn_rew, "Rewind_DVD",
				R.id.mode_dvd_layout3_menu, "MainFun_Menu_DVD", R.id.mode_dvd_layout3_back, "MainFun_Back_DVD",
				R.id.mode_dvd_layout3_guide, "MainFun_Guide_DVD", R.id.mode_dvd_layout3_sub, "MainFun_Subtitle_DVD",
				R.id.mode_dvd_layout3_ok, "MainFun_Ok_DVD", R.id.mode_dvd_layout3_up, "MainFun_Up_DVD",
				R.id.mode_dvd_layout3_down, "MainFun_Down_DVD", R.id.mode_dvd_layout3_left, "MainFun_Left_DVD",
				R.id.mode_dvd_layout3_right, "MainFun_Right_DVD", R.id.mode_dvd_layout4_0, "Num_0_DVD",
				R.id.mode_dvd_layout4_1, "Num_1_DVD", R.id.mode_dvd_layout4_2, "Num_2_DVD", R.id.mode_dvd_layout4_3, "Num_3_DVD",
				R.id.mode_dvd_layout4_4, "Num_4_DVD", R.id.mode_dvd_layout4_5, "Num_5_DVD", R.id.mode_dvd_layout4_6, "Num_6_DVD",
				R.id.mode_dvd_layout4_7, "Num_7_DVD", R.id.mode_dvd_layout4_8, "Num_8_DVD", R.id.mode_dvd_layout4_9, "Num_9_DVD",
				R.id.mode_dvd_layout5_r, "Subfun_R_DVD", R.id.mode_dvd_layout5_g, "Subfun_G_DVD",
				R.id.mode_dvd_layout5_b, "Subfun_B_DVD", R.id.mode_dvd_layout5_y, "Subfun_Y_DVD",
				R.id.mode_dvd_btn_rec, "Record_Rec_DVD");
		// The DVD page has three panels, each toggle showing its own and hiding the other two.
		int[][] toggles = { { R.id.mode_dvd_btn_menu, R.id.mode_dvd_layout3 }, { R.id.mode_dvd_btn_num, R.id.mode_dvd_layout4 },
				{ R.id.mode_dvd_btn_fun, R.id.mode_dvd_layout5 } };
		for (int[] toggle : toggles) {
			key(9, toggle[0]).performClick();
			for (int[] other : toggles) {
				assertEquals(other == toggle ? View.VISIBLE : View.GONE, key(9, other[1]).getVisibility());
			}
		}
	}

	@Test
	public void acKeysAndFunctionKeysSendToTheAc() {
		connect();
		show(3);
		// Two different keys, mode_ac_btn_time and ac_btn_fun, both send Timer_AC.
		assertKeysSend(3, 0x1B, R.id.mode_ac_btn_power, "Power_AC", R.id.mode_ac_btn_time, "Timer_AC",
				R.id.ac_btn_ud, "WindDirection_AC", R.id.ac_btn_lr, "WindDirection_Auto_AC",
				R.id.ac_btn_temp_plus, "Tempplus_AC", R.id.ac_btn_mode, "Mode_AC", R.id.ac_btn_fun, "Timer_AC",
				R.id.ac_btn_fan, "WindVelocity_AC", R.id.ac_btn_temp_minus, "Tempsub_AC",
				R.id.mode_ac_layout3_turbo, "Turbo_AC", R.id.mode_ac_layout3_sleep, "Sleep_AC",
				R.id.mode_ac_layout3_fresh, "Fresh_AC");
	}

	private int shown(int... ids) {
		// Bit i is set when ids[i] is visible on page 3, so shown(MODES) == 1 << 4 means only the
		// fifth mode image shows.
		int mask = 0;
		for (int i = 0; i < ids.length; i++) {
			if (key(3, ids[i]).getVisibility() == View.VISIBLE) {
				mask |= 1 << i;
			}
		}
		return mask;
	}

	/**
	 * The five mode images, in the bit order shown() uses.
	 */
	private static final int[] MODES = { R.id.mode_ac_layout1_mode1, R.id.mode_ac_layout1_mode2, R.id.mode_ac_layout1_mode3,
			R.id.mode_ac_layout1_mode4, R.id.mode_ac_layout1_mode5 };

	@Test
	public void acStatusFramesShowOnTheDisplayAndTheLocalModeCycleFollowsThem() {
		connect();
		show(3);
		// mode 0x01, 25 degrees, timer 7 h, both swings, high fan, plus sign
		unit.reply(0xFE, 0x1B, 0x84, 0xAD, 0xC7, 0x61, 0xC4, 0x00);
		// Once the reply is processed only the fifth mode image shows, and the two swing marks and
		// the hour digit all show, giving 0b111.
		Host.waitFor(() -> shown(MODES) == 1 << 4);
		assertEquals(0b111, shown(R.id.mode_ac_layout1_sub_ud, R.id.mode_ac_layout1_sub_lr, R.id.mode_ac_layout1_status5_time_hour_2));
		assertImage(R.id.mode_ac_layout1_status2_temp_left, R.drawable.ac_status2_temp_2);
		assertImage(R.id.mode_ac_layout1_status2_temp_center, R.drawable.ac_status2_temp_5);
		assertImage(R.id.mode_ac_layout1_status5_time_hour_2, R.drawable.ac_status2_temp_7);
		assertImage(R.id.mode_ac_layout1_status3_fan, R.drawable.ac_status3_fanspeed_high);
		assertImage(R.id.mode_ac_layout1_status2_temp_sign, R.drawable.ac_status2_temp_add);

		// without the unit the mode key steps the picture on from where the status left it
		unit.drop();
		waitForToast("Device connection was lost");
		// With the link lost the mode key still steps the picture, from the fifth image to the
		// third.
		key(3, R.id.ac_btn_mode).performClick();
		assertEquals(1 << 2, shown(MODES));

		unit.restart();
		// Re-linking goes through the bluetooth search menu item after the unit is restarted.
		shadowOf(main).clickMenuItem(R.id.action_bluetooth_search);
		connect();
		// mode 0x05, 8 degrees, no timer, no swing, auto fan, minus sign; split over two reads
		unit.reply(0xFE, 0x1B, 0x28);
		// Settling between the two halves makes the app read them separately, so the frame must be
		// put back together across reads.
		Host.settle();
		unit.reply(0x00, 0xEF, 0x00, 0x08, 0x00);
		// The mode image stays the third, as it was before this status, so the wait keys on the
		// left temperature digit hiding instead.
		Host.waitFor(() -> key(3, R.id.mode_ac_layout1_status2_temp_left).getVisibility() != View.VISIBLE);
		assertEquals(1 << 2, shown(MODES));
		assertEquals(0, shown(R.id.mode_ac_layout1_sub_ud, R.id.mode_ac_layout1_sub_lr,
				R.id.mode_ac_layout1_status5_time_hour_2, R.id.mode_ac_layout1_status2_temp_left));
		assertImage(R.id.mode_ac_layout1_status2_temp_center, R.drawable.ac_status2_temp_8);
		assertImage(R.id.mode_ac_layout1_status3_fan, R.drawable.ac_status3_fanspeed_auto);
		assertImage(R.id.mode_ac_layout1_status2_temp_sign, R.drawable.ac_status2_temp_sub);

		unit.drop();
		waitForToast("Device connection was lost");
		// From the third image the mode key walks the images first, second, fourth, fifth, third,
		// a ring that also accounts for the earlier step from the fifth to the third.
		int[] next = { 1 << 0, 1 << 1, 1 << 3, 1 << 4, 1 << 2 };
		for (int step : next) {
			key(3, R.id.ac_btn_mode).performClick();
			assertEquals(step, shown(MODES));
		}
	}

	private void assertImage(int id, int drawable) {
		// Compares the resource id that the page 3 image's drawable was created from.
		assertEquals(drawable, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) key(3, id)).getDrawable())
				.getCreatedFromResId());
	}
}
