/*
 * Drives a grid of twenty image buttons whose infrared codes can be learned, sent or cleared over
 * a Bluetooth link, and keeps each button's picture and learned state in a local SQLite database.
 * The constructor loads stored rows into the static tag lists and the tag-to-drawable map, and
 * init() then binds the buttons and repaints them from that state. Button releases go to one of
 * three paths chosen by isOndraw and inLearning: pick a picture, send a code while learning, or
 * send the learned code. afterGetRecevice() marks the most recently released button (nowTag) as
 * learned, so nowTag must already be set when it is called.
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
import java.util.HashMap;

import nhu.csie.bluetoothremote.bluetooth.BluetoothService;

/**
 * Mode subclass for the twenty-button learning page; the base constructor supplies context, mView,
 * vHeight and the size values used below.
 */
public class LearningMode_2 extends Mode{
	//for Debug
		private static final boolean debug = true;
		private static final String debugTag = "BluetoothRemote-LearningMode_1";

		/**
		 * Carries every learning, send and delete request, each tagged with whichMode.
		 */
		private BluetoothService bluetoothService = null; 
		
		/**
		 * Mode number passed with every BluetoothService call in this class, so the remote side
		 * can tell this page's codes apart.
		 */
		private int whichMode = 5;//mode first set to 5
		
		/**
		 * Set when a learning session is confirmed and cleared by cancelLearningMode(); while set,
		 * released buttons send learning codes instead of normal codes.
		 */
		public boolean inLearning =false;
		
		private ViewPager viewPager = null;
		
		
		// RelativeLayout Variable
		private RelativeLayout mode_others_layout1_1;
		private RelativeLayout mode_others_layout1_2;
		
		// LinearLayout varible
		private LinearLayout mode_others_layout1;
		private LinearLayout mode_others_layout2;
		private LinearLayout mode_others_layout3;
		private LinearLayout mode_others_layout4;

		// ImageButton varible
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
		
		/**
		 * Tags of buttons that have a stored picture; it mirrors the rows of tableName and is
		 * shared across instances because it is static.
		 */
		private static ArrayList<String> ListViewImgTag = null;
		/**
		 * Tags of buttons that hold a learned code; it mirrors tableName2, and only these buttons
		 * send codes outside learning mode.
		 */
		private static ArrayList<String> ListViewImgTag2 = null;//用來記紀錄顏色需要變換的Tag
		/**
		 * Maps a button tag to the drawable resource id saved for it in tableName.
		 */
		private static HashMap<String,Integer> mapView = null;//用來對應Tag與圖片ID

		private String databaseName = "BluetoothRemote";
		private SQLiteDatabase db = null;
		/**
		 * Picture table: one row per tag with its drawable id.
		 */
		private String tableName = "LearningMode_2";
		/**
		 * Learned-button table: one row per tag that has a learned code.
		 */
		private String tableName2 = "LearningMode_2_d";
		private static final String PREF = "BlueTooth_Learning";
		/**
		 * Preference flag that the constructor sets to false once any stored picture row exists.
		 */
		private static final String PREF_FirstLearning = "JudgeFirstLearning_1";
	
		/**
		 * Lookup from the tag strings set in init() to their ImageButton views, used whenever a
		 * stored tag has to be turned back into a view.
		 */
		private HashMap<String,Object> btnMap = null;
		
		/**
		 * Picture-picker dialog; it is created only when null and reset to null after a pick, so a
		 * fresh dialog is built for the next pick.
		 */
		private AlertDialog adddialog;
		
		private static int nowVId;//紀錄按下的Button id
		/**
		 * Tag of the last released button; the picker callback and afterGetRecevice() both act on
		 * this value.
		 */
		private String nowTag;//記錄按下的Button標籤
		
		/**
		 * Picture-editing mode, toggled by onSettingTouch(); when true, a release opens the picker
		 * and a long press does nothing.
		 */
		private boolean isOndraw = false;

		
		
