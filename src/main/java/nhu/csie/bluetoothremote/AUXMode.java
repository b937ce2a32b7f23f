/*
 * A remote-control screen for an AUX device: each button sends a tagged code over a
 * BluetoothService, a numeric keypad slides in on demand, and, when index is 5, a SQLite table
 * records which buttons have learned codes. The host calls initOnWindowFocusChanged, which runs
 * init to bind views and touch handlers and then adjustWindow to size them from vWidth and
 * vHeight. A press stores the button's id and tag in nowVId and nowTag. afterGetRecevice later
 * uses those to rewrite that button's entry in the cbl_learning table and in the static
 * ListViewImgRid and ListViewImgTag lists. onSettingTouch, deleteListViewItem and cleanData remove
 * entries again, keeping the table, the lists and the button backgrounds in step.
 */
package nhu.csie.bluetoothremote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import nhu.csie.bluetoothremote.bluetooth.BluetoothService;

/**
 * Overrides the init, adjustWindow, initWindow and initOnWindowFocusChanged hooks of Mode;
 * context, mView, vWidth and vHeight are inherited from it.
 */
@SuppressLint("NewApi")
public class AUXMode extends Mode {
	
	/* 　偵錯用　*/
	private static final boolean debug = true;
	private static final String debugTag = "BluetoothRemote - AUXMode";
	
	/* 排除事件的時間設定  */	
	public static final String PREF = "BlueTooth_TimeSet";
	public static final String PREF_Mode = "BlueTooth_TimeSet_Mode"; 
	public static final String PREF_Mode_Sleep = "BlueTooth_TimeSet_Mode_Sleep"; 
	public static final String PREF_Mode_Arlam = "BlueTooth_TimeSet_Mode_Arlam"; 
	public static final String PREF_h = "BlueTooth_TimeSet_Hour"; 
	public static final String PREF_m = "BlueTooth_TimeSet_Minute"; 
	
	private BluetoothService bluetoothService = null;
	/**
	 * Each button bound in init carries a tag string. That tag is both the code name sent to
	 * bluetoothService and the key into btnMap.
	 */
	private ImageButton 
	mode_aux_btn_power, 
	mode_aux_btn_input,
	mode_aux_btn_mute,
	mode_aux_btn_vol_up, 
	mode_aux_btn_vol_down,
	mode_aux_btn_play_pause,
	mode_aux_btn_quit_center,
	mode_aux_btn_stop,
	mode_aux_btn_ff,
	mode_aux_btn_rew,
	
	//number and exit button
	mode_aux_btn_num,
	mode_aux_btn_set,
	mode_aux_btn_quit, 
	
	mode_dvd_layout4_0,
	mode_dvd_layout4_1,
	mode_dvd_layout4_2,
	mode_dvd_layout4_3,
	mode_dvd_layout4_4,
	mode_dvd_layout4_5,	
	mode_dvd_layout4_6,
	mode_dvd_layout4_7,
	mode_dvd_layout4_8,
	mode_dvd_layout4_9,
	mode_dvd_layout4_enter;
	private TextView text_on_off;
	private TextView text_time; 
	private ImageButton mode_aux_btn_cycle;
	private RelativeLayout mode_dvd_layout4;
	private RelativeLayout layout;
	private RelativeLayout mode_aux_layout1_1,mode_aux_layout1_2;
	private String str;
	private static boolean setOpen = false;
	/**
	 * Mode number passed as the first argument to every sendCode, sendLearningCode and
	 * sendDeleteAll call in this class.
	 */
	private int whichMode = 2;
	/**
	 * Id and tag of the button most recently pressed, set on ACTION_DOWN. They are static, so they
	 * are shared by every AUXMode instance, and afterGetRecevice acts on whichever button was
	 * pressed last.
	 */
	private static int nowVId;
	private static String nowTag;
	//判斷有沒有打開數字鍵盤
	private boolean numOpen = false;
	/**
	 * Section heights in pixels computed by adjustWindow; being static, a later adjustWindow on
	 * any instance overwrites them.
	 */
	private static int layout1_1_Height = 0, 
			layout1_2_Height = 0;
	/**
	 * Resting Y of the middle section, equal to the top row height; initWindow and the keypad
	 * toggle move the section back to it.
	 */
	private float layout1_2_initY = 0;
	/**
	 * layout4_Height_num is the keypad height and also the distance the middle section slides up
	 * when the keypad opens.
	 */
	private static int 
		layout3_Height_radio = 0,
		layout4_Height_num = 0 ;
	private TextView mode_aux_text_vol;
	/**
	 * Only index 5 opens the learning database, fills btnMap and restores learned styles; the
	 * value is also forwarded as the last argument of sendCode.
	 */
	private int index;
	private Activity activity = null;
	//mdoel "others' setting
	private String databaseName = "BluetoothRemote";
	private SQLiteDatabase db = null;//此程式DB
	private String tableLearning = "cbl_learning";//學習資訊	
	private int hour;
	private int minute;
	//kay edit listvie user define img
	private static ArrayList<Integer> ListViewImgRid = null;//儲存學習的圖片
	private static ArrayList<String> ListViewImgTag = null;//儲存學習圖片的註解
	/**
	 * Filled only when index is 5; setBtnStyle finds buttons here by their tag.
	 */
	private HashMap<String,Object> btnMap = null;//紀錄按鈕物件
	/**
	 * Set by onSettingTouch; deleteListViewItem dismisses it, so that method relies on the dialog
	 * having been created first.
	 */
	public AlertDialog settingdialog = null;
	/**
	 * When true, presses send a learning request instead of a normal code; deleteListViewItem sets
	 * it back to false.
	 */
	public boolean inLearning = false;
	
