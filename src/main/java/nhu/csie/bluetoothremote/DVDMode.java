/*
 * Runs the DVD key screen of the remote: each key carries a tag string that is sent through
 * BluetoothService, either as a normal send or, while inLearning is set, as a learning request.
 * The constructor loads learned keys from the dvd_learning SQLite table into two parallel lists,
 * and afterGetRecevice records a newly learned key in both the lists and the table and restyles
 * its button. initOnWindowFocusChanged runs init before adjustWindow, since sizing needs the views
 * that init binds. The menu, number and colour panels are toggled through static flags that
 * initWindow resets, and a settings dialog deletes one or all learned keys.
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

public class DVDMode extends Mode{
	private static final boolean debug=true;
	private static final String debugTag="BluetoothRemote - DVDMode";
	/**
	 * Tag and view id of the last pressed key; static, so shared by every instance, and read later
	 * by afterGetRecevice and judgeDeleteListViewItem.
	 */
	private static String nowTag;
	private static int nowVId;
	/**
	 * Which overlay panel is open. Only one is true at a time, because each opening path first
	 * calls initWindow through setButtonSelectColor, which clears all of them.
	 */
	private static boolean menuOpen=false,numOpen=false,funOpen=false,recOpen=false;
	/**
	 * Pixel sizes set by adjustWindow; layout1_2_initY is the resting Y of layout1_2, to which
	 * closing a panel returns it.
	 */
	private static float layout1_2_initY=0;
	private static int layout1_1_Height=0;
	private static int layout1_2_Height=0;
	private static int layout3_Height_menu=0;
	private static int layout4_Height_num=0;
	private static int layout5_Height_fun=0;
	private static int layout6_Height_rec=0;
	
	private BluetoothService bluetoothService=null;
	/**
	 * Mode number passed with every send to BluetoothService.
	 */
	private int whichMode=1;
	
	private String  databaseName="BluetoothRemote";
	private SQLiteDatabase db = null;
	private String tableLearning="dvd_learning";
	/**
	 * Parallel lists of learned keys. When non-empty, ListViewImgRid starts with a deleteall
	 * header image, so its entry i matches tag i-1 in ListViewImgTag; for example Rid [deleteall,
	 * tv_power] with Tag [Power_DVD]. Both are static and replaced by each constructor.
	 */
	private static ArrayList<Integer> ListViewImgRid=null;
	private static ArrayList<String> ListViewImgTag=null;
	/**
	 * Maps each key tag to its ImageButton so setBtnStyle can restyle a key from a tag stored in
	 * the database.
	 */
	private HashMap<String,Object> btnMap=null; 
	
	private ImageButton mode_dvd_btn_play,mode_dvd_btn_pause,mode_dvd_btn_stop,
				   mode_dvd_btn_ff,mode_dvd_btn_rew,mode_dvd_btn_sec_up,mode_dvd_btn_sec_down,
				   mode_dvd_btn_power,mode_dvd_btn_mute,mode_dvd_btn_vol_up,mode_dvd_btn_vol_down;
	
	private ImageButton mode_dvd_btn_menu,mode_dvd_btn_num,mode_dvd_btn_fun,mode_dvd_btn_rec,mode_dvd_btn_quit;
	
	private ImageButton mode_dvd_layout3_menu,mode_dvd_layout3_back,mode_dvd_layout3_guide,mode_dvd_layout3_sub,
					    mode_dvd_layout3_ok,mode_dvd_layout3_up,mode_dvd_layout3_down,mode_dvd_layout3_left,mode_dvd_layout3_right;
	
	private ImageButton mode_dvd_layout4_enter,mode_dvd_layout4_0,mode_dvd_layout4_1,mode_dvd_layout4_2,mode_dvd_layout4_3,mode_dvd_layout4_4,
						mode_dvd_layout4_5,mode_dvd_layout4_6,mode_dvd_layout4_7,mode_dvd_layout4_8,mode_dvd_layout4_9;
	
	private ImageButton mode_dvd_layout5_r,mode_dvd_layout5_b,mode_dvd_layout5_g,mode_dvd_layout5_y;
	
	private ImageButton mode_dvd_layout6_save,mode_dvd_layout6_stop,mode_dvd_layout6_play,
							mode_dvd_layout6_ff,mode_dvd_layout6_rew,mode_dvd_layout6_pause,mode_dvd_layout6_video;
	
	private RelativeLayout mode_dvd_layout1_1,mode_dvd_layout1_2,
						   mode_dvd_layout3,mode_dvd_layout4,mode_dvd_layout5,mode_dvd_layout6;
	
	private TextView mode_dvd_text_vol,mode_dvd_text_sec;
	
	/**
	 * Tag of the last touched key, resent every 500 ms by runnable_dvd while it is posted.
	 */
	private String code;
	
	private Handler mhandler;
	
	/**
	 * Built by onSettingTouch; deleteListViewItem dismisses it, so the dialog must exist before
	 * that call.
	 */
	public AlertDialog settingdialog = null;
	/**
	 * When true, key presses ask the device to learn the key instead of sending it;
	 * deleteListViewItem clears it.
	 */
	public boolean inLearning=false;
	
	DVDMode(Context context, View mView, int vWidth, int vHeight,
			BluetoothService bluetoothService) {
		super(context, mView, vWidth, vHeight);
		this.bluetoothService=bluetoothService;
		// Gives the service a reference back to this screen; a later DVDMode replaces it.
		this.bluetoothService.dvdMode=this;
		
		// Opens, creating if needed, BluetoothRemote.db in the app's private data directory; the
		// handle stays open until closeDB.
		db = SQLiteDatabase.openOrCreateDatabase("/data/data/"+context.getApplicationContext().getPackageName()+"/"+
		        databaseName+".db", null);
		
		// The static lists are replaced here, so each new instance reloads learned keys from the
		// table instead of keeping an earlier instance's lists.
		ListViewImgRid=new ArrayList<Integer>();
		ListViewImgTag=new ArrayList<String>();
		
		// DrawId holds the drawable shown in the settings list and Tag the key's tag; DrawNo only
		// numbers the rows.
		String dbStr1 = "CREATE TABLE IF NOT EXISTS "+tableLearning+"(DrawNo integer primary key autoincrement,DrawId integer,Tag text)";
		db.execSQL(dbStr1);
		
		String dbStr_get1 = "select * from " + tableLearning;
		Cursor c_temp1 = db.rawQuery(dbStr_get1, null);
		// With select *, column 1 is DrawId and column 2 is Tag. The deleteall header is added
		// only when at least one row exists, so an empty table leaves both lists empty.
		if(c_temp1.moveToFirst())
		{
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
	
	/**
	 * 初始化UI事件
	 */
	@Override
	protected void init() {
		// Main-looper Handler, used by postThread to repeat runnable_dvd on the UI thread.
		mhandler=new Handler(Looper.getMainLooper());
		if(debug) Log.d(debugTag, "In DVD_mode - init()");
		mode_dvd_layout1_1=(RelativeLayout)mView.findViewById(R.id.mode_dvd_layout1_1);
		mode_dvd_layout1_2=(RelativeLayout)mView.findViewById(R.id.mode_dvd_layout1_2);
		
		// Each key gets the shared touch listener and a tag; the tag is both the string sent to
		// the service and the key into btnMap.
		mode_dvd_btn_power=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_power);
		mode_dvd_btn_power.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_power.setTag("Power_DVD");
		mode_dvd_btn_mute=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_mute);
		mode_dvd_btn_mute.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_mute.setTag("Mute_DVD");
		mode_dvd_text_vol=(TextView)mView.findViewById(R.id.mode_dvd_text_vol);
		mode_dvd_text_sec=(TextView)mView.findViewById(R.id.mode_dvd_text_sec);
		mode_dvd_btn_vol_up=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_vol_up);
		mode_dvd_btn_vol_up.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_vol_up.setTag("Volplus_DVD");
		mode_dvd_btn_vol_down=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_vol_down);
		mode_dvd_btn_vol_down.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_vol_down.setTag("Volsub_DVD");
		
		mode_dvd_btn_play=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_play);
		mode_dvd_btn_play.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_play.setTag("Start_DVD");
		mode_dvd_btn_pause=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_pause);
		mode_dvd_btn_pause.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_pause.setTag("Pause_DVD");
		mode_dvd_btn_stop=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_stop);
		mode_dvd_btn_stop.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_stop.setTag("Stop_DVD");
		mode_dvd_btn_ff=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_ff);
		mode_dvd_btn_ff.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_ff.setTag("FastForward_DVD");
		mode_dvd_btn_rew=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_rew);
		mode_dvd_btn_rew.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_rew.setTag("Rewind_DVD");
		mode_dvd_btn_sec_up=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_sec_up);
		mode_dvd_btn_sec_up.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_sec_up.setTag("SECplus_DVD");
		mode_dvd_btn_sec_down=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_sec_down);
		mode_dvd_btn_sec_down.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_sec_down.setTag("SECsub_DVD");
				
		mode_dvd_btn_menu=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_menu);
		mode_dvd_btn_menu.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Closing restores the base layout; opening highlights the button, hides layout1_2
				// and places the menu panel centred over layout1_2's area. Both heights use the
				// same formula, so with the adjustWindow example (740 each) the offset is 0 and
				// layout3 sits at Y 360.
				if(menuOpen){
					initWindow();
					if(debug) Log.d(debugTag,"In menu打開前 layout2_initY :"+layout1_2_initY);
					menuOpen=false;
				}
				else{
					setButtonSelectColor(mode_dvd_btn_menu);
					mode_dvd_layout1_2.setVisibility(View.INVISIBLE);
					mode_dvd_layout3.setY(layout1_2_initY+(layout1_2_Height-layout3_Height_menu)/2);
					if(debug) Log.d(debugTag,"In menu打開後layout2_initY :"+layout1_2_initY);
					menuOpen=true;
					setVisibility(mode_dvd_layout3);
				}
			}			
		});
		
		mode_dvd_btn_num=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_num);
		mode_dvd_btn_num.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Opening slides layout1_2 up by the keypad height and places layout4 so its
				// bottom lines up with layout1_2's original bottom, hiding layout1_1, which it
				// covers. With vHeight 1800: initY 360, layout1_2 740, keypad 1100, so layout1_2
				// goes to Y -740 and layout4 to 360+740-1100 = 0.
				if(numOpen){
					initWindow();
					mode_dvd_layout1_2.setY(layout1_2_initY);
					if(debug) Log.d(debugTag,"In num打開前 layout2_initY :"+layout1_2_initY);
					numOpen=false;
				}
				else{
					setButtonSelectColor(mode_dvd_btn_num);
					mode_dvd_layout1_2.setY(layout1_2_initY-layout4_Height_num);
					if(debug) Log.d(debugTag,"In num打開後 layout2_initY :"+layout1_2_initY);
					numOpen=true;
					mode_dvd_layout4.setY(layout1_2_initY+layout1_2_Height-layout4_Height_num);
					setVisibility(mode_dvd_layout4);
					mode_dvd_layout1_1.setVisibility(View.INVISIBLE);
				}
			}			
		});
		mode_dvd_btn_fun=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_fun);
		mode_dvd_btn_fun.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Same as the menu toggle but for the colour-key panel layout5, whose height
				// equals layout1_2_Height, so it too is centred with zero offset.
				if(funOpen){
					initWindow();
					if(debug) Log.d(debugTag,"In fun打開前 layout2_initY :"+layout1_2_initY);
					funOpen=false;
				}
				else{
					setButtonSelectColor(mode_dvd_btn_fun);
					mode_dvd_layout1_2.setVisibility(View.INVISIBLE);
					mode_dvd_layout5.setY(layout1_2_initY+(layout1_2_Height-layout5_Height_fun)/2);
					funOpen=true;
					setVisibility(mode_dvd_layout5);
				}
			}			
		});
		mode_dvd_btn_rec=(ImageButton)mView.findViewById(R.id.mode_dvd_btn_rec);
		mode_dvd_btn_rec.setTag("Record_Rec_DVD");
		// The record key uses a click listener, so it sends once per click and leaves code
		// unchanged; postThread therefore repeats the last touched key, not this one. nowVId and
		// nowTag are still set, so a learned result is filed under this key.
		mode_dvd_btn_rec.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				nowVId=v.getId();
				nowTag=v.getTag().toString();
				if(inLearning)
					bluetoothService.sendLearningCode(whichMode, v.getTag().toString());
				else
					bluetoothService.sendCode(whichMode, v.getTag().toString());
			}			
		});
		
		mode_dvd_layout3=(RelativeLayout)mView.findViewById(R.id.mode_dvd_layout3);
		
		mode_dvd_layout3_menu=(ImageButton)mView.findViewById(R.id.mode_dvd_layout3_menu);
		mode_dvd_layout3_menu.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_menu.setTag("MainFun_Menu_DVD");
		mode_dvd_layout3_back=(ImageButton)mView.findViewById(R.id.mode_dvd_layout3_back);
		mode_dvd_layout3_back.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_back.setTag("MainFun_Back_DVD");
		mode_dvd_layout3_guide=(ImageButton)mView.findViewById(R.id.mode_dvd_layout3_guide);
		mode_dvd_layout3_guide.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_guide.setTag("MainFun_Guide_DVD");
		mode_dvd_layout3_sub=(ImageButton)mView.findViewById(R.id.mode_dvd_layout3_sub);
		mode_dvd_layout3_sub.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_sub.setTag("MainFun_Subtitle_DVD");
		mode_dvd_layout3_ok=(ImageButton)mView.findViewById(R.id.mode_dvd_layout3_ok);
		mode_dvd_layout3_ok.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_ok.setTag("MainFun_Ok_DVD");
		mode_dvd_layout3_up=(ImageButton)mView.findViewById(R.id.mode_dvd_layout3_up);
		mode_dvd_layout3_up.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_up.setTag("MainFun_Up_DVD");
		mode_dvd_layout3_down=(ImageButton)mView.findViewById(R.id.mode_dvd_layout3_down);
		mode_dvd_layout3_down.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_down.setTag("MainFun_Down_DVD");
		mode_dvd_layout3_left=(ImageButton)mView.findViewById(R.id.mode_dvd_layout3_left);
		mode_dvd_layout3_left.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_left.setTag("MainFun_Left_DVD");
		mode_dvd_layout3_right=(ImageButton)mView.findViewById(R.id.mode_dvd_layout3_right);
		mode_dvd_layout3_right.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_right.setTag("MainFun_Right_DVD");
		
		mode_dvd_layout4=(RelativeLayout)mView.findViewById(R.id.mode_dvd_layout4);
		mode_dvd_layout4_1=(ImageButton)mView.findViewById(R.id.mode_dvd_layout4_1);
		mode_dvd_layout4_1.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_1.setTag("Num_1_DVD");
		mode_dvd_layout4_2=(ImageButton)mView.findViewById(R.id.mode_dvd_layout4_2);
		mode_dvd_layout4_2.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_2.setTag("Num_2_DVD");
		mode_dvd_layout4_3=(ImageButton)mView.findViewById(R.id.mode_dvd_layout4_3);
		mode_dvd_layout4_3.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_3.setTag("Num_3_DVD");
		mode_dvd_layout4_4=(ImageButton)mView.findViewById(R.id.mode_dvd_layout4_4);
		mode_dvd_layout4_4.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_4.setTag("Num_4_DVD");
		mode_dvd_layout4_5=(ImageButton)mView.findViewById(R.id.mode_dvd_layout4_5);
		mode_dvd_layout4_5.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_5.setTag("Num_5_DVD");
		mode_dvd_layout4_6=(ImageButton)mView.findViewById(R.id.mode_dvd_layout4_6);
		mode_dvd_layout4_6.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_6.setTag("Num_6_DVD");
		mode_dvd_layout4_7=(ImageButton)mView.findViewById(R.id.mode_dvd_layout4_7);
		mode_dvd_layout4_7.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_7.setTag("Num_7_DVD");
		mode_dvd_layout4_8=(ImageButton)mView.findViewById(R.id.mode_dvd_layout4_8);
		mode_dvd_layout4_8.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_8.setTag("Num_8_DVD");
		mode_dvd_layout4_9=(ImageButton)mView.findViewById(R.id.mode_dvd_layout4_9);
		mode_dvd_layout4_9.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_9.setTag("Num_9_DVD");
		mode_dvd_layout4_0=(ImageButton)mView.findViewById(R.id.mode_dvd_layout4_0);
		mode_dvd_layout4_0.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_0.setTag("Num_0_DVD");
		
		mode_dvd_layout5=(RelativeLayout)mView.findViewById(R.id.mode_dvd_layout5);
		mode_dvd_layout5_r=(ImageButton)mView.findViewById(R.id.mode_dvd_layout5_r);
		mode_dvd_layout5_r.setOnTouchListener(btn_touch_event);
		mode_dvd_layout5_r.setTag("Subfun_R_DVD");
		mode_dvd_layout5_g=(ImageButton)mView.findViewById(R.id.mode_dvd_layout5_g);
		mode_dvd_layout5_g.setOnTouchListener(btn_touch_event);
		mode_dvd_layout5_g.setTag("Subfun_G_DVD");
		mode_dvd_layout5_b=(ImageButton)mView.findViewById(R.id.mode_dvd_layout5_b);
		mode_dvd_layout5_b.setOnTouchListener(btn_touch_event);
		mode_dvd_layout5_b.setTag("Subfun_B_DVD");
		mode_dvd_layout5_y=(ImageButton)mView.findViewById(R.id.mode_dvd_layout5_y);
		mode_dvd_layout5_y.setOnTouchListener(btn_touch_event);
		mode_dvd_layout5_y.setTag("Subfun_Y_DVD");
		
		// Every tag set above needs an entry here, since setBtnStyle looks buttons up by tag.
		btnMap=new HashMap<String, Object>();
		
		btnMap.put("Power_DVD", mode_dvd_btn_power);
		btnMap.put("Mute_DVD", mode_dvd_btn_mute);
		btnMap.put("Volplus_DVD", mode_dvd_btn_vol_up);
		btnMap.put("Volsub_DVD", mode_dvd_btn_vol_down);
		
		btnMap.put("Start_DVD", mode_dvd_btn_play);
		btnMap.put("Pause_DVD", mode_dvd_btn_pause);
		btnMap.put("Stop_DVD", mode_dvd_btn_stop);
		btnMap.put("FastForward_DVD", mode_dvd_btn_ff);
		btnMap.put("Rewind_DVD", mode_dvd_btn_rew);
		btnMap.put("SECplus_DVD", mode_dvd_btn_sec_up);
		btnMap.put("SECsub_DVD", mode_dvd_btn_sec_down);
		
		btnMap.put("MainFun_Menu_DVD", mode_dvd_layout3_menu);
		btnMap.put("MainFun_Back_DVD", mode_dvd_layout3_back);
		btnMap.put("MainFun_Guide_DVD", mode_dvd_layout3_guide);
		btnMap.put("MainFun_Subtitle_DVD", mode_dvd_layout3_sub);
		btnMap.put("MainFun_Ok_DVD", mode_dvd_layout3_ok);
		btnMap.put("MainFun_Up_DVD", mode_dvd_layout3_up);
		btnMap.put("MainFun_Down_DVD", mode_dvd_layout3_down);
		btnMap.put("MainFun_Left_DVD", mode_dvd_layout3_left);
		btnMap.put("MainFun_Right_DVD", mode_dvd_layout3_right);
		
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
		
		btnMap.put("Subfun_R_DVD", mode_dvd_layout5_r);
		btnMap.put("Subfun_G_DVD", mode_dvd_layout5_g);
		btnMap.put("Subfun_B_DVD", mode_dvd_layout5_b);
		btnMap.put("Subfun_Y_DVD", mode_dvd_layout5_y);
		
		btnMap.put("Record_Rec_DVD", mode_dvd_btn_rec);
	
		// Gives keys already learned, as loaded by the constructor, their learned style; this
		// relies on init running after the constructor filled ListViewImgTag.
		for(int i=0;i<ListViewImgTag.size();i++)
		{
			setBtnStyle(ListViewImgTag.get(i),1);
		}
	}
	
	/**
	 * Sends code and then reschedules itself 500 ms later, so once posted it repeats until
	 * postThread(false) removes the pending callback.
	 */
	Runnable runnable_dvd=new Runnable(){
		@Override
		public void run() {
			bluetoothService.sendCode(whichMode, code);
			mhandler.postDelayed(runnable_dvd,500);
		}
	};
	
	/**
	 * 按鈕觸碰事件
	 */
	View.OnTouchListener btn_touch_event= new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_DOWN, so a press sends one code however long it is held;
			// returning false leaves the event unconsumed, so the button's own touch handling,
			// such as its pressed state, still runs.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: //按下
				// Saved for afterGetRecevice, which files a learned result under the last pressed
				// button, and as the code that postThread(true) repeats.
				nowVId=v.getId();
				nowTag=v.getTag().toString();
				code=nowTag;
				if(inLearning)
				{
					bluetoothService.sendLearningCode(whichMode, v.getTag().toString());
				}else
				{
					bluetoothService.sendCode(whichMode, v.getTag().toString());
				}

				break;
			}
			return false;
		}
	};

	/**
	 * 設定自定義按鈕新增到資料庫以及對listview的增減
	 * @param btnID 按鈕ID
	 */
	private void insertBtnToSetting(int btnID){
		// Adds the last pressed key to the learned lists and table. Keys without a drawable
		// (ridTransformToDrawableID returns 0) are skipped, and the header image is added first
		// when the list is empty, keeping Rid one entry longer than Tag.
		if(debug)Log.d(debugTag,"into insertBtnToSetting");
		int dID=ridTransformToDrawableID(btnID);
		if(dID!=0){
			if(debug)Log.d(debugTag,"into insertBtnToSetting - dID!=0");
			// !(size != 0) means the list is empty.
			if(!(ListViewImgRid.size()!=0))
				ListViewImgRid.add(R.drawable.deleteall);
			ListViewImgRid.add(dID);
			ListViewImgTag.add(nowTag); //新增Tag
			setBtnStyle(nowTag, 1); //設定學習時的style
			String dbStr = "insert into " + tableLearning+"(DrawId,Tag) values(?,?)";
			db.execSQL(dbStr, new Object[]{dID, nowTag});
			
			if(debug)Log.d(debugTag,"into insertBtnToSetting - ListViewImgRid size:"+ListViewImgRid.size());
		}
	}
	/***
	 * 刪除listview的項目
	 * @param btnID 按鈕ID
	 */
	public void judgeDeleteListViewItem(int btnID){
		// Removes any earlier learned entry for the last pressed key before afterGetRecevice adds
		// it again, so a tag is listed once.
		int dID=ridTransformToDrawableID(btnID);
	
		// At i = 0 the header deleteall never equals a drawable returned by
		// ridTransformToDrawableID, so the && stops before ListViewImgTag.get(-1) is evaluated.
		for(int i=0;i<ListViewImgRid.size();i++)
		{
			// vol_up and sec_up both map to R.drawable.up, and vol_down and sec_down to
			// R.drawable.down, so the tag (nowTag, the pressed button's) must match as well, and
			// the database row is deleted by tag.
			if(dID==ListViewImgRid.get(i) && nowTag.equals(ListViewImgTag.get(i-1)))
			{
				db.delete(tableLearning,"Tag=?" , new String[]{nowTag});
				if(debug)Log.d(debugTag,"!!!!:"+ new String[]{ListViewImgRid.get(i).toString()});
		    	ListViewImgRid.remove(i);
		    	ListViewImgTag.remove(i-1);
			}
		}
	}
	
	/**
	 * 設定
	 */
	public void onSettingTouch()
	{    
		// With learned keys, shows a dialog listing them; with none, asks the device to delete all
		// learned codes and clears local data.
		if(ListViewImgRid.size()!=0)
		{
			View alert_view = LayoutInflater.from(context).inflate(
					R.layout.mode_others_setting_dialog, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.mode_others_key_edit));
			builder.setView(alert_view);

			ListView mListView = (ListView) alert_view
					.findViewById(R.id.mode_others_setting_listview);
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();	
			// Row 0 is the deleteall header with no tag; row i > 0 carries tag i-1, the same index
			// convention deleteListViewItem expects.
			for (int i = 0; i < ListViewImgRid.size(); i++) { //用ArrayList讓ListView取值
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("img", ListViewImgRid.get(i));
				if(i>0)
				{
					item.put("tag", ListViewImgTag.get(i-1));
				}
								
				list.add(item);
			}
			ListViewAdapter_1 adapter = new ListViewAdapter_1(context, list,this, bluetoothService, 2);
			mListView.setAdapter(adapter);

			// The back button only closes the dialog; setCancelable(false) keeps the back key and
			// outside touches from closing it.
			settingdialog = builder.setPositiveButton(context.getString(R.string.mode_others_back),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							
						}
					}).setCancelable(false).create();
			settingdialog.show();
		}else
		{
			bluetoothService.sendDeleteAll(whichMode);
			cleanData();
			Toast.makeText(context,"delete all!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void deleteListViewItem(int which){
		// Index 0 is the header row and clears everything: table rows, learned styles and both
		// lists.
		if(which==0){
			db.execSQL("delete from " + tableLearning);
			for(int i=0;i<ListViewImgTag.size();i++)
			{
				setBtnStyle(ListViewImgTag.get(i),2);
			}
        	ListViewImgRid.clear();
        	ListViewImgTag.clear();
		}
		else{
			// Row which has its tag at which-1. Example: Rid [deleteall, tv_power, up] and Tag
			// [Power_DVD, Volplus_DVD]; which 1 deletes the Power_DVD row and leaves Rid
			// [deleteall, up], Tag [Volplus_DVD].
			db.delete(tableLearning,"Tag=?" , new String[]{ListViewImgTag.get(which-1)});
	       	ListViewImgRid.remove(which);
	       	// The style reset reads the tag, so it must run before the tag is removed.
	       	setBtnStyle(ListViewImgTag.get(which-1),2);
	       	ListViewImgTag.remove(which-1);
	       	// If only the header remains it is dropped, so an empty list means nothing is learned,
	       	// which is what onSettingTouch checks.
	       	if(ListViewImgRid.size()==1)
	       		ListViewImgRid.remove(0);
		}
		// Needs the dialog from onSettingTouch; any deletion also leaves learning mode.
		settingdialog.dismiss();
		inLearning=false;
	}
	
	/***
	 * 取得按鈕對應的圖
	 * @param rid 按鈕ID
	 * @return 圖片ID
	 */
	private int ridTransformToDrawableID(int rid){
		int drawableId=R.drawable.up;
		// Maps a key's view id to the image shown for it in the settings list.
		switch(rid){
		case R.id.mode_dvd_layout4_0:
			drawableId=R.drawable.tv_layout4_0;
			break;
		case R.id.mode_dvd_layout4_8:
			drawableId=R.drawable.tv_layout4_8;
			break;	
		case R.id.mode_dvd_layout4_7:
			drawableId=R.drawable.tv_layout4_7;
			break;
		case R.id.mode_dvd_layout4_1:
			drawableId=R.drawable.tv_layout4_1;
			break;
		case R.id.mode_dvd_layout4_9:
			drawableId=R.drawable.tv_layout4_9;
			break;
		case R.id.mode_dvd_layout4_3:
			drawableId=R.drawable.tv_layout4_3;
			break;
		case R.id.mode_dvd_layout4_5:
			drawableId=R.drawable.tv_layout4_5;
			break;
		case R.id.mode_dvd_layout4_4:
			drawableId=R.drawable.tv_layout4_4;
			break;
		case R.id.mode_dvd_layout4_6:
			drawableId=R.drawable.tv_layout4_6;
			break;
		case R.id.mode_dvd_layout4_2:
			drawableId=R.drawable.tv_layout4_2;
			break;
		case R.id.mode_dvd_layout5_r:
			drawableId=R.drawable.tv_layout5_r;
			break;
		case R.id.mode_dvd_layout5_g:
			drawableId=R.drawable.tv_layout5_g;
			break;
		case R.id.mode_dvd_layout5_b:
			drawableId=R.drawable.tv_layout5_b;
			break;
		case R.id.mode_dvd_layout5_y:
			drawableId=R.drawable.tv_layout5_y;
			break;
		case R.id.mode_dvd_layout3_back:
			drawableId=R.drawable.tv_layout3_back;
			break;
		case R.id.mode_dvd_layout3_menu:
			drawableId=R.drawable.tv_layout3_menu;
			break;
		case R.id.mode_dvd_layout3_sub:
			drawableId=R.drawable.dvd_layout3_sub;
			break;
		case R.id.mode_dvd_layout3_guide:
			drawableId=R.drawable.tv_layout3_guide;
			break;
		case R.id.mode_dvd_layout3_ok:
			drawableId=R.drawable.tv_layout3_ok;
			break;	
		case R.id.mode_dvd_layout3_up:
			drawableId=R.drawable.tv_layout3_up;
			break;
		case R.id.mode_dvd_layout3_down:
			drawableId=R.drawable.tv_layout3_down;
			break;
		case R.id.mode_dvd_layout3_left:
			drawableId=R.drawable.tv_layout3_left;
			break;
		case R.id.mode_dvd_layout3_right:
			drawableId=R.drawable.tv_layout3_right;
			break;
		case R.id.mode_dvd_btn_power:
			drawableId=R.drawable.tv_power;
			break;
		case R.id.mode_dvd_btn_mute:
			drawableId=R.drawable.tv_mute;
			break;
		// sec_up and vol_up share one image, as do sec_down and vol_down below.
		case R.id.mode_dvd_btn_sec_up:
		case R.id.mode_dvd_btn_vol_up:
			drawableId=R.drawable.up;
			break;
		case R.id.mode_dvd_btn_sec_down:
			drawableId=R.drawable.down;
			break;
		case R.id.mode_dvd_btn_vol_down:
			drawableId=R.drawable.down;
			break;
		case R.id.mode_dvd_btn_play:
			drawableId=R.drawable.dvd_layout6_play;
			break;
		case R.id.mode_dvd_btn_stop:
			drawableId=R.drawable.dvd_layout6_stop;
			break;
		case R.id.mode_dvd_btn_pause:
			drawableId=R.drawable.dvd_layout6_pause;
			break;
		case R.id.mode_dvd_btn_ff:
			drawableId=R.drawable.dvd_layout6_ff;
			break;
		case R.id.mode_dvd_btn_rew:
			drawableId=R.drawable.dvd_layout6_rew;
			break;
		case R.id.mode_dvd_btn_rec:
			drawableId=R.drawable.dvd_rec;
			break;
		// Any id not listed gives 0, which insertBtnToSetting treats as a key with no entry.
		default:
			drawableId=0;
		}
		return drawableId;
	}
	
	/****
	 * 根據tag利用HashMap來設定圖片
	 * @param btnTag 按鈕Tag
	 * @param st 按鈕樣式
	 */
	private void setBtnStyle(String btnTag,int st){
		// st 1 applies the learned background and st 2 the normal one; other values change
		// nothing. Directional and colour keys have their own shaped backgrounds, with Pause
		// sharing Up's, Stop Down's, Rewind Left's and FastForward Right's. btnTag must be a
		// btnMap key, or the call on the null lookup throws NullPointerException.
		if(debug) Log.d(debugTag, "In DVD_mode - "+btnTag);
		if(btnTag.equals("Pause_DVD")||btnTag.equals("MainFun_Up_DVD")){
			if(st==1)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_up_style);
			if(st==2)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_top_style);	
		}else if(btnTag.equals("Stop_DVD")||btnTag.equals("MainFun_Down_DVD")){
			if(st==1)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_down_style);
			if(st==2)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_bottom_style);
		}else if(btnTag.equals("Rewind_DVD")||btnTag.equals("MainFun_Left_DVD")){
			if(st==1)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_left_style);
			if(st==2)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_left_style);
		}else if(btnTag.equals("FastForward_DVD")||btnTag.equals("MainFun_Right_DVD")){
			if(st==1)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_right_style);
			if(st==2)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_right_style);
		}else if(btnTag.equals("Subfun_R_DVD")){
			if(st==1)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_r_style);
			if(st==2)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_r_style);
		}else if(btnTag.equals("Subfun_G_DVD")){
			if(st==1)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_g_style);
			if(st==2)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_g_style);
		}else if(btnTag.equals("Subfun_B_DVD")){
			if(st==1)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_b_style);
			if(st==2)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_b_style);
		}else if(btnTag.equals("Subfun_Y_DVD")){
			if(st==1)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_y_style);
			if(st==2)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_y_style);
		}else{
			if(st==1){
				if(debug) Log.d(debugTag, " normol- "+st);
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_learn_style);
			}
			if(st==2)
				((ImageButton)btnMap.get(btnTag)).setBackgroundResource(R.drawable.button_normol_style);
		}
	}
	
	/*********
	 * 學習接收到後的後續動作
	 */
	public void afterGetRecevice(){
		// Delete before insert, so relearning a key replaces its entry instead of duplicating it;
		// both steps use nowVId and nowTag from the last press.
		judgeDeleteListViewItem(nowVId);
		insertBtnToSetting(nowVId);
	}
	
	/*******
	 * 按鈕學習清除
	 */
	public void cleanData()
	{
		// Same clearing as deleteListViewItem(0), except it neither dismisses the dialog nor
		// clears inLearning, so it works when no dialog exists.
		db.execSQL("delete from " + tableLearning);
		for(int i=0;i<ListViewImgTag.size();i++)
		{
			setBtnStyle(ListViewImgTag.get(i),2);
		}
    	ListViewImgRid.clear();
    	ListViewImgTag.clear();
	}
	
	/******
	 * 控制重複送出code的執行緒
	 * @param isPost 是否執行
	 */
	public void postThread(boolean isPost)
	{
		// post runs runnable_dvd at once, sending code, after which it keeps rescheduling itself;
		// removeCallbacks drops every pending post of it. Posting twice starts two chains and
		// doubles the rate, and one removeCallbacks removes both.
		if(isPost)
		{
			mhandler.post(runnable_dvd);
		}
		else
		{
			mhandler.removeCallbacks(runnable_dvd);
		}
	}
	
	/**
	 * 設定被點擊按鈕的選取樣式
	 * @param clickBtn 被點擊到的按鈕
	 */
	private void setButtonSelectColor(ImageButton clickBtn){
		// initWindow first clears every panel flag and button highlight, so only the clicked
		// button stays highlighted and the caller sets its own flag afterwards.
		initWindow();
		clickBtn.setBackgroundResource(R.drawable.btn_normol_down);
	}
	
	/**
	 * 顯示指定層圖層
	 * @param rLayout 指定層
	 */
	private void setVisibility(RelativeLayout rLayout){
		// Shows one of the three panels and removes the other two from layout.
		mode_dvd_layout3.setVisibility(View.GONE);
		mode_dvd_layout4.setVisibility(View.GONE);
		mode_dvd_layout5.setVisibility(View.GONE);
		rLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化所有layout
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initWindow() {
		// Only the number panel moves layout1_2, so its Y is put back only when some panel was
		// open; all flags are then cleared.
		if(menuOpen || numOpen || funOpen || recOpen){
			mode_dvd_layout1_2.setY(layout1_2_initY);
			menuOpen=false;
			numOpen=false;
			funOpen=false;
			recOpen=false;
		}
		mode_dvd_layout1_1.setVisibility(View.VISIBLE);
		mode_dvd_layout1_2.setVisibility(View.VISIBLE);
		mode_dvd_btn_menu.setBackgroundResource(R.drawable.btn_normol);
		mode_dvd_btn_num.setBackgroundResource(R.drawable.btn_normol);
		mode_dvd_btn_fun.setBackgroundResource(R.drawable.btn_normol);
		
		// INVISIBLE hides the panels but keeps their layout space, unlike the GONE used by
		// setVisibility.
		mode_dvd_layout3.setVisibility(View.INVISIBLE);
		mode_dvd_layout4.setVisibility(View.INVISIBLE);
		mode_dvd_layout5.setVisibility(View.INVISIBLE);
	}
	
	public void closeDB(){
		// The learned-key methods all need db open, so this must be its last use.
		db.close();
	}
	
	/**
	 * 調整所有UI
	 */
	@Override
	protected void adjustWindow() {
		if(debug) Log.d(debugTag, "===== adjustWindow() - dvd =====");
		LinearLayout.LayoutParams params_1_1=(LinearLayout.LayoutParams)mode_dvd_layout1_1.getLayoutParams();
		// Integer division truncates before multiplying: vHeight 1800 gives 1800/40*8 = 360, while
		// vHeight 1799 gives 44*8 = 352.
		layout1_1_Height=params_1_1.height=vHeight/40*8;
		mode_dvd_layout1_1.setLayoutParams(params_1_1);
		mode_dvd_btn_power.setMinimumWidth(vWidth/4);
		mode_dvd_btn_power.setMaxWidth(vWidth/4);
		mode_dvd_btn_power.setMinimumHeight(vWidth/5);
		mode_dvd_btn_mute.setMinimumWidth(vWidth/4);
		mode_dvd_btn_mute.setMaxWidth(vWidth/4);
		mode_dvd_btn_mute.setMinimumHeight(vWidth/5);
		
		// Space left for layout1_2 after two ninths, one sixth and layout1_1 are taken off;
		// vHeight 1800 gives 1800-400-360-300 = 740.
		layout1_2_Height=vHeight-vHeight/9*2-layout1_1_Height-vHeight/6;
		mode_dvd_layout1_2.getLayoutParams().height=layout1_2_Height;
		
		mode_dvd_btn_vol_up.getLayoutParams().height=vWidth/5;
		mode_dvd_btn_vol_up.getLayoutParams().width=vWidth/5;
		mode_dvd_btn_sec_up.getLayoutParams().height=vWidth/5;
		mode_dvd_btn_sec_up.getLayoutParams().width=vWidth/5;
		mode_dvd_btn_vol_down.getLayoutParams().height=vWidth/5;
		mode_dvd_btn_vol_down.getLayoutParams().width=vWidth/5;
		mode_dvd_btn_sec_down.getLayoutParams().height=vWidth/5;
		mode_dvd_btn_sec_down.getLayoutParams().width=vWidth/5;
		mode_dvd_btn_menu.getLayoutParams().height=vWidth/5;
		mode_dvd_btn_menu.getLayoutParams().width=vWidth/4;
		mode_dvd_btn_num.getLayoutParams().height=vWidth/5;
		mode_dvd_btn_num.getLayoutParams().width=vWidth/4;
		mode_dvd_btn_fun.getLayoutParams().height=vWidth/5;
		mode_dvd_btn_fun.getLayoutParams().width=vWidth/4;
		mode_dvd_btn_rec.getLayoutParams().height=vWidth/5;
		mode_dvd_btn_rec.getLayoutParams().width=vWidth/4;
		mode_dvd_btn_play.getLayoutParams().width=vWidth/5;
		mode_dvd_btn_play.getLayoutParams().height=vWidth/5;
		mode_dvd_btn_pause.getLayoutParams().width=vWidth/5*2;
		mode_dvd_btn_pause.getLayoutParams().height=vWidth/7;
		mode_dvd_btn_stop.getLayoutParams().width=vWidth/5*2;
		mode_dvd_btn_stop.getLayoutParams().height=vWidth/7;
		mode_dvd_btn_ff.getLayoutParams().width=vWidth/7;
		mode_dvd_btn_ff.getLayoutParams().height=vWidth/5*2;
		mode_dvd_btn_rew.getLayoutParams().width=vWidth/7;
		mode_dvd_btn_rew.getLayoutParams().height=vWidth/5*2;
		
		// The resting Y of layout1_2 is taken as layout1_1's height, 360 in the example.
		layout1_2_initY=params_1_1.height;
		
		FrameLayout.LayoutParams layout3_params=(FrameLayout.LayoutParams)mode_dvd_layout3.getLayoutParams();
		// Same formula as layout1_2, so the menu panel is exactly its size (740 in the example).
		layout3_params.height=vHeight-vHeight/9*2-layout1_1_Height-vHeight/6;
				
		layout3_Height_menu=layout3_params.height;
		
		mode_dvd_layout3_menu.getLayoutParams().width=vWidth/5;
		mode_dvd_layout3_menu.getLayoutParams().height=vWidth/5;
		mode_dvd_layout3_back.getLayoutParams().width=vWidth/5;
		mode_dvd_layout3_back.getLayoutParams().height=vWidth/5;
		mode_dvd_layout3_guide.getLayoutParams().width=vWidth/5;
		mode_dvd_layout3_guide.getLayoutParams().height=vWidth/5;
		mode_dvd_layout3_sub.getLayoutParams().width=vWidth/5;
		mode_dvd_layout3_sub.getLayoutParams().height=vWidth/5;
		mode_dvd_layout3_ok.getLayoutParams().width=vWidth/6;
		mode_dvd_layout3_ok.getLayoutParams().height=vWidth/6;
		// Up and down arrows are as wide as half the panel height and the left and right arrows as
		// tall, 370 px in the example.
		mode_dvd_layout3_up.getLayoutParams().width=layout3_Height_menu/2;
		mode_dvd_layout3_up.getLayoutParams().height=vWidth/9;
		mode_dvd_layout3_down.getLayoutParams().width=layout3_Height_menu/2;
		mode_dvd_layout3_down.getLayoutParams().height=vWidth/9;
		mode_dvd_layout3_right.getLayoutParams().width=vWidth/9;
		mode_dvd_layout3_right.getLayoutParams().height=layout3_Height_menu/2;
		mode_dvd_layout3_left.getLayoutParams().width=vWidth/9;
		mode_dvd_layout3_left.getLayoutParams().height=layout3_Height_menu/2;
		
		RelativeLayout.LayoutParams mode_dvd_btn_rew_params=(RelativeLayout.LayoutParams)mode_dvd_btn_rew.getLayoutParams();
		mode_dvd_btn_rew_params.topMargin=vWidth/21;
		mode_dvd_btn_rew.setLayoutParams(mode_dvd_btn_rew_params);
		RelativeLayout.LayoutParams mode_dvd_btn_ff_params=(RelativeLayout.LayoutParams)mode_dvd_btn_ff.getLayoutParams();
		mode_dvd_btn_ff_params.topMargin=vWidth/21;
		mode_dvd_btn_ff.setLayoutParams(mode_dvd_btn_ff_params);
		
		FrameLayout.LayoutParams layout4_params=(FrameLayout.LayoutParams)mode_dvd_layout4.getLayoutParams();
		// The keypad's formula leaves out layout1_1, so it is taller than layout1_2 by that
		// height: 1100 against 740 in the example, which is why opening it hides layout1_1.
		layout4_params.height=vHeight-vHeight/6-vHeight/9*2;
		mode_dvd_layout4.setLayoutParams(layout4_params);
		layout4_Height_num=layout4_params.height;
		
		mode_dvd_layout4_1.setMinimumWidth(vWidth/6);
		// Five rows of keys, each a fifth of the keypad height: 220 px in the example.
		mode_dvd_layout4_1.getLayoutParams().height=layout4_Height_num/5;
		mode_dvd_layout4_2.setMinimumWidth(vWidth/6);
		mode_dvd_layout4_2.getLayoutParams().height=layout4_Height_num/5;
		mode_dvd_layout4_3.setMinimumWidth(vWidth/6);
		mode_dvd_layout4_3.getLayoutParams().height=layout4_Height_num/5;
		mode_dvd_layout4_4.setMinimumWidth(vWidth/6);
		mode_dvd_layout4_4.getLayoutParams().height=layout4_Height_num/5;
		mode_dvd_layout4_5.setMinimumWidth(vWidth/6);
		mode_dvd_layout4_5.getLayoutParams().height=layout4_Height_num/5;
		mode_dvd_layout4_6.setMinimumWidth(vWidth/6);
		mode_dvd_layout4_6.getLayoutParams().height=layout4_Height_num/5;
		mode_dvd_layout4_7.setMinimumWidth(vWidth/6);
		mode_dvd_layout4_7.getLayoutParams().height=layout4_Height_num/5;
		mode_dvd_layout4_8.setMinimumWidth(vWidth/6);
		mode_dvd_layout4_8.getLayoutParams().height=layout4_Height_num/5;
		mode_dvd_layout4_9.setMinimumWidth(vWidth/6);
		mode_dvd_layout4_9.getLayoutParams().height=layout4_Height_num/5;
		mode_dvd_layout4_0.setMinimumWidth(vWidth/6);
		mode_dvd_layout4_0.getLayoutParams().height=layout4_Height_num/5;
		
		FrameLayout.LayoutParams layout5_params=(FrameLayout.LayoutParams)mode_dvd_layout5.getLayoutParams();
		// Same value as layout1_2_Height, so the colour panel is centred with zero offset.
		layout5_params.height=vHeight-vHeight/6-layout1_1_Height-vHeight/9*2;
		
		layout5_Height_fun=layout5_params.height;
		
		// Each colour key takes a third of the panel height, 246 px for 740.
		mode_dvd_layout5_r.getLayoutParams().height=layout5_Height_fun/3;
		mode_dvd_layout5_g.getLayoutParams().height=layout5_Height_fun/3;
		mode_dvd_layout5_b.getLayoutParams().height=layout5_Height_fun/3;
		mode_dvd_layout5_y.getLayoutParams().height=layout5_Height_fun/3;
		
		if(debug) Log.d(debugTag, "===== adjustWindow() - dvd end=====");
	}
	
	@Override
	protected void initOnWindowFocusChanged() {
		if(debug) Log.d(debugTag, "===== onWindowFocusChanged - dvd =====");
		// init must come first, since adjustWindow sizes the views that init finds; each run of
		// init also rebuilds btnMap and the Handler.
		init();
		adjustWindow();
		if(debug) Log.d(debugTag, "===== onWindowFocusChanged - dvd End =====");
	}
}