		/**
		 * Registers itself on the service so the service can call back into this page, then
		 * rebuilds the static lists and map from the database before any view exists.
		 */
		LearningMode_2(Context context, View view, int width, int height,BluetoothService bS,ViewPager VP) {
			super(context, view, width, height);
			bluetoothService = bS;
			bS.learningMode_2 = this;
			viewPager = VP;
			
			// New collections replace any left by an earlier instance, so the stored rows are not
			// loaded twice.
			ListViewImgTag = new ArrayList<String>();
			ListViewImgTag2 = new ArrayList<String>();
			mapView = new HashMap<String, Integer>();
			
			// 使用DB
			db = SQLiteDatabase.openOrCreateDatabase("/data/data/"
					+ context.getApplicationContext().getPackageName() + "/"
					+ databaseName + ".db", null);
			// DrawNo autoincrements, so rows come back in insertion order and the lists keep that
			// order.
			String dbStr = "CREATE TABLE IF NOT EXISTS " + tableName
					+ "(DrawNo integer primary key autoincrement,Tag text,DrawId integer)";
			db.execSQL(dbStr);
							
			String dbStr_get = "select * from " + tableName;
			// Column 1 is Tag and column 2 is DrawId; an empty table skips the block and leaves
			// the list and map empty.
			Cursor c_temp = db.rawQuery(dbStr_get, null);
			
			if(c_temp.moveToFirst())
			{	
				ListViewImgTag.add(c_temp.getString(1));
				mapView.put(c_temp.getString(1), c_temp.getInt(2));
				while(c_temp.moveToNext())
				{	
					ListViewImgTag.add(c_temp.getString(1));
					mapView.put(c_temp.getString(1), c_temp.getInt(2));
				}
				// The preference is only changed when at least one picture row was found.
				SharedPreferences settings = context.getSharedPreferences(PREF, 0);
	    		settings.edit().putBoolean(PREF_FirstLearning, false).commit();
				
				
			}
			c_temp.close();
			
			
			//加入按鈕表裡!!!
			String dbStr2 = "CREATE TABLE IF NOT EXISTS " + tableName2
					+ "(DrawNo integer primary key autoincrement,Tag text)";
			db.execSQL(dbStr2);
				
			// Only the Tag column is read; the same tag can appear more than once if it was
			// inserted repeatedly.
			String dbStr_get2 = "select * from " + tableName2;
			Cursor c_temp2 = db.rawQuery(dbStr_get2, null);
			
			if(c_temp2.moveToFirst())
			{	
				ListViewImgTag2.add(c_temp2.getString(1));
				while(c_temp2.moveToNext())
				{	
					ListViewImgTag2.add(c_temp2.getString(1));
				}
			}
			c_temp2.close();
						
		}
		
		/**
		 * Tells the remote side to leave learning for this mode, then returns button releases to
		 * normal code sending.
		 */
		public void cancelLearningMode(){
			//送出取消Learning 
			bluetoothService.sendLeaveLearning(whichMode);
			inLearning = false;
		}
		/**
		 * Looks up all twenty buttons and four row layouts from mView, gives each button a tag of
		 * the form "BtnN_OTHER" and the shared touch listener, and then repaints them from the
		 * lists the constructor loaded. The tags set here are the keys of btnMap and the values
		 * stored in both tables, so they must stay identical.
		 */
		@Override
		protected void init() {
			if (debug)
				Log.d(debugTag, "In LearningMode_2 - init()");
			
			//set Layout variable		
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
			
			
			// layout 1
			// 1 2 3 4 5
			mode_others_btn1 = (ImageButton) mView
					.findViewById(R.id.mode_others_btn1);//1
			// Every button shares btn_touch_event, which tells buttons apart only by the tag set
			// on the next line.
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

			// layout 2
			// 6 7 8 9 10
			mode_others_btn6 = (ImageButton) mView
					.findViewById(R.id.mode_others_btn6); //6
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
					.findViewById(R.id.mode_others_btn10);//10

			mode_others_btn10.setOnTouchListener(btn_touch_event);
			mode_others_btn10.setTag("Btn10_OTHER");
			
			

			// layout 3
			// 11 12 13 14 15
			mode_others_btn11 = (ImageButton) mView
					.findViewById(R.id.mode_others_btn11);//11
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

			// layout 4
			// 16 17 18 19 20
			mode_others_btn16 = (ImageButton) mView
					.findViewById(R.id.mode_others_btn16);//16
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
					.findViewById(R.id.mode_others_btn20);//20

			mode_others_btn20.setOnTouchListener(btn_touch_event);
			mode_others_btn20.setTag("Btn20_OTHER");
			
			
			// Keys must match the tags above exactly; clear() also rebuilds these keys as "Btn" +
			// n + "_OTHER" for n from 1 to 20.
			btnMap = new HashMap<String,Object>();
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
			
			//用來設定從DB撈回的顏色與圖片
			for(int i=0;i<ListViewImgTag.size();i++)
			{
				((ImageButton)btnMap.get(ListViewImgTag.get(i))).setImageResource(mapView.get(ListViewImgTag.get(i)));
			}
			
			// Runs after the picture loop, so a learned button gets the learn background on top of
			// any stored picture; each stored tag has to be one of the twenty keys of btnMap.
			for(int i=0;i<ListViewImgTag2.size();i++)
			{
				((ImageButton)btnMap.get(ListViewImgTag2.get(i))).setBackgroundResource(R.drawable.button_learn_style);
			}
			
		}

