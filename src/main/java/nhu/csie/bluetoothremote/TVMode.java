/*
 * Drives one TV remote screen: it wires the buttons of six layout regions, sends each press over
 * the BluetoothService as a tag string, keeps eight favorite channel numbers in an SQLite table,
 * and records which buttons have learned codes. The constructor opens the database, loads or seeds
 * the favorites table, loads the learned-button list when index is 1, and then calls init to look
 * up views and attach listeners. A normal touch calls sendCode with the button's tag. When
 * inLearning is true, a touch calls sendLearningCode and stores the button's id and tag, which
 * afterGetRecevice later turns into a settings-list entry and a learned background. The fav, menu,
 * num, fun and rec buttons each open one overlay at a Y position computed by adjustWindow, and
 * initWindow returns the screen to its base layout; many fields are static, so every TVMode
 * instance shares them.
 */
package nhu.csie.bluetoothremote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import nhu.csie.bluetoothremote.bluetooth.BluetoothService;

public class TVMode extends Mode {
	/**
	 * Gates most of the Log.d calls; the learning and settings paths log without checking it.
	 */
	private final static boolean debug = true;
	private final static String debugTag = "BluetoothRemote - TVMode";
	
	/**
	 * Set on each press from a touch handler and read later by afterGetRecevice and
	 * insertBtnToSetting, so it always refers to the most recently pressed button.
	 */
	private static String nowTag;
	private static int nowVId;
	/**
	 * These heights are written only by adjustWindow and read by the panel click handlers to place
	 * overlays. They stay 0 until adjustWindow has run. Being static, they hold whichever instance
	 * measured last.
	 */
	private static int layout1_1_Height = 0;
	private static int layout1_2_Height = 0;
	private static int layout2_Height_fav = 0;
	private static int layout3_Height_menu = 0;
	private static int layout4_Height_num = 0;
	private static int layout5_Height_fun = 0;
	private static int layout6_Height_rec = 0;
	/**
	 * Holds the digit of the last keypad press in the favorite-edit dialog. It is not reset
	 * between presses, so an id that matches no case re-appends the previous digit.
	 */
	private static String clickString = "";
	/**
	 * Holds the digits typed so far for the grid cell being edited. Each long press resets it, and
	 * so does the clear button.
	 */
	private static String sumString="";
	/**
	 * Whenever this list is non-empty, slot 0 holds the delete-all image and slot i (i ≥ 1) pairs
	 * with ListViewImgTag slot i-1. The methods below all index the two lists with that offset.
	 */
	private static ArrayList<Integer> ListViewImgRid = null;//用來紀錄自定按鈕的圖片id
	private static ArrayList<String> ListViewImgTag = null;
	
	private BluetoothService bluetoothService = null;
	/**
	 * This field is never reassigned in this class, so every bluetoothService call here passes 0
	 * as the mode.
	 */
	private int whichMode = 0;
	/**
	 * At most one of these five flags is true at a time. Each panel opens through
	 * setButtonSelectColor, which calls initWindow, and initWindow clears all five first.
	 */
	private boolean favOpen = false;
	private boolean menuOpen = false;
	private boolean numOpen = false;
	private boolean funOpen = false;
	private boolean recOpen = false;

	/**
	 * Top Y of the lower panel, set by adjustWindow to the height of layout1_1. Every overlay
	 * position is computed from this base.
	 */
	private float layout1_2_initY = 0;

	private ImageButton mode_tv_btn_num, mode_tv_btn_power, mode_tv_btn_mute, mode_tv_btn_sub;
	private ImageButton mode_tv_btn_fav, mode_tv_btn_fun, mode_tv_btn_rec, mode_tv_btn_vol_up;
	private ImageButton mode_tv_btn_ch_up, mode_tv_btn_vol_down, mode_tv_btn_ch_down, mode_tv_btn_menu;
	private TextView mode_tv_text_vol, mode_tv_text_ch;
	private RelativeLayout mode_tv_layout1_1, mode_tv_layout1_2, mode_tv_layout2, mode_tv_layout3;
	private RelativeLayout mode_tv_layout4, mode_tv_layout5, mode_tv_layout6;
	private ImageButton mode_tv_layout3_menu, mode_tv_layout3_back, mode_tv_layout3_guide, mode_tv_layout3_info, mode_tv_layout3_ok;
	private ImageButton mode_tv_layout3_up, mode_tv_layout3_down, mode_tv_layout3_left, mode_tv_layout3_right;
	private ImageButton mode_tv_layout4_0, mode_tv_layout4_1, mode_tv_layout4_2, mode_tv_layout4_3, mode_tv_layout4_4;
	private ImageButton mode_tv_layout4_5, mode_tv_layout4_6, mode_tv_layout4_7, mode_tv_layout4_8, mode_tv_layout4_9;
	private ImageButton mode_tv_layout4_enter, mode_tv_layout4_cycle;
	private ImageButton mode_tv_layout5_r, mode_tv_layout5_g, mode_tv_layout5_b, mode_tv_layout5_y;
	private ImageButton mode_tv_layout5_f, mode_tv_layout5_ppv, mode_tv_layout5_rad;
	private ImageButton mode_tv_layout6_play, mode_tv_layout6_pause, mode_tv_layout6_rew;
	private ImageButton mode_tv_layout6_ff, mode_tv_layout6_stop, mode_tv_layout6_video;
	
	private GridView mode_tv_layout2_gridview = null;
	/**
	 * Holds the eight favorite channel numbers. Grid position k corresponds to the table row whose
	 * FavNo is k+1.
	 */
	private int[] gridview_text_ary = null;
	/**
	 * The grid cell chosen by the last long press. The dialog's digit, clear and OK buttons all
	 * write into this slot.
	 */
	private int whichItemClick = 0;
	private String databaseName = "BluetoothRemote";
	private SQLiteDatabase db = null;
	private String tableName;
	/**
	 * This table holds the learned buttons as drawable id plus tag. It is created and read only
	 * when index is 1.
	 */
	private String tableLearning = "tv_learning";
	
	/**
	 * Maps each button tag to its ImageButton so setBtnStyle can find a view from a stored tag. It
	 * is built only for index 1.
	 */
	private HashMap<String, Object> btnMap = null;
	/**
	 * The reference is kept so deleteListViewItem can dismiss the dialog that onSettingTouch
	 * created.
	 */
	public AlertDialog settingdialog=null;//設定按鈕
	
	/**
	 * This public flag is flipped from outside the class, except that deleteListViewItem resets
	 * it. While it is true, the touch handlers call sendLearningCode instead of sendCode, and the
	 * repeat runnable is not started.
	 */
	public boolean inLearning = false;

	
	/**
	 * The order of steps matters. The favorites array and the learned lists must be filled before
	 * init, because init builds the grid adapter from the array and restyles buttons from
	 * ListViewImgTag.
	 */
	TVMode(Context context, View mView, int vWidth, int vHeight, BluetoothService bluetoothService, int index) {
		super(context, mView, vWidth, vHeight);
		this.bluetoothService = bluetoothService;
		this.index = index;
		// The database file sits under the app's data directory, named from the package name plus
		// databaseName. It is opened or created on every construction.
		db = SQLiteDatabase.openOrCreateDatabase( "/data/data/" + context.getApplicationContext().getPackageName() + "/" + databaseName + ".db", null);//建立db
		
		// Index 1 uses tv_mode and any other index uses tv_mode2, so two TV instances keep
		// separate favorite lists.
		if(index == 1)
		tableName = "tv_mode";
		else
		tableName = "tv_mode2";
		
		// 建立資料表
		String dbStr = "CREATE TABLE IF NOT EXISTS " + tableName + "(FavNo integer primary key autoincrement,FavValue integer)";
		// Because FavNo autoincrements, the first eight inserts into a new table get FavNo 1 to 8.
		db.execSQL(dbStr);
		
		// The grid always has eight cells, whatever the table holds.
		gridview_text_ary = new int[8];
		String dbStr_get = "select * from " + tableName;
		Cursor c_temp;
		c_temp = db.rawQuery(dbStr_get, null);
		// moveToFirst returns false on an empty table, which sends control to the seeding branch.
		if (c_temp.moveToFirst()) // detect if empty.
		{
			// Row j fills slot j from column 1 (FavValue), so rows in cursor order become grid
			// cells 0, 1, 2 and so on.
			for (int j = 0; j < c_temp.getCount(); j++) // if not empty
			{
				c_temp.moveToPosition(j);
				gridview_text_ary[j] = c_temp.getInt(1);
			}
		} else {
			// Seeding eight zero rows gives FavNo 1 to 8 on a fresh table. The OK handler's "where
			// FavNo = k+1" updates depend on that numbering.
			for (int i = 0; i < 8; i++) // if empty, insert default.
			{
				gridview_text_ary[i] = 0;
				String dbStr_d = "insert into " + tableName + "(FavValue) values(0)";
				db.execSQL(dbStr_d);
			}
		}
		c_temp.close();
		if(index == 1)//只有第一台才會顯示自定義按鈕
		{
			// Both static lists are replaced each time an index-1 instance is built. Other
			// instances leave them as they are.
			ListViewImgRid = new ArrayList<Integer>();
			ListViewImgTag = new ArrayList<String>();
			// Column 1 is DrawId, the drawable shown in the settings list, and column 2 is Tag,
			// the button tag used to restyle the button.
			String dbStr1 = "CREATE TABLE IF NOT EXISTS "+tableLearning + "(DrawNo integer primary key autoincrement,DrawId integer,Tag text)";
			db.execSQL(dbStr1);
			String dbStr_get1 = "select * from "+tableLearning;
			Cursor c_temp1;
			c_temp1 = db.rawQuery(dbStr_get1,null);
			// The delete-all image is added only when at least one learned row exists. This keeps
			// the rule that slot 0 exists only alongside real entries.
			if(c_temp1.moveToFirst()) // detect if empty.
			{
				// For example, two stored rows (A, "Mute_TV") and (B, "Num_1_TV") give Rid
				// [deleteall, A, B] and Tag ["Mute_TV", "Num_1_TV"].
				ListViewImgRid.add(R.drawable.deleteall);
				ListViewImgRid.add(c_temp1.getInt(1));
				ListViewImgTag.add(c_temp1.getString(2));
				while (c_temp1.moveToNext())
				{
					ListViewImgRid.add(c_temp1.getInt(1));
					ListViewImgTag.add(c_temp1.getString(2));
				}
			}	
			c_temp1.close();
		}
		// init runs last because it needs the loaded favorites and learned tags.
		init();
	}

