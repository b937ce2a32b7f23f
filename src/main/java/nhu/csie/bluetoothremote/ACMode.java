/*
 * Drives an air-conditioner remote screen: button presses become named codes sent through
 * BluetoothService, and status lists that come back are drawn as mode, fan, temperature, swing,
 * timer and sign images. The constructor stores the service and puts this instance in the
 * service's acMode field. init looks up every view and attaches the click listeners, and
 * adjustWindow sizes those views from vWidth and vHeight. initOnWindowFocusChanged runs the two in
 * that order, because adjustWindow reads view fields that only init assigns. The isOpen flag gates
 * receiveData and six of the buttons, and whichMode is the first argument of every code sent.
 */
package nhu.csie.bluetoothremote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import nhu.csie.bluetoothremote.bluetooth.BluetoothService;

/**
 * Extends Mode, which supplies the mView, vWidth and vHeight used below; init, adjustWindow,
 * initWindow and initOnWindowFocusChanged override its methods.
 */
@SuppressWarnings("unused")
public class ACMode extends Mode {
    private static final boolean test = false;
    /**
     * When debug is true, init and adjustWindow write progress lines to the log under debugTag.
     */
    private static final boolean debug = true;
    private static final String debugTag = "BluetoothRemote - ACMode";

    private RelativeLayout mode_ac_layout1_1, mode_ac_layout1_2, mode_ac_layout2, mode_ac_layout3,
            mode_ac_layout_status, mode_ac_layout_status_2, mode_ac_layout_status_wind,
            mode_ac_layout_status_big;
    private LinearLayout mode_ac_layout_status_mode, mode_ac_layout_status_temp;

    private ImageButton mode_ac_btn_power, mode_ac_btn_time, mode_ac_layout2_hourp,
            mode_ac_layout2_hours, mode_ac_layout2_turn_on, mode_ac_layout2_turn_off, ac_btn_ud,
            ac_btn_lr, ac_btn_temp_plus, ac_btn_mode, ac_btn_fun, ac_btn_fan, ac_btn_temp_minus,
            ac_btn_auto, mode_ac_layout3_turbo, mode_ac_layout3_sleep, mode_ac_layout3_exchange,
            mode_ac_layout3_health, mode_ac_layout3_frugal, mode_ac_layout3_fresh;

    private ImageView mode_ac_layout1_mode1, mode_ac_layout1_mode2, mode_ac_layout1_mode3,
            mode_ac_layout1_mode4, mode_ac_layout1_mode5, mode_ac_layout1_status2_temp_left,
            mode_ac_layout1_status2_temp_center, mode_ac_layout1_status2_temp_right,
            mode_ac_layout1_status6_time_status, mode_ac_layout1_status5_time_hour,
            mode_ac_layout1_status5_time_hour_2, mode_ac_layout1_status5_time_hour_1,
            mode_ac_layout1_status3_fantext, mode_ac_layout1_status3_fan,
            mode_ac_layout1_status2_temp_sign, mode_ac_layout1_sub_ud, mode_ac_layout1_sub_lr,
            mode_ac_layout1_sub_turbo, mode_ac_layout1_sub_sleep, mode_ac_layout1_sub_exchange,
            mode_ac_layout1_sub_health, mode_ac_layout1_sub_frugal, mode_ac_layout1_sub_fresh;

    private BluetoothService bluetoothService = null;

    /**
     * Static, so every ACMode instance shares them; initWindow moves layout1_2 back only when one
     * of them is true, then clears both.
     */
    private static boolean timeOpen = false;
    private static boolean funOpen = false;

    /**
     * Set by adjustWindow to layout1_1's computed height and used by initWindow as layout1_2's y;
     * it stays 0 until adjustWindow has run.
     */
    private static float layout1_2_initY = 0;

    /**
     * Static sizes written by adjustWindow, so the most recent call from any instance wins.
     */
    private static int layout1_1_Height = 0, layout1_2_Height = 0, layout2_Height_time = 0,
            layout3_Height_fun = 0;

