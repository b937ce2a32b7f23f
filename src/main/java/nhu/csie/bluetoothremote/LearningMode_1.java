/*
 * Runs a page of 20 buttons whose infrared-style codes can be learned. Each button's fixed tag is
 * the key that links the ImageButton, two SQLite tables and their in-memory copies. The
 * constructor loads the icon table into ListViewImgTag and mapView, and the learned-tag table into
 * ListViewImgTag2. It then calls init(), which wires the listeners and repaints the buttons from
 * that state, so loading must come first. Taps are routed by two flags. When isOndraw is set, a
 * tap opens an icon picker. When inLearning is set, a tap sends a learning code. Otherwise a tap
 * sends the tag as a command, but only for learned tags. afterGetRecevice records nowTag as
 * learned, replacing earlier entries for it.
 */
package nhu.csie.bluetoothremote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nhu.csie.bluetoothremote.bluetooth.BluetoothService;

public class LearningMode_1 extends Mode {
	private static final String debugTag = "BluetoothRemote-LearningMode_1";
	private static final boolean debug = true;
	private BluetoothService bluetoothService = null;
	/**
	 * Mode number passed with every BluetoothService call made from this page.
	 */
	private int whichMode = 4;
	/**
	 * Set only after a confirmed long press while the service is connected, and cleared in this
	 * class only by cancelLearningMode; while true, every tap sends a learning code for the tapped
	 * tag.
	 */
	public boolean inLearning = false;
	private ViewPager viewPager = null;
	private String databaseName = "BluetoothRemote";
	private SQLiteDatabase db = null;

	/**
	 * One row per tag with a custom icon; DrawId holds a raw R.drawable id, which init() and the
	 * picker feed straight into setImageResource.
	 */
	private String tableName = "LearningMode_1";
	private String tableName2 = "LearningMode_1_d"; // 已被學習的按鍵Tag

	/**
	 * These statics are shared by every instance, and each constructor call replaces them with
	 * fresh collections.
	 */
	private static ArrayList<String> ListViewImgTag = null; // 有自訂圖示的按鍵Tag
	private static ArrayList<String> ListViewImgTag2 = null; // 已被學習的按鍵Tag
	/**
	 * Maps each tag set in init() to its ImageButton; values are typed Object, so every lookup
	 * casts, and an unknown tag yields null.
	 */
	private HashMap<String, Object> btnMap = null;
	private static HashMap<String, Integer> mapView = null; // 使Btn Tag與Resid
															// 產生關係
	private String nowTag;
	private static int nowVId;
	/**
	 * Cached picker dialog; it is nulled after an icon is chosen so the next tap builds a new one.
	 */
	private AlertDialog adddialog;
	/**
	 * Written false by the constructor whenever the icon table has rows; this class never reads
	 * it.
	 */
	private static final String PREF_FirstLearning = "JudgeFirstLearning_1";
	private static final String PREF = "BlueTooth_Learning";
	/**
	 * Toggled only through the onSettingTouch dialogs; while true, taps open the icon picker and
	 * long presses do nothing.
	 */
	private boolean isOndraw = false;

	private LinearLayout mode_others_layout1;
	private RelativeLayout mode_others_layout1_1;
	private RelativeLayout mode_others_layout1_2;
	private LinearLayout mode_others_layout2;
	private LinearLayout mode_others_layout3;
	private LinearLayout mode_others_layout4;

	private ImageButton mode_others_btn1;
	private ImageButton mode_others_btn2;
	private ImageButton mode_others_btn3;
	private ImageButton mode_others_btn4;
	private ImageButton mode_others_btn5;
	private ImageButton mode_others_btn6;
	private ImageButton mode_others_btn7;
	private ImageButton mode_others_btn8;
	private ImageButton mode_others_btn9;
	private ImageButton mode_others_btn10;
	private ImageButton mode_others_btn11;
	private ImageButton mode_others_btn12;
	private ImageButton mode_others_btn13;
	private ImageButton mode_others_btn14;
	private ImageButton mode_others_btn15;
	private ImageButton mode_others_btn16;
	private ImageButton mode_others_btn17;
	private ImageButton mode_others_btn18;
	private ImageButton mode_others_btn19;
	private ImageButton mode_others_btn20;

