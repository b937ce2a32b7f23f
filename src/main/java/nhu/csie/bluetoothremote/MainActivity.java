/*
 * Runs a swipeable remote control. init() inflates thirteen pages into a ViewPager, and onCreate()
 * then binds a mode controller to each of pages 1 to 11, shares one BluetoothService with them and
 * opens LinkBluetoothDevice so the user can pick a device. Pages 0 and 12 copy pages 11 and 1, and
 * the scroll listener jumps across when a swipe settles on a copy, so paging wraps around. The
 * page index in whichMode_int, kept current by the scroll callbacks, decides what the top and
 * bottom buttons do: open settings, enter learning, delete learned keys or reset every mode. On
 * destroy the modes' databases are closed and the Bluetooth service is stopped.
 */
package nhu.csie.bluetoothremote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;

import nhu.csie.bluetoothremote.bluetooth.BluetoothService;
import nhu.csie.bluetoothremote.bluetooth.LinkBluetoothDevice;

public class MainActivity extends Activity {

	/**
	 * Gates every Log.d call in this class.
	 */
	private static final boolean debug = true;
	private static final String debugTag = "BluetoothRemote";

	/**
	 * titleArray and arrayView are parallel lists indexed by pager position, each holding thirteen
	 * entries once init() has run.
	 */
	private ArrayList<String> titleArray = null;
	private ArrayList<View> arrayView = null;

	public ViewPager viewPager;

	/**
	 * Placeholder until a device is picked in LinkBluetoothDevice; onActivityResult replaces it,
	 * and the setting button passes it to SettingActivity.
	 */
	private static String deviceAddress = "xx:xx:xx:xx:xx:xx";

	private Button btn_bluetooth, btn_info, btn_back, btn_setting;
	private ImageView delete;
	private RelativeLayout layout_top, layout_bottom;
	private TextView text_page, text_page_name;

	/**
	 * Request codes for startActivityForResult; REQUEST_CONNECT_DEVICE is used each time
	 * LinkBluetoothDevice is opened.
	 */
	public static final int REQUEST_ENABLE_BT = 2;
	public static final int REQUEST_CONNECT_DEVICE = 1;

	/**
	 * Full display size in pixels, filled by init() and handed to every mode and to
	 * adjustWindow().
	 */
	private static int vWidth, vHeight;

	/**
	 * Static so other classes can reach the one connection; onCreate() replaces it on each
	 * creation and sets its back-reference to this activity.
	 */
	public static BluetoothService bluetoothService = null;

	private TVMode tvMode = null, tvMode2 = null;
	private DVDMode dvdMode = null;
	private AUXMode auxMode = null, auxMode2 = null, satMode = null, dvbMode = null, cblMode = null;
	private ACMode acMode = null;
	private LearningMode_1 learningMode_1 = null;
	private LearningMode_2 learningMode_2 = null;

	private InputStream file;
	private String res;

	/**
	 * Request code for SettingActivity; its case in onActivityResult does nothing.
	 */
	private final int ResultCode_setting = 1234;