		@Override
		protected void initWindow() {
			
		}

		/**
		 * Sizes the rows from vHeight with integer division. For vHeight 800: 800/40*6 = 120 for
		 * the header and each of the four rows, and the middle area gets 800 - (800/9)*2 - 120 =
		 * 800 - 176 - 120 = 504.
		 */
		@Override
		protected void adjustWindow() {
			if (debug)
				Log.d(debugTag, "===== adjustWindow() - LearningMode_2 =====");
			
			LinearLayout.LayoutParams params_1_1 = (LinearLayout.LayoutParams) mode_others_layout1_1
					.getLayoutParams();
			params_1_1.height = (vHeight / 40) * 6;
			mode_others_layout1_1.setLayoutParams(params_1_1);

			// Whatever remains after two ninths of the height and one row-height goes to this
			// area.
			mode_others_layout1_2.getLayoutParams().height = vHeight - (vHeight / 9) * 2 - (vHeight / 40) * 6;

			mode_others_layout1.getLayoutParams().height = (vHeight / 40) * 6;

			mode_others_layout2.getLayoutParams().height = (vHeight / 40) * 6;

			mode_others_layout3.getLayoutParams().height = (vHeight / 40) * 6;

			mode_others_layout4.getLayoutParams().height = (vHeight / 40) * 6;
			
			if (debug)
				Log.d(debugTag, "===== adjustWindow() - LearningMode_2 end=====");

		}
		

		/**
		 * init() has to run before adjustWindow(), because adjustWindow() reads the layout fields
		 * that init() sets.
		 */
		@Override
		protected void initOnWindowFocusChanged() {
			if (debug)
				Log.d(debugTag, "===== onWindowFocusChanged - LearningMode_2 =====");
			init();
			adjustWindow();
			if (debug)
				Log.d(debugTag, "===== onWindowFocusChanged - LearningMode_2 End =====");
		}
		