	/**
	 * For any index other than 5, db stays null and btnMap is never built, so the learning methods
	 * need an instance created with index 5.
	 */
	AUXMode(Activity activity, View view, int width, int height,BluetoothService bService,int idx) {
		super(activity, view, width, height);
		this.activity = activity;
		bluetoothService = bService;
		index = idx;
		//讀取DB
		if(index == 5){
			// Opens the database file by an absolute path under the app's data directory, creating
			// it if absent.
			db = SQLiteDatabase.openOrCreateDatabase("/data/data/"+context.getApplicationContext().getPackageName()+"/"+databaseName+".db", null);
			ListViewImgRid = new ArrayList<Integer>();
			ListViewImgTag = new ArrayList<String>();
			//學習資訊資料
			String dbStr = 
					"CREATE TABLE IF NOT EXISTS "+tableLearning+
					"(DrawNo integer primary key autoincrement," +
					"DrawId integer," +
					"Tag text)";
			// IF NOT EXISTS lets this run on every construction without failing once the table
			// exists.
			db.execSQL(dbStr);
			String dbStr_get = "select * from "+tableLearning;
			Cursor c_temp = db.rawQuery(dbStr_get, null);
			// The deleteall header is added only when at least one row exists, so an empty table
			// leaves both lists empty, which onSettingTouch treats as nothing learned. Column 1 is
			// DrawId and column 2 is Tag, following the table's column order after DrawNo.
			if (c_temp.moveToFirst()) {
				ListViewImgRid.add(R.drawable.deleteall);
				ListViewImgRid.add(c_temp.getInt(1));
				ListViewImgTag.add(c_temp.getString(2));
				while (c_temp.moveToNext()) {
					ListViewImgRid.add(c_temp.getInt(1));
					ListViewImgTag.add(c_temp.getString(2));
				}				
			}
			c_temp.close();
		}
	}

