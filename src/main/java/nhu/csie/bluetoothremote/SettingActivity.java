/*
 * Lets the user pick, enter or search for the device code of one remote mode, then sends it and
 * stores it. The 1-based WhichMode extra (1..9) chooses the title, the preference key and the mode
 * index passed to the Bluetooth service as whichMode-1. The code loaded in onCreate, the digit
 * keys, a brand-list pick and an auto-search result all end up in the edit field, and OK sends
 * that text and stores it. A long press on the test button starts a search that blinks the title
 * until OK cancels it or the service calls setEditText. The service reaches this screen through
 * its settingActivity field, which init sets and onDestroy clears.
 */
package nhu.csie.bluetoothremote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import nhu.csie.bluetoothremote.bluetooth.BluetoothService;

public class SettingActivity extends Activity{
	/**
	 * Screen size in pixels, read once in init and used only by adjustWindow.
	 */
	private int vWidth, vHeight;
	private BluetoothService bluetoothService = null;
	/**
	 * Result code set when the back button leaves; MainActivity reads the field text under
	 * "setting_code".
	 */
	private final int ResultCode_setting = 1234;
	public static final String PREF_tv = "SettingCode_tv";
	public static final String PREF_tv2 = "SettingCode_tv2";
	public static final String PREF_ac = "SettingCode_ac";
	public static final String PREF_sat = "SettingCode_sat";
	public static final String PREF_dvb = "SettingCode_dvb";
	public static final String PREF_aux = "SettingCode_aux";
	public static final String PREF_aux2 = "SettingCode_aux2";
	public static final String PREF_cbl = "SettingCode_cbl";
	public static final String PREF_dvd = "SettingCode_dvd";
	/**
	 * Preferences file holding one code per mode; mode 1..9 maps, in order, to the tv, tv2, ac,
	 * sat, dvb, aux, aux2, cbl and dvd keys above.
	 */
	public static final String PREF = "BlueTooth_Setting";
	
	private EditText editText = null;
	private TextView textView = null;
	
	/**
	 * Digits typed on the keypad, at most four; it starts empty even when a stored code is shown,
	 * so pressing 5 over a loaded "0123" shows just "5".
	 */
	private String sum = "";
	/**
	 * Set in init before any other use; whichMode-1 indexes titleArray and is the mode index given
	 * to the service.
	 */
	private int whichMode = 0;
	private String deviceAddress = null;
	private ImageButton btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
						btnClear, btnOk, btn_select;
	private Button btn_test, setting_button_back;
	private ArrayList<String> titleArray = null;
	/**
	 * Each flag is true only between ACTION_DOWN and ACTION_UP on its button.
	 */
	private boolean clear_click = false, ok_click = false;
	/**
	 * searchModeIng is true from the test long press until OK or setEditText, and while it is true
	 * the back button does nothing.
	 */
	private boolean searchModeOpen = false, searchModeIng = false;
	
	/**
	 * Main-looper handler that runs the blink loop, so the text colour changes happen on the UI
	 * thread.
	 */
	private Handler textView_handler = null;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActionBar().hide();
		setContentView(R.layout.setting);