    /**
     * whichMode is the first argument of every sendCode call. whichStatus1Mode (0 to 4) picks the
     * shown mode image. whichFanMode records the last fan code: 1 high, 2 middle, 3 low, 0 auto.
     * temp_value and time_hour hold the last received temperature and timer hours.
     */
    private int whichMode = 3, whichStatus1Mode = 0, whichFanMode = 3, temp_value = 26,
            time_hour = 0;

    /**
     * When false, receiveData returns at once, and the up/down, left/right, temperature, mode and
     * fan buttons send nothing; power, timer, function, turbo, sleep and fresh ignore it.
     */
    boolean isOpen = true;

    private String databaseName = "BluetoothRemote";
    private SQLiteDatabase db = null;
    private String tableName = "AC_mode";

    /**
     * bluetoothService must be non-null, or the acMode assignment throws NullPointerException;
     * after it the service holds a reference back to this instance.
     */
    ACMode(Context context, View mView, int vWidth, int vHeight, BluetoothService bluetoothService) {
        super(context, mView, vWidth, vHeight);
        this.bluetoothService = bluetoothService;
        this.bluetoothService.acMode = this;
    }

    @Override
    protected void init() {
        if (debug)
            Log.d(debugTag, "In AC_mode - init()");
        // Each cast must match the view type in the layout, or init throws ClassCastException; a
        // missing id returns null and fails at the first use of that field.
        mode_ac_layout1_1 = (RelativeLayout) mView.findViewById(R.id.mode_ac_layout1_1);
        mode_ac_layout1_2 = (RelativeLayout) mView.findViewById(R.id.mode_ac_layout1_2);
        mode_ac_layout_status = (RelativeLayout) mView.findViewById(R.id.mode_ac_layout_status);
        mode_ac_layout1_mode1 = (ImageView) mView.findViewById(R.id.mode_ac_layout1_mode1);
        mode_ac_layout1_mode2 = (ImageView) mView.findViewById(R.id.mode_ac_layout1_mode2);
        mode_ac_layout1_mode3 = (ImageView) mView.findViewById(R.id.mode_ac_layout1_mode3);
        mode_ac_layout1_mode4 = (ImageView) mView.findViewById(R.id.mode_ac_layout1_mode4);
        mode_ac_layout1_mode5 = (ImageView) mView.findViewById(R.id.mode_ac_layout1_mode5);
        mode_ac_layout1_status2_temp_left = (ImageView) mView
                .findViewById(R.id.mode_ac_layout1_status2_temp_left);
        mode_ac_layout1_status2_temp_center = (ImageView) mView
                .findViewById(R.id.mode_ac_layout1_status2_temp_center);
        mode_ac_layout1_status2_temp_right = (ImageView) mView
                .findViewById(R.id.mode_ac_layout1_status2_temp_right);
        mode_ac_layout1_status2_temp_sign = (ImageView) mView
                .findViewById(R.id.mode_ac_layout1_status2_temp_sign);
        mode_ac_layout1_status3_fan = (ImageView) mView
                .findViewById(R.id.mode_ac_layout1_status3_fan);
        mode_ac_layout1_status3_fantext = (ImageView) mView
                .findViewById(R.id.mode_ac_layout1_status3_fantext);
        mode_ac_layout1_sub_ud = (ImageView) mView.findViewById(R.id.mode_ac_layout1_sub_ud);
        mode_ac_layout1_sub_lr = (ImageView) mView.findViewById(R.id.mode_ac_layout1_sub_lr);
        mode_ac_layout1_status5_time_hour_1 = (ImageView) mView
                .findViewById(R.id.mode_ac_layout1_status5_time_hour_1);
        mode_ac_layout1_status5_time_hour_2 = (ImageView) mView
                .findViewById(R.id.mode_ac_layout1_status5_time_hour_2);
        mode_ac_layout1_status5_time_hour = (ImageView) mView
                .findViewById(R.id.mode_ac_layout1_status5_time_hour);
        mode_ac_layout_status_mode = (LinearLayout) mView
                .findViewById(R.id.mode_ac_layout_status_mode);
        mode_ac_layout_status_2 = (RelativeLayout) mView.findViewById(R.id.mode_ac_layout_status_2);
        mode_ac_layout_status_temp = (LinearLayout) mView
                .findViewById(R.id.mode_ac_layout_status_temp);
        mode_ac_layout_status_wind = (RelativeLayout) mView
                .findViewById(R.id.mode_ac_layout_status_wind);
        mode_ac_layout_status_big = (RelativeLayout) mView
                .findViewById(R.id.mode_ac_layout_status_big);
        mode_ac_btn_power = (ImageButton) mView.findViewById(R.id.mode_ac_btn_power);
        // Power is not gated by isOpen, so it sends Power_AC in every state.
        mode_ac_btn_power.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bluetoothService.sendCode(whichMode, "Power_AC");
            }

        });
        // The tag equals the code this button sends; btn_click_event sends a view's tag in the
        // same way.
        mode_ac_btn_power.setTag("Power_AC");
        mode_ac_btn_time = (ImageButton) mView.findViewById(R.id.mode_ac_btn_time);

        // The timer button sends Timer_AC without checking isOpen.
        mode_ac_btn_time.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                bluetoothService.sendCode(whichMode, "Timer_AC");
            }
        });
        ac_btn_ud = (ImageButton) mView.findViewById(R.id.ac_btn_ud);
        // This and the other isOpen-gated buttons send nothing while isOpen is false.
        ac_btn_ud.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOpen) {
                    bluetoothService.sendCode(whichMode, "WindDirection_AC");
                }
            }
        });
        ac_btn_lr = (ImageButton) mView.findViewById(R.id.ac_btn_lr);
        ac_btn_lr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOpen) {
                    bluetoothService.sendCode(whichMode, "WindDirection_Auto_AC");
                }
            }
        });
        ac_btn_temp_plus = (ImageButton) mView.findViewById(R.id.ac_btn_temp_plus);
        ac_btn_temp_plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOpen) {
                    bluetoothService.sendCode(whichMode, "Tempplus_AC");
                }
            }
        });
        ac_btn_mode = (ImageButton) mView.findViewById(R.id.ac_btn_mode);
        ac_btn_mode.setOnClickListener(new View.OnClickListener() {

            // Each press sends Mode_AC. When not connected, the shown mode also advances locally:
            // 0, 1, 2, 3, 4, then back to 0.
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    bluetoothService.sendCode(whichMode, "Mode_AC");
                    // Without a connection, cycle the shown mode locally
                    if (bluetoothService.getState() != BluetoothService.State_Connected) {
                        if (whichStatus1Mode == 4) {
                            whichStatus1Mode = 0;
                        } else {
                            whichStatus1Mode += 1;
                        }
                        // Hiding all five images first means exactly one is visible after the
                        // switch, whatever was shown before.
                        mode_ac_layout1_mode1.setVisibility(View.INVISIBLE);
                        mode_ac_layout1_mode2.setVisibility(View.INVISIBLE);
                        mode_ac_layout1_mode3.setVisibility(View.INVISIBLE);
                        mode_ac_layout1_mode4.setVisibility(View.INVISIBLE);
                        mode_ac_layout1_mode5.setVisibility(View.INVISIBLE); // 送風

                        // Example: a status with mode code 0x03 sets whichStatus1Mode to 0; one
                        // press while disconnected moves it to 1 and shows mode4, the image mode
                        // code 0x02 selects.
                        switch (whichStatus1Mode) {
                            case 0:
                                mode_ac_layout1_mode2.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                mode_ac_layout1_mode4.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                mode_ac_layout1_mode5.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                mode_ac_layout1_mode3.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                mode_ac_layout1_mode1.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        // Sends Timer_AC, the same code as mode_ac_btn_time, and does not check isOpen.
        ac_btn_fun = (ImageButton) mView.findViewById(R.id.ac_btn_fun);
        ac_btn_fun.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                bluetoothService.sendCode(whichMode, "Timer_AC");
            }
        });
        ac_btn_fan = (ImageButton) mView.findViewById(R.id.ac_btn_fan);
        ac_btn_fan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOpen) {
                    bluetoothService.sendCode(whichMode, "WindVelocity_AC");
                }
            }
        });
        ac_btn_temp_minus = (ImageButton) mView.findViewById(R.id.ac_btn_temp_minus);
        ac_btn_temp_minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOpen) {
                    bluetoothService.sendCode(whichMode, "Tempsub_AC");
                }
            }
        });
        // The turbo, sleep and fresh buttons send their codes without checking isOpen.
        mode_ac_layout3 = (RelativeLayout) mView.findViewById(R.id.mode_ac_layout3);
        mode_ac_layout3_turbo = (ImageButton) mView.findViewById(R.id.mode_ac_layout3_turbo);
        mode_ac_layout3_turbo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bluetoothService.sendCode(whichMode, "Turbo_AC");
            }
        });
        mode_ac_layout3_sleep = (ImageButton) mView.findViewById(R.id.mode_ac_layout3_sleep);
        mode_ac_layout3_sleep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bluetoothService.sendCode(whichMode, "Sleep_AC");
                bluetoothService.getState();
            }
        });
        mode_ac_layout3_fresh = (ImageButton) mView.findViewById(R.id.mode_ac_layout3_fresh);
        mode_ac_layout3_fresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bluetoothService.sendCode(whichMode, "Fresh_AC");
                bluetoothService.getState();
            }
        });
    }

    /**
     * Reads a status list by position: 0 mode code, 1 fan code, 2 temperature, 3 up/down flag, 4
     * left/right flag, 5 timer hours, 6 sign code. The list needs at least seven elements or get
     * throws IndexOutOfBoundsException, and a null element throws NullPointerException when
     * unboxed. Stored fields change only where noted below.
     */
    public void receiveData(ArrayList<Integer> arrList) {

        // Returning here leaves every image and stored field as it was.
        if(!isOpen) return;
        Log.e("ac data","receiveData:" + arrList);
        // All five mode images are hidden before the switch, so at most one is visible afterwards.
        mode_ac_layout1_mode1.setVisibility(View.INVISIBLE);
        mode_ac_layout1_mode2.setVisibility(View.INVISIBLE);
        mode_ac_layout1_mode3.setVisibility(View.INVISIBLE);
        mode_ac_layout1_mode4.setVisibility(View.INVISIBLE);
        mode_ac_layout1_mode5.setVisibility(View.INVISIBLE);
        // Mode codes 0x01 to 0x05 each show one mode image and set whichStatus1Mode: 1 to 2, 2 to
        // 1, 3 to 0, 4 to 4, 5 to 3, the local cycle's numbers for those images. Any other code
        // leaves all five mode images hidden and whichStatus1Mode unchanged.
        switch (arrList.get(0).intValue()) {
            case 0x01:
                mode_ac_layout1_mode5.setVisibility(View.VISIBLE);
                whichStatus1Mode = 2;
                Log.d("mode","送風wind");
                break;
            case 0x02:
                mode_ac_layout1_mode4.setVisibility(View.VISIBLE);
                whichStatus1Mode = 1;

                break;
            case 0x03:
                mode_ac_layout1_mode2.setVisibility(View.VISIBLE);
                whichStatus1Mode = 0;

                break;
            case 0x04:
                mode_ac_layout1_mode1.setVisibility(View.VISIBLE);
                whichStatus1Mode = 4;

                break;
            case 0x05:
                mode_ac_layout1_mode3.setVisibility(View.VISIBLE);
                whichStatus1Mode = 3;

                break;
            default:
                break;
        }
        // The fan image is shown first; an unknown fan code hides it again and leaves whichFanMode
        // unchanged.
        mode_ac_layout1_status3_fan.setVisibility(View.VISIBLE);
        switch (arrList.get(1).intValue()) {
            case 0x01:
                mode_ac_layout1_status3_fan.setImageResource(R.drawable.ac_status3_fanspeed_high);
                whichFanMode = 1;
                break;
            case 0x02:
                mode_ac_layout1_status3_fan.setImageResource(R.drawable.ac_status3_fanspeed_middle);
                whichFanMode = 2;
                break;
            case 0x03:
                mode_ac_layout1_status3_fan.setImageResource(R.drawable.ac_status3_fanspeed_low);
                whichFanMode = 3;
                break;
            case 0x04:
                mode_ac_layout1_status3_fan.setImageResource(R.drawable.ac_status3_fanspeed_auto);
                whichFanMode = 0;
                break;
            default:
                mode_ac_layout1_status3_fan.setVisibility(View.INVISIBLE);
                break;
        }
        // Expects 0 or a positive value: for a negative value the first character is '-', and
        // parseInt throws NumberFormatException. Values above 99 show only their first two digits,
        // so 123 shows 1 and 2.
        temp_value = arrList.get(2).intValue();
        if (temp_value != 0) {
            // Example: 26 becomes "26", so the left image shows 2 and the center shows 6; 7 hides
            // the left image and shows 7 in the center.
            if (temp_value > 9) {
                mode_ac_layout1_status2_temp_left.setVisibility(View.VISIBLE);
                mode_ac_layout1_status2_temp_center.setVisibility(View.VISIBLE);

                setStatus2_temp_Drawable(
                        mode_ac_layout1_status2_temp_left,
                        Integer.parseInt(String.valueOf(String.valueOf(temp_value).charAt(0))));
                setStatus2_temp_Drawable(
                        mode_ac_layout1_status2_temp_center,
                        Integer.parseInt(String.valueOf(String.valueOf(temp_value).charAt(1))));

            } else {
                mode_ac_layout1_status2_temp_left.setVisibility(View.INVISIBLE);
                mode_ac_layout1_status2_temp_center.setVisibility(View.VISIBLE);
                setStatus2_temp_Drawable(
                        mode_ac_layout1_status2_temp_center,
                        Integer.parseInt(String.valueOf(String.valueOf(temp_value).charAt(0))));
            }
        } else {
            // A temperature of 0 hides both digit images, so no number is shown.
            mode_ac_layout1_status2_temp_left.setVisibility(View.INVISIBLE);
            mode_ac_layout1_status2_temp_center.setVisibility(View.INVISIBLE);
        }
        // Both swing icons are hidden first; each is shown again only when its flag equals exactly
        // 1.
        mode_ac_layout1_sub_lr.setVisibility(View.INVISIBLE);
        mode_ac_layout1_sub_ud.setVisibility(View.INVISIBLE);

        // The Integer element is unboxed for the comparison, so its value is compared with 1.
        if (arrList.get(4) == 1)
            mode_ac_layout1_sub_lr.setVisibility(View.VISIBLE);
        if (arrList.get(3) == 1)
            mode_ac_layout1_sub_ud.setVisibility(View.VISIBLE);

        time_hour = arrList.get(5).intValue();
        // hour_2 shows the units digit; hour_1, left of it, shows the tens digit from 10 hours on.
        if (time_hour != 0) {
            mode_ac_layout1_status5_time_hour_1.setVisibility(time_hour > 9 ? View.VISIBLE : View.INVISIBLE);
            mode_ac_layout1_status5_time_hour_2.setVisibility(View.VISIBLE);
            mode_ac_layout1_status5_time_hour.setVisibility(View.VISIBLE);
            // Example: 24 hours gives 2 on hour_1 and 4 on hour_2; 5 hours sets hour_1 to 0, but
            // it is hidden. From 100 hours on, time_hour / 10 is over 9, and hour_1 keeps its
            // previous image.
            setStatus5_time_hourDrawable(mode_ac_layout1_status5_time_hour_1, time_hour / 10);
            setStatus5_time_hourDrawable(mode_ac_layout1_status5_time_hour_2, time_hour % 10);
        } else {
            mode_ac_layout1_status5_time_hour_1.setVisibility(View.INVISIBLE);
            mode_ac_layout1_status5_time_hour_2.setVisibility(View.INVISIBLE);
            mode_ac_layout1_status5_time_hour.setVisibility(View.INVISIBLE);
        }

        // Sign code 1 shows the plus image, 2 shows the minus image, and any other value hides the
        // sign.
        mode_ac_layout1_status2_temp_sign.setVisibility(View.VISIBLE);
        if (arrList.get(6) == 1) {
            mode_ac_layout1_status2_temp_sign.setImageResource(R.drawable.ac_status2_temp_add);
        } else if (arrList.get(6) == 2) {
            mode_ac_layout1_status2_temp_sign.setImageResource(R.drawable.ac_status2_temp_sub);
        } else
            mode_ac_layout1_status2_temp_sign.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides every status image that receiveData can show, without changing whichStatus1Mode,
     * whichFanMode, temp_value or time_hour. The next receiveData call shows them again.
     */
    public void setViseble() {
        mode_ac_layout1_mode1.setVisibility(View.INVISIBLE);
        mode_ac_layout1_mode2.setVisibility(View.INVISIBLE);
        mode_ac_layout1_mode3.setVisibility(View.INVISIBLE);
        mode_ac_layout1_mode4.setVisibility(View.INVISIBLE);
        mode_ac_layout1_mode5.setVisibility(View.INVISIBLE);
        mode_ac_layout1_status2_temp_left.setVisibility(View.INVISIBLE);
        mode_ac_layout1_status2_temp_center.setVisibility(View.INVISIBLE);
        mode_ac_layout1_status2_temp_sign.setVisibility(View.INVISIBLE);
        mode_ac_layout1_sub_ud.setVisibility(View.INVISIBLE);
        mode_ac_layout1_sub_lr.setVisibility(View.INVISIBLE);
        mode_ac_layout1_status3_fan.setVisibility(View.INVISIBLE);
        mode_ac_layout1_status5_time_hour_1.setVisibility(View.INVISIBLE);
        mode_ac_layout1_status5_time_hour_2.setVisibility(View.INVISIBLE);
        mode_ac_layout1_status5_time_hour.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps a digit 0 to 9 to the same digit images the temperature uses; any other value leaves
     * the view's current image.
     */
    private void setStatus5_time_hourDrawable(ImageView which, int hour) {
        switch (hour) {
            case 0:
                which.setImageResource(R.drawable.ac_status2_temp_0);
                break;
            case 1:
                which.setImageResource(R.drawable.ac_status2_temp_1);
                break;
            case 2:
                which.setImageResource(R.drawable.ac_status2_temp_2);
                break;
            case 3:
                which.setImageResource(R.drawable.ac_status2_temp_3);
                break;
            case 4:
                which.setImageResource(R.drawable.ac_status2_temp_4);
                break;
            case 5:
                which.setImageResource(R.drawable.ac_status2_temp_5);
                break;
            case 6:
                which.setImageResource(R.drawable.ac_status2_temp_6);
                break;
            case 7:
                which.setImageResource(R.drawable.ac_status2_temp_7);
                break;
            case 8:
                which.setImageResource(R.drawable.ac_status2_temp_8);
                break;
            case 9:
                which.setImageResource(R.drawable.ac_status2_temp_9);
                break;
            default:
                break;
        }
    }

    /**
     * Same digit mapping as setStatus5_time_hourDrawable; values outside 0 to 9 leave the image
     * unchanged.
     */
    private void setStatus2_temp_Drawable(ImageView which, int temp) {
        switch (temp) {
            case 0:
                which.setImageResource(R.drawable.ac_status2_temp_0);
                break;
            case 1:
                which.setImageResource(R.drawable.ac_status2_temp_1);
                break;
            case 2:
                which.setImageResource(R.drawable.ac_status2_temp_2);
                break;
            case 3:
                which.setImageResource(R.drawable.ac_status2_temp_3);
                break;
            case 4:
                which.setImageResource(R.drawable.ac_status2_temp_4);
                break;
            case 5:
                which.setImageResource(R.drawable.ac_status2_temp_5);
                break;
            case 6:
                which.setImageResource(R.drawable.ac_status2_temp_6);
                break;
            case 7:
                which.setImageResource(R.drawable.ac_status2_temp_7);
                break;
            case 8:
                which.setImageResource(R.drawable.ac_status2_temp_8);
                break;
            case 9:
                which.setImageResource(R.drawable.ac_status2_temp_9);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the clicked view's tag with whichMode as the first argument. Any view using this
     * listener needs a non-null tag, or toString() throws.
     */
    View.OnClickListener btn_click_event = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bluetoothService.sendCode(whichMode, v.getTag().toString());
        }
    };

    /**
     * initWindow runs first, restoring layout1_2's position and showing layout1_1, and then the
     * pressed background goes on clickBtn.
     */
    private void setButtonSelectColor(ImageButton clickBtn) {
        initWindow();
        clickBtn.setBackgroundResource(R.drawable.btn_back_click);
    }

    /**
     * mode_ac_layout3 is set GONE, so it takes no space, and then rLayout is shown; if rLayout is
     * mode_ac_layout3 itself, it ends visible.
     */
    private void setVisibility(RelativeLayout rLayout) {
        mode_ac_layout3.setVisibility(View.GONE);
        rLayout.setVisibility(View.VISIBLE);
    }

    // Move layout1_2 back to its initial position and show layout1_1
    @SuppressLint("NewApi")
    @Override
    protected void initWindow() {
        // The move happens only when a panel flag is set; showing layout1_1 below happens every
        // time.
        if (timeOpen || funOpen) {
            mode_ac_layout1_2.setY(layout1_2_initY);
            funOpen = false;
            timeOpen = false;
        }

        mode_ac_layout1_1.setVisibility(View.VISIBLE);
    }

    @Override
    protected void adjustWindow() {
        if (debug)
            Log.d(debugTag, "===== adjustWindow() - ac =====");

        // The casts require mode_ac_layout1_1 in a LinearLayout, mode_ac_layout_status in a
        // RelativeLayout and mode_ac_layout3 in a FrameLayout; otherwise adjustWindow throws
        // ClassCastException.
        LinearLayout.LayoutParams params_1_1 = (LinearLayout.LayoutParams) mode_ac_layout1_1
                .getLayoutParams();
        // Integer math, for example with vHeight 1800: 1800 / 9 * 2 = 400, (1800 - 400) / 3 = 466,
        // stored in layout1_1_Height and in the params.
        layout1_1_Height = params_1_1.height = (vHeight - vHeight / 9 * 2) / 3;
        mode_ac_layout1_1.setLayoutParams(params_1_1);
        RelativeLayout.LayoutParams params_status = (RelativeLayout.LayoutParams) mode_ac_layout_status
                .getLayoutParams();
        // params_status is the object getLayoutParams returns on the next line, so the height set
        // there, layout1_1_Height - 10 (456 when the height is 466), replaces vWidth / 8.
        params_status.height = vWidth / 8;
        mode_ac_layout_status.getLayoutParams().height = layout1_1_Height - 10;
        // Parts of a 466 status area: mode row 93, second row 372, wind row 93, big row 116.
        mode_ac_layout_status_mode.getLayoutParams().height = layout1_1_Height / 5;
        mode_ac_layout_status_2.getLayoutParams().height = layout1_1_Height * 4 / 5;
        // With vWidth 1080, the temperature row is (1080 / 7) * 4 = 154 * 4 = 616 wide.
        mode_ac_layout_status_temp.getLayoutParams().width = (vWidth / 7) * 4;
        mode_ac_layout_status_wind.getLayoutParams().height = layout1_1_Height / 5;
        mode_ac_layout_status_big.getLayoutParams().height = layout1_1_Height / 4;

        // The three temperature digits are three quarters of the status height, 349 for 466.
        mode_ac_layout1_status2_temp_left.getLayoutParams().height = layout1_1_Height * 3 / 4;
        mode_ac_layout1_status2_temp_right.getLayoutParams().height = layout1_1_Height * 3 / 4;
        mode_ac_layout1_status2_temp_center.getLayoutParams().height = layout1_1_Height * 3 / 4;

        // Timer digits with vWidth 1080 and height 466: 1080 / 22 = 49 wide, 466 * 3 / 25 = 55
        // high.
        mode_ac_layout1_status5_time_hour_1.getLayoutParams().width = vWidth / 22;
        mode_ac_layout1_status5_time_hour_1.getLayoutParams().height = layout1_1_Height * 3 / 25;
        mode_ac_layout1_status5_time_hour_2.getLayoutParams().width = vWidth / 22;
        mode_ac_layout1_status5_time_hour_2.getLayoutParams().height = layout1_1_Height * 3 / 25;

        // With vWidth 1080, square buttons of vWidth / 5 are 216 on each side.
        mode_ac_btn_power.getLayoutParams().width = vWidth / 5;
        mode_ac_btn_power.getLayoutParams().height = vWidth / 5;

        mode_ac_btn_time.getLayoutParams().width = vWidth / 5;
        mode_ac_btn_time.getLayoutParams().height = vWidth / 5;

        // Whatever is left after the 400 reserved and layout1_1: 1800 - 400 - 466 = 934.
        layout1_2_Height = vHeight - vHeight / 9 * 2 - layout1_1_Height;
        // Equal to layout1_1's height, 466 in the example; initWindow passes it to setY to restore
        // layout1_2.
        layout1_2_initY = params_1_1.height;

        // Swing and fan buttons are (1080 / 50) * 11 = 21 * 11 = 231 wide; the temperature buttons
        // are 1080 / 6 = 180 high.
        ac_btn_lr.getLayoutParams().height = vWidth / 5;
        ac_btn_lr.getLayoutParams().width = (vWidth / 50) * 11;
        ac_btn_ud.getLayoutParams().height = vWidth / 5;
        ac_btn_ud.getLayoutParams().width = (vWidth / 50) * 11;
        ac_btn_temp_plus.getLayoutParams().height = vWidth / 6;
        ac_btn_temp_plus.getLayoutParams().width = vWidth / 5;

        ac_btn_mode.getLayoutParams().height = vWidth / 5;
        ac_btn_mode.getLayoutParams().width = vWidth / 5;
        ac_btn_fun.getLayoutParams().height = vWidth / 5;
        ac_btn_fun.getLayoutParams().width = vWidth / 5;
        ac_btn_fan.getLayoutParams().height = vWidth / 5;
        ac_btn_fan.getLayoutParams().width = (vWidth / 50) * 11;
        ac_btn_temp_minus.getLayoutParams().height = vWidth / 6;
        ac_btn_temp_minus.getLayoutParams().width = vWidth / 5;

        FrameLayout.LayoutParams layout3_params = (FrameLayout.LayoutParams) mode_ac_layout3
                .getLayoutParams();
        // vHeight / 5, 360 for 1800, also kept in layout3_Height_fun.
        layout3_params.height = vHeight / 5;

        layout3_Height_fun = layout3_params.height;

        mode_ac_layout3_turbo.getLayoutParams().height = vWidth / 5;
        mode_ac_layout3_sleep.getLayoutParams().height = vWidth / 5;
        mode_ac_layout3_fresh.getLayoutParams().height = vWidth / 5;

        if (debug)
            Log.d(debugTag, "===== adjustWindow() - ac end=====");
    }

    /**
     * Closes only when db is non-null, so calling it without an open database does nothing.
     */
    public void closeDB() {
        if (db != null) {
            db.close();
        }
    }

    @Override
    protected void initOnWindowFocusChanged() {
        // Runs on each focus change, so each call looks the views up again and replaces their
        // listeners before adjustWindow sizes them.
        init();
        adjustWindow();
    }
}