	/**
	 * Title and index of the page the pager shows; onPageScrolled and the wrap-around jump update
	 * them, and every button handler reads the index.
	 */
	private String whichMode = "TV";
	private int whichMode_int = 0;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_main);

		// The service is created before init() and the modes because each mode constructor
		// receives it.
		bluetoothService = new BluetoothService(this);
		bluetoothService.mainActivity = this;

		// 初始化畫面
		init();

		// 各個模式
		tvMode = new TVMode(this, arrayView.get(1), vWidth, vHeight, bluetoothService, 1);
		tvMode2 = new TVMode(this, arrayView.get(2), vWidth, vHeight, bluetoothService, 2);
		satMode = new AUXMode(this, arrayView.get(4), vWidth, vHeight, bluetoothService, 1);
		dvbMode = new AUXMode(this, arrayView.get(5), vWidth, vHeight, bluetoothService, 2);
		auxMode = new AUXMode(this, arrayView.get(6), vWidth, vHeight, bluetoothService, 3);
		auxMode2 = new AUXMode(this, arrayView.get(7), vWidth, vHeight, bluetoothService, 4);
		cblMode = new AUXMode(this, arrayView.get(8), vWidth, vHeight, bluetoothService, 5);
		dvdMode = new DVDMode(this, arrayView.get(9), vWidth, vHeight, bluetoothService);
		acMode = new ACMode(this, arrayView.get(3), vWidth, vHeight, bluetoothService);
		// The learning pages also receive the pager itself.
		learningMode_1 = new LearningMode_1(this, arrayView.get(10), vWidth, vHeight, bluetoothService,
				viewPager);
		learningMode_2 = new LearningMode_2(this, arrayView.get(11), vWidth, vHeight, bluetoothService,
				viewPager);

		// The service is given the first TV mode and the CBL mode directly.
		bluetoothService.tvMode = tvMode;
		bluetoothService.cblMode = cblMode;

		startService(new Intent(this, TimeService.class));

		// Opens the device picker at once; the chosen address comes back through onActivityResult.
		Intent intent = new Intent(this, LinkBluetoothDevice.class);
		startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
	}

	/**
	 * Built in init(); it serves the prebuilt views in arrayView instead of inflating one per
	 * position.
	 */
	private PagerAdapter pageApdter = null;

	private void init() {
		if (debug)
			Log.d(debugTag, "In MainActivity - init()");
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// 取得螢幕大小
		DisplayMetrics dm = new DisplayMetrics();
		// The screen size is read here because the modes and adjustWindow() depend on it.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		vWidth = dm.widthPixels;
		vHeight = dm.heightPixels;

		// 加入頁面
		LayoutInflater li = LayoutInflater.from(this);
		arrayView = new ArrayList<View>();
		// Page 0 repeats page 11's layout and title, and page 12 repeats page 1's. A swipe past
		// either end therefore lands on a copy, and onPageScrollStateChanged then jumps to the
		// real page.
		arrayView.add(li.inflate(R.layout.mode_others2, null));
		arrayView.add(li.inflate(R.layout.mode_tv, null)); // 1
		arrayView.add(li.inflate(R.layout.mode_tv, null));
		arrayView.add(li.inflate(R.layout.mode_ac, null));
		arrayView.add(li.inflate(R.layout.mode_aux, null));
		arrayView.add(li.inflate(R.layout.mode_aux, null));
		arrayView.add(li.inflate(R.layout.mode_aux, null));
		arrayView.add(li.inflate(R.layout.mode_aux, null));
		arrayView.add(li.inflate(R.layout.mode_aux, null));
		arrayView.add(li.inflate(R.layout.mode_dvd, null)); // 9
		arrayView.add(li.inflate(R.layout.mode_others1, null));
		arrayView.add(li.inflate(R.layout.mode_others2, null));
		arrayView.add(li.inflate(R.layout.mode_tv, null)); // 12

		// 設定各個模式名稱
		titleArray = new ArrayList<String>();

		// 0~12頁
		for (int i = 0; i < 13; i++) {
			switch (i) {
			case 0:
				titleArray.add(getString(R.string.title_page10));
				break;
			case 1:
				titleArray.add(getString(R.string.title_page1));
				break;
			case 2:
				titleArray.add(getString(R.string.title_page2));
				break;
			case 3:
				titleArray.add(getString(R.string.title_page11));
				break;
			case 4:
				titleArray.add(getString(R.string.title_page3));
				break;
			case 5:
				titleArray.add(getString(R.string.title_page4));
				break;
			case 6:
				titleArray.add(getString(R.string.title_page5));
				break;
			case 7:
				titleArray.add(getString(R.string.title_page6));
				break;
			case 8:
				titleArray.add(getString(R.string.title_page7));
				break;
			case 9:
				titleArray.add(getString(R.string.title_page8));
				break;
			case 10:
				titleArray.add(getString(R.string.title_page9));
				break;
			case 11:
				titleArray.add(getString(R.string.title_page10));
				break;
			case 12:
				titleArray.add(getString(R.string.title_page1));
				break;
			}
		}

		// 設定pageApdter
		pageApdter = new PagerAdapter() {

			// Each page is keyed by its own view, so an identity comparison is enough.
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return arrayView.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view; it stays in arrayView, and instantiateItem re-adds it
				// when the page comes back into range.
				container.removeView(arrayView.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titleArray.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(arrayView.get(position));
				return arrayView.get(position);
			}

		};

		viewPager.setAdapter(pageApdter);

		// 設定listener
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			// Runs on every scroll frame, with position as the leftmost visible page. The title,
			// page number and delete icon therefore follow the drag, not only the final selection.
			@Override
			public void onPageScrolled(int position, final float positionOffset, int positionOffsetPixels) {
				if (debug)
					Log.d(debugTag, "onPageScrolled -  : " + position);

			
				whichMode = titleArray.get(position);
				whichMode_int = position;

				text_page_name.setText(whichMode);
				text_page.setText(String.valueOf(position));

				tvMode.postThread(false);
				tvMode2.postThread(false);

				// The delete icon is hidden on pages 2 to 7.
				if((whichMode_int > 1 && whichMode_int < 8)){
					delete.setVisibility(View.INVISIBLE);
				}else{
					delete.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void onPageScrollStateChanged(int index) {
				// When a swipe settles on copy page 0 or 12, the pager jumps without animation to
				// real page 11 or 1, and the labels are refreshed by hand. Example: going back
				// from page 1 settles on page 0, which shows page 11's layout, and the pager
				// silently switches to 11.
				if (index == ViewPager.SCROLL_STATE_IDLE) {
					if (whichMode_int == 0) {
						viewPager.setCurrentItem(11, false);
						whichMode_int = 11;
						whichMode = titleArray.get(whichMode_int);
						text_page_name.setText(whichMode);
						text_page.setText(String.valueOf(whichMode_int));
					} else if (whichMode_int == 12) {
						viewPager.setCurrentItem(1, false);
						whichMode_int = 1;
						whichMode = titleArray.get(whichMode_int);
						text_page_name.setText(whichMode);
						text_page.setText(String.valueOf(whichMode_int));
					}
				}

			}
		});

		// Starts on page 1, the first real page; whichMode_int is set directly so the buttons act
		// on page 1 before any scroll callback.
		viewPager.setCurrentItem(1, false);
		whichMode_int = 1;

		// 設定page
		text_page = (TextView) findViewById(R.id.main_textView_page);
		text_page.setText("1");

		text_page_name = (TextView) findViewById(R.id.main_textView_page_name);
		text_page_name.setText(titleArray.get(1));

		btn_setting = (Button) findViewById(R.id.main_button_setting);
		btn_setting.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					// Pages 1 to 9 open SettingActivity with the page index and device address,
					// learning pages 10 and 11 handle settings themselves, and pages 0 and 12 do
					// nothing.
					if (whichMode_int >= 1 && whichMode_int <= 9) {
						Intent i = new Intent(MainActivity.this, SettingActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("WhichMode", whichMode_int);
						bundle.putString("deviceAddress", deviceAddress);
						i.putExtras(bundle);
						startActivityForResult(i, ResultCode_setting);
					} else if (whichMode_int == 10) {
						learningMode_1.onSettingTouch();
					} else if (whichMode_int == 11) {
						learningMode_2.onSettingTouch();
					}

			}

		});

		btn_back = (Button) findViewById(R.id.main_button_back);
		btn_back.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets every mode's window and restores the info icon. It then sends
				// leave-learning codes 2 and 1 and cancels learning on the TV, CBL and DVD modes
				// and both learning pages.
				tvMode.initWindow();
				tvMode2.initWindow();
				dvdMode.initWindow();
				auxMode.initWindow();
				auxMode2.initWindow();
				satMode.initWindow();
				cblMode.initWindow();
				dvbMode.initWindow();
				acMode.initWindow();
				closeLearning();

				tvMode.cancelLearningMode();
				bluetoothService.sendLeaveLearning(2);
				cblMode.inLearning = false;

				bluetoothService.sendLeaveLearning(1);
				dvdMode.inLearning = false;
				learningMode_1.cancelLearningMode();

				learningMode_2.cancelLearningMode();

			}

		});

		delete = (ImageView) findViewById(R.id.delete);
		delete.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every delete action needs a live connection; otherwise only a toast is shown.
				if (bluetoothService.getState() == BluetoothService.State_Connected) {
					// Pages 1, 8 and 9 call their mode's onSettingTouch, and pages 10 and 11 send
					// delete-all codes 4 and 5 and clear their page, each only when that page is
					// not learning. Any other page that passes this test, and any page still
					// learning, gets the learning-mode warning.
					if (whichMode_int == 1 || whichMode_int >= 7) {

						if (whichMode_int == 1 && !tvMode.inLearning) {
							tvMode.onSettingTouch();
						} else if (whichMode_int == 8 && !cblMode.inLearning) {
							cblMode.onSettingTouch();
						} else if (whichMode_int == 9 && !dvdMode.inLearning) {
							dvdMode.onSettingTouch();
						} else if (whichMode_int == 10 && !learningMode_1.inLearning) {
							bluetoothService.sendDeleteAll(4);
							Toast.makeText(getBaseContext(), "delete all!", Toast.LENGTH_SHORT).show();
							learningMode_1.clear();
						} else if (whichMode_int == 11 && !learningMode_2.inLearning) {
							bluetoothService.sendDeleteAll(5);
							Toast.makeText(getBaseContext(), "delete all!", Toast.LENGTH_SHORT).show();
							learningMode_2.clear();
						} else {

							new AlertDialog.Builder(MainActivity.this)
									.setMessage("it don't work in the learning mode.")
									.setPositiveButton(getString(R.string.ok),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {

												}
											}).setCancelable(false).show();
						}
					} else {

						new AlertDialog.Builder(MainActivity.this).setMessage("Current device does not have this feature.")
								.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).setCancelable(false).show();
					}
				} else {
					Toast.makeText(MainActivity.this, "After connecting the device to use.", Toast.LENGTH_LONG).show();
				}
			}
		});

		btn_info = (Button) findViewById(R.id.main_button_info);
		btn_info.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Learning is offered on page 1 and pages 8 to 12. After confirmation the page's
				// mode is flagged and a learning code is sent: TV 0, DVD 1, CBL 2, learning pages
				// 4 and 5. These are the same numbers the back and delete handlers send.
				if (whichMode_int == 1 || whichMode_int >= 8) {
					new AlertDialog.Builder(MainActivity.this)
							.setMessage("The device will go into learning mode! \n NOTE: TV and other devices will learn key functions covered previously, by deleting it after the top right corner to restore key functions")
							.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 如果是學習模式
									if (whichMode_int == 1) {

										tvMode.inLearning = true;
										bluetoothService.sendLearning(0);
									}
									if (whichMode_int == 8) {

										cblMode.inLearning = true;
										bluetoothService.sendLearning(2);
									}
									if (whichMode_int == 9) {

										dvdMode.inLearning = true;
										bluetoothService.sendLearning(1);
									}
									if (whichMode_int == 10) {

										learningMode_1.inLearning = true;
										bluetoothService.sendLearning(4);
									}
									if (whichMode_int == 11) {

										learningMode_2.inLearning = true;
										bluetoothService.sendLearning(5);
									}
									// Shows the learning state on the info icon; closeLearning(),
									// called by the back button, restores it.
									btn_info.setBackgroundResource(R.drawable.main_learn);
								}
							}).setCancelable(false).show();

				} else {
					new AlertDialog.Builder(MainActivity.this).setMessage("Current device can't learn！")
							.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setCancelable(false).show();
				}
			}
		});

		layout_top = (RelativeLayout) findViewById(R.id.main_top_layout);
		layout_bottom = (RelativeLayout) findViewById(R.id.main_bottom_layout);

		// Needs the bars and buttons found above, so it runs last.
		adjustWindow();
	}

	// 離開學習模式
	public void closeLearning() {
		btn_info.setBackgroundResource(R.drawable.main_info);
	}

	private void adjustWindow() {
		RelativeLayout.LayoutParams params_top = (RelativeLayout.LayoutParams) layout_top.getLayoutParams();
		// The top and bottom bars each take a ninth of the screen height, and the three buttons a
		// tenth of it as width, by integer division. On a 1920-pixel-tall screen the bars are 213
		// pixels high and the buttons 192 pixels wide.
		params_top.height = vHeight / 9;
		layout_top.setLayoutParams(params_top);
		RelativeLayout.LayoutParams params_bottom = (RelativeLayout.LayoutParams) layout_bottom.getLayoutParams();
		params_bottom.height = vHeight / 9;
		layout_bottom.setLayoutParams(params_bottom);
		btn_info.getLayoutParams().width = vHeight / 10;
		btn_back.getLayoutParams().width = vHeight / 10;
		btn_setting.getLayoutParams().width = vHeight / 10;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home open a confirm dialog instead of leaving; finish() runs only when OK is
		// pressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			new AlertDialog.Builder(this).setMessage(getString(R.string.on_destroy_msg))
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							MainActivity.this.finish();
							if (debug)
								Log.d(debugTag, "ok click");
						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (debug)
								Log.d(debugTag, "cancel click");
						}
					}).show();
			// 由對話框決定是否離開
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 關閉DB
	@Override
	protected void onDestroy() {

		// Each mode that holds a database is closed before the Bluetooth service stops, and
		// super.onDestroy() runs last; the null checks skip modes that were never created.
		if (tvMode != null) {
			tvMode.closeDB();
			if (debug)
				Log.d(debugTag, "tvMode.closeDB()");
		}

		if (tvMode2 != null) {
			tvMode2.closeDB();
		}

		if (dvdMode != null) {
			dvdMode.closeDB();
		}

		if (cblMode != null) {
			cblMode.closeDB();
		}

		if (learningMode_1 != null) {
			learningMode_1.closeDB();
			if (debug)
				Log.d(debugTag, "learningMode_1.closeDB()");
		}

		if (learningMode_2 != null) {
			learningMode_2.closeDB();
			if (debug)
				Log.d(debugTag, "learningMode_2.closeDB()");
		}

		if (bluetoothService != null) {
			bluetoothService.stop();
		}

		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (debug)
			Log.d(debugTag, "In MainActivity onWindowFocusChanged()");

		// Runs on every focus gain, including when a dialog closes, so each mode's
		// initOnWindowFocusChanged is called again each time.
		if (hasFocus) {
			// Activity 的第一個螢幕
			tvMode.initOnWindowFocusChanged();
			tvMode2.initOnWindowFocusChanged();
			dvdMode.initOnWindowFocusChanged();
			auxMode.initOnWindowFocusChanged();
			auxMode2.initOnWindowFocusChanged();
			satMode.initOnWindowFocusChanged();
			dvbMode.initOnWindowFocusChanged();
			cblMode.initOnWindowFocusChanged();
			acMode.initOnWindowFocusChanged();
			learningMode_1.initOnWindowFocusChanged();
			learningMode_2.initOnWindowFocusChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case REQUEST_CONNECT_DEVICE:
			// Stores the chosen address for later SettingActivity launches and asks the service to
			// connect using the returned intent.
			deviceAddress = data.getExtras().getString(LinkBluetoothDevice.EXTRA_DEVICE_ADDRESS);
			bluetoothService.connectDevice(data);
			break;
		case REQUEST_ENABLE_BT:
			if (resultCode != Activity.RESULT_OK) {
				if (debug)
					Log.d("BluetoothTest", "BT not enabled");
				Toast.makeText(this, "Bluetooth not enabled", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case ResultCode_setting: // 設定
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Search reopens the device picker with the same request code as onCreate(); unknown items
		// return false so the framework handles them.
		switch (item.getItemId()) {
		case R.id.action_info:
			Toast.makeText(this, getString(R.string.actionbar_info), Toast.LENGTH_SHORT).show();
			break;
		case R.id.action_bluetooth_search: {
			// 找到藍芽裝置Activity
			Intent intent = new Intent(this, LinkBluetoothDevice.class);
			startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
			break;
		}
		default:
			result = false;
			break;
		}
		return result;
	}
}