		// init must run first because it sets whichMode, which picks the key below; a mode with no
		// stored code shows "Code".
		init();
		SharedPreferences settings = getSharedPreferences(PREF, 0);
		String pref_t = "";
		switch(whichMode){
		case 1: pref_t = settings.getString(PREF_tv, "Code");break;
		case 2: pref_t = settings.getString(PREF_tv2, "Code");break;
		case 3: pref_t = settings.getString(PREF_ac, "Code");break;
		case 4: pref_t = settings.getString(PREF_sat, "Code");break;
		case 5: pref_t = settings.getString(PREF_dvb, "Code");break;
		case 6: pref_t = settings.getString(PREF_aux, "Code");break;
		case 7: pref_t = settings.getString(PREF_aux2, "Code");break;
		case 8: pref_t = settings.getString(PREF_cbl, "Code");break;
		case 9: pref_t = settings.getString(PREF_dvd, "Code");break;
		}
		editText.setText(pref_t);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // The hardware back key is swallowed, so the screen closes only through
	   // setting_button_back, which hands the code back.
	   if(keyCode == KeyEvent.KEYCODE_BACK){
		   return true;
	   }
       return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onDestroy() {
		// A closed screen is taken off the service, which otherwise holds it and, while it is set,
		// does not collect AC status frames.
		if(bluetoothService.settingActivity == this){
			bluetoothService.settingActivity = null;
		}
		super.onDestroy();
	}
	private void init(){
		//get window size
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		vWidth = dm.widthPixels;
		vHeight = dm.heightPixels;
		
		// List position is whichMode-1, so this order must match the mode numbering used for the
		// preference keys.
		titleArray = new ArrayList<String>();
		titleArray.add(getString(R.string.title_page1));
		titleArray.add(getString(R.string.title_page2));
		titleArray.add(getString(R.string.title_page11));
		titleArray.add(getString(R.string.title_page3));
		titleArray.add(getString(R.string.title_page4));
		titleArray.add(getString(R.string.title_page5));
		titleArray.add(getString(R.string.title_page6));
		titleArray.add(getString(R.string.title_page7));
		titleArray.add(getString(R.string.title_page8));
		
		Intent i = getIntent();  
		Bundle extras = i.getExtras();
		
		whichMode = extras.getInt("WhichMode");
		// MainActivity's static service is used here and in onDestroy without a null check, so it
		// must already be set when this screen opens.
		bluetoothService = MainActivity.bluetoothService;
		// Lets the service reach this screen, which it needs in order to deliver an auto-search
		// result through setEditText. onDestroy takes it back.
		bluetoothService.settingActivity = this;
		
		editText = (EditText)findViewById(R.id.setting_editText);
		textView = (TextView)findViewById(R.id.setting_textView);
		textView.setText("PRESS "+titleArray.get(whichMode-1)+" CODE");
		
		setting_button_back = (Button)findViewById(R.id.setting_button_back);
		setting_button_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The field text, not sum, is returned, so a loaded or picked code survives even
				// if no key was pressed.
				if(searchModeIng == false){
					Intent i = new Intent(SettingActivity.this, MainActivity.class);
					i.putExtra("setting_code", editText.getText().toString());
					setResult(ResultCode_setting, i);
					finish();
				}
			}
		});
		
		btn1 = (ImageButton)findViewById(R.id.setting_btn1);
		btn1.setOnClickListener(setting_btn_click);
		
		btn2 = (ImageButton)findViewById(R.id.setting_btn2);
		btn2.setOnClickListener(setting_btn_click);
		
		btn3 = (ImageButton)findViewById(R.id.setting_btn3);
		btn3.setOnClickListener(setting_btn_click);
		
		btn4 = (ImageButton)findViewById(R.id.setting_btn4);
		btn4.setOnClickListener(setting_btn_click);
		
		btn5 = (ImageButton)findViewById(R.id.setting_btn5);
		btn5.setOnClickListener(setting_btn_click);
		
		btn6 = (ImageButton)findViewById(R.id.setting_btn6);
		btn6.setOnClickListener(setting_btn_click);
		
		btn7 = (ImageButton)findViewById(R.id.setting_btn7);
		btn7.setOnClickListener(setting_btn_click);
		
		btn8 = (ImageButton)findViewById(R.id.setting_btn8);
		btn8.setOnClickListener(setting_btn_click);
		
		btn9 = (ImageButton)findViewById(R.id.setting_btn9);
		btn9.setOnClickListener(setting_btn_click);
		
		btn0 = (ImageButton)findViewById(R.id.setting_btn0);
		btn0.setOnClickListener(setting_btn_click);
		
		btnClear = (ImageButton)findViewById(R.id.setting_btn_clear);
		btnClear.setOnClickListener(setting_btn_click_clear_ok);
		btnClear.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
						clear_click = true;
					break;
				case MotionEvent.ACTION_UP:
					clear_click = false;
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still runs
				// after the flag is set.
				return false;
			}
			
		});
		
		btnOk = (ImageButton)findViewById(R.id.setting_btn_ok);
		btnOk.setOnClickListener(setting_btn_click_clear_ok);
		btnOk.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ok_click = true;
					break;
				case MotionEvent.ACTION_UP:
					ok_click = false;
					break;
				}
				return false;
			}
			
		});
		btnOk.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// Not consuming the long press lets the normal click, and with it the OK action,
				// still fire on release.
				return false;
			}
		});
		// The view is a LongPressView held in a Button field, so that class must extend Button.
		btn_test = (LongPressView)findViewById(R.id.setting_button_test);
		// a long press starts the automatic code search
		btn_test.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				searchModeIng = true;
				// The service gets the 0-based mode; the result comes back later through
				// setEditText.
				bluetoothService.sendAutoSearch(whichMode-1);
				textView.setText("Searching");
				postThread(true);
				
				// The long press counts as consumed only while Clear is being held at that moment.
				return clear_click;
			}
		});
		
		btn_select = (ImageButton)findViewById(R.id.btn_select);
		btn_select.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingActivity.this, SelectActivity.class);
				Bundle bundle = new Bundle(); 
				bundle.putInt("WhichMode", whichMode);
				i.putExtras(bundle);
				// The chosen code comes back in onActivityResult, which checks only the result
				// code 4321.
				startActivityForResult(i, 1234);
			}
		});
		adjustWindow();
		
		textView_handler = new Handler(Looper.getMainLooper());
	}
	
	View.OnClickListener setting_btn_click_clear_ok = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.setting_btn_clear:
				sum = "";
				editText.setText(sum);
				break;
			case R.id.setting_btn_ok:
				// OK during a search cancels it and resets the title and blink at once, without
				// waiting for the service.
				if(searchModeIng){
					textView.setText("PRESS "+titleArray.get(whichMode-1)+" CODE");
					searchModeIng = false;
					postThread(false);
					
					bluetoothService.preStop = true;
				}
				else{
					// The field text is what is sent and stored: typed digits, the code loaded in
					// onCreate, a brand-list pick or a search result.
					sum = editText.getText().toString();
					// Nothing is sent or stored unless the link is connected; otherwise only a
					// toast is shown.
					if(bluetoothService.getState() == BluetoothService.State_Connected){
						// The code is stored only if the service reports the send succeeded; mode
						// index 0..8 picks the same key that onCreate reads with 1..9.
						if(bluetoothService.sendCodeSetting(whichMode-1, editText.getText().toString())){
							SharedPreferences settings = getSharedPreferences(PREF, 0);
							switch(whichMode-1){
							case 0: settings.edit().putString(PREF_tv, sum).commit();break;
							case 1: settings.edit().putString(PREF_tv2, sum).commit();break;
							case 2: settings.edit().putString(PREF_ac, sum).commit();break;
							case 3: settings.edit().putString(PREF_sat, sum).commit();break;
							case 4: settings.edit().putString(PREF_dvb, sum).commit();break;
							case 5: settings.edit().putString(PREF_aux, sum).commit();break;
							case 6: settings.edit().putString(PREF_aux2, sum).commit();break;
							case 7: settings.edit().putString(PREF_cbl, sum).commit();break;
							case 8: settings.edit().putString(PREF_dvd, sum).commit();break;
							}
						}
					}
					else{
						Toast.makeText(SettingActivity.this, getString(R.string.setting_no_connect), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
	
	View.OnClickListener setting_btn_click = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Once four digits are typed, more presses are ignored until Clear empties sum.
			if(sum.length() < 4){
				switch(v.getId() ){
				case R.id.setting_btn1:sum+="1";break;
				case R.id.setting_btn2:sum+="2";break;
				case R.id.setting_btn3:sum+="3";break;
				case R.id.setting_btn4:sum+="4";break;
				case R.id.setting_btn5:sum+="5";break;
				case R.id.setting_btn6:sum+="6";break;
				case R.id.setting_btn7:sum+="7";break;
				case R.id.setting_btn8:sum+="8";break;
				case R.id.setting_btn9:sum+="9";break;
				case R.id.setting_btn0:sum+="0";break;
				}
				editText.setText(sum);
			}
		}
	};
	
	/**
	 * post starts the loop at once; removeCallbacks drops every pending run, so the colour stays
	 * at whatever the last step set.
	 */
	private void postThread(boolean ispost){
		if(ispost){
			textView_handler.post(runnable_update_text);
		}
		else{
			textView_handler.removeCallbacks(runnable_update_text);
		}
	}
	/**
	 * Blink phase: false means the next run sets the light colour, true means it sets black.
	 */
	private boolean textWrite = false;
	// blinks the title text every 500 ms while searching
	Runnable runnable_update_text = new Runnable(){
		@Override
		public void run() {
			if(textWrite){
				textView.setTextColor(Color.BLACK);
				textWrite = false;
			}
			else{
				textView.setTextColor(Color.parseColor("#dddfff"));
				textWrite = true;
			}
			// The runnable reposts itself, so each colour lasts 500 ms and one full blink takes a
			// second, until postThread(false) removes it.
			textView_handler.postDelayed(runnable_update_text, 500);
		}
	};
	
	/**
	 * Called by the service with a found code; it ends search mode and stores the code straight
	 * away, without the connection check or send that OK does.
	 */
	public void setEditText(String autoSearchCode){
		editText.setText(autoSearchCode);
		textView.setText("PRESS "+titleArray.get(whichMode-1)+" CODE");
		searchModeIng = false;
		postThread(false);
		SharedPreferences settings = getSharedPreferences(PREF, 0);
		
		switch(whichMode-1){
		case 0: settings.edit().putString(PREF_tv, autoSearchCode).commit();break;
		case 1: settings.edit().putString(PREF_tv2, autoSearchCode).commit();break;
		case 2: settings.edit().putString(PREF_ac, autoSearchCode).commit();break;
		case 3: settings.edit().putString(PREF_sat, autoSearchCode).commit();break;
		case 4: settings.edit().putString(PREF_dvb, autoSearchCode).commit();break;
		case 5: settings.edit().putString(PREF_aux, autoSearchCode).commit();break;
		case 6: settings.edit().putString(PREF_aux2, autoSearchCode).commit();break;
		case 7: settings.edit().putString(PREF_cbl, autoSearchCode).commit();break;
		case 8: settings.edit().putString(PREF_dvd, autoSearchCode).commit();break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode ,Intent data){    
		// Only the field is updated, not sum or preferences; the pick is sent and stored when OK
		// is pressed.
		if (resultCode == 4321){  
			Bundle extras = data.getExtras();  
			String result = extras.getString("setting_code");  
	           
			editText.setText(result);
		} 
	}
	
	/**
	 * Keypad keys get a square minimum of a fifth of the screen width, e.g. 1080 px gives 216 px;
	 * the back button becomes a square a tenth of the height, e.g. 1920 gives 192 px.
	 */
	private void adjustWindow(){
		btn1.setMinimumWidth(vWidth / 5);
		btn1.setMinimumHeight(vWidth / 5);
		btn2.setMinimumWidth(vWidth / 5);
		btn2.setMinimumHeight(vWidth / 5);
		btn3.setMinimumWidth(vWidth / 5);
		btn3.setMinimumHeight(vWidth / 5);
		
		btn4.setMinimumWidth(vWidth / 5);
		btn4.setMinimumHeight(vWidth / 5);
		btn5.setMinimumWidth(vWidth / 5);
		btn5.setMinimumHeight(vWidth / 5);
		btn6.setMinimumWidth(vWidth / 5);
		btn6.setMinimumHeight(vWidth / 5);
		
		btn7.setMinimumWidth(vWidth / 5);
		btn7.setMinimumHeight(vWidth / 5);
		btn8.setMinimumWidth(vWidth / 5);
		btn8.setMinimumHeight(vWidth / 5);
		btn9.setMinimumWidth(vWidth / 5);
		btn9.setMinimumHeight(vWidth / 5);
		
		btn0.setMinimumWidth(vWidth / 5);
		btn0.setMinimumHeight(vWidth / 5);
		btnClear.setMinimumWidth(vWidth / 5);
		btnClear.setMinimumHeight(vWidth / 5);
		
		btnOk.setMinimumWidth(vWidth / 5);
		btnOk.setMinimumHeight(vWidth / 5);
		
		setting_button_back.getLayoutParams().height = vHeight/10;
		setting_button_back.getLayoutParams().width = vHeight/10;
	}
	
	
	
}