		//設定Button長按的動作
		View.OnLongClickListener btn_longclick_event = new View.OnLongClickListener() {
			// Ignored while picture editing is on; otherwise asks before starting a session.
			// Returning false does not consume the long press.
			public boolean onLongClick(View arg0) {
				if(!isOndraw)
				{
					new AlertDialog.Builder(context).setMessage("Start learning?")
					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {}
							})
					.setPositiveButton(context.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// Learning is only requested and flagged when the service
									// reports a live connection; otherwise OK just closes the
									// dialog.
									if(bluetoothService.getState() == BluetoothService.State_Connected)
									{
										//送出進入 Learning
										bluetoothService.sendLearning(whichMode);
										inLearning = true;
									}
								}
							}).setCancelable(false).show();
				}
				return false;
			}
		};
		
		//設定Button按鈕的動作
		View.OnTouchListener btn_touch_event = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP does any work; the listener always returns false, so the button
				// still handles the event itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 點下
					break;
				case MotionEvent.ACTION_UP: // 放開
				{
				
					// Recorded on every release, whatever the mode, so later callbacks act on the
					// last button let go.
					nowTag = v.getTag().toString();
					
					// With picture editing on, a release opens a grid of 34 drawables; the grid
					// position indexes listImg directly.
					if(isOndraw)
					{
						//在背景模式是更換圖片
						Integer[] listImg = {R.drawable.btn_normol,
								R.drawable.tv_power, R.drawable.tv_fun,
								R.drawable.tv_mute, R.drawable.up,
								R.drawable.down, R.drawable.tv_input,
								R.drawable.tv_sub, R.drawable.tv_layout3_back,
								R.drawable.tv_layout3_menu, R.drawable.tv_layout3_info,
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
								R.drawable.tv_layout4_9, R.drawable.tv_layout4_cycle,
								R.drawable.tv_layout4_enter};
						
						/** 選單圖片置入list */
						ArrayList<Integer> list = new ArrayList<Integer>();
						for (int i = 0; i < listImg.length; i++) {
							list.add(listImg[i]);
						}
						// 取得一個新增dialog所用的layout
						View view = (LayoutInflater.from(context))
								.inflate(R.layout.mode_others_gridview, null);

						// inflate dialog's view =mode_others_gridview
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("select a image！");
						builder.setView(view);

						GridView gridView = (GridView) view
								.findViewById(R.id.gridView1);

						// The adapter gets the same ordered ids as listImg, so a clicked position
						// maps back to listImg[position].
						ImgAdapter listadpt = new ImgAdapter(context, list);
						gridView.setAdapter(listadpt);
						/*
						 * 使用者選取圖片後：第一項為清除此按鈕的圖片與學習紀錄，
						 * 其餘為設定此按鈕的圖片
						 */
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent,
									android.view.View v, int position, long id) {

								// Position 0 is the blank entry. It drops the picture and the
								// learned state from memory, from both tables and from the view,
								// and asks the remote side to forget the code for this tag.
								if(position ==0)
								{
									mapView.remove(nowTag);
									db.delete(tableName, "Tag=?",
											new String[] { nowTag });
									((ImageButton) btnMap.get(nowTag))
											.setImageResource(0);
									
									//將顏色改變回來
									ListViewImgTag.remove(nowTag);
									((ImageButton) btnMap.get(nowTag))
									.setBackgroundResource(R.drawable.button_normol_style);
									ListViewImgTag2.remove(nowTag);
									db.delete(tableName2, "Tag=?",
											new String[] { nowTag });
									
									//送出刪除Learning
									bluetoothService.sendDeleteLearning(whichMode,nowTag);
									
								}
								else
								{
									
									// The map is updated at once, but the button's image is not
									// set in this branch.
									mapView.put(nowTag,listImg[position]);
									
									// Deleting first keeps at most one picture row and one list
									// entry per tag when a picture is replaced.
									if (ListViewImgTag.contains(nowTag)) // 如果資料庫有存有此訊息
									{	
										db.delete(tableName, "Tag=?",
												new String[] { nowTag });

										ListViewImgTag.remove(nowTag);
									}
																			
									// Re-added at the end, which matches the new row being last in
									// DrawNo order.
									ListViewImgTag.add(nowTag);

									String dbStr = "insert into " + tableName
											+ "(Tag,DrawId) values('" + nowTag + "',"
											+ String.valueOf(listImg[position]) + ")";
									db.execSQL(dbStr);
								}
								// Dismissing and dropping the reference makes the next release
								// build a dialog with fresh listeners bound to the current
								// listImg.
								adddialog.dismiss();
								adddialog = null;

							}

						});
						
						// 新增視窗Dialog
						if (adddialog == null) {
							// Only built when no dialog is kept from an earlier release.
							adddialog = builder.create(); // 建立
						}
						

						adddialog.show();
					}
					else
					{
						//如果不在Learning模式下 -- 傳送按鈕Code
						if(!inLearning)
						{
							// Outside learning, a code is sent only if the released tag is in the
							// learned list; a button that was never learned sends nothing.
							for (int i = 0; i < ListViewImgTag2.size(); i++) {
								if (debug)
									Log.d(debugTag, "ListViewImgRid2.get(" + i + "):"
											+ ListViewImgTag2.get(i));
								
								//找出對應的Tag
								if (v.getTag().toString().equals(ListViewImgTag2.get(i))) {
									//送出編碼
									bluetoothService.sendCode(whichMode,v.getTag().toString());
									if (debug)
										Log.d(debugTag,
												"btn_touch_event(NOTLearning) - 送出編碼:"
														+v.getTag().toString());
								}
							}
							
						}
						else
						{
							//送出編碼至Learning Mode,讓其去判斷編碼是否存在或是新增載入
							bluetoothService.sendLearningCode(whichMode,v.getTag().toString());
						}
					}
				
				}
				default:
					break;
				}

				return false;
			}
		};
		

		/**
		 * Marks nowTag as learned in the list, on screen and in tableName2.
		 */
		private void insertBtnToSetting() {
			if (debug)
				Log.d(debugTag, "into insertBtnToSetting");
			
			
			// Appends without checking for an existing entry; afterGetRecevice() removes the old
			// one first to avoid a duplicate.
			ListViewImgTag2.add(nowTag);
			((ImageButton) btnMap.get(nowTag))
			.setBackgroundResource(R.drawable.button_learn_style);
			
			String dbStr = "insert into " + tableName2
					+ "(Tag) values('" + nowTag + "')";
			db.execSQL(dbStr);

			if (debug)
				Log.d(debugTag, "into insertBtnToSetting - ListViewImgTag2 size:"
						+ ListViewImgTag2.size());
		}


		/**
		 * Removes nowTag from the learned list and its rows from tableName2; it relies on nowTag
		 * being set by an earlier button release.
		 */
		public void judgeDeleteListViewItem() {
			for (int i = 0; i < ListViewImgTag2.size(); i++) {
				
				if (nowTag.equals(ListViewImgTag2
						.get(i))) {
					
						db.delete(tableName2, "Tag=?",
								new String[] { ListViewImgTag2
										.get(i) });

						if (debug)
							Log.d(debugTag,
									"!!!!:"+ListViewImgTag2.get(i));

						// Removing at index i shifts the later entries down by one while the loop
						// still advances i.
						ListViewImgTag2.remove(i);
				}
				
			}
			
		}
		
		
		
		/**
		 * Empties both tables and all in-memory state, then resets the twenty buttons by
		 * rebuilding their tags; it needs init() to have filled btnMap.
		 */
		public void clear()
		{
			db.execSQL("delete from " + tableName);
			db.execSQL("delete from " + tableName2);
			
			ListViewImgTag.clear();
			ListViewImgTag2.clear();
			mapView.clear();
			// Counts 0 to 19 so the names built are "Btn1_OTHER" to "Btn20_OTHER", the same keys
			// as btnMap.
			for(int i=0;i<20;i++)
			{
				((ImageButton) btnMap.get("Btn" + (i + 1) + "_OTHER")).setImageResource(0);
				((ImageButton) btnMap.get("Btn" + (i + 1) + "_OTHER")).setBackgroundResource(R.drawable.button_normol_style);
			}
		}
		
		/**
		 * After this, every database call in this class fails, so it belongs at teardown.
		 */
		public void closeDB()
		{
			db.close();
		}
		//背景模式設定
		public void onSettingTouch(){
			
			// Each branch asks for confirmation and only flips isOndraw on OK, which switches
			// releases between the picture picker and sending codes.
			if(isOndraw){
				new AlertDialog.Builder(context).setMessage("Exit background mode button？")
				.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {}
						})
				.setPositiveButton(context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								isOndraw = false;
							}
						}).setCancelable(false).show();
			}
			else{
				new AlertDialog.Builder(context).setMessage("Into background mode button？")
				.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {}
						})
				.setPositiveButton(context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								isOndraw = true;
							}
						}).setCancelable(false).show();
			}	
		}
		
		/**
		 * Delete runs before insert, so nowTag ends up in the learned list and table once, even if
		 * it had been learned before.
		 */
		public void afterGetRecevice(){
			judgeDeleteListViewItem(); 
			insertBtnToSetting();
					
		}

}