	protected void init() {

		// The repeat runnable is posted here, so it runs on the main thread alongside the views.
		mhandler = new Handler(Looper.getMainLooper());
		// Logs entry into init when debug is on.
		if(debug) Log.d(debugTag, "In Tv_mode - init()");

		mode_tv_layout1_1 = (RelativeLayout)mView.findViewById(R.id.mode_tv_layout1_1);
		mode_tv_layout1_2 = (RelativeLayout)mView.findViewById(R.id.mode_tv_layout1_2);

		// ----------------------------------------------------------------------------------------------------
		// mode_tv_layout1
		// ----------------------------------------------------------------------------------------------------

		mode_tv_btn_power = (ImageButton)mView.findViewById(R.id.mode_tv_btn_power);
		
		// Power has its own listener that acts on ACTION_UP. The other single-shot buttons use
		// btn_touch_event, which fires on ACTION_DOWN.
		mode_tv_btn_power.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction())                //獲得動作
				{
				// On release, learning mode records the id and tag for afterGetRecevice and asks
				// the device to learn the key. Otherwise it sends the fixed tag "Power_TV" with
				// this instance's index.
				case MotionEvent.ACTION_UP: 
					if(inLearning)
					{
						nowVId = v.getId();
						nowTag = v.getTag().toString();
						bluetoothService.sendLearningCode(whichMode, v.getTag().toString());
					}
					else 
					bluetoothService.sendCode(whichMode, "Power_TV", index);
					break;
				}
				// Returning false leaves the event unconsumed, so the button's normal
				// pressed-state handling still runs.
				return false;
			}
		});
		
		// The tag is what the learning path sends and what btnMap uses as the key.
		mode_tv_btn_power.setTag("Power_TV");
		
		//--------
		mode_tv_btn_fav = (ImageButton)mView.findViewById(R.id.mode_tv_btn_fav);

		// The fav button toggles the favorites grid overlay in place of the lower panel.
		mode_tv_btn_fav.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(View v) {

				// A second press closes the overlay. initWindow already clears favOpen, and the
				// next line clears it again.
				if (favOpen) {
					initWindow();
					if(debug) Log.d(debugTag, "In Fav打開前  layout2_initY :" + layout1_2_initY);
					favOpen = false;
				} else {
					// setButtonSelectColor runs initWindow first, so any other open panel closes
					// and its flag clears before favOpen is set.
					setButtonSelectColor(mode_tv_btn_fav);
					
					mode_tv_layout1_2.setVisibility(View.INVISIBLE);
					// The overlay is centred over the hidden panel at initY + (panelHeight -
					// overlayHeight) / 2. adjustWindow gives both the same height, so the offset
					// is 0 and, for example, Y = 360 when initY is 360.
					mode_tv_layout2.setY(layout1_2_initY + ((layout1_2_Height - layout2_Height_fav) / 2));
					if(debug) {
						Log.d(debugTag, "In Fav打開後  layout2_initY :" + layout1_2_initY);
						Log.d(debugTag, "In Fav打開後  layout1_2_StretchHeight_fav :" + layout2_Height_fav);
					}
					favOpen = true;
					setVisibility(mode_tv_layout2);
				}
			}
		});
		
		mode_tv_btn_mute = (ImageButton)mView.findViewById(R.id.mode_tv_btn_mute);
		// btn_touch_event sends one code per press, on finger down.
		mode_tv_btn_mute.setOnTouchListener(btn_touch_event);
		mode_tv_btn_mute.setTag("Mute_TV");
		mode_tv_text_vol = (TextView)mView.findViewById(R.id.mode_tv_text_vol);
		mode_tv_text_ch = (TextView)mView.findViewById(R.id.mode_tv_text_ch);

		mode_tv_btn_vol_up = (ImageButton)mView.findViewById(R.id.mode_tv_btn_vol_up);
		// btn_touch_series repeats the code while the button is held, for both volume and channel.
		mode_tv_btn_vol_up.setOnTouchListener(btn_touch_series);
		mode_tv_btn_vol_up.setTag("Volplus_TV");
		
		mode_tv_btn_vol_down = (ImageButton)mView.findViewById(R.id.mode_tv_btn_vol_down);
		mode_tv_btn_vol_down.setOnTouchListener(btn_touch_series);
		mode_tv_btn_vol_down.setTag("Volsub_TV");
		
		mode_tv_btn_sub = (ImageButton)mView.findViewById(R.id.mode_tv_btn_sub);
		mode_tv_btn_sub.setOnTouchListener(btn_touch_event);
		mode_tv_btn_sub.setTag("Subtitle_TV");
		
		mode_tv_btn_ch_up = (ImageButton)mView.findViewById(R.id.mode_tv_btn_ch_up);
		mode_tv_btn_ch_up.setOnTouchListener(btn_touch_series);
		mode_tv_btn_ch_up.setTag("CHplus_TV");
		
		mode_tv_btn_ch_down = (ImageButton)mView.findViewById(R.id.mode_tv_btn_ch_down);
		mode_tv_btn_ch_down.setOnTouchListener(btn_touch_series);
		mode_tv_btn_ch_down.setTag("CHsub_TV");

		mode_tv_btn_menu = (ImageButton)mView.findViewById(R.id.mode_tv_btn_menu);
		// The menu button toggles the directional/OK overlay (layout3) the same way fav toggles
		// layout2.
		mode_tv_btn_menu.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(View v) {

				if (menuOpen) {
					initWindow();
					if(debug) Log.d(debugTag, "In menu打開前  layout2_initY :" + layout1_2_initY);
					menuOpen = false;

				} else {
					setButtonSelectColor(mode_tv_btn_menu);
					mode_tv_layout1_2.setVisibility(View.INVISIBLE);
					menuOpen = true;
					// layout3 has the same height as layout1_2, so this resolves to
					// layout1_2_initY.
					mode_tv_layout3.setY(layout1_2_initY
							+ ((layout1_2_Height - layout3_Height_menu) / 2));
					setVisibility(mode_tv_layout3);
				}

			}

		});

		//--------
		mode_tv_btn_num = (ImageButton)mView.findViewById(R.id.mode_tv_btn_num);

		// Unlike the other panels, num keeps layout1_2 visible. It slides layout1_2 up by the
		// keypad height and hides the top row instead.
		mode_tv_btn_num.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(View v) {

				if (numOpen) {
					initWindow();
					// initWindow has already reset this Y, because numOpen was true when it ran.
					mode_tv_layout1_2.setY(layout1_2_initY);
					if(debug) Log.d(debugTag, "In num打開前 layout2_initY :" + layout1_2_initY);
					numOpen = false;
				} else {
					setButtonSelectColor(mode_tv_btn_num);
					// With vHeight 1800, the keypad is 1100 tall and initY is 360, so layout1_2
					// moves to Y = -740. Its height is 740, so its bottom edge sits exactly at the
					// top of the view.
					mode_tv_layout1_2.setY(layout1_2_initY -  layout4_Height_num );
					if(debug) Log.d(debugTag, "In num打開後 layout2_initY :" + layout1_2_initY);
					numOpen = true;

					setVisibility(mode_tv_layout4);
					// With the same numbers, 360 + 740 - 1100 = 0, so the keypad fills from the
					// top, over the hidden layout1_1.
					mode_tv_layout4.setY(layout1_2_initY + layout1_2_Height -  layout4_Height_num);
					mode_tv_layout1_1.setVisibility(View.INVISIBLE);
				}
				
			}

		});

		mode_tv_btn_fun = (ImageButton)mView.findViewById(R.id.mode_tv_btn_fun);

		// The fun button toggles the colour and extra-function overlay (layout5), centred like
		// fav.
		mode_tv_btn_fun.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(View v) {

				if (funOpen) {

					initWindow();
					if(debug) Log.d(debugTag, "In fun打開前  layout2_initY :" + layout1_2_initY);
					funOpen = false;
				} else {
					setButtonSelectColor(mode_tv_btn_fun);
					mode_tv_layout1_2.setVisibility(View.INVISIBLE);
					if(debug) Log.d(debugTag, "In fun打開後 layout2_initY :" + layout1_2_initY);

					funOpen = true;

					// layout5's height matches layout1_2's, so the centring offset is 0 here too.
					mode_tv_layout5.setY(layout1_2_initY + ((layout1_2_Height - layout5_Height_fun) / 2));
					setVisibility(mode_tv_layout5);
					 
				}

			}

		});

		mode_tv_btn_rec = (ImageButton)mView.findViewById(R.id.mode_tv_btn_rec);
		// The rec button toggles the playback/record overlay (layout6), centred the same way.
		mode_tv_btn_rec.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(View v) {

				if (recOpen) {
					initWindow();
					if(debug) Log.d(debugTag, "In rec打開前  layout2_initY :" + layout1_2_initY);
					recOpen = false;
				} else {
					setButtonSelectColor(mode_tv_btn_rec);
					mode_tv_layout1_2.setVisibility(View.INVISIBLE);
					recOpen = true;

					// layout6's height is computed with the same formula as layout1_2's, so it
					// lands on layout1_2_initY.
					mode_tv_layout6.setY(layout1_2_initY + ((layout1_2_Height - layout6_Height_rec) / 2));
					setVisibility(mode_tv_layout6);
				}

			}

		});

		// ----------------------------------------------------------------------------------------------------
		// mode_tv_layout2
		// ----------------------------------------------------------------------------------------------------
		
		mode_tv_layout2 = (RelativeLayout)mView.findViewById(R.id.mode_tv_layout2);
		
		mode_tv_layout2_gridview = (GridView)mView.findViewById(R.id.mode_tv_layout2_gridView);
		

		// Each cell's map holds the int under "ItemText". SimpleAdapter shows it in the cell's
		// TextView as its string form, so a stored 0 shows as "0".
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < gridview_text_ary.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", gridview_text_ary[i]);
			lstImageItem.add(map);
		}

		SimpleAdapter saImageItems = new SimpleAdapter(context, lstImageItem,
				R.layout.mode_tv_layout2_gridview_item, new String[] { "ItemText" },
				new int[] { R.id.mode_tv_layout2_gridview_textView });
		mode_tv_layout2_gridview.setAdapter(saImageItems);
		
		// A long press opens the dialog that edits the number in that cell.
		mode_tv_layout2_gridview.setOnItemLongClickListener(new gridviewLongClick());
		
		// A short press sends the cell's channel number as a decimal string to the device. It is
		// ignored while learning.
		mode_tv_layout2_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
				if(!inLearning)
				{
				bluetoothService.sendFavViewNum(String.valueOf(gridview_text_ary[which]), index);
				}
			}
			
		});
		
		// ----------------------------------------------------------------------------------------------------
		// mode_tv_layout3
		// ----------------------------------------------------------------------------------------------------
		
		mode_tv_layout3 = (RelativeLayout)mView.findViewById(R.id.mode_tv_layout3);
		
		// Every layout3 button shares btn_touch_event and differs only by tag, which is the code
		// name sent.
		mode_tv_layout3_menu = (ImageButton)mView.findViewById(R.id.mode_tv_layout3_menu);
		mode_tv_layout3_menu.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_menu.setTag("MainFun_Menu_TV");
		mode_tv_layout3_back = (ImageButton)mView.findViewById(R.id.mode_tv_layout3_back);
		mode_tv_layout3_back.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_back.setTag("MainFun_Back_TV");
		mode_tv_layout3_guide = (ImageButton)mView.findViewById(R.id.mode_tv_layout3_guide);
		mode_tv_layout3_guide.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_guide.setTag("MainFun_Guide_TV");
		mode_tv_layout3_info = (ImageButton)mView.findViewById(R.id.mode_tv_layout3_info);
		mode_tv_layout3_info.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_info.setTag("MainFun_Info_TV");
		mode_tv_layout3_ok = (ImageButton)mView.findViewById(R.id.mode_tv_layout3_ok);
		mode_tv_layout3_ok.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_ok.setTag("MainFun_Ok_TV");
		mode_tv_layout3_up = (ImageButton)mView.findViewById(R.id.mode_tv_layout3_up);
		mode_tv_layout3_up.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_up.setTag("MainFun_Up_TV");
		mode_tv_layout3_down = (ImageButton)mView.findViewById(R.id.mode_tv_layout3_down);
		mode_tv_layout3_down.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_down.setTag("MainFun_Down_TV");
		mode_tv_layout3_left = (ImageButton)mView.findViewById(R.id.mode_tv_layout3_left);
		mode_tv_layout3_left.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_left.setTag("MainFun_Left_TV");
		mode_tv_layout3_right = (ImageButton)mView.findViewById(R.id.mode_tv_layout3_right);
		mode_tv_layout3_right.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_right.setTag("MainFun_Right_TV");
		
		// ----------------------------------------------------------------------------------------------------
		// mode_tv_layout4
		// ----------------------------------------------------------------------------------------------------
		
		mode_tv_layout4 = (RelativeLayout)mView.findViewById(R.id.mode_tv_layout4);
		
		// The keypad digits also share btn_touch_event. Each tag carries its digit.
		mode_tv_layout4_1 = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_1);
		mode_tv_layout4_1.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_1.setTag("Num_1_TV");
		mode_tv_layout4_2 = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_2);
		mode_tv_layout4_2.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_2.setTag("Num_2_TV");
		mode_tv_layout4_3 = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_3);
		mode_tv_layout4_3.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_3.setTag("Num_3_TV");
		mode_tv_layout4_4 = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_4);
		mode_tv_layout4_4.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_4.setTag("Num_4_TV");
		mode_tv_layout4_5 = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_5);
		mode_tv_layout4_5.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_5.setTag("Num_5_TV");
		mode_tv_layout4_6 = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_6);
		mode_tv_layout4_6.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_6.setTag("Num_6_TV");
		mode_tv_layout4_7 = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_7);
		mode_tv_layout4_7.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_7.setTag("Num_7_TV");
		mode_tv_layout4_8 = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_8);
		mode_tv_layout4_8.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_8.setTag("Num_8_TV");
		mode_tv_layout4_9 = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_9);
		mode_tv_layout4_9.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_9.setTag("Num_9_TV");
		mode_tv_layout4_0 = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_0);
		mode_tv_layout4_0.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_0.setTag("Num_0_TV");
		// The enter key is tagged Input_TV, and btnMap and ridTransformToDrawableID treat it under
		// that tag.
		mode_tv_layout4_enter = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_enter);
		mode_tv_layout4_enter.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_enter.setTag("Input_TV");
		mode_tv_layout4_cycle = (ImageButton)mView.findViewById(R.id.mode_tv_layout4_cycle);
		mode_tv_layout4_cycle.setOnTouchListener(btn_touch_event);
		mode_tv_layout4_cycle.setTag("Num_Retun_TV");
		
		// ----------------------------------------------------------------------------------------------------
		// mode_tv_layout5
		// ----------------------------------------------------------------------------------------------------
		
		mode_tv_layout5 = (RelativeLayout)mView.findViewById(R.id.mode_tv_layout5);
		
		// The layout5 buttons use the same single-press listener. Their R, G, B and Y tags get
		// distinct learned styles in setBtnStyle.
		mode_tv_layout5_r = (ImageButton)mView.findViewById(R.id.mode_tv_layout5_r);
		mode_tv_layout5_r.setOnTouchListener(btn_touch_event);
		mode_tv_layout5_r.setTag("Subfun_R_TV");
		mode_tv_layout5_g = (ImageButton)mView.findViewById(R.id.mode_tv_layout5_g);
		mode_tv_layout5_g.setOnTouchListener(btn_touch_event);
		mode_tv_layout5_g.setTag("Subfun_G_TV");
		mode_tv_layout5_b = (ImageButton)mView.findViewById(R.id.mode_tv_layout5_b);
		mode_tv_layout5_b.setOnTouchListener(btn_touch_event);
		mode_tv_layout5_b.setTag("Subfun_B_TV");
		mode_tv_layout5_y = (ImageButton)mView.findViewById(R.id.mode_tv_layout5_y);
		mode_tv_layout5_y.setOnTouchListener(btn_touch_event);
		mode_tv_layout5_y.setTag("Subfun_Y_TV");
		mode_tv_layout5_f = (ImageButton)mView.findViewById(R.id.mode_tv_layout5_f);
		mode_tv_layout5_f.setOnTouchListener(btn_touch_event);
		mode_tv_layout5_f.setTag("Subfun_F_TV");
		mode_tv_layout5_ppv = (ImageButton)mView.findViewById(R.id.mode_tv_layout5_ppv);
		mode_tv_layout5_ppv.setOnTouchListener(btn_touch_event);
		mode_tv_layout5_ppv.setTag("Subfun_ppv_TV");
		mode_tv_layout5_rad = (ImageButton)mView.findViewById(R.id.mode_tv_layout5_rad);
		mode_tv_layout5_rad.setOnTouchListener(btn_touch_event);
		mode_tv_layout5_rad.setTag("Subfun_radio_TV");
		// ----------------------------------------------------------------------------------------------------
		// mode_tv_layout6
		// ----------------------------------------------------------------------------------------------------
		
		mode_tv_layout6 = (RelativeLayout)mView.findViewById(R.id.mode_tv_layout6);
		
		// The layout6 playback buttons use the single-press listener too.
		mode_tv_layout6_play = (ImageButton)mView.findViewById(R.id.mode_tv_layout6_play);
		mode_tv_layout6_play.setOnTouchListener(btn_touch_event);
		mode_tv_layout6_play.setTag("Record_Start_TV");
		mode_tv_layout6_pause = (ImageButton)mView.findViewById(R.id.mode_tv_layout6_pause);
		mode_tv_layout6_pause.setOnTouchListener(btn_touch_event);
		mode_tv_layout6_pause.setTag("Record_Pause_TV");
		mode_tv_layout6_rew = (ImageButton)mView.findViewById(R.id.mode_tv_layout6_rew);
		mode_tv_layout6_rew.setOnTouchListener(btn_touch_event);
		mode_tv_layout6_rew.setTag("Record_Rewind_TV");
		mode_tv_layout6_ff = (ImageButton)mView.findViewById(R.id.mode_tv_layout6_ff);
		mode_tv_layout6_ff.setOnTouchListener(btn_touch_event);
		mode_tv_layout6_ff.setTag("Record_FastForward_TV");
		mode_tv_layout6_stop = (ImageButton)mView.findViewById(R.id.mode_tv_layout6_stop);
		mode_tv_layout6_stop.setOnTouchListener(btn_touch_event);
		mode_tv_layout6_stop.setTag("Record_Stop_TV");
		mode_tv_layout6_video = (ImageButton)mView.findViewById(R.id.mode_tv_layout6_video);
		mode_tv_layout6_video.setOnTouchListener(btn_touch_event);
		mode_tv_layout6_video.setTag("Record_Rec_TV");
		if(index == 1)
		{
			// Keys are exactly the tags set on the buttons above, so a tag read back from nowTag
			// or the database finds its view.
			btnMap = new HashMap<String,Object>();//製做按鈕的map 方便讀取
			btnMap.put("Power_TV", mode_tv_btn_power);
			btnMap.put("Mute_TV", mode_tv_btn_mute);
			btnMap.put("Input_TV", mode_tv_layout4_enter);
			btnMap.put("Volplus_TV", mode_tv_btn_vol_up);
			btnMap.put("Volsub_TV", mode_tv_btn_vol_down);
			btnMap.put("CHplus_TV", mode_tv_btn_ch_up);
			btnMap.put("CHsub_TV", mode_tv_btn_ch_down);
			btnMap.put("Subtitle_TV", mode_tv_btn_sub);
			
			btnMap.put("MainFun_Menu_TV", mode_tv_layout3_menu);
			btnMap.put("MainFun_Back_TV", mode_tv_layout3_back);
			btnMap.put("MainFun_Guide_TV", mode_tv_layout3_guide);
			btnMap.put("MainFun_Info_TV", mode_tv_layout3_info);
			btnMap.put("MainFun_Up_TV", mode_tv_layout3_up);
			btnMap.put("MainFun_Down_TV", mode_tv_layout3_down);
			btnMap.put("MainFun_Left_TV", mode_tv_layout3_left);
			btnMap.put("MainFun_Right_TV", mode_tv_layout3_right);
			btnMap.put("MainFun_Ok_TV", mode_tv_layout3_ok);
			
			btnMap.put("Num_1_TV" , mode_tv_layout4_1);
			btnMap.put("Num_2_TV" , mode_tv_layout4_2);
			btnMap.put("Num_3_TV" , mode_tv_layout4_3);
			btnMap.put("Num_4_TV" , mode_tv_layout4_4);
			btnMap.put("Num_5_TV" , mode_tv_layout4_5);
			btnMap.put("Num_6_TV" , mode_tv_layout4_6);
			btnMap.put("Num_7_TV" , mode_tv_layout4_7);
			btnMap.put("Num_8_TV" , mode_tv_layout4_8);
			btnMap.put("Num_9_TV" , mode_tv_layout4_9);
			btnMap.put("Num_0_TV" , mode_tv_layout4_0);
			btnMap.put("Num_Retun_TV", mode_tv_layout4_cycle);
			
			btnMap.put("Subfun_F_TV", mode_tv_layout5_f);
			btnMap.put("Subfun_ppv_TV", mode_tv_layout5_ppv);
			btnMap.put("Subfun_radio_TV", mode_tv_layout5_rad);
			btnMap.put("Subfun_R_TV", mode_tv_layout5_r);
			btnMap.put("Subfun_G_TV", mode_tv_layout5_g);
			btnMap.put("Subfun_B_TV", mode_tv_layout5_b);
			btnMap.put("Subfun_Y_TV", mode_tv_layout5_y);
			
			btnMap.put("Record_Start_TV", mode_tv_layout6_play);
			btnMap.put("Record_Rec_TV", mode_tv_layout6_video);
			btnMap.put("Record_Pause_TV", mode_tv_layout6_pause);
			btnMap.put("Record_FastForward_TV", mode_tv_layout6_ff);
			btnMap.put("Record_Rewind_TV", mode_tv_layout6_rew);
			btnMap.put("Record_Stop_TV", mode_tv_layout6_stop);
			
			// This loop must come after btnMap is filled, because setBtnStyle looks each stored
			// tag up there to paint it with the learned background.
			for(int i = 0 ; i<ListViewImgTag.size() ; i++)
			{
				Log.d(debugTag , ":"+ListViewImgTag.size());
				setBtnStyle(ListViewImgTag.get(i) , 1);
			}
		}
	}
	/**
	 * Tells the device to leave learning for this mode. The inLearning flag is not changed here.
	 */
	public void cancelLearningMode()
	{
		bluetoothService.sendLeaveLearning(whichMode);
	}
	//插入設定檔
		private void insertBtnToSetting(int btnID){
			Log.d(debugTag,"into insertBtnToSetting");
			int dID = ridTransformToDrawableID(btnID);
			if(dID != 0){
				Log.d(debugTag,"into insertBtnToSetting - dID!=0");
				// On the first learned button, the delete-all image goes into slot 0, so the new
				// entry lands at slot 1 and its tag at tag slot 0.
				if (ListViewImgRid.size() == 0)
				{
					//第一個放刪除全部的圖案的id
					ListViewImgRid.add(R.drawable.deleteall);
				}
				ListViewImgRid.add(dID);
				ListViewImgTag.add(nowTag);
				setBtnStyle(nowTag , 1);
				String dbStr = "insert into "+tableLearning +"(DrawId,Tag) values("+dID+",'"+nowTag+"')";
				db.execSQL(dbStr);
				Log.d(debugTag,"into insertBtnToSetting - ListViewImgRid size:"+ListViewImgRid.size());
			}
		}
		//判斷設定檔是否要刪除 收到回傳值時訊號時執行這一個函式
		public void judgeDeleteListViewItem(int btnID)
		{
			int dID = ridTransformToDrawableID(btnID);
			for(int i =0 ; i<ListViewImgRid.size() ; i++)
			{
				if(dID == ListViewImgRid.get(i))
				{
					// Removes every stored row whose DrawId equals this icon.
					db.delete(tableLearning, "DrawId=?",new String[]{ListViewImgRid.get(i).toString()});
					Log.d(debugTag, "!!!!:"+new String[]{ListViewImgRid.get(i).toString()});
					ListViewImgRid.remove(i);
					ListViewImgTag.remove(i-1);
				}
			}
		}
		//設定按鈕獲得焦點後執行這一個動作
		public void onSettingTouch() {
			if (ListViewImgRid.size() != 0) 
			{
					View alert_view = LayoutInflater.from(context).inflate(R.layout.mode_others_setting_dialog, null);
					AlertDialog.Builder builder =new AlertDialog.Builder(context);
					builder.setTitle(context.getString(R.string.mode_others_key_edit));
					builder.setView(alert_view);
					ListView mListView = (ListView) alert_view.findViewById(R.id.mode_others_setting_listview);
					// Row 0 carries only the delete-all image. Rows i ≥ 1 also carry tag i-1,
					// matching the slot offset of the two lists.
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					//listview從1開始因為
					//position0是刪除全部－－－分開指定
					for(int i = 0 ; i<ListViewImgRid.size() ; i++)
					{
						HashMap<String , Object > item = new HashMap<String , Object >();
						item.put("img" , ListViewImgRid.get(i));
						
						if(i>0)
						item.put("tag" , ListViewImgTag.get(i-1));
						list.add(item);
					}
					//將data的資料放入 並接上listview
					ListViewAdapter_1 adapter = new ListViewAdapter_1(context, list,this,bluetoothService,1);
					mListView.setAdapter(adapter);
					
					//設定按鈕
					settingdialog = builder.setPositiveButton(context.getString(R.string.mode_others_back),new DialogInterface.OnClickListener() {
		    			
		    			@Override
		    			public void onClick(DialogInterface arg0, int arg1) {
		    			}
		    		} ).setCancelable(false).create();//key不得消失
				        settingdialog.show();//show
				}
				else 
				{
					// An empty list still sends the device-side delete-all, so device and app both
					// end with no learned codes.
					bluetoothService.sendDeleteAll(whichMode);
					cleanData();	
					Toast.makeText(context, "delete all!", Toast.LENGTH_SHORT).show();
				}
		}
		/**
		 * which is the settings-list row. Row 0 wipes every learned entry, and row n removes Rid
		 * slot n and tag slot n-1. Either way the dialog closes and learning mode ends.
		 */
		public void deleteListViewItem(int which)
		{
			if(which == 0)
			{
				db.execSQL("delete from "+tableLearning);
				// Buttons are restored to normal style before the lists are cleared, because the
				// tags are needed to find them.
				for(int i = 0 ; i<ListViewImgTag.size() ; i++)
				{
					setBtnStyle(ListViewImgTag.get(i) , 2);
				}
				ListViewImgRid.clear();
				ListViewImgTag.clear();
			}
			else
			{
				// For example, with Rid [deleteall, A, B] and which = 2, B's rows are deleted, Rid
				// becomes [deleteall, A], and tag slot 1 is restyled and removed.
				db.delete(tableLearning, "DrawId=?",new String[]{ListViewImgRid.get(which).toString()});
				ListViewImgRid.remove(which);
				// Removing from Rid first does not shift the tag list, so which-1 still points at
				// the matching tag.
				setBtnStyle(ListViewImgTag.get(which-1) , 2);
				ListViewImgTag.remove(which-1);
				// Dropping the lone delete-all image empties the list, so onSettingTouch takes its
				// empty branch next time.
				if(ListViewImgRid.size() == 1)//只剩刪除全部的項目
					ListViewImgRid.remove(0);
			}
			// settingdialog must already exist, which means this is reached only while the dialog
			// from onSettingTouch is showing.
			settingdialog.dismiss();
			inLearning=false;		
		}
		
		//按鈕id對應的圖片id
		private int ridTransformToDrawableID(int rid){
			switch(rid){
		  	  	case R.id.mode_tv_btn_power:
				{
					return R.drawable.tv_power;
				}
				case R.id.mode_tv_btn_mute:
				{
					return R.drawable.tv_mute;
				}
				case R.id.mode_tv_layout4_enter:
				{
					return R.drawable.tv_layout4_av;
				}
				case R.id.mode_tv_btn_sub:
				{
					return R.drawable.tv_sub;
				}
				case R.id.mode_tv_btn_ch_up:
				{
					return R.drawable.up;
				}
				case R.id.mode_tv_btn_ch_down:
				{
					return R.drawable.down; 
				}
				case R.id.mode_tv_btn_vol_down:
				{
					return R.drawable.down1; 
				}
				case R.id.mode_tv_btn_vol_up:
				{
					return R.drawable.up1; 
				}
				case R.id.mode_tv_layout3_menu:
				{
					return R.drawable.tv_layout3_menu; 
				}
				case R.id.mode_tv_layout3_back:
				{
					return R.drawable.tv_layout3_back; 
				}
				case R.id.mode_tv_layout3_guide:
				{
					return R.drawable.tv_layout3_guide; 
				}
				case R.id.mode_tv_layout3_info:
				{
					return R.drawable.tv_layout3_info; 
				}
				case R.id.mode_tv_layout3_ok:
				{
					return R.drawable.tv_layout3_ok; 
				}
				case R.id.mode_tv_layout3_up:
				{
					return R.drawable.tv_layout3_up; 
				}
				case R.id.mode_tv_layout3_down:
				{
					return R.drawable.tv_layout3_down; 
				}
				case R.id.mode_tv_layout3_left:
				{
					return R.drawable.tv_layout3_left; 
				}
				case R.id.mode_tv_layout3_right:
				{
					return R.drawable.tv_layout3_right; 
				}
				case R.id.mode_tv_layout4_1:
				{
					return R.drawable.tv_layout4_1; 
				}
				case R.id.mode_tv_layout4_2:
				{
					return R.drawable.tv_layout4_2; 
				}
				case R.id.mode_tv_layout4_3:
				{
					return R.drawable.tv_layout4_3; 
				}
				case R.id.mode_tv_layout4_4:
				{
					return R.drawable.tv_layout4_4; 
				}
				case R.id.mode_tv_layout4_5:
				{
					return R.drawable.tv_layout4_5; 
				}
				case R.id.mode_tv_layout4_6:
				{
					return R.drawable.tv_layout4_6; 
				}
				case R.id.mode_tv_layout4_7:
				{
					return R.drawable.tv_layout4_7; 
				}
				case R.id.mode_tv_layout4_8:
				{
					return R.drawable.tv_layout4_8; 
				}
				case R.id.mode_tv_layout4_9:
				{
					return R.drawable.tv_layout4_9; 
				}
				case R.id.mode_tv_layout4_0:
				{
					return R.drawable.tv_layout4_0; 
				}
				case R.id.mode_tv_layout4_cycle:
				{
					return R.drawable.tv_layout4_ch; 
				}
				case R.id.mode_tv_layout5_r:
				{
					return R.drawable.tv_layout5_r; 
				}
				case R.id.mode_tv_layout5_b:
				{
					return R.drawable.tv_layout5_b; 
				}
				case R.id.mode_tv_layout5_y:
				{
					return R.drawable.tv_layout5_y; 
				}
				case R.id.mode_tv_layout5_g:
				{
					return R.drawable.tv_layout5_g; 
				}
				case R.id.mode_tv_layout5_rad:
				{
					return R.drawable.tv_layout5_rad; 
				}
				case R.id.mode_tv_layout5_ppv:
				{
					return R.drawable.tv_layout5_ppv; 
				}
				case R.id.mode_tv_layout5_f:
				{
					return R.drawable.tv_layout5_f; 
				}
				case R.id.mode_tv_layout6_rew:
				{
					return R.drawable.tv_layout6_rew; 
				}
				case R.id.mode_tv_layout6_video:
				{
					return R.drawable.tv_layout6_video; 
				}
				case R.id.mode_tv_layout6_play:
				{
					return R.drawable.tv_layout6_play; 
				}
				case R.id.mode_tv_layout6_pause:
				{
					return R.drawable.tv_layout6_pause; 
				}
				case R.id.mode_tv_layout6_stop:
				{
					return R.drawable.tv_layout6_stop; 
				}
				case R.id.mode_tv_layout6_ff:
				{
					return R.drawable.tv_layout6_ff; 
				}
			}
			return 0;	
		}
		
		// st 1: learned style, st 2: normal style
		private void setBtnStyle(String btnTag,int st)
		{
			Log.d(debugTag, "In Tv_mode - "+btnTag);
			if(btnTag.equals("MainFun_Up_TV"))
			{
				if(st==1)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_up_style);
				if(st==2)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_top_style);
			}
			else if(btnTag.equals("MainFun_Down_TV"))
			{
				if(st==1)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_down_style);
				if(st==2)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_bottom_style);
			}
			else if(btnTag.equals("MainFun_Left_TV"))
			{
				if(st==1)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_left_style);
				if(st==2)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_left_style);
			}
			else if(btnTag.equals("MainFun_Right_TV"))
			{
				if(st==1)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_right_style);
				if(st==2)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_right_style);
			}
			else if(btnTag.equals("Subfun_R_TV"))
			{
				if(st==1)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_r_style);
				if(st==2)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_r_style);
			}
			else if(btnTag.equals("Subfun_G_TV"))
			{
				if(st==1)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_g_style);
				if(st==2)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_g_style);
			}
			else if(btnTag.equals("Subfun_B_TV"))
			{
				if(st==1)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_b_style);
				if(st==2)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_b_style);
			}
			else if(btnTag.equals("Subfun_Y_TV"))
			{
				if(st==1)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_y_style);
				if(st==2)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_y_style);
			}
			else
			{
				// The generic learned background covers every tag not named above.
				if(st==1){
					Log.d(debugTag, " normol- "+st);
					((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_style);
				}
				if(st==2)((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_normol_style);
			}	
		}
		//接收到返回值後初始化
		public void afterGetRecevice() {
			
			// Deleting before inserting keeps one settings entry per button when a key is learned
			// again.
			judgeDeleteListViewItem(nowVId);
			insertBtnToSetting(nowVId);
			
			}
			/**
			 * Does the same wipe as deleteListViewItem(0), but leaves the dialog and inLearning
			 * untouched. onSettingTouch calls it when no dialog exists.
			 */
			public void cleanData(){
				db.execSQL("delete from "+tableLearning);
				for(int i = 0 ; i<ListViewImgTag.size() ; i++)
				{
					setBtnStyle(ListViewImgTag.get(i) , 2);
				}
				ListViewImgRid.clear();
				ListViewImgTag.clear();
		}
	/**
	 * Opens a numeric-pad dialog for the long-pressed grid cell and saves all eight cells when OK
	 * is pressed.
	 */
	class gridviewLongClick implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int which	, long arg3) {
			if(debug) Log.d(debugTag, "In gridviewLongClick which:"+which);
			// whichItemClick is shared with the dialog listeners, so it must be set before they
			// can fire.
			whichItemClick = which;
			// Typing starts fresh for this cell. The cell keeps its old value until a digit or
			// clear is pressed.
			sumString="";
			AlertDialog dlg = new AlertDialog.Builder(context).create();
			
			LayoutInflater flater = LayoutInflater.from(context);
			View view = flater.inflate(R.layout.mode_tv_layout2_gridview_dialog,null);
			ImageButton btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn0,btn_clear,btn_ok;
			
            // 平分螢幕
			btn1 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn1);
			// Each pad key is (vWidth-25)/5 wide and (vWidth-25)/8 tall; with vWidth 1080 that is
			// 211 by 131.
			btn1.getLayoutParams().width = (vWidth-25)/5;
			btn1.getLayoutParams().height = (vWidth-25)/8;
			btn2 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn2);
			btn2.getLayoutParams().width = (vWidth-25)/5;
			btn2.getLayoutParams().height = (vWidth-25)/8;
		    btn3 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn3);
			btn3.getLayoutParams().width = (vWidth-25)/5;
			btn3.getLayoutParams().height = (vWidth-25)/8;
		    btn4 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn4);
			btn4.getLayoutParams().width = (vWidth-25)/5;
			btn4.getLayoutParams().height = (vWidth-25)/8;
		    btn5 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn5);
			btn5.getLayoutParams().width = (vWidth-25)/5;
			btn5.getLayoutParams().height = (vWidth-25)/8;
		    btn6 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn6);
			btn6.getLayoutParams().width = (vWidth-25)/5;
			btn6.getLayoutParams().height = (vWidth-25)/8;
		    btn7 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn7);
			btn7.getLayoutParams().width = (vWidth-25)/5;
			btn7.getLayoutParams().height = (vWidth-25)/8;
		    btn8 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn8);
			btn8.getLayoutParams().width = (vWidth-25)/5;
			btn8.getLayoutParams().height = (vWidth-25)/8;
		    btn9 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn9);
			btn9.getLayoutParams().width = (vWidth-25)/5;
			btn9.getLayoutParams().height = (vWidth-25)/8;
		    btn0 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn0);
			btn0.getLayoutParams().width = (vWidth-25)/5;
			btn0.getLayoutParams().height = (vWidth-25)/8;
		    btn_clear = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn_clear);
			btn_clear.getLayoutParams().width = (vWidth-25)/5;
			btn_clear.getLayoutParams().height = (vWidth-25)/8;
		    btn_ok = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn_ok);
			btn_ok.getLayoutParams().width = (vWidth-25)/5;
			btn_ok.getLayoutParams().height = (vWidth-25)/8;
			
			btn1.setOnClickListener(dialog_btn_click);
		    btn2.setOnClickListener(dialog_btn_click);
		    btn3.setOnClickListener(dialog_btn_click);
		    btn4.setOnClickListener(dialog_btn_click);
		    btn5.setOnClickListener(dialog_btn_click);
		    btn6.setOnClickListener(dialog_btn_click);
			btn7.setOnClickListener(dialog_btn_click);
			btn8.setOnClickListener(dialog_btn_click);
			btn9.setOnClickListener(dialog_btn_click);
			btn0.setOnClickListener(dialog_btn_click);
		    btn_clear.setOnClickListener(dialog_btn_click_clear);
		    // OK re-renders the grid, closes the dialog, and writes all eight cells back to the
		    // table.
		    btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mode_tv_layout2_gridview = (GridView)mView.findViewById(R.id.mode_tv_layout2_gridView);
					
					// The digit buttons have already written each intermediate value into the
					// array. This only parses the final string again, and with no digits typed the
					// cell stays as it was.
					if(!sumString.equals(""))
					gridview_text_ary[whichItemClick] = Integer.parseInt(sumString);
					else gridview_text_ary[whichItemClick] = gridview_text_ary[whichItemClick];
					Log.d(debugTag, "In btn_ok.setOnClickListener sumString:"+sumString);
					ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < gridview_text_ary.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemText", gridview_text_ary[i]);
						lstImageItem.add(map);
					}
					SimpleAdapter saImageItems = new SimpleAdapter(context, lstImageItem,
							R.layout.mode_tv_layout2_gridview_item, new String[] { "ItemText" },
							new int[] { R.id.mode_tv_layout2_gridview_textView });
					mode_tv_layout2_gridview.setAdapter(saImageItems);
					dlg.dismiss();
					
					// All eight rows are rewritten each time, and cell k maps to FavNo k+1 from
					// the seeding.
					for (int k = 0; k < gridview_text_ary.length; k++) //更新gidview內容至資料庫
					{
						String dbStr = "update " + tableName + " set FavValue = "
								+ gridview_text_ary[k] + " where FavNo = " + (k + 1);
						db.execSQL(dbStr);
					}
				}
			});
		    
			dlg.setView(view);
			// Because the dialog cannot be cancelled, OK is its only exit, so closing always ends
			// with the database write.
			dlg.setCancelable(false);
			dlg.show();
			
			// Bottom gravity and 0.8 alpha are applied to the window after show, on the attributes
			// read back from it.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = dlg.getWindow();
			lp = window.getAttributes();
			window.setGravity(Gravity.BOTTOM);
			lp.alpha = 0.8f;
			window.setAttributes(lp);
			
			// Returning true consumes the long press, so the grid's item-click listener does not
			// also send the channel.
			return true;
		}
		
	}
	
	/**
	 * The switch matches only the clear button's id. It sets the cell to 0 right away and empties
	 * the typed string.
	 */
	View.OnClickListener dialog_btn_click_clear = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			switch(v.getId())
			{
				case R.id.mode_tv_layout2_gridview_dialog_btn_clear:
				sumString = "";
				GridView gridview = (GridView)mView.findViewById(R.id.mode_tv_layout2_gridView);
				// This is the same array object, not a copy, so writes through gridview_text
				// change gridview_text_ary.
				int[] gridview_text = gridview_text_ary;
				
				gridview_text[whichItemClick] = 0;
				ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < gridview_text.length; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemText", gridview_text[i]);
					lstImageItem.add(map);
				}
				SimpleAdapter saImageItems = new SimpleAdapter(context, lstImageItem,
						R.layout.mode_tv_layout2_gridview_item, new String[] { "ItemText" },
						new int[] { R.id.mode_tv_layout2_gridview_textView });
				gridview.setAdapter(saImageItems);
				break;
			}
		}
	};
	
	/**
	 * Appends the pressed digit to sumString within the length limits and shows the new value in
	 * the grid at once.
	 */
	View.OnClickListener dialog_btn_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GridView gridview = (GridView)mView.findViewById(R.id.mode_tv_layout2_gridView);
			int[] gridview_text = gridview_text_ary;
			switch(v.getId())
			{
				case R.id.mode_tv_layout2_gridview_dialog_btn1:
					clickString= "1";
					break;
				case R.id.mode_tv_layout2_gridview_dialog_btn2:
					clickString= "2";
					break;
				case R.id.mode_tv_layout2_gridview_dialog_btn3:
					clickString= "3";
					break;
				case R.id.mode_tv_layout2_gridview_dialog_btn6:
					clickString= "6";
					break;
				case R.id.mode_tv_layout2_gridview_dialog_btn5:
					clickString= "5";
					break;
				case R.id.mode_tv_layout2_gridview_dialog_btn4:
					clickString= "4";
					break;
				case R.id.mode_tv_layout2_gridview_dialog_btn0:
					clickString= "0";
					break;
				case R.id.mode_tv_layout2_gridview_dialog_btn7:
					clickString= "7";
					break;
				case R.id.mode_tv_layout2_gridview_dialog_btn8:
					clickString= "8";
					break;
				case R.id.mode_tv_layout2_gridview_dialog_btn9:
					clickString= "9";
					break;
			}
			
			// A digit is accepted while fewer than 3 are typed, or while fewer than 4 are typed if
			// the first is 0. For example, "12" becomes "123", a press after "123" is refused with
			// a toast, and "012" becomes "0123". charAt(0) is reached only when the length is at
			// least 3, so the empty string is safe.
			if((sumString.length() < 3) || (String.valueOf(sumString.charAt(0)).equals("0") && (sumString.length()<4)))//第一個值是0時字串長度可到4
			{
				sumString=sumString + clickString ;
				Log.d(debugTag, "In dialog_btn_click sumString:"+sumString);
				// Integer.parseInt drops leading zeros, so "0123" is stored and shown as 123.
				gridview_text[whichItemClick] = Integer.parseInt(sumString);
				ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < gridview_text.length; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemText", gridview_text[i]);
					lstImageItem.add(map);
				}
				SimpleAdapter saImageItems = new SimpleAdapter(context, lstImageItem,
						R.layout.mode_tv_layout2_gridview_item, new String[] { "ItemText" },
						new int[] { R.id.mode_tv_layout2_gridview_textView });
				gridview.setAdapter(saImageItems);
			}
			else{
				Toast.makeText(context, "Not exceed three figures", Toast.LENGTH_SHORT).show();
			}	
		}
	};
	//按鈕監聽
	View.OnTouchListener btn_touch_event = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())
			{
				// On finger down, the id and tag are recorded even outside learning. In learning
				// mode the key is sent for learning; otherwise its code is sent once.
				case MotionEvent.ACTION_DOWN:   
					nowVId = v.getId();
					nowTag = v.getTag().toString();
				if(inLearning)
				{
					bluetoothService.sendLearningCode(whichMode, v.getTag().toString());
				}
				else 
				bluetoothService.sendCode(whichMode, v.getTag().toString(), index);

				break;
			}
			// Returning false lets the button keep its normal pressed feedback.
			return false;
		}
	};
	/**
	 * While not learning, holding a volume or channel button starts the repeat on finger down and
	 * stops it on finger up. While learning, nothing repeats and the learning request goes out on
	 * finger up.
	 */
	View.OnTouchListener btn_touch_series = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())                //獲得動作
			{
			case MotionEvent.ACTION_DOWN: 
				if(!inLearning)
				{
					// The repeat reads repeatTag, a single shared field, so the tag of the most
					// recently pressed series button is the one repeated.
					repeatTag = v.getTag().toString();
					postThread(true);
				}
				break;
			case MotionEvent.ACTION_UP: 
				if(!inLearning)
				{
					 postThread(false);
				}
				else
				{
					nowVId = v.getId();
					nowTag = v.getTag().toString();
					// The learning branch records id and tag like the other handlers, so
					// afterGetRecevice can process the reply.
					bluetoothService.sendLearningCode(whichMode, v.getTag().toString());
				}
				break;
			}
			
			return false;
		}
	};
	private Handler mhandler ;//handler 用來處理連續執行的事件

	/**
	 * Written by btn_touch_series on each finger down and read by runnable_tv on every tick.
	 */
	private String repeatTag;
	
	/**
	 * The runnable schedules its next run before sending. The first send happens as soon as post
	 * runs it, and later sends follow every 200 ms for volume or 600 ms for other tags until
	 * removeCallbacks cancels the pending run.
	 */
	Runnable runnable_tv = new Runnable() {
	public void run() {
			
		if(repeatTag.equals("Volplus_TV")||repeatTag.equals("Volsub_TV"))//音量可以短一點 else是頻到必須停一下換台	
			 mhandler.postDelayed(runnable_tv, 200);
			 else
			 mhandler.postDelayed(runnable_tv, 600);
			bluetoothService.sendCode(whichMode, repeatTag, index);
		}
	};
	/**
	 * true queues one immediate run, which then keeps rescheduling itself. false removes the
	 * pending run, which stops the repeat.
	 */
	public void postThread(boolean isPost)
	{
		if(isPost)
		mhandler.post(runnable_tv);
		else
		mhandler.removeCallbacks(runnable_tv);
	}
	/**
	 * Index 1 selects the tv_mode table and turns on the learned-button features. The value is
	 * also passed to sendCode and sendFavViewNum.
	 */
	private int index;


	

	/**
	 * Returns every panel to its closed state, then marks the pressed toolbar button with the
	 * pressed background.
	 */
	private void setButtonSelectColor(ImageButton clickBtn) {

		initWindow();
		clickBtn.setBackgroundResource(R.drawable.btn_normol_down);

	}

	/**
	 * Hides all five overlays and then shows only the one passed in.
	 */
	private void setVisibility(RelativeLayout rLayout) {

		mode_tv_layout2.setVisibility(View.GONE);
		mode_tv_layout3.setVisibility(View.GONE);
		mode_tv_layout4.setVisibility(View.GONE);
		mode_tv_layout5.setVisibility(View.GONE);
		mode_tv_layout6.setVisibility(View.GONE);
		rLayout.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	protected void initWindow() {

		// The Y reset and flag clearing happen only when some panel was open. The reset matters
		// after the num panel, the only one that moves layout1_2.
		if (favOpen || menuOpen || numOpen || funOpen || recOpen) {
			mode_tv_layout1_2.setY(layout1_2_initY);
			favOpen = false;
			menuOpen = false;
			numOpen = false;
			funOpen = false;
			recOpen = false;
		}

		mode_tv_layout1_1.setVisibility(View.VISIBLE);
		mode_tv_layout1_2.setVisibility(View.VISIBLE);
		mode_tv_btn_fav.setBackgroundResource(R.drawable.btn_normol);
		mode_tv_btn_menu.setBackgroundResource(R.drawable.btn_normol);
		mode_tv_btn_num.setBackgroundResource(R.drawable.btn_normol);
		mode_tv_btn_fun.setBackgroundResource(R.drawable.btn_normol);
		mode_tv_btn_rec.setBackgroundResource(R.drawable.btn_normol);
		mode_tv_layout2.setVisibility(View.GONE);
		mode_tv_layout3.setVisibility(View.GONE);
		mode_tv_layout4.setVisibility(View.GONE);
		mode_tv_layout5.setVisibility(View.GONE);
		mode_tv_layout6.setVisibility(View.GONE);
	}

	/**
	 * adjustWindow sizes every region from vWidth and vHeight and records the heights and initY
	 * that the panel handlers use. With vHeight 1800 and vWidth 1080, layout1_1 is 360, the lower
	 * panel and the layout2, 3, 5 and 6 overlays are 740, and the keypad is 1100.
	 */
	protected void adjustWindow() {
		
		if(debug) Log.d(debugTag, "===== adjustWindow() - tv =====");
		
		// mode_tv_layout1
		
		/* 按鈕尺寸 */

		/* mode_tv_layout1_1 */
		LinearLayout.LayoutParams params_1_1 = (LinearLayout.LayoutParams)mode_tv_layout1_1.getLayoutParams();
		// Division comes before multiplication, so the result is truncated in steps of 8: 1800
		// gives 45 * 8 = 360, and 1799 gives 44 * 8 = 352.
		layout1_1_Height = params_1_1.height = vHeight / 40 * 8;
		mode_tv_layout1_1.setLayoutParams(params_1_1);

		mode_tv_btn_power.setMinimumWidth((vWidth/4));
		mode_tv_btn_power.setMinimumHeight((vWidth/5));
		mode_tv_btn_fav.setMinimumWidth((vWidth/4));
		mode_tv_btn_fav.setMinimumHeight((vWidth/5));
		mode_tv_btn_mute.setMinimumWidth((vWidth/4));
		mode_tv_btn_mute.setMinimumHeight((vWidth/5));
		/* mode_tv_layout1_2 */
		layout1_2_Height = vHeight - ((vHeight/9)*2) - layout1_1_Height - (vHeight / 6);
		mode_tv_layout1_2.getLayoutParams().height = layout1_2_Height;
		mode_tv_btn_vol_up.getLayoutParams().height = (vWidth/5);
		mode_tv_btn_vol_up.getLayoutParams().width = (vWidth/4);
		mode_tv_btn_ch_up.getLayoutParams().height = (vWidth/5);
		mode_tv_btn_ch_up.getLayoutParams().width = (vWidth/4);
		mode_tv_btn_vol_down.getLayoutParams().height = (vWidth/5);
		mode_tv_btn_vol_down.getLayoutParams().width = (vWidth/4);
		mode_tv_btn_ch_down.getLayoutParams().height = (vWidth/5);
		mode_tv_btn_ch_down.getLayoutParams().width = (vWidth/4);
		mode_tv_btn_menu.getLayoutParams().height = (vWidth/5);
		mode_tv_btn_num.getLayoutParams().height = (vWidth/5);
		mode_tv_btn_fun.getLayoutParams().height = (vWidth/5);
		mode_tv_btn_rec.getLayoutParams().height = (vWidth/5);

		// mode_tv_layout2
		FrameLayout.LayoutParams layout2_params = (FrameLayout.LayoutParams)mode_tv_layout2.getLayoutParams();
		// The overlay starts below the top row, at the same offset as layout1_2.
		layout2_params.topMargin = params_1_1.height;

		layout2_params.height = vHeight - ((vHeight/9)*2) - layout1_1_Height - (vHeight / 6);
		mode_tv_layout2.setLayoutParams(layout2_params);
		
		layout2_Height_fav = layout2_params.height;
		// initY equals the top row's height (360 in the example), which is where layout1_2 sits
		// when nothing is open.
		layout1_2_initY = params_1_1.height;
		
		// mode_tv_layout3
		FrameLayout.LayoutParams layout3_params = (FrameLayout.LayoutParams)mode_tv_layout3.getLayoutParams();
		layout3_params.height = vHeight - ((vHeight/9)*2) - layout1_1_Height - (vHeight / 6);
		layout3_Height_menu = layout3_params.height;//浮layout的高度
		
		// mode_tv_layout3		
		mode_tv_layout3_menu.getLayoutParams().width = (vWidth/5);
		mode_tv_layout3_menu.getLayoutParams().height = (vWidth/5);
		mode_tv_layout3_back.getLayoutParams().width = (vWidth/5);
		mode_tv_layout3_back.getLayoutParams().height = (vWidth/5);
		mode_tv_layout3_guide.getLayoutParams().width = (vWidth/5);
		mode_tv_layout3_guide.getLayoutParams().height = (vWidth/5);
		mode_tv_layout3_info.getLayoutParams().width = (vWidth/5);
		mode_tv_layout3_info.getLayoutParams().height = (vWidth/5);
		mode_tv_layout3_ok.getLayoutParams().width = (vWidth/6);
		mode_tv_layout3_ok.getLayoutParams().height = (vWidth/6);
		// Each arm is half the overlay height long, and its depth is what is left after a vWidth/7
		// centre, halved. With 740 and 1080 that is 370 long and (370 - 154) / 2 = 108 deep.
		mode_tv_layout3_up.getLayoutParams().width = (layout3_Height_menu/2);
		mode_tv_layout3_up.getLayoutParams().height = ((layout3_Height_menu/2)-(vWidth/7))/2;
		mode_tv_layout3_down.getLayoutParams().width = (layout3_Height_menu/2);
		mode_tv_layout3_down.getLayoutParams().height = ((layout3_Height_menu/2)-(vWidth/7))/2;
		mode_tv_layout3_right.getLayoutParams().width = ((layout3_Height_menu/2)-(vWidth/7))/2;
		mode_tv_layout3_right.getLayoutParams().height = (layout3_Height_menu/2);
		mode_tv_layout3_left.getLayoutParams().width = ((layout3_Height_menu/2)-(vWidth/7))/2;
		mode_tv_layout3_left.getLayoutParams().height = (layout3_Height_menu/2);
		// mode_tv_layout4
		FrameLayout.LayoutParams layout4_params = (FrameLayout.LayoutParams)mode_tv_layout4.getLayoutParams();
		// The top row's height is not subtracted, because the keypad also covers the top row,
		// which is hidden while it is open: 1800 - 300 - 400 = 1100.
		layout4_params.height = (vHeight - (vHeight/6) - ((vHeight/9)*2));
		mode_tv_layout4.setLayoutParams(layout4_params);
		layout4_Height_num = layout4_params.height;
		
		//mode_tv_layout4
		mode_tv_layout4_1.setMinimumWidth((vWidth/6));
		// This gives five keypad rows of 1100 / 5 = 220 each.
		mode_tv_layout4_1.getLayoutParams().height = layout4_Height_num/5;
		mode_tv_layout4_2.setMinimumWidth((vWidth/6));
		mode_tv_layout4_2.getLayoutParams().height = layout4_Height_num/5;
		mode_tv_layout4_3.setMinimumWidth((vWidth/6));
		mode_tv_layout4_3.getLayoutParams().height = layout4_Height_num/5;
		mode_tv_layout4_4.setMinimumWidth((vWidth/6));
		mode_tv_layout4_4.getLayoutParams().height = layout4_Height_num/5;
		mode_tv_layout4_5.setMinimumWidth((vWidth/6));
		mode_tv_layout4_5.getLayoutParams().height = layout4_Height_num/5;
		mode_tv_layout4_6.setMinimumWidth((vWidth/6));
		mode_tv_layout4_6.getLayoutParams().height = layout4_Height_num/5;
		mode_tv_layout4_7.setMinimumWidth((vWidth/6));
		mode_tv_layout4_7.getLayoutParams().height = layout4_Height_num/5;
		mode_tv_layout4_8.setMinimumWidth((vWidth/6));
		mode_tv_layout4_8.getLayoutParams().height = layout4_Height_num/5;
		mode_tv_layout4_9.setMinimumWidth((vWidth/6));
		mode_tv_layout4_9.getLayoutParams().height = layout4_Height_num/5;
		mode_tv_layout4_0.setMinimumWidth((vWidth/6));
		mode_tv_layout4_0.getLayoutParams().height = layout4_Height_num/5;
		mode_tv_layout4_enter.setMinimumWidth((vWidth/6));
		mode_tv_layout4_enter.getLayoutParams().height = layout4_Height_num/5;
		mode_tv_layout4_cycle.setMinimumWidth((vWidth/6));
		mode_tv_layout4_cycle.getLayoutParams().height = layout4_Height_num/5;
		
		// mode_tv_layout5
		FrameLayout.LayoutParams layout5_params = (FrameLayout.LayoutParams)mode_tv_layout5.getLayoutParams();
		// This is the same value as layout1_2's height, so layout5 centres with no offset.
		layout5_params.height = (vHeight - (vHeight/6)- ((vHeight/9)*2) - layout1_1_Height);
		layout5_Height_fun = layout5_params.height;
		
		// Three rows per overlay, for example 740 / 3 = 246. The subtitle button on the main panel
		// gets the same height.
		mode_tv_btn_sub.getLayoutParams().height = layout5_Height_fun/3;
		mode_tv_layout5_f.getLayoutParams().height = layout5_Height_fun/3;
		mode_tv_layout5_ppv.getLayoutParams().height = layout5_Height_fun/3;
		mode_tv_layout5_rad.getLayoutParams().height = layout5_Height_fun/3;
		mode_tv_layout5_r.getLayoutParams().height = layout5_Height_fun/3;
		mode_tv_layout5_g.getLayoutParams().height = layout5_Height_fun/3;
		mode_tv_layout5_b.getLayoutParams().height = layout5_Height_fun/3;
		mode_tv_layout5_y.getLayoutParams().height = layout5_Height_fun/3;	
		
		// mode_tv_layout6
		FrameLayout.LayoutParams layout6_params = (FrameLayout.LayoutParams)mode_tv_layout6.getLayoutParams();
		// Uses the same formula as layout1_2, so layout6 also centres with no offset.
		layout6_params.height = vHeight - ((vHeight/9)*2) - layout1_1_Height - (vHeight / 6);
		layout6_Height_rec = layout6_params.height;
		
		mode_tv_layout6_rew.getLayoutParams().width = (vWidth/5);
		mode_tv_layout6_rew.getLayoutParams().height = (vWidth/5);
		mode_tv_layout6_video.getLayoutParams().width = (vWidth/5);
		mode_tv_layout6_video.getLayoutParams().height = (vWidth/5);
		mode_tv_layout6_play.getLayoutParams().width = (vWidth/5);
		mode_tv_layout6_play.getLayoutParams().height = (vWidth/5);
		mode_tv_layout6_pause.getLayoutParams().width = (vWidth/5);
		mode_tv_layout6_pause.getLayoutParams().height = (vWidth/5);
		mode_tv_layout6_stop.getLayoutParams().width = (vWidth/5);
		mode_tv_layout6_stop.getLayoutParams().height = (vWidth/5);
		mode_tv_layout6_ff.getLayoutParams().width = (vWidth/5);
		mode_tv_layout6_ff.getLayoutParams().height = (vWidth/5);
		
		if(debug) Log.d(debugTag, "===== adjustWindow() - tv end=====");
	}
	public void closeDB() 
	{
    	// Closes the database. Any later method here that touches db needs it open.
    	db.close();
	}

	/**
	 * Runs adjustWindow, which must happen before any panel opens, because the panel handlers read
	 * the heights it records. The logs echo the resulting values.
	 */
	protected void initOnWindowFocusChanged() {

		adjustWindow();
		if(debug) {
			Log.d(debugTag, "===== onWindowFocusChanged - tv =====");
			Log.d(debugTag, "onWindowFocusChanged , layout1_2_initY : " + layout1_2_initY);
			Log.d(debugTag, "onWindowFocusChanged , layout1_2_StretchHeight_fav :" + layout2_Height_fav);
			Log.d(debugTag, "onWindowFocusChanged , vHeight :" + vHeight);
			Log.d(debugTag, "onWindowFocusChanged , layout1_2_StretchHeight_menu :" + layout3_Height_menu);
			Log.d(debugTag, "onWindowFocusChanged , mode_tv_layout3.getHeight() :" + mode_tv_layout3.getHeight());
			Log.d(debugTag, "onWindowFocusChanged , vHeight :" + vHeight);
			Log.d(debugTag, "onWindowFocusChanged , layout1_2_StretchHeight_num :" + layout4_Height_num);
			Log.d(debugTag, "===== onWindowFocusChanged - tv End =====");
		}
	}

}