	LearningMode_1(Context context, View mView, int vWidth, int vHeight,
			BluetoothService bluetoothService, ViewPager viewPager) {
		super(context, mView, vWidth, vHeight);
		this.bluetoothService = bluetoothService;
		// Stores this page on a public field of the service, so the service holds a reference back
		// to it.
		this.bluetoothService.learningMode_1 = this;
		this.viewPager = viewPager;

		ListViewImgTag = new ArrayList<String>();
		ListViewImgTag2 = new ArrayList<String>();
		mapView = new HashMap<String, Integer>();

		// The database file lives directly in the app's data directory under the package name,
		// e.g. "/data/data/<package>/BluetoothRemote.db".
		db = SQLiteDatabase.openOrCreateDatabase("/data/data/"
				+ context.getApplicationContext().getPackageName() + "/"
				+ databaseName + ".db", null);
		// IF NOT EXISTS keeps rows from earlier runs, so each construction reloads what was saved
		// before.
		String dbStr = "CREATE TABLE IF NOT EXISTS " + tableName
				+ "(DrawNo integer primary key autoincrement,"
				+ "Tag text,DrawId integer)";

		db.execSQL(dbStr);

		String dbStr_get = "select * from " + tableName;
		Cursor c_temp = db.rawQuery(dbStr_get, null);

		// moveToFirst followed by moveToNext reads every row; columns are read by position from
		// select *, so 1 is Tag and 2 is DrawId. An empty table skips the whole block and leaves
		// the preference untouched.
		if (c_temp.moveToFirst()) {
			ListViewImgTag.add(c_temp.getString(1));
			mapView.put(c_temp.getString(1), c_temp.getInt(2));

			while (c_temp.moveToNext()) {
				ListViewImgTag.add(c_temp.getString(1));
				mapView.put(c_temp.getString(1), c_temp.getInt(2));
			}
			SharedPreferences settings = context.getSharedPreferences(PREF,
					Context.MODE_PRIVATE);
			settings.edit().putBoolean(PREF_FirstLearning, false).commit();
		}
		c_temp.close();

		// Learned tags keep only the tag text; a row's presence is what marks a button as learned.
		String dbStr2 = "CREATE TABLE IF NOT EXISTS " + tableName2
				+ "(DrawNo integer primary key autoincrement,"
				+ "Tag text)";

		db.execSQL(dbStr2);

		String dbStr_get2 = "select * from " + tableName2;
		Cursor c_temp2 = db.rawQuery(dbStr_get2, null);

		if (c_temp2.moveToFirst()) {
			ListViewImgTag2.add(c_temp2.getString(1));

			while (c_temp2.moveToNext()) {
				ListViewImgTag2.add(c_temp2.getString(1));
			}
		}
		c_temp2.close();

		// Must run after both lists are loaded because it paints from them; the two listener
		// fields are instance initializers, which run before this constructor body, so they are
		// non-null here.
		init();
	}

	/**
	 * Tells the service to leave learning for this mode and makes taps send commands again.
	 */
	public void cancelLearningMode() {
		bluetoothService.sendLeaveLearning(whichMode);
		inLearning = false;
	}

	@Override
	protected void init() {
		if (debug)
			Log.d(debugTag, "In LearningMode_1 - init()");

		// The layouts are looked up here only so adjustWindow and setColorStyle can size and
		// colour them.
		mode_others_layout1_1 = (RelativeLayout) mView
				.findViewById(R.id.mode_others_layout1_1);
		mode_others_layout1_2 = (RelativeLayout) mView
				.findViewById(R.id.mode_others_layout1_2);

		mode_others_layout1 = (LinearLayout) mView
				.findViewById(R.id.mode_others_layout_1);
		mode_others_layout2 = (LinearLayout) mView
				.findViewById(R.id.mode_others_layout_2);
		mode_others_layout3 = (LinearLayout) mView
				.findViewById(R.id.mode_others_layout_3);
		mode_others_layout4 = (LinearLayout) mView
				.findViewById(R.id.mode_others_layout_4);

		// Each tag must match the "Btn" + n + "_OTHER" keys that clear() rebuilds and the Tag
		// values stored in both tables.
		mode_others_btn1 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn1);
		mode_others_btn1.setOnTouchListener(btn_touch_event);
		mode_others_btn1.setTag("Btn1_OTHER");

