/*
 * Drives learning mode end to end: entering it from the info button, pressing keys so the unit can
 * learn them, answering with unit replies, and checking key marks, the learned-keys list, delete
 * frames and picked key images, several of them across a restart on the same database. The info
 * button's background tells whether learning is on.
 */
package nhu.csie.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LearningTest extends AppCase {

	private static int resId(Drawable drawable) {
		// A view without a drawable counts as resource 0.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	private int infoIcon() {
		return resId(main.findViewById(R.id.main_button_info).getBackground());
	}

	private void okOnLatestDialog() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private String latestDialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private void enterLearning(int page) {
		show(page);
		main.findViewById(R.id.main_button_info).performClick();
		okOnLatestDialog();
	}

	private static void release(View key) {
		touch(key, MotionEvent.ACTION_UP);
		Host.idle();
	}

	@Test
	public void theInfoButtonEntersLearningOnLearningPagesOnly() {
		connect();
		int[][] pages = { { 1, 0x0A }, { 8, 0x0C }, { 9, 0x0B }, { 10, 0x0D }, { 11, 0x0E } };
		for (int[] page : pages) {
			enterLearning(page[0]);
			// Each learning page sends fff7, its machine byte and f0 on entering, and the info
			// icon turns to main_learn.
			assertEquals(String.format("fff7%02xf0", page[1]), unit.received());
			assertEquals(R.drawable.main_learn, infoIcon());
		}
		show(3);
		main.findViewById(R.id.main_button_info).performClick();
		// Page 3 refuses with a dialog and sends nothing.
		assertEquals("Current device can't learn！", latestDialogMessage());
		assertEquals("", unit.received());
	}

	@Test
	public void aLearnedKeyIsMarkedOnceAndKeptAcrossARestart() {
		connect();
		Object[][] cases = { { 1, R.id.mode_tv_btn_mute, "ff0a11f0" }, { 8, R.id.mode_aux_btn_mute, "ff0c11f0" },
				{ 9, R.id.mode_dvd_btn_rec, "ff0b1ef0" } };
		for (Object[] c : cases) {
			int page = (Integer) c[0];
			View key = key(page, (Integer) c[1]);
			enterLearning(page);
			// Drops the enter frame so the next read holds only the key's own frame.
			unit.received();
			press(key);
			assertEquals(c[2], unit.received());
			Host.clearToasts();
			// An FB F7 reply fails the learning with a toast and leaves the key unmarked.
			unit.reply(0xFB, 0xF7);
			waitForToast("Learning Failed...");
			assertTrue(resId(key.getBackground()) != R.drawable.button_learn_style);
			for (int twice = 0; twice < 2; twice++) {
				press(key);
				unit.reply(0xFA, 0xF7);
				Host.waitFor(() -> resId(key.getBackground()) == R.drawable.button_learn_style);
			}
			unit.reply(0xF7, 0xFA);
			Host.waitFor(() -> infoIcon() == R.drawable.main_info);
			main.findViewById(R.id.delete).performClick();
			// The list holds one row that deletes all plus one row per learned key, so a count of
			// 2 shows a key learned twice is listed once.
			assertEquals(2, learnedList().getAdapter().getCount());
			ShadowDialog.getLatestDialog().dismiss();
		}
		restart();
		for (Object[] c : cases) {
			// After the restart the marks come back on all three pages.
			assertEquals(R.drawable.button_learn_style, resId(key((Integer) c[0], (Integer) c[1]).getBackground()));
		}
	}

	@Test
	public void leavingLearningSendsLeaveFramesAndTheUnitEndsLearningOnEveryPage() {
		connect();
		for (int page : new int[] { 1, 8, 9 }) {
			enterLearning(page);
		}
		unit.received();
		main.findViewById(R.id.main_button_back).performClick();
		// Leaving sends f7 ff, machine, f0 for all five learning pages in the order 0a, 0c, 0b,
		// 0d, 0e, even for pages 10 and 11, which were never entered.
		assertEquals("f7ff0af0f7ff0cf0f7ff0bf0f7ff0df0f7ff0ef0", unit.received());
		assertEquals(R.drawable.main_info, infoIcon());
		for (int[] page : new int[][] { { 8, 0x0C }, { 9, 0x0B } }) {
			show(page[0]);
			main.findViewById(R.id.delete).performClick();
			// Out of learning, delete on pages 8 and 9 sends the delete-all frame fff8de with that
			// page's machine byte.
			assertEquals("out of learning, delete acts", String.format("fff8de%02xf0", page[1]), unit.received());
		}

		int[][] replies = { { 0xF7, 0xFA }, { 0xFB, 0xFF } };
		for (int[] reply : replies) {
			for (int page : new int[] { 1, 8, 9, 10, 11 }) {
				enterLearning(page);
			}
			unit.received();
			// Both the F7 FA and the FB FF reply end learning on every page at once, turning the
			// icon back.
			unit.reply(reply);
			Host.waitFor(() -> infoIcon() == R.drawable.main_info);
			for (int page : new int[] { 10, 11 }) {
				release(key(page, R.id.mode_others_btn7));
				assertEquals("never learned, out of learning: nothing sent", "", unit.received());
			}
			show(1);
			main.findViewById(R.id.delete).performClick();
			assertEquals("fff8de0af0", unit.received());
		}
		// The full-container toast must have appeared at some point across the two rounds.
		assertTrue(Host.toasts().contains("The learning container is full!"));
	}

	private ListView learnedList() {
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mode_others_setting_listview);
	}

	private void deleteRow(int row) {
		ListView list = learnedList();
		// Builds the row view straight from the adapter and clicks its delete button, so the click
		// handler set in getView runs without the row being on screen.
		list.getAdapter().getView(row, null, list).findViewById(R.id.mode_others_setting_listview_item_delete).performClick();
		Host.idle();
	}

	private void learn(int page, View... keys) {
		enterLearning(page);
		for (View key : keys) {
			int normal = resId(key.getBackground());
			press(key);
			unit.reply(0xFA, 0xF7);
			// Waits until the background differs from the one before the press, which also covers
			// keys whose unlearned style is not button_normol_style.
			Host.waitFor(() -> resId(key.getBackground()) != normal);
		}
		// The F7 FA reply ends learning, and the final read drops every frame sent meanwhile.
		unit.reply(0xF7, 0xFA);
		Host.waitFor(() -> infoIcon() == R.drawable.main_info);
		unit.received();
	}

	@Test
	public void theLearnedKeysListDeletesOneOrAll() {
		// Before any link the delete button answers with a toast.
		main.findViewById(R.id.delete).performClick();
		assertTrue(Host.toasts().contains("After connecting the device to use."));
		connect();
		View mute = key(1, R.id.mode_tv_btn_mute), ok = key(1, R.id.mode_tv_layout3_ok), up = key(1, R.id.mode_tv_layout3_up);
		learn(1, mute, ok, up);

		main.findViewById(R.id.delete).performClick();
		// Row 0 deletes all and rows 1 to 3 follow learning order, mute, OK, up; deleting row 2
		// removes OK alone with frame fff80a17f0.
		assertEquals(4, learnedList().getAdapter().getCount());
		deleteRow(2);
		assertEquals("fff80a17f0", unit.received());
		assertEquals(R.drawable.button_normol_style, resId(ok.getBackground()));
		assertEquals(R.drawable.button_learn_style, resId(mute.getBackground()));

		main.findViewById(R.id.delete).performClick();
		assertEquals(3, learnedList().getAdapter().getCount());
		// Row 0 deletes everything: the frame is fff8de0af0 and each key gets its own unlearned
		// style back, button_top_style for up.
		deleteRow(0);
		assertEquals("fff8de0af0", unit.received());
		assertEquals(R.drawable.button_normol_style, resId(mute.getBackground()));
		assertEquals(R.drawable.button_top_style, resId(up.getBackground()));

		main.findViewById(R.id.delete).performClick();
		// With nothing left, delete still sends delete-all and toasts.
		assertEquals("fff8de0af0", unit.received());
		assertTrue(Host.toasts().contains("delete all!"));

		int[][] others = { { 8, R.id.mode_aux_btn_power, 0x0C }, { 9, R.id.mode_dvd_btn_power, 0x0B } };
		for (int[] other : others) {
			learn(other[0], key(other[0], other[1]));
			main.findViewById(R.id.delete).performClick();
			deleteRow(1);
			// On pages 8 and 9 the single learned key is row 1, and deleting it sends fff8, the
			// machine byte, 00, f0.
			assertEquals(String.format("fff8%02x00f0", other[2]), unit.received());
		}

		enterLearning(1);
		main.findViewById(R.id.delete).performClick();
		// Inside learning mode delete is refused with a dialog.
		assertEquals("it don't work in the learning mode.", latestDialogMessage());
	}

	@Test
	public void dvdKeysSharingAnImageAreLearnedAndDeletedEachOnItsOwn() {
		connect();
		learn(9, key(9, R.id.mode_dvd_btn_sec_up), key(9, R.id.mode_dvd_btn_vol_up));
		main.findViewById(R.id.delete).performClick();
		assertEquals(3, learnedList().getAdapter().getCount());
		// Row 2 is vol_up; sec_up keeps its mark after the restart, so keys that share an image
		// are tracked separately.
		deleteRow(2);
		restart();
		assertEquals(R.drawable.button_learn_style, resId(key(9, R.id.mode_dvd_btn_sec_up).getBackground()));
		assertTrue(R.drawable.button_learn_style != resId(key(9, R.id.mode_dvd_btn_vol_up).getBackground()));
	}

	@Test
	public void aLongPressOnALearningPageKeyAsksThenStartsLearning() {
		connect();
		int[][] pages = { { 10, 0x0D }, { 11, 0x0E } };
		for (int[] page : pages) {
			show(page[0]);
			View key = key(page[0], R.id.mode_others_btn3);
			touch(key, MotionEvent.ACTION_DOWN);
			// Holding btn3 for 1000 ms on pages 10 and 11 asks before learning; the release after
			// OK sends the enter frame, then the key frame ff, machine, 02, f0.
			advance(1000);
			release(key);
			assertEquals("Start learning?", latestDialogMessage());
			okOnLatestDialog();
			release(key);
			assertEquals(String.format("fff7%02xf0ff%02x02f0", page[1], page[1]), unit.received());
		}
	}

	@Test
	public void learningPagesSendOnlyLearnedKeysUntilDeleteAll() {
		connect();
		int[][] pages = { { 10, 0x0D }, { 11, 0x0E } };
		for (int[] page : pages) {
			View learned = key(page[0], R.id.mode_others_btn3);
			enterLearning(page[0]);
			// In learning mode a release on these pages sends the key frame right after the enter
			// frame.
			release(learned);
			assertEquals(String.format("fff7%02xf0ff%02x02f0", page[1], page[1]), unit.received());
			unit.reply(0xFA, 0xF7);
			Host.waitFor(() -> resId(learned.getBackground()) == R.drawable.button_learn_style);
			unit.reply(0xF7, 0xFA);
			Host.waitFor(() -> infoIcon() == R.drawable.main_info);
		}
		restart();
		connect();
		for (int[] page : pages) {
			show(page[0]);
			release(key(page[0], R.id.mode_others_btn3));
			// After the restart btn3 sends and the never-learned btn4 sends nothing, so only one
			// frame arrives.
			release(key(page[0], R.id.mode_others_btn4));
			assertEquals(String.format("ff%02x02f0", page[1]), unit.received());
			main.findViewById(R.id.delete).performClick();
			assertEquals(String.format("fff8de%02xf0", page[1]), unit.received());
			// After delete-all btn3 sends nothing and its background is back to
			// button_normol_style.
			release(key(page[0], R.id.mode_others_btn3));
			assertEquals("", unit.received());
			assertEquals(R.drawable.button_normol_style, resId(key(page[0], R.id.mode_others_btn3).getBackground()));
		}
	}

	private void pickImage(int position) {
		Dialog picker = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) picker.findViewById(R.id.gridView1);
		// The picker offers 34 images, and the clicked position is the index into that list.
		assertEquals(34, grid.getAdapter().getCount());
		grid.getOnItemClickListener().onItemClick(grid, null, position, position);
		Host.idle();
		// Tells the activity its window has focus again, as after the picker dialog closes.
		controller.windowFocusChanged(true);
	}

	@Test
	public void keyImagesArePickedKeptAcrossARestartAndClearedByTheFirstEntry() {
		connect();
		for (int page : new int[] { 10, 11 }) {
			show(page);
			main.findViewById(R.id.main_button_setting).performClick();
			okOnLatestDialog();
			// After the setting button is confirmed, releasing btn5 opens the image picker;
			// position 5 gives the down image.
			release(key(page, R.id.mode_others_btn5));
			pickImage(5);
			assertEquals(R.drawable.down, resId(((ImageButton) key(page, R.id.mode_others_btn5)).getDrawable()));
		}
		restart();
		connect();
		int[][] pages = { { 10, 0x0D }, { 11, 0x0E } };
		for (int[] page : pages) {
			ImageButton key = (ImageButton) key(page[0], R.id.mode_others_btn5);
			assertEquals(R.drawable.down, resId(key.getDrawable()));
			show(page[0]);
			main.findViewById(R.id.main_button_setting).performClick();
			okOnLatestDialog();
			release(key);
			pickImage(0);
			// Picking position 0 clears the key's image and sends fff8, the machine byte, 04, f0.
			assertEquals(0, resId(key.getDrawable()));
			assertEquals(String.format("fff8%02x04f0", page[1]), unit.received());
		}
	}
}