	/**
	 * Binds every view and gives each code button the shared touch handler plus its tag; it must
	 * run before adjustWindow, which reads these fields.
	 */
	@Override
	protected void init() {
		if(debug)Log.d(debugTag, "In AUX_mode - init()");

		mode_aux_layout1_1 = (RelativeLayout)mView.findViewById(R.id.mode_aux_layout1_1);
		mode_aux_layout1_2 = (RelativeLayout)mView.findViewById(R.id.mode_aux_layout1_2);		
		mode_aux_btn_power = (ImageButton)mView.findViewById(R.id.mode_aux_btn_power); 
		
		mode_aux_btn_power.setOnTouchListener(btn_touch_event);	
		mode_aux_btn_power.setTag("Power_AUX");		
		
		mode_aux_btn_input = (ImageButton)mView.findViewById(R.id.mode_aux_btn_input);
		mode_aux_btn_input.setOnTouchListener(btn_touch_event);				
		mode_aux_btn_input.setTag("Input_AUX");		
				
		mode_aux_btn_mute = (ImageButton)mView.findViewById(R.id.mode_aux_btn_mute);
		mode_aux_btn_mute.setOnTouchListener(btn_touch_event);	
		mode_aux_btn_mute.setTag("Mute_AUX");		
		
		mode_aux_text_vol = (TextView)mView.findViewById(R.id.mode_aux_text_vol);
		
		mode_aux_btn_vol_up = (ImageButton)mView.findViewById(R.id.mode_aux_btn_vol_up);
		mode_aux_btn_vol_up.setOnTouchListener(btn_touch_event);
		mode_aux_btn_vol_up.setTag("Volplus_AUX");		
			
		mode_aux_btn_vol_down = (ImageButton)mView.findViewById(R.id.mode_aux_btn_vol_down);	
		mode_aux_btn_vol_down.setOnTouchListener(btn_touch_event);
		mode_aux_btn_vol_down.setTag("Volsub_AUX");		
		
		layout = (RelativeLayout)mView.findViewById(R.id.mode_aux_layout1_21);
		
		mode_aux_btn_play_pause = (ImageButton)mView.findViewById(R.id.mode_aux_btn_play_and_pause);
		mode_aux_btn_play_pause.setOnTouchListener(btn_touch_event);
		mode_aux_btn_play_pause.setTag("Play_Pause_AUX");
		
		mode_aux_btn_quit_center = (ImageButton)mView.findViewById(R.id.mode_aux_btn_quit_center);
		mode_aux_btn_quit_center.setOnTouchListener(btn_touch_event);
		mode_aux_btn_quit_center.setTag("Quit_AUX");

		mode_aux_btn_stop = (ImageButton)mView.findViewById(R.id.mode_aux_btn_stop);
		mode_aux_btn_stop.setOnTouchListener(btn_touch_event);
		mode_aux_btn_stop.setTag("Stop_AUX");
		
		mode_aux_btn_ff = (ImageButton)mView.findViewById(R.id.mode_aux_btn_ff);
		mode_aux_btn_ff.setOnTouchListener(btn_touch_event);
		mode_aux_btn_ff.setTag("Next_AUX");
		
		mode_aux_btn_rew = (ImageButton)mView.findViewById(R.id.mode_aux_btn_rew);
		mode_aux_btn_rew.setOnTouchListener(btn_touch_event);
		mode_aux_btn_rew.setTag("Pre_AUX");
			
	
	
		// The keypad button toggles the keypad instead of sending a code, so it uses a click
		// listener rather than btn_touch_event.
		mode_aux_btn_num = (ImageButton)mView.findViewById(R.id.mode_aux_btn_num);			
		mode_aux_btn_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (numOpen) {
					// initWindow also hides the keypad, shows the top row again and resets this
					// button's background.
					initWindow();
					mode_aux_layout1_2.setY(layout1_2_initY);
					if(debug)Log.d(debugTag, "In num打開前 layout2_initY :" +layout1_2_initY);
					numOpen = false;
				
				} else {
					
					// setButtonSelectColor calls initWindow first, so the screen starts from its
					// resting layout before the keypad opens.
					setButtonSelectColor((ImageButton) v);
					// Slides the middle section up by the keypad height, e.g. 160 - 464 = -304,
					// while the top row is made invisible.
					mode_aux_layout1_2.setY(layout1_2_initY - layout4_Height_num);
					if(debug)Log.d(debugTag, "In num打開後 layout2_initY :" +layout1_2_initY);
					numOpen = true;
					setVisibility(mode_dvd_layout4);
					mode_aux_layout1_1.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		
		// Keypad buttons send tags ending in _DVD rather than _AUX.
		mode_dvd_layout4 = (RelativeLayout)mView.findViewById(R.id.mode_dvd_layout4);		
		mode_dvd_layout4_1 = (ImageButton)mView.findViewById(R.id.mode_dvd_layout4_1);			
		mode_dvd_layout4_1.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_1.setTag("Num_1_DVD");	
		
		mode_dvd_layout4_2 = (ImageButton)mView.findViewById(R.id.mode_dvd_layout4_2);			
		mode_dvd_layout4_2.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_2.setTag("Num_2_DVD");	
		
		mode_dvd_layout4_3 = (ImageButton)mView.findViewById(R.id.mode_dvd_layout4_3);			
		mode_dvd_layout4_3.setOnTouchListener(btn_touch_event);	
		mode_dvd_layout4_3.setTag("Num_3_DVD");	
		
		mode_dvd_layout4_4 = (ImageButton)mView.findViewById(R.id.mode_dvd_layout4_4);			
		mode_dvd_layout4_4.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_4.setTag("Num_4_DVD");	
		
		mode_dvd_layout4_5 = (ImageButton)mView.findViewById(R.id.mode_dvd_layout4_5);			
		mode_dvd_layout4_5.setOnTouchListener(btn_touch_event);	
		mode_dvd_layout4_5.setTag("Num_5_DVD");	
		
		mode_dvd_layout4_6 = (ImageButton)mView.findViewById(R.id.mode_dvd_layout4_6);			
		mode_dvd_layout4_6.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_6.setTag("Num_6_DVD");	
	
		mode_dvd_layout4_7 = (ImageButton)mView.findViewById(R.id.mode_dvd_layout4_7);			
		mode_dvd_layout4_7.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_7.setTag("Num_7_DVD");	
		
		mode_dvd_layout4_8 = (ImageButton)mView.findViewById(R.id.mode_dvd_layout4_8);			
		mode_dvd_layout4_8.setOnTouchListener(btn_touch_event);	
		mode_dvd_layout4_8.setTag("Num_8_DVD");	
		
		mode_dvd_layout4_9 = (ImageButton)mView.findViewById(R.id.mode_dvd_layout4_9);			
		mode_dvd_layout4_9.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_9.setTag("Num_9_DVD");	
		
		mode_dvd_layout4_0 = (ImageButton)mView.findViewById(R.id.mode_dvd_layout4_0);			
		mode_dvd_layout4_0.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_0.setTag("Num_0_DVD");	
		
		//setting learning mode
		if(index == 5){
			// btnMap covers every tag assigned above, so setBtnStyle can restyle any tag read from
			// the table. The loop below then gives each button already saved in the table its
			// learned background.
			btnMap = new HashMap<String,Object>();
			btnMap.put("Power_AUX", mode_aux_btn_power);
			btnMap.put("Input_AUX", mode_aux_btn_input);
			btnMap.put("Mute_AUX", mode_aux_btn_mute);
			btnMap.put("Volplus_AUX", mode_aux_btn_vol_up);
			btnMap.put("Volsub_AUX", mode_aux_btn_vol_down);
			btnMap.put("Play_Pause_AUX", mode_aux_btn_play_pause);
			btnMap.put("Quit_AUX", mode_aux_btn_quit_center);
			btnMap.put("Stop_AUX", mode_aux_btn_stop);
			btnMap.put("Next_AUX", mode_aux_btn_ff);
			btnMap.put("Pre_AUX", mode_aux_btn_rew);
			btnMap.put("Num_1_DVD", mode_dvd_layout4_1);
			btnMap.put("Num_2_DVD", mode_dvd_layout4_2);
			btnMap.put("Num_3_DVD", mode_dvd_layout4_3);
			btnMap.put("Num_4_DVD", mode_dvd_layout4_4);
			btnMap.put("Num_5_DVD", mode_dvd_layout4_5);
			btnMap.put("Num_6_DVD", mode_dvd_layout4_6);
			btnMap.put("Num_7_DVD", mode_dvd_layout4_7);
			btnMap.put("Num_8_DVD", mode_dvd_layout4_8);
			btnMap.put("Num_9_DVD", mode_dvd_layout4_9);
			btnMap.put("Num_0_DVD", mode_dvd_layout4_0);
			
			//check db init option
			for (int i = 0; i < ListViewImgTag.size(); i++) {
				setBtnStyle(ListViewImgTag.get(i),1);
			}
		}
	}
	
	View.OnTouchListener btn_touch_event = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
					// Recorded before sending so afterGetRecevice can later find the button that
					// triggered the code.
					nowVId = v.getId();
					nowTag = v.getTag().toString();
					if (inLearning) {
						bluetoothService.sendLearningCode(whichMode, v.getTag().toString());
					} else {
						bluetoothService.sendCode(whichMode, v.getTag().toString(),index);
					}	
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling, such
			// as its pressed state, still runs.
			return false;
		}
	};
	
	/**
	 * 插入gridView的對象
	 */
	private void insertBtnToSetting(int btnID){
		// Appends the last pressed button as a learned entry. Buttons with no drawable mapping,
		// such as the centre quit button, give 0 and are ignored. The stored tag is nowTag, not
		// one derived from btnID, so callers must pass nowVId to keep the two paired, as
		// afterGetRecevice does.
		if(debug)Log.d(debugTag, "into insertBtnToSetting");
		int dID = ridTransformToDrawableID(btnID);			
		if(dID!=0){
			if(debug)Log.d(debugTag, "into insertBtnToSetting - dID!=0");
			// Re-adds the deleteall header when the list was emptied, keeping the one-index offset
			// between images and tags.
			if(ListViewImgRid.size()==0){
				ListViewImgRid.add(R.drawable.deleteall);
			}			
			ListViewImgRid.add(dID);
			ListViewImgTag.add(nowTag);
			setBtnStyle(nowTag, 1);//更新按鈕
			String dbStr = "insert into "+tableLearning+"(DrawId,Tag) values(?,?)";
			db.execSQL(dbStr, new Object[] {dID, nowTag});
			if(debug)Log.d(debugTag, "into insertBtnToSetting - ListViewImgRid size:"+ListViewImgRid.size());
		}
	}
	
	/**
	 * judgeDeleteListViewItem 判斷是否有gridView內是否有相同的learning對象
	 * 若有則刪除
	 * @param btnID
	 */
	public void judgeDeleteListViewItem(int btnID){
		// Removes entries whose drawable matches btnID's from the table by DrawId and from both
		// lists, so a relearned button is not listed twice. An unmapped id gives 0, which matches
		// no entry.
		int dID = ridTransformToDrawableID(btnID);	
		for (int i = 0; i < ListViewImgRid.size(); i++) {
			if(dID==ListViewImgRid.get(i)){
				db.delete(tableLearning, "DrawId=?",new String[] {ListViewImgRid.get(i).toString()});
				if(debug)Log.d(debugTag, "!!!!:"+new String[] {ListViewImgRid.get(i).toString()});
				ListViewImgRid.remove(i);
				// Tags sit one index behind images, so the tag for image i is at i-1.
				ListViewImgTag.remove(i-1);
			}else {				
				continue;
			}
		}			
	}
	
	/**
	 * click setting button
	 */
	public void onSettingTouch(){
		// With entries present, the dialog lists them, row 0 being the deleteall header; with
		// none, the device is told to delete everything and local data is cleared.
		if (ListViewImgRid.size()!=0) {
			LayoutInflater inflater = LayoutInflater.from(context);
			final View v = inflater.inflate(R.layout.mode_others_setting_dialog, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.mode_others_key_edit));
			builder.setView(v);
			
			ListView mListView = (ListView) v.findViewById(R.id.mode_others_setting_listview);
			ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();	
			for (int i = 0; i < ListViewImgRid.size(); i++) {
				HashMap<String,Object> item = new HashMap<String,Object>();
				item.put("img", ListViewImgRid.get(i));
				// Row 0 is the header and gets no tag; row i takes tag i-1.
				if (i>0) {
					item.put("tag", ListViewImgTag.get(i-1));	
				}
				list.add(item);
			}
			ListViewAdapter_1 adapter = new ListViewAdapter_1(context,list,this,bluetoothService,3);
			mListView.setAdapter(adapter);
			// The back button's handler is empty, so clicking it just closes the dialog;
			// setCancelable(false) stops the back key and outside touches from closing it.
			settingdialog = builder.setPositiveButton(context.getString(R.string.mode_others_back), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).setCancelable(false).create();
			settingdialog.show();
		} else {
			bluetoothService.sendDeleteAll(whichMode);
			cleanData();
			Toast.makeText(context, "delete all!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * delete listView item and delete db data && item's image
	 */
	public void deleteListViewItem(int which){
		// which is a row of the setting dialog: 0 clears everything, any other value removes that
		// one entry. Example: images [deleteall, tv_power, tv_mute] with tags [Power_AUX,
		// Mute_AUX] and which 2 drops tv_mute and Mute_AUX. A later which 1 drops tv_power and
		// Power_AUX, leaving only the header, which is then removed too.
		if(which== 0){
			db.execSQL("delete from "+tableLearning);//delete all
			for (int i = 0; i < ListViewImgTag.size(); i++) {
				// Buttons are restyled before the lists are cleared, since their tags are needed
				// to find them in btnMap.
				setBtnStyle(ListViewImgTag.get(i),2);
			}
			ListViewImgRid.clear();
			ListViewImgTag.clear();
		}else {
			// Deleting by DrawId removes every row holding that drawable, not only this entry.
			db.delete(tableLearning, "DrawId=?",new String[] {ListViewImgRid.get(which).toString()});
			ListViewImgRid.remove(which);
			setBtnStyle(ListViewImgTag.get(which-1),2);
			ListViewImgTag.remove(which-1);									
			// Dropping the lone header empties the list, so the next onSettingTouch takes its
			// delete-all branch.
			if(ListViewImgRid.size()==1){
				ListViewImgRid.remove(0);
			}
		}
		// Both branches close the dialog from onSettingTouch and leave learning mode.
		settingdialog.dismiss();
		inLearning= false;		
	}
	
	/**
	 * ridTransformToDrawableID 藉由rid找出相對應的RDrawable
	 * @param rid
	 * @return
	 */
	private int ridTransformToDrawableID(int rid){
		// Maps a button view id to the drawable shown for it in the setting list; any other id,
		// including the centre quit button's, returns 0.
		int dID = 0;			
		switch (rid) {
		case R.id.mode_dvd_layout4_1: 
			dID = R.drawable.tv_layout4_1;
			break;
		case R.id.mode_dvd_layout4_2: 
			dID = R.drawable.tv_layout4_2;
			break;
		case R.id.mode_dvd_layout4_3: 
			dID = R.drawable.tv_layout4_3;
			break;
		case R.id.mode_dvd_layout4_4: 
			dID = R.drawable.tv_layout4_4;
			break;
		case R.id.mode_dvd_layout4_5: 
			dID = R.drawable.tv_layout4_5;
			break;
		case R.id.mode_dvd_layout4_6: 
			dID = R.drawable.tv_layout4_6;
			break;
		case R.id.mode_dvd_layout4_7: 
			dID = R.drawable.tv_layout4_7;
			break;
		case R.id.mode_dvd_layout4_8: 
			dID = R.drawable.tv_layout4_8;
			break;
		case R.id.mode_dvd_layout4_9: 
			dID = R.drawable.tv_layout4_9;
			break;
		case R.id.mode_dvd_layout4_0: 
			dID = R.drawable.tv_layout4_0;
			break;
		case R.id.mode_aux_btn_power: 
			dID = R.drawable.tv_power;
			break;	
		case R.id.mode_aux_btn_input: 
			dID = R.drawable.aux_input;
			break;	
		case R.id.mode_aux_btn_mute: 
			dID = R.drawable.tv_mute;
			break;	
		case R.id.mode_aux_btn_vol_up: 
			dID = R.drawable.up;
			break;	
		case R.id.mode_aux_btn_vol_down: 
			dID = R.drawable.down;
			break;	
		case R.id.mode_aux_btn_play_and_pause: 
			dID = R.drawable.aux_play_pause;
			break;	
		case R.id.mode_aux_btn_stop: 
			dID = R.drawable.dvd_layout6_stop;
			break;	
		case R.id.mode_aux_btn_ff: 
			dID = R.drawable.dvd_layout6_ff;
			break;	
		case R.id.mode_aux_btn_rew: 
			dID = R.drawable.dvd_layout6_rew;
			break;										
		}
		return dID;
	}

	/**
	 * st 1 applies the learned background and st 2 the normal one; any other value changes
	 * nothing. The four direction-pad buttons use shape-specific backgrounds, all others share one
	 * pair. btnMap must exist, which happens only with index 5.
	 */
	private void setBtnStyle(String btnTag,int st){
		if (btnTag.equals("Play_Pause_AUX")) {
			if(st==1){
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_up_style);
			}
			if(st==2){
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_top_style);
			}
		} else if (btnTag.equals("Stop_AUX")) {
			if(st==1){
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_down_style);
			}
			if(st==2){
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_bottom_style);
			}
		} else if (btnTag.equals("Pre_AUX")) {
			if(st==1){
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_left_style);
			}
			if(st==2){
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_left_style);
			}
		} else if (btnTag.equals("Next_AUX")) {
			if(st==1){
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_right_style);
			}
			if(st==2){
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_right_style);
			}
		} else {
			if(st==1){
				if(debug)Log.d(debugTag, " normol- "+st);
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_style);
			}
			if(st==2){
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_normol_style);
			}
		}
	}
	
	/**
	 * update the learned button list after a receive
	 */
	public void afterGetRecevice(){
		// Deletion runs before insertion: judgeDeleteListViewItem deletes rows by DrawId, so
		// running it after the insert would also delete the new row. A relearned button therefore
		// ends up listed once, at the end.
		judgeDeleteListViewItem(nowVId);
		insertBtnToSetting(nowVId);
	}
	
	/**
	 * clean Data of on listView and database
	 */
	public void cleanData(){
		// Clears the same data as deleteListViewItem(0) but leaves the dialog and inLearning
		// untouched, so it also works when no dialog was created.
		db.execSQL("delete from "+tableLearning);//delete all
		
		for (int i = 0; i < ListViewImgTag.size(); i++) {
			setBtnStyle(ListViewImgTag.get(i),2);
		}
		
		ListViewImgRid.clear();
		ListViewImgTag.clear();
	}
	
	/**
	 * 關閉資料庫連接
	 */
	public void closeDB(){
		// db is only opened when index is 5.
		db.close();
	}

	/**
	 * Resets the screen through initWindow, then applies the background to the clicked button.
	 */
	private void setButtonSelectColor(ImageButton clickBtn) 
	{
		initWindow();
		clickBtn.setBackgroundResource(R.drawable.btn_back_0);
	}

	/**
	 * Hides the keypad first, then shows the given layout, so passing the keypad itself leaves it
	 * visible.
	 */
	private void setVisibility(RelativeLayout rLayout) 
	{
		mode_dvd_layout4.setVisibility(View.GONE);	
		rLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the screen to rest: if the keypad was open, the middle section moves back to
	 * layout1_2_initY; the top row reappears and the keypad is hidden. INVISIBLE here, unlike GONE
	 * in setVisibility, keeps the keypad's space in the layout.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initWindow() 
	{
		if (numOpen) {
			mode_aux_layout1_2.setY(layout1_2_initY);
			numOpen = false;
		}
		mode_aux_layout1_1.setVisibility(View.VISIBLE);
		mode_aux_btn_num.setBackgroundResource(R.drawable.btn_back_0);
		mode_dvd_layout4.setVisibility(View.INVISIBLE);				
	}

	/**
	 * Sizes sections and buttons from vHeight and vWidth with integer division, which truncates
	 * before multiplying. For vHeight 800 the top row is 800/40*8 = 160 and the middle section is
	 * 800 - 800/9*2 - 160 = 800 - 176 - 160 = 464.
	 */
	@Override
	protected void adjustWindow() 
	{
		if(debug)Log.d(debugTag, "===== adjustWindow() - aux =====");
		
		LinearLayout.LayoutParams params_1_1 = (LinearLayout.LayoutParams) mode_aux_layout1_1.getLayoutParams();
		layout1_1_Height = vHeight / 40 * 8;
		params_1_1.height = layout1_1_Height;
		mode_aux_layout1_1.setLayoutParams(params_1_1);

		mode_aux_btn_power.setMinimumWidth(vWidth / 4);
		mode_aux_btn_power.setMaxWidth(vWidth / 4);
		mode_aux_btn_power.setMinimumHeight(vWidth / 5);
		mode_aux_btn_input.setMinimumWidth(vWidth / 4);
		mode_aux_btn_input.setMaxWidth(vWidth / 4);
		mode_aux_btn_input.setMinimumHeight(vWidth / 5);
		mode_aux_btn_mute.setMinimumWidth(vWidth / 4);
		mode_aux_btn_mute.setMaxWidth(vWidth / 4);
		mode_aux_btn_mute.setMinimumHeight(vWidth / 5);

	
		// The keypad height set through params_4 uses the same 2/9 subtraction, so it comes out
		// equal to this value.
		layout1_2_Height = vHeight - (vHeight / 9 * 2) - layout1_1_Height;//12~3段的LAYOUT
		
		mode_aux_btn_vol_up.getLayoutParams().height = layout1_2_Height / 5;
		mode_aux_btn_vol_up.getLayoutParams().width = vWidth / 5 ;
		mode_aux_btn_vol_down.getLayoutParams().height = layout1_2_Height / 5;
		mode_aux_btn_vol_down.getLayoutParams().width = vWidth / 5 ;
		mode_aux_btn_num.getLayoutParams().height = layout1_2_Height / 5;
		// For vWidth 480 the direction-pad area is 480/5*3 = 288 pixels high. Play/pause and stop
		// are 192 wide by 68 high, and forward and rewind are 68 wide by 192 high.
		layout.getLayoutParams().height = vWidth /5 * 3;
	
		mode_aux_btn_play_pause.getLayoutParams().width = vWidth/5*2;
		mode_aux_btn_play_pause.getLayoutParams().height = vWidth/7;
		mode_aux_btn_quit_center.getLayoutParams().width = vWidth/5;
		mode_aux_btn_quit_center.getLayoutParams().height = vWidth/5;
		mode_aux_btn_stop.getLayoutParams().width = vWidth/5*2;
		mode_aux_btn_stop.getLayoutParams().height = vWidth/7;
		mode_aux_btn_ff.getLayoutParams().width = vWidth/7;
		mode_aux_btn_ff.getLayoutParams().height = vWidth/5*2;
		mode_aux_btn_rew.getLayoutParams().width = vWidth/7;
		mode_aux_btn_rew.getLayoutParams().height = vWidth/5*2;
		// The resting Y equals the top row height, 160 for vHeight 800, placing the middle section
		// just below the top row.
		layout1_2_initY = params_1_1.height;

		FrameLayout.LayoutParams params_4 = (FrameLayout.LayoutParams) mode_dvd_layout4.getLayoutParams();
		params_4.height = (int) (vHeight - layout1_2_initY - (vHeight / 9 * 2));
		
		// Saved for the keypad toggle; with vHeight 800 it is 464, and each keypad key gets 464/5
		// = 92 pixels.
		layout4_Height_num = params_4.height;
		mode_dvd_layout4_1.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_1.getLayoutParams().height = layout4_Height_num / 5;
		mode_dvd_layout4_2.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_2.getLayoutParams().height = layout4_Height_num / 5;
		mode_dvd_layout4_3.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_3.getLayoutParams().height = layout4_Height_num / 5;		
		mode_dvd_layout4_4.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_4.getLayoutParams().height = layout4_Height_num / 5;
		mode_dvd_layout4_5.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_5.getLayoutParams().height = layout4_Height_num / 5;
		mode_dvd_layout4_6.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_6.getLayoutParams().height = layout4_Height_num / 5;
		mode_dvd_layout4_7.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_7.getLayoutParams().height = layout4_Height_num / 5;
		mode_dvd_layout4_8.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_8.getLayoutParams().height = layout4_Height_num / 5;
		mode_dvd_layout4_9.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_9.getLayoutParams().height = layout4_Height_num / 5;
		mode_dvd_layout4_0.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_0.getLayoutParams().height = layout4_Height_num / 5;
		if(debug)Log.d(debugTag, "===== adjustWindow() - aux end=====");
	}

	/**
	 * Each call runs init again, re-binding views and listeners, before adjustWindow; adjustWindow
	 * needs the views that init finds.
	 */
	@Override
	protected void initOnWindowFocusChanged() 
	{
		if(debug)Log.d(debugTag, "===== onWindowFocusChanged - aux =====");
		init();
		adjustWindow();
		if(debug)Log.d(debugTag, "===== onWindowFocusChanged - aux End =====");
	}
}