		mode_others_btn2 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn2);
		mode_others_btn2.setOnTouchListener(btn_touch_event);
		mode_others_btn2.setTag("Btn2_OTHER");

		mode_others_btn3 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn3);
		mode_others_btn3.setOnTouchListener(btn_touch_event);
		mode_others_btn3.setTag("Btn3_OTHER");

		mode_others_btn4 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn4);
		mode_others_btn4.setOnTouchListener(btn_touch_event);
		mode_others_btn4.setTag("Btn4_OTHER");

		mode_others_btn5 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn5);
		mode_others_btn5.setOnTouchListener(btn_touch_event);
		mode_others_btn5.setTag("Btn5_OTHER");

		mode_others_btn6 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn6);
		mode_others_btn6.setOnTouchListener(btn_touch_event);
		mode_others_btn6.setTag("Btn6_OTHER");

		mode_others_btn7 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn7);
		mode_others_btn7.setOnTouchListener(btn_touch_event);
		mode_others_btn7.setTag("Btn7_OTHER");

		mode_others_btn8 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn8);
		mode_others_btn8.setOnTouchListener(btn_touch_event);
		mode_others_btn8.setTag("Btn8_OTHER");

		mode_others_btn9 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn9);
		mode_others_btn9.setOnTouchListener(btn_touch_event);
		mode_others_btn9.setTag("Btn9_OTHER");

		mode_others_btn10 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn10);
		mode_others_btn10.setOnTouchListener(btn_touch_event);
		mode_others_btn10.setTag("Btn10_OTHER");

		mode_others_btn11 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn11);
		mode_others_btn11.setOnTouchListener(btn_touch_event);
		mode_others_btn11.setTag("Btn11_OTHER");

		mode_others_btn12 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn12);
		mode_others_btn12.setOnTouchListener(btn_touch_event);
		mode_others_btn12.setTag("Btn12_OTHER");

		mode_others_btn13 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn13);
		mode_others_btn13.setOnTouchListener(btn_touch_event);
		mode_others_btn13.setTag("Btn13_OTHER");

		mode_others_btn14 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn14);
		mode_others_btn14.setOnTouchListener(btn_touch_event);
		mode_others_btn14.setTag("Btn14_OTHER");

		mode_others_btn15 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn15);
		mode_others_btn15.setOnTouchListener(btn_touch_event);
		mode_others_btn15.setTag("Btn15_OTHER");

		mode_others_btn16 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn16);
		mode_others_btn16.setOnTouchListener(btn_touch_event);
		mode_others_btn16.setTag("Btn16_OTHER");

		mode_others_btn17 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn17);
		mode_others_btn17.setOnTouchListener(btn_touch_event);
		mode_others_btn17.setTag("Btn17_OTHER");

		mode_others_btn18 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn18);
		mode_others_btn18.setOnTouchListener(btn_touch_event);
		mode_others_btn18.setTag("Btn18_OTHER");

		mode_others_btn19 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn19);
		mode_others_btn19.setOnTouchListener(btn_touch_event);
		mode_others_btn19.setTag("Btn19_OTHER");

		mode_others_btn20 = (ImageButton) mView
				.findViewById(R.id.mode_others_btn20);
		mode_others_btn20.setOnTouchListener(btn_touch_event);
		mode_others_btn20.setTag("Btn20_OTHER");

		btnMap = new HashMap<String, Object>();
		btnMap.put("Btn1_OTHER", mode_others_btn1);
		btnMap.put("Btn2_OTHER", mode_others_btn2);
		btnMap.put("Btn3_OTHER", mode_others_btn3);
		btnMap.put("Btn4_OTHER", mode_others_btn4);
		btnMap.put("Btn5_OTHER", mode_others_btn5);
		btnMap.put("Btn6_OTHER", mode_others_btn6);
		btnMap.put("Btn7_OTHER", mode_others_btn7);
		btnMap.put("Btn8_OTHER", mode_others_btn8);
		btnMap.put("Btn9_OTHER", mode_others_btn9);
		btnMap.put("Btn10_OTHER", mode_others_btn10);
		btnMap.put("Btn11_OTHER", mode_others_btn11);
		btnMap.put("Btn12_OTHER", mode_others_btn12);
		btnMap.put("Btn13_OTHER", mode_others_btn13);
		btnMap.put("Btn14_OTHER", mode_others_btn14);
		btnMap.put("Btn15_OTHER", mode_others_btn15);
		btnMap.put("Btn16_OTHER", mode_others_btn16);
		btnMap.put("Btn17_OTHER", mode_others_btn17);
		btnMap.put("Btn18_OTHER", mode_others_btn18);
		btnMap.put("Btn19_OTHER", mode_others_btn19);
		btnMap.put("Btn20_OTHER", mode_others_btn20);
		// A long press on any button offers to start learning.
		for (Object btn : btnMap.values())
			((ImageButton) btn).setOnLongClickListener(btn_longclick_event);

		// Restores saved icons; every stored tag must be a key of btnMap and mapView, or the cast
		// chain or the Integer unboxing hits null.
		for (int i = 0; i < ListViewImgTag.size(); i++)
			((ImageButton) (btnMap.get(ListViewImgTag.get(i)))).setImageResource(mapView.get(ListViewImgTag.get(i)));
		// Learned buttons get the learn-style background so they differ from unlearned ones.
		for (int i = 0; i < ListViewImgTag2.size(); i++)
			((ImageButton) (btnMap.get(ListViewImgTag2.get(i)))).setBackgroundResource(R.drawable.button_learn_style);
	}

	@Override
	protected void initWindow() {
	}

	/**
	 * Gives every button the learn-style background, whether or not it has been learned.
	 */
	void setColorStyle() {
		mode_others_layout1_1.setBackgroundResource(R.drawable.layout1_1);
		mode_others_layout1_2.setBackgroundResource(R.drawable.layout1_2);

		Collection values = btnMap.values();
		for (Iterator iter = values.iterator(); iter.hasNext();)
			((ImageButton) iter.next()).setBackgroundResource(R.drawable.button_learn_style);
	}

	@Override
	protected void adjustWindow() {
		if (debug)
			Log.d(debugTag, "===== adjustWindow() - LearningMode_1 =====");
		LinearLayout.LayoutParams params_1_1 = (LinearLayout.LayoutParams) mode_others_layout1_1
				.getLayoutParams();
		// Integer division truncates before multiplying; e.g. vHeight 1000 gives 1000/40 = 25,
		// times 6 = 150.
		params_1_1.height = vHeight / 40 * 6;
		mode_others_layout1_1.setLayoutParams(params_1_1);

		// The middle area takes what is left; for vHeight 1000 that is 1000 - 111*2 - 150 = 628.
		// These later heights are changed in place without setLayoutParams.
		mode_others_layout1_2.getLayoutParams().height = vHeight - (vHeight / 9)*2 - vHeight / 40 * 6;
		mode_others_layout1.getLayoutParams().height = vHeight / 40 * 6;
		mode_others_layout2.getLayoutParams().height = vHeight / 40 * 6;
		mode_others_layout3.getLayoutParams().height = vHeight / 40 * 6;
		mode_others_layout4.getLayoutParams().height = vHeight / 40 * 6;

		if (debug)
			Log.d(debugTag, "===== adjustWindow() - LearningMode_1 end=====");
	}

	/**
	 * Uses nowTag from the most recent ACTION_UP; it adds without checking for duplicates, which
	 * is why afterGetRecevice calls judgeDeleteListViewItem first.
	 */
	private void insertBtnToSetting() {
		if (debug)
			Log.d(debugTag, "into insertBtnToSetting");

		ListViewImgTag2.add(nowTag);
		((ImageButton) btnMap.get(nowTag)).setBackgroundResource(R.drawable.button_learn_style);
		String dbStr = "insert into " + tableName2 + "(Tag) values('" + nowTag
				+ "')";
		db.execSQL(dbStr);

		if (debug)
			Log.d(debugTag, "into insertBtnToSetting - ListViewImgTag2 size:" + ListViewImgTag2.size());
	}

	/**
	 * Removes nowTag from the learned list and the learned table; one db.delete call removes every
	 * matching row at once.
	 */
	public void judgeDeleteListViewItem() {
		for (int i = 0; i < ListViewImgTag2.size(); i++) {
			if (nowTag.equals(ListViewImgTag2.get(i))) {
				db.delete(tableName2, "Tag=?",
						new String[] { ListViewImgTag2.get(i) });
				Log.d(debugTag, "!!!!:" + ListViewImgTag2.get(i));
				ListViewImgTag2.remove(i);
			}

		}
	}

	/**
	 * Wipes both tables and all in-memory state, then resets each button to no icon and the normal
	 * background.
	 */
	public void clear() {
		db.execSQL("delete from " + tableName);
		db.execSQL("delete from " + tableName2);

		ListViewImgTag.clear();
		ListViewImgTag2.clear();
		mapView.clear();

		// Rebuilds the 20 keys from their numbers, e.g. i = 0 gives "Btn1_OTHER", so the loop
		// bound must match the number of buttons in init().
		for (int i = 0; i < 20; i++) {
			((ImageButton) (btnMap.get("Btn" + (i + 1) + "_OTHER")))
					.setImageResource(0);
			((ImageButton) (btnMap.get("Btn" + (i + 1) + "_OTHER")))
					.setBackgroundResource(R.drawable.button_normol_style);
		}
	}

	/**
	 * Every other method here uses db, so this must be the last call on the page.
	 */
	public void closeDB() {
		db.close();
	}

	/**
	 * Both branches only ask for confirmation; the flag changes only on OK, and
	 * setCancelable(false) forces a choice.
	 */
	public void onSettingTouch() {
		if (isOndraw) {
			new AlertDialog.Builder(context)
					.setMessage("Exit background mode button？")
					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setPositiveButton(context.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									isOndraw = false;
								}
							}).setCancelable(false).show();
		} else {
			new AlertDialog.Builder(context)
					.setMessage("Into background mode button？")
					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setPositiveButton(context.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									isOndraw = true;
								}
							}).setCancelable(false).show();
		}
	}

	/**
	 * Called from outside this class; it drops any old learned entry for nowTag before adding it
	 * again, so the list and table hold it after the call.
	 */
	public void afterGetRecevice() {
		judgeDeleteListViewItem();
		insertBtnToSetting();
	}

	/**
	 * Confirms before the service is asked to start learning for this mode.
	 */
	View.OnLongClickListener btn_longclick_event = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Does nothing in draw mode. Learning starts only after confirmation and only when the
			// service is connected.
			if (!isOndraw) {
				new AlertDialog.Builder(context)
						.setMessage("Start learning?")
						.setNegativeButton("cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton(context.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// When not connected, OK just closes the dialog: nothing
										// is sent and inLearning stays false.
										if (bluetoothService.getState() == BluetoothService.State_Connected) {
											bluetoothService
													.sendLearning(whichMode);
											inLearning = true;
										}
									}
								}).setCancelable(false).show();
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};

	/**
	 * Every button shares this listener and tells itself apart only by its tag.
	 */
	View.OnTouchListener btn_touch_event = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Only ACTION_UP is acted on; every other action falls through to return false.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Stored in a field because the picker, afterGetRecevice and
				// judgeDeleteListViewItem all read nowTag later.
				nowTag = v.getTag().toString();

				if (isOndraw) {
					// Grid position indexes this array directly; e.g. position 5 stores and shows
					// R.drawable.down, while position 0 is the clearing entry.
					Integer[] listImg = { R.drawable.btn_normol,
							R.drawable.tv_power, R.drawable.tv_fun,
							R.drawable.tv_mute, R.drawable.up, R.drawable.down,
							R.drawable.tv_input, R.drawable.tv_sub,
							R.drawable.tv_layout3_back,
							R.drawable.tv_layout3_menu,
							R.drawable.tv_layout3_info,
							R.drawable.tv_layout3_ok, R.drawable.learn_img1,
							R.drawable.learn_img2, R.drawable.learn_img3,
							R.drawable.learn_img4, R.drawable.learn_img5,
							R.drawable.learn_img6, R.drawable.learn_img7,
							R.drawable.learn_img8, R.drawable.learn_img9,
							R.drawable.learn_img10, R.drawable.tv_layout4_0,
							R.drawable.tv_layout4_1, R.drawable.tv_layout4_2,
							R.drawable.tv_layout4_3, R.drawable.tv_layout4_4,
							R.drawable.tv_layout4_5, R.drawable.tv_layout4_6,
							R.drawable.tv_layout4_7, R.drawable.tv_layout4_8,
							R.drawable.tv_layout4_9,
							R.drawable.tv_layout4_cycle,
							R.drawable.tv_layout4_enter };
					ArrayList<Integer> list = new ArrayList<Integer>();
					for (int i = 0; i < listImg.length; i++) {
						list.add(listImg[i]);
					}

					View view = LayoutInflater.from(context).inflate(
							R.layout.mode_others_gridview, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("select a image！");
					builder.setView(view);

					GridView gridView = (GridView) view
							.findViewById(R.id.gridView1);
					ImgAdapter listadpt = new ImgAdapter(context, list);
					gridView.setAdapter(listadpt);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View v, int position, long id) {
							// 第一項為清除圖示與學習紀錄
							if (position == 0) {
								// Undoes both the icon and the learned state in memory and in the
								// database, then asks the service to delete the learned code for
								// this tag.
								mapView.remove(nowTag);
								db.delete(tableName, "Tag=?",
										new String[] { nowTag });
								((ImageButton) (btnMap.get(nowTag)))
										.setImageResource(0);
								ListViewImgTag.remove(nowTag);
								((ImageButton) (btnMap.get(nowTag)))
										.setBackgroundResource(R.drawable.button_normol_style);

								ListViewImgTag2.remove(nowTag);
								db.delete(tableName2, "Tag=?",
										new String[] { nowTag });
								bluetoothService.sendDeleteLearning(
										whichMode, nowTag);
							} else {
								// Deleting any existing row before inserting keeps one icon row
								// per tag, so a second pick replaces the first.
								mapView.put(nowTag, listImg[position]);

								if (ListViewImgTag.contains(nowTag)) {
									db.delete(tableName, "Tag=?",
											new String[] { nowTag });
									ListViewImgTag.remove(nowTag);
								}

								ListViewImgTag.add(nowTag);

								String dbStr = "insert into "
										+ tableName
										+ "(Tag,DrawId) values('"
										+ nowTag
										+ "',"
										+ String.valueOf(listImg[position])
										+ ")";

								db.execSQL(dbStr);
								((ImageButton) (btnMap.get(nowTag)))
										.setImageResource(listImg[position]);
							}
							// Clearing the field makes the next tap build a fresh dialog.
							adddialog.dismiss();
							adddialog = null;
						}
					});

					// A dialog closed without picking an icon stays cached and is shown again; its
					// listener reads the nowTag field, so the pick applies to the button just
					// tapped.
					if (adddialog == null)
						adddialog = builder.create();

					adddialog.show();
				} else if (!inLearning) {
					for (int i = 0; i < ListViewImgTag2.size(); i++) {
						Log.d(debugTag, "ListViewImgRid2.get(" + i + "):"
								+ ListViewImgTag2.get(i));
						if (v.getTag().toString()
								.equals(ListViewImgTag2.get(i))) {
							bluetoothService.sendCode(whichMode, v.getTag()
									.toString());

							if (debug)
								Log.d(debugTag,
										"btn_touch_event(NOTLearning) - 送出編碼:"
												+ v.getTag().toString());
						}
					}
				} else {
					// While learning, any button's tag is sent as the code to learn, learned or
					// not.
					bluetoothService
							.sendLearningCode(whichMode, v.getTag().toString());
				}

				break;
			}
			// Returning false lets the button's own touch handling run, which is what detects long
			// presses and shows the pressed state.
			return false;
		}

	};

	@Override
	protected void initOnWindowFocusChanged() {
		if (debug)
			Log.d(debugTag, "===== onWindowFocusChanged - LearningMode_1 =====");
		adjustWindow();
		if (debug)
			Log.d(debugTag,
					"===== onWindowFocusChanged - LearningMode_1 End =====");

	}

}
