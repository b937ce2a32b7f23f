/*
 * Builds short byte frames for remote-control commands, sends them over an RFCOMM Bluetooth link,
 * and turns the device's replies back into toasts and calls on the UI objects held in its public
 * fields. A connection starts either from start(), which listens through AcceptThread, or from
 * connect(), which dials out through ConnectThread; both paths end in connected(), which starts
 * ConnectedThread and sets State_Connected, while a failure or a lost link calls start() again.
 * Every send method checks getState() and then goes through sendMessage, write and
 * ConnectedThread.write. Each read is posted to STATE_Handler as MESSAGE_READ, where fragments are
 * joined in replyHex and full hex strings go to getReceviceMsg, which acts on the first two bytes.
 * mState is read and written under the object's lock; replyHex, acflag and loneByteHeld carry a
 * partly received reply from one handler call to the next.
 */
package nhu.csie.bluetoothremote.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import nhu.csie.bluetoothremote.ACMode;
import nhu.csie.bluetoothremote.AUXMode;
import nhu.csie.bluetoothremote.DVDMode;
import nhu.csie.bluetoothremote.LearningMode_1;
import nhu.csie.bluetoothremote.LearningMode_2;
import nhu.csie.bluetoothremote.MainActivity;
import nhu.csie.bluetoothremote.SettingActivity;
import nhu.csie.bluetoothremote.TVMode;

/**
 * One instance owns the three worker threads, the connection state and the reply parser; callers
 * must call start() or connectDevice() before any send method will transmit.
 */
@SuppressLint("HandlerLeak")
public class BluetoothService  {

	/**
	 * Constants
	 */
	// Type of message
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Values of Message.what that STATE_Handler switches on; MESSAGE_READ carries the byte count
	 * in arg1 and the read buffer in obj, MESSAGE_STATE_CHANGE carries the new state in arg1.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_AUTOSEARCH = 6;

	// Key Name of Success Result
	public static final String DEVICE_NAME = "device_name";
	/**
	 * Bundle keys read by STATE_Handler: DEVICE_NAME for MESSAGE_DEVICE_NAME, TOAST for the text
	 * of MESSAGE_TOAST.
	 */
	public static final String TOAST = "toast";

	// Type of Bluetooth Connect State
	public static final int State_None = 0;
	/**
	 * Values held in mState and sent as arg1 of MESSAGE_STATE_CHANGE; AcceptThread and
	 * ConnectThread also switch on them.
	 */
	public static final int State_Listen = 1;
	public static final int State_Connecting = 2;
	public static final int State_Connected = 3;

	// Debug 
	private String DebugTag = "BluetoothService";
	/**
	 * Gates only some of the debug logging; many Log calls run whatever its value.
	 */
	private boolean D = true;

	// Field
	private Handler mhandler = null;
	private Handler searchHandler = null;
	/**
	 * Taken once in the constructor; used to resolve addresses, cancel discovery and open the
	 * listening socket.
	 */
	private BluetoothAdapter btAdapter = null;
	private Context context;
	private BluetoothSocket mBluetoothSocket = null;
	private BluetoothDevice device = null;
	/**
	 * The same UUID is used to listen in AcceptThread and to connect in ConnectThread, so either
	 * role finds the same service record.
	 */
	private final static UUID MY_UUID_SECURE = UUID
			.fromString("00001101-0000-1000-8000-00805f9b34fb");
	/**
	 * Service record name passed when AcceptThread opens its listening socket.
	 */
	private final static String NAME_SECURE = "BluetoothChatSecure";
	private final static String NAME_INSECURE = "BluetoothChatInsecure";
	private String msgStr = null;
	private String deviceAddress = "xx:xx:xx:xx:xx:xx";
	private String connectedDeviceName = null;
	/**
	 * Supplies every machine byte and key byte through getCode(name); each frame builder looks a
	 * name up here rather than hard-coding the byte.
	 */
	private BluetoothCode bluetoothCode = null;
	/**
	 * getReceviceMsg calls into these objects when replies arrive; whether settingActivity is null
	 * also decides which branch of MESSAGE_READ parses a reply starting with fe.
	 */
	public SettingActivity settingActivity = null;
	public MainActivity mainActivity = null;
	public LearningMode_1 learningMode_1 = null;
	public LearningMode_2 learningMode_2 = null;
	private boolean learningState = true;
	/**
	 * Cleared when the setting string fails to parse; sendCodeSetting puts it back to true on
	 * every path before it returns.
	 */
	private boolean codeSettingState = true;
	/**
	 * Written from an auto-search reply in getReceviceMsg, cleared by sendAutoSearch, and read
	 * back by sendStopAutoSearch.
	 */
	private String autoSearchNumber = null;
	public TVMode tvMode;
	public DVDMode dvdMode;
	public AUXMode cblMode;
	public ACMode acMode;
	/**
	 * True for the one handler call in which a lone first byte was just stored in replyHex.
	 */
	boolean loneByteHeld = false;
	/**
	 * Hex text of a reply still being assembled across MESSAGE_READ messages; emptied each time it
	 * is handed to getReceviceMsg.
	 */
	String replyHex = "";
	
	/**
	 * When true, the next reply with ID f0 and status fa makes getReceviceMsg send a
	 * stop-auto-search frame and clear this flag.
	 */
	public boolean preStop = false;
	/**
	 * True while fragments of a reply that began with fe are still being collected, so later reads
	 * join it even if they do not start with fe.
	 */
	public boolean acflag = false;

	/**
	 * Guarded by this object's lock in getState, setState, start, connect, connected and stop.
	 */
	private int mState;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;
	private AcceptThread secureAcceptThread;

	/**
	 * STATE_Handler is a field initializer, so it already exists when mhandler is set here. mState
	 * starts at State_None without a state-change message, since setState is not called.
	 */
	public BluetoothService(Context context) {
		this.context = context;
		this.btAdapter = BluetoothAdapter.getDefaultAdapter();
		mhandler = STATE_Handler;
		mState = State_None;
		bluetoothCode = new BluetoothCode();
	}

	/**
	 * Sends one key as four bytes: FF, machine byte, key byte, F0. device 0 to 5 picks the machine
	 * name, and device 3 uses the separate msg_AC array; any other device leaves byte 1 as 0.
	 * Example: device 0 with "Power_TV" sends FF, getCode("MachineCode_TV"), getCode("Power_TV"),
	 * F0. When not connected it only shows a toast.
	 */
	public void sendCode(int device, String key) {
		byte[] msg = new byte[4];
		msg[0] = (byte) 0xFF;
		msg[3] = (byte) 0xF0;
		byte[] msg_AC = new byte[4];
		msg_AC[0] = (byte) 0xFF;
		msg_AC[3] = (byte) 0xF0;
		switch (device) {
		case 0:
			msg[1] = bluetoothCode.getCode("MachineCode_TV");
			break;
		case 1:
			msg[1] = bluetoothCode.getCode("MachineCode_DVD");
			break;
		case 2:
			msg[1] = bluetoothCode.getCode("MachineCode_AUX");
			break;
		case 3:
			msg_AC[1] = bluetoothCode.getCode("MachineCode_AC");
			break;
		case 4:
			msg[1] = bluetoothCode.getCode("MachineCode_LEARNING1");
			break;
		case 5:
			msg[1] = bluetoothCode.getCode("MachineCode_LEARNING2");
			break;
		}
		// Only the array that will be sent gets its key byte; the other stays with zeros in bytes
		// 1 and 2.
		if (device == 3) {
			msg_AC[2] = bluetoothCode.getCode(key);
			Log.d(DebugTag, "code: " + byteArrayToHexString(msg_AC));
		} else {

			msg[2] = bluetoothCode.getCode(key);
			if (D)
				Log.d(DebugTag, "code: " + byteArrayToHexString(msg));
		}
		// Checked here and again in sendMessage; when not connected nothing is written.
		if (getState() == BluetoothService.State_Connected) {
			if (device == 3) {

				sendMessage(msg_AC);
			} else {
				sendMessage(msg);
			}
		} else {
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same four-byte layout as sendCode(int, String), but deviceNum picks a variant machine: for
	 * device 0, 1 selects TV and 2 selects TV2; for device 2, 1 to 5 select SAT, DVB, AUX, AUX2
	 * and CBL. msg_AC here starts with FE instead of FF. A deviceNum with no matching case leaves
	 * byte 1 as 0.
	 */
	public void sendCode(int device, String key, int deviceNum) {
		byte[] msg = new byte[4];
		msg[0] = (byte) 0xFF;
		msg[3] = (byte) 0xF0;
		byte[] msg_AC = new byte[4];
		msg_AC[0] = (byte) 0xFE;
		msg_AC[3] = (byte) 0xF0;
		switch (device) {
		case 0:
			if (deviceNum == 1)
				msg[1] = bluetoothCode.getCode("MachineCode_TV");
			if (deviceNum == 2)
				msg[1] = bluetoothCode.getCode("MachineCode_TV2");
			break;
		case 1:
			msg[1] = bluetoothCode.getCode("MachineCode_DVD");
			break;
		case 2:
			// Example: device 2 with deviceNum 4 puts getCode("MachineCode_AUX2") in byte 1.
			switch (deviceNum) {
			case 1:
				msg[1] = bluetoothCode.getCode("MachineCode_SAT");
				break;
			case 2:
				msg[1] = bluetoothCode.getCode("MachineCode_DVB");
				break;
			case 3:
				msg[1] = bluetoothCode.getCode("MachineCode_AUX");
				break;
			case 4:
				msg[1] = bluetoothCode.getCode("MachineCode_AUX2");
				break;
			case 5:
				msg[1] = bluetoothCode.getCode("MachineCode_CBL");
				break;
			}
			break;
		case 3:
			msg_AC[1] = bluetoothCode.getCode("MachineCode_AC");
		case 4:
			msg[1] = bluetoothCode.getCode("MachineCode_LEARNING1");
			break;
		case 5:
			msg[1] = bluetoothCode.getCode("MachineCode_LEARNING2");
			break;
		}
		// For device 3 the frame sent is msg_AC, with the key byte in position 2.
		if (device == 3) {
			msg_AC[2] = bluetoothCode.getCode(key);
			Log.d(DebugTag, "code: " + byteArrayToHexString(msg));
		} else {

			msg[2] = bluetoothCode.getCode(key);
			if (D)
				Log.d(DebugTag, "code: " + byteArrayToHexString(msg));
		}
		if (getState() == BluetoothService.State_Connected) {
			if (device == 3) {

				sendMessage(msg_AC);
			} else {
				sendMessage(msg);
			}
		} else {
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
					.show();

		}
	}

	// Learning
	public boolean sendLearningCode(int device, String key) {
		// Builds FF, machine, key, F0 for a learned key and returns true only when the link was
		// connected at the call. device 2 maps to CBL here, and device 3 or any unlisted value
		// leaves the machine byte 0.
		byte[] msg = new byte[4];
		msg[0] = (byte) 0xFF;
		msg[3] = (byte) 0xF0;
		switch (device) {
		case 0:
			msg[1] = bluetoothCode.getCode("MachineCode_TV");
			break;
		case 1:
			msg[1] = bluetoothCode.getCode("MachineCode_DVD");
			break;
		case 2:
			msg[1] = bluetoothCode.getCode("MachineCode_CBL");
			break;
		case 4:
			msg[1] = bluetoothCode.getCode("MachineCode_LEARNING1");
			break;
		case 5:
			msg[1] = bluetoothCode.getCode("MachineCode_LEARNING2");
			break;
		}
		// The key byte is looked up whatever device was given.
		msg[2] = bluetoothCode.getCode(key);
		Log.d(DebugTag, "sendLearningCode() code: " + byteArrayToHexString(msg));
		boolean sent = true;
		// A false return lets the caller know the frame was never written.
		if (getState() == BluetoothService.State_Connected)
			sendMessage(msg);
		else {
			sent = false;
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
					.show();
		}
		return sent;
	}

	// send Favorite View Number
	public void sendFavViewNum(String favorViewNum, int machineNum) {
		// Sends a channel number of one to three decimal digits, one frame per digit (FF,
		// machineCode, digit byte, F0), each frame written twice 20 ms apart. Digits are spaced by
		// 500 ms for two digits and 450 ms for three, and all sleeps block the calling thread:
		// "123" takes about 20 + 450 + 20 + 450 + 20 = 960 ms. A non-digit makes Integer.parseInt
		// throw NumberFormatException, a fourth digit indexes past num's three slots, and an empty
		// string sends nothing and shows no toast.
		int tempNum;
		ArrayList<String> numArray = new ArrayList<String>();
		byte[] num = new byte[3];
		byte machineCode;
		// The machine byte is fixed here (0x0A for machineNum 1, 0x1A for anything else), not
		// taken from bluetoothCode.
		if (machineNum == 1)
			machineCode = (byte) 0x0A;
		else
			machineCode = (byte) 0x1A;
		// Each character is parsed on its own, so "07" gives the codes for 0 and then 7.
		for (int i = 0; i < favorViewNum.length(); i++) {
			numArray.add(favorViewNum.charAt(i) + "");
			tempNum = Integer.parseInt(numArray.get(i));
			Log.d(DebugTag, " sendFavViewNum() tempNum:" + tempNum);
			switch (tempNum) {
			case 0:
				num[i] = bluetoothCode.getCode("Num_0_TV");
				break;
			case 1:
				num[i] = bluetoothCode.getCode("Num_1_TV");
				break;
			case 2:
				num[i] = bluetoothCode.getCode("Num_2_TV");
				break;
			case 3:
				num[i] = bluetoothCode.getCode("Num_3_TV");
				break;
			case 4:
				num[i] = bluetoothCode.getCode("Num_4_TV");
				break;
			case 5:
				num[i] = bluetoothCode.getCode("Num_5_TV");
				break;
			case 6:
				num[i] = bluetoothCode.getCode("Num_6_TV");
				break;
			case 7:
				num[i] = bluetoothCode.getCode("Num_7_TV");
				break;
			case 8:
				num[i] = bluetoothCode.getCode("Num_8_TV");
				break;
			case 9:
				num[i] = bluetoothCode.getCode("Num_9_TV");
				break;
			}
		}

		byte[] msg, msg1, msg2;
		// One digit: the frame is sent only if the digit's code byte is non-zero; otherwise
		// nothing is written and no toast is shown.
		if (favorViewNum.length() == 1) {
			msg = new byte[4];
			msg[0] = (byte) 0xFF;
			msg[1] = machineCode;
			msg[3] = (byte) 0xF0;
			msg[2] = num[0];
			if (D) {
				if (((msg[2]) != 0x00)) {
					Log.d(DebugTag,
							"sendFavViewNum() Code msg!=0:" + byteArrayToHexString(msg));
				} else {
					if ((num[0]) == 0x00) {
						msg[2] = 0x00;
						Log.d(DebugTag,
								"sendFavViewNum() Code msg=0:" + byteArrayToHexString(msg));
					}
				}
			}
			if (getState() == BluetoothService.State_Connected) {
				// The block above only logs, so this test alone decides whether the digit is sent.
				if (msg[2] != 0x00) {
					sendMessage(msg);
					try {
						Thread.sleep(20);
						sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else
				Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
						.show();
		}
		// Two digits: the first is sent only if its code byte is non-zero, but the second is
		// always sent 500 ms later. Example "12" writes the 1-frame twice, waits 500 ms, then
		// writes the 2-frame twice.
		if (favorViewNum.length() == 2) {
			msg1 = new byte[4];
			msg1[0] = (byte) 0xFF;
			msg1[1] = machineCode;
			msg1[3] = (byte) 0xF0;
			msg2 = new byte[4];
			msg2[0] = (byte) 0xFF;
			msg2[1] = machineCode;
			msg2[3] = (byte) 0xF0;

			msg1[2] = num[0];
			msg2[2] = num[1];

			// msg1 and msg2 are sent here with no logging of their bytes.
			if (getState() == BluetoothService.State_Connected) {
				if (msg1[2] != 0x00) {
					sendMessage(msg1);
					try {
						Thread.sleep(20);
						sendMessage(msg1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Delay 500ms
				try {
					// An interrupt during this wait skips the second digit and is only logged.
					Thread.sleep(500);

					sendMessage(msg2);
					try {
						Thread.sleep(20);
						sendMessage(msg2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} catch (InterruptedException e) {
					Log.d(DebugTag, "sendFavViewNum delay failed!!!"
							+ e.getMessage());
				}
			} else
				Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
						.show();
		}

		// Three digits: the whole sequence depends on the first digit's code byte being non-zero;
		// the second and third follow 450 ms apart whatever their bytes.
		if (favorViewNum.length() == 3) {
			msg = new byte[4];
			msg[0] = (byte) 0xFF;
			msg[1] = machineCode;
			msg[3] = (byte) 0xF0;
			msg1 = new byte[4];
			msg1[0] = (byte) 0xFF;
			msg1[1] = machineCode;
			msg1[3] = (byte) 0xF0;
			msg2 = new byte[4];
			msg2[0] = (byte) 0xFF;
			msg2[1] = machineCode;
			msg2[3] = (byte) 0xF0;

			msg[2] = num[0];
			msg1[2] = num[1];
			msg2[2] = num[2];
			// Only log output depends on this nested block; none of its assignments change a byte
			// that is sent.
			if (D) {
				if (((msg[2]) != 0x00)) {
					Log.d(DebugTag,
							"sendFavViewNum() Code msg!=0:" + byteArrayToHexString(msg));
				} else {
					if ((num[0]) == 0x00 && favorViewNum.length() == 1) {
						msg[2] = 0x00;
						Log.d(DebugTag,
								"sendFavViewNum() Code msg=0:" + byteArrayToHexString(msg));
					}

					if (((msg1[2]) != 0x00)) {
						Log.d(DebugTag,
								"sendFavViewNum() Code msg1!=0:"
										+ byteArrayToHexString(msg1));
					} else {

						if ((num[1]) == 0x00 && favorViewNum.length() == 2) {
							msg1[2] = 0x00;
							Log.d(DebugTag,
									"sendFavViewNum() Code msg1=0:"
											+ byteArrayToHexString(msg1));
						}

						if (((msg2[2]) != 0x00)) {
							Log.d(DebugTag,
									"sendFavViewNum() Code msg2!=0:"
											+ byteArrayToHexString(msg2));
						} else {
							if ((num[2]) == 0x00 && favorViewNum.length() == 3) {
								msg2[2] = 0x00;
								Log.d(DebugTag,
										"sendFavViewNum() Code msg2=0:"
												+ byteArrayToHexString(msg1));
							}

						}
					}
				}
			}
			// If the first code byte is 0, neither of the other two digits is sent either.
			if (getState() == BluetoothService.State_Connected) {
				if (msg[2] != 0x00) {
					sendMessage(msg);
					try {
						Thread.sleep(20);
						sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Delay 450ms
					try {
						Thread.sleep(450);

						sendMessage(msg1);
						try {
							Thread.sleep(20);
							sendMessage(msg1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (InterruptedException e) {
						Log.d(DebugTag, "sendFavViewNum delay failed!!!"
								+ e.getMessage());
					}
					// Delay 450ms
					try {
						Thread.sleep(450);

						sendMessage(msg2);
						try {
							Thread.sleep(20);
							sendMessage(msg2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (InterruptedException e) {
						Log.d(DebugTag, "sendFavViewNum delay failed!!!"
								+ e.getMessage());
					}
				}
			} else
				Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
						.show();
		}

	}

	/**
	 * Sends a six-byte code-setting frame: FF, F5, machine, high part, low part, F0, and returns
	 * true only when the setting parsed and the link was connected. device indexes 0 to 8 map to
	 * TV, TV2, AC, SAT, DVB, AUX, AUX2, CBL and DVD, unlike sendCode. The reply (fa f5 or fb f5)
	 * is handled in getReceviceMsg.
	 */
	public boolean sendCodeSetting(int device, String setting) {
		int tempCode = 0;
		boolean codeSetting = true;
		byte[] msg = new byte[6];
		msg[0] = (byte) 0xFF;
		msg[1] = (byte) 0xF5;
		msg[5] = (byte) 0xF0;
		// An unlisted device leaves the machine byte 0 but the frame is still sent.
		switch (device) {
		case 0:
			msg[2] = bluetoothCode.getCode("MachineCode_TV");
			break;
		case 1:
			msg[2] = bluetoothCode.getCode("MachineCode_TV2");
			break;
		case 2:
			msg[2] = bluetoothCode.getCode("MachineCode_AC");
			break;
		case 3:
			msg[2] = bluetoothCode.getCode("MachineCode_SAT");
			break;
		case 4:
			msg[2] = bluetoothCode.getCode("MachineCode_DVB");
			break;
		case 5:
			msg[2] = bluetoothCode.getCode("MachineCode_AUX");
			break;
		case 6:
			msg[2] = bluetoothCode.getCode("MachineCode_AUX2");
			break;
		case 7:
			msg[2] = bluetoothCode.getCode("MachineCode_CBL");
			break;
		case 8:
			msg[2] = bluetoothCode.getCode("MachineCode_DVD");
			break;
		}

		// A non-numeric setting shows a toast, leaves tempCode at 0 and makes this call return
		// false without writing.
		try {
			tempCode = Integer.parseInt(setting);
		} catch (NumberFormatException e) {
			codeSettingState = false;
			Toast.makeText(context, "Not Setting Code", Toast.LENGTH_SHORT)
					.show();
		}

		// The code is split at the hundreds. Non-AC: 1234 gives bytes 12 (0x0C) and 34 (0x22). For
		// device 2 (AC) the low two decimal digits are reread as hex, so 1234 gives 0x0C and 0x34,
		// and 1205 gives 0x0C and 0x05. The high part is cast to a byte, so it fits only up to
		// 255.
		if (device == 2) {
			msg[4] = (byte) Integer.parseInt(String.valueOf(tempCode % 100), 16);
			msg[3] = (byte) (tempCode / 100);
		} else {
			msg[3] = (byte) (tempCode / 100);
			msg[4] = (byte) (tempCode % 100);
		}
		if (device == 3) {
			if (D)
				Log.d(DebugTag, "Code:" + byteArrayToHexString(msg));
		} else {
			if (D)
				Log.d(DebugTag, "Code:" + byteArrayToHexString(msg));
		}
		// Both exits leave codeSettingState true again, so a parse failure affects only this call.
		if (getState() == BluetoothService.State_Connected) {
			if (codeSettingState)
				sendMessage(msg);
			if (!codeSettingState) {
				codeSettingState = true;
				codeSetting = false;
			}

		} else {
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
					.show();
			codeSetting = false;
			codeSettingState = true;
		}

		return codeSetting;
	}

	/**
	 * The frame is FF F6 machine FF FF F0. autoSearchNumber is cleared so that sendStopAutoSearch
	 * does not return an earlier result.
	 */
	public void sendAutoSearch(int device) {
		autoSearchNumber = null;
		byte[] msg = new byte[6];
		msg[0] = (byte) 0xFF;
		msg[1] = (byte) 0xF6;
		msg[3] = (byte) 0xFF;
		msg[4] = (byte) 0xFF;
		msg[5] = (byte) 0xF0;
		// Same device index to machine mapping as sendCodeSetting and sendStopAutoSearch.
		switch (device) {
		case 0:
			msg[2] = bluetoothCode.getCode("MachineCode_TV");
			break;
		case 1:
			msg[2] = bluetoothCode.getCode("MachineCode_TV2");
			break;
		case 2:
			msg[2] = bluetoothCode.getCode("MachineCode_AC");
			break;
		case 3:
			msg[2] = bluetoothCode.getCode("MachineCode_SAT");
			break;
		case 4:
			msg[2] = bluetoothCode.getCode("MachineCode_DVB");
			break;
		case 5:
			msg[2] = bluetoothCode.getCode("MachineCode_AUX");
			break;
		case 6:
			msg[2] = bluetoothCode.getCode("MachineCode_AUX2");
			break;
		case 7:
			msg[2] = bluetoothCode.getCode("MachineCode_CBL");
			break;
		case 8:
			msg[2] = bluetoothCode.getCode("MachineCode_DVD");
			break;
		}
		// autoSearchNumber was cleared above even when nothing is sent.
		if (getState() == BluetoothService.State_Connected)
			sendMessage(msg);
		else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * Builds F6, FF, machine, F0; unlike the other senders the frame starts with F6 rather than FF
	 * and the machine byte sits in position 2. getReceviceMsg also calls this, with the page index
	 * minus one, when preStop is set.
	 */
	public String sendStopAutoSearch(int device) {
		String autoSearchNum = "";
		byte[] msg = new byte[4];
		msg[0] = (byte) 0xF6;
		msg[1] = (byte) 0xFF;
		msg[3] = (byte) 0xF0;
		switch (device) {
		case 0:
			msg[2] = bluetoothCode.getCode("MachineCode_TV");
			break;
		case 1:
			msg[2] = bluetoothCode.getCode("MachineCode_TV2");
			break;
		case 2:
			msg[2] = bluetoothCode.getCode("MachineCode_AC");
			break;
		case 3:
			msg[2] = bluetoothCode.getCode("MachineCode_SAT");
			break;
		case 4:
			msg[2] = bluetoothCode.getCode("MachineCode_DVB");
			break;
		case 5:
			msg[2] = bluetoothCode.getCode("MachineCode_AUX");
			break;
		case 6:
			msg[2] = bluetoothCode.getCode("MachineCode_AUX2");
			break;
		case 7:
			msg[2] = bluetoothCode.getCode("MachineCode_CBL");
			break;
		case 8:
			msg[2] = bluetoothCode.getCode("MachineCode_DVD");
			break;
		}
		// Returns "" when not connected. Otherwise it returns whatever autoSearchNumber holds right
		// after the write, without waiting for a reply.
		if (getState() == BluetoothService.State_Connected) {
			sendMessage(msg);
			autoSearchNum = getAutoSearchNum();
		} else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
					.show();
		return autoSearchNum;

	}

	/**
	 * Sends FF, F7, machine, F0 to start learning. Devices 0, 1, 2, 4 and 5 map to TV, DVD, CBL,
	 * LEARNING1 and LEARNING2; 3 or any other value leaves the machine byte 0. Success and failure
	 * come back as fa f7 or fb f7 replies.
	 */
	public void sendLearning(int device) {
		byte[] msg = new byte[4];
		msg[0] = (byte) 0xFF;
		msg[1] = (byte) 0xF7;
		msg[3] = (byte) 0xF0;
		switch (device) {
		case 0:
			msg[2] = bluetoothCode.getCode("MachineCode_TV");
			break;
		case 1:
			msg[2] = bluetoothCode.getCode("MachineCode_DVD");
			break;
		case 2:
			msg[2] = bluetoothCode.getCode("MachineCode_CBL");
			break;
		case 4:
			msg[2] = bluetoothCode.getCode("MachineCode_LEARNING1");
			break;
		case 5:
			msg[2] = bluetoothCode.getCode("MachineCode_LEARNING2");
			break;
		}

		Log.d(DebugTag, "code: " + byteArrayToHexString(msg));
		if (getState() == BluetoothService.State_Connected)
			sendMessage(msg);
		else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * Mirror of sendLearning with the first two bytes swapped (F7, FF, machine, F0); the device
	 * answers with f7 fa, which closes learning in getReceviceMsg.
	 */
	public void sendLeaveLearning(int device) {
		byte[] msg = new byte[4];
		msg[0] = (byte) 0xF7;
		msg[1] = (byte) 0xFF;
		msg[3] = (byte) 0xF0;
		switch (device) {
		case 0:
			msg[2] = bluetoothCode.getCode("MachineCode_TV");
			break;
		case 1:
			msg[2] = bluetoothCode.getCode("MachineCode_DVD");
			break;
		case 2:
			msg[2] = bluetoothCode.getCode("MachineCode_CBL");
			break;
		case 4:
			msg[2] = bluetoothCode.getCode("MachineCode_LEARNING1");
			break;
		case 5:
			msg[2] = bluetoothCode.getCode("MachineCode_LEARNING2");
			break;
		}

		Log.d(DebugTag, "code: " + byteArrayToHexString(msg));
		if (getState() == BluetoothService.State_Connected)
			sendMessage(msg);
		else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * Five bytes: FF, F8, machine, key, F0, removing one learned key; same device mapping as
	 * sendLearning.
	 */
	public void sendDeleteLearning(int device, String keyCode) {
		byte[] msg = new byte[5];
		msg[0] = (byte) 0xFF;
		msg[1] = (byte) 0xF8;
		msg[4] = (byte) 0xF0;
		switch (device) {
		case 0:
			msg[2] = bluetoothCode.getCode("MachineCode_TV");
			break;
		case 1:
			msg[2] = bluetoothCode.getCode("MachineCode_DVD");
			break;
		case 2:
			msg[2] = bluetoothCode.getCode("MachineCode_CBL");
			break;
		case 4:
			msg[2] = bluetoothCode.getCode("MachineCode_LEARNING1");
			break;
		case 5:
			msg[2] = bluetoothCode.getCode("MachineCode_LEARNING2");
			break;
		}
		msg[3] = bluetoothCode.getCode(keyCode);
		Log.d(DebugTag, "code: " + byteArrayToHexString(msg));
		if (getState() == BluetoothService.State_Connected)
			sendMessage(msg);
		else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * Five bytes: FF, F8, DE, machine, F0. The machine byte moves to position 3, where
	 * sendDeleteLearning puts the key.
	 */
	public void sendDeleteAll(int device) {
		byte[] msg = new byte[5];
		msg[0] = (byte) 0xFF;
		msg[1] = (byte) 0xF8;
		msg[2] = (byte) 0xDE;
		msg[4] = (byte) 0xF0;
		switch (device) {
		case 0:
			msg[3] = bluetoothCode.getCode("MachineCode_TV");
			break;
		case 1:
			msg[3] = bluetoothCode.getCode("MachineCode_DVD");
			break;
		case 2:
			msg[3] = bluetoothCode.getCode("MachineCode_CBL");
			break;
		case 4:
			msg[3] = bluetoothCode.getCode("MachineCode_LEARNING1");
			break;
		case 5:
			msg[3] = bluetoothCode.getCode("MachineCode_LEARNING2");
			break;
		}

		Log.d(DebugTag, "code: " + byteArrayToHexString(msg));
		if (getState() == BluetoothService.State_Connected)
			sendMessage(msg);
		else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * Reads the address under LinkBluetoothDevice.EXTRA_DEVICE_ADDRESS; getExtras() must be
	 * non-null, and getRemoteDevice throws IllegalArgumentException for a malformed address.
	 */
	public void connectDevice(Intent data) {
		deviceAddress = data.getExtras().getString(
				LinkBluetoothDevice.EXTRA_DEVICE_ADDRESS);
		Log.d(DebugTag, "deviceAddress:" + deviceAddress);
		// The device is also kept in a field, though connect() receives it directly.
		device = btAdapter.getRemoteDevice(deviceAddress);
		Toast.makeText(context, "Mac Address: " + deviceAddress,
				Toast.LENGTH_LONG).show();
		// connect() only starts ConnectThread and returns, so the log after it runs before any
		// link exists.
		connect(device);
		Log.d(DebugTag, "connected....");
	}

	/**
	 * Built by the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs this service, which must have one. Worker threads post here, so reply parsing and
	 * UI calls happen on that thread.
	 */
	private final Handler STATE_Handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (D)
					Log.i(DebugTag, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				// State_Listen and State_None show the same toast, so the start() that follows a
				// failed or lost link shows "Device Not Connected....".
				switch (msg.arg1) {
				case State_Connected:
					Toast.makeText(context, "Device Connected....",
							Toast.LENGTH_SHORT).show();
					break;
				case State_Connecting:
					Toast.makeText(context, "Connecting to device....",
							Toast.LENGTH_SHORT).show();
					break;
				case State_Listen:
				case State_None:
					Toast.makeText(context, "Device Not Connected....",
							Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				Log.d(DebugTag, "write message:" + byteArrayToHexString(writeBuf));
				break;
			// byteArrayToHexString drops trailing zero bytes, so the hex text can be shorter than
			// dataSize. A buffer of zeros still yields "00", which keeps substring(0, 2) in range.
			case MESSAGE_READ:
				byte[] ReadBuf = (byte[]) msg.obj;
				int dataSize = msg.arg1;
				// Restores the dropped zeros: a 4-byte read fe 1b 12 00 gives "fe1b12" (3 bytes),
				// so one "00" is appended to make "fe1b1200".
				String tempZero="";
				// AC data arrives in pieces and is collected until 16 hex chars are read
				if ((byteArrayToHexString(ReadBuf).substring(0, 2).equals("fe")
							|| acflag) && settingActivity == null) {
					// The zero padding applies only to replies routed through this fe branch.
					if (byteArrayToHexString(ReadBuf).length()/2<dataSize) {
						for (int i=0;i<dataSize-((byteArrayToHexString(ReadBuf).length()/2));i++) {
							tempZero+="00";
						}
					}
					replyHex += (byteArrayToHexString(ReadBuf) + tempZero);
					Log.i(DebugTag, "read ac msg:" + byteArrayToHexString(ReadBuf));
					Log.i(DebugTag, "str ac msg:" + replyHex);
					Log.i(DebugTag, "str length:" + replyHex.length());
					// 16 hex characters is 8 bytes. Example: a first read "fe1b1260" (8 chars)
					// sets acflag; a second 4-byte read "ad0c4f00" brings it to 16, so the joined
					// text is parsed and both acflag and replyHex reset.
					if (replyHex.length()<16) {
						acflag = true;
					    } else if (replyHex.length()>=16) {
						getReceviceMsg(replyHex);
						acflag = false;
						replyHex = "";
					    }
					// ConnectedThread reads into a new buffer each time, so zeroing this one
					// changes no later read.
					Arrays.fill(ReadBuf, (byte) 0);
				} else {
					// loneByteHeld lasts for one read only. It is cleared here and set again only
					// for another lone first byte.
					if (loneByteHeld)
						loneByteHeld = false;
					// A lone non-zero byte arriving with nothing pending is held in replyHex, and
					// loneByteHeld is set. The next read is then appended to it instead of being
					// parsed alone.
					if ((byteArrayToHexString(ReadBuf).length()) == 2
							&& replyHex.equals("") && !byteArrayToHexString(ReadBuf).equals("00")) {
						replyHex = byteArrayToHexString(ReadBuf);
						loneByteHeld = true;
					}
					Log.d(DebugTag, "read message:" + byteArrayToHexString(ReadBuf));
					if (!loneByteHeld) {
						replyHex += byteArrayToHexString(ReadBuf);
						// A 10-character (5-byte) reply gets "f6" put in front: "fa01020304"
						// becomes "f6fa01020304", which getReceviceMsg then reads as ID f6 and
						// status fa.
						if (replyHex.length() == 10) {
							replyHex = "f6" + replyHex;
						}

						Log.d(DebugTag, "str message:" + replyHex);

						getReceviceMsg(replyHex);
						replyHex = "";
					}
					Arrays.fill(ReadBuf, (byte) 0);
				}
				break;
			// Sent by connected() before the state change, so "Connected to" appears before
			// "Device Connected....".
			case MESSAGE_DEVICE_NAME:
				connectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(context,
						"Connected to " + connectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				String dataToast = msg.getData().getString(TOAST);
				Toast.makeText(context, dataToast,Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	/**
	 * Return the current connection state
	 */
	public synchronized int getState() {
		return mState;
	}

	// Start Service
	public synchronized void start() {
		// Cancels any outgoing and active connection and sets State_Listen, but starts an
		// AcceptThread only if none exists, so a listener from an earlier start() keeps running.
		if (D)
			Log.d(DebugTag, "start");
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		setState(State_Listen);

		if (secureAcceptThread == null) {
			secureAcceptThread = new AcceptThread(true);
			secureAcceptThread.start();
		}
	}

	// Initiate a connection to a remote device.
	public synchronized void connect(BluetoothDevice device) {
		if (D)
			Log.d(DebugTag, "connect to: " + device);
		// A ConnectThread is cancelled only while in State_Connecting; the active ConnectedThread
		// is always dropped, and the AcceptThread keeps listening.
		if (mState == State_Connecting) {
			if (connectThread != null) {
				connectThread.cancel();
				connectThread = null;
			}
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

		connectThread = new ConnectThread(device);
		connectThread.start();
		// The state is set after the thread starts, but a quick failure cannot overtake it:
		// connectionFailed calls start(), which needs this same lock and so runs only after
		// connect returns.
		setState(State_Connecting);
	}

	// Start the ConnectedThread to begin managing connect
	public synchronized void connected(BluetoothSocket socket,
			BluetoothDevice device, final String SocketType) {
		// Called from ConnectThread after a successful connect and from AcceptThread while it
		// holds this lock. The AcceptThread is cancelled here too, so no second connection is
		// accepted while this one lasts.
		if (D)
			Log.d(DebugTag, "connected, Socket Type:" + SocketType);

		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		if (secureAcceptThread != null) {
			secureAcceptThread.cancel();
			secureAcceptThread = null;
		}

		connectedThread = new ConnectedThread(socket, SocketType);
		connectedThread.start();

		// The device-name message is queued before setState posts its own message, fixing the
		// order of the two toasts.
		Message msg = mhandler.obtainMessage(MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mhandler.sendMessage(msg);

		setState(State_Connected);
	}

	/**
	 * Stop all threads
	 */
	public synchronized void stop() {
		// Closes the sockets of all three threads and sets State_None; the next start() creates a
		// new AcceptThread because the reference is cleared here.
		if (D)
			Log.d(DebugTag, "stop");
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		if (secureAcceptThread != null) {
			secureAcceptThread.cancel();
			secureAcceptThread = null;
		}
		setState(State_None);
	}

	/**
	 * Write to the ConnectedThread in an unsynchronized manner
	 *
	 * @param out
	 *            The bytes to write
	 * 
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		// Synchronize a copy of the ConnectedThread
		synchronized (this) {
			// Returns without writing, and without any notice, when not connected.
			if (mState != State_Connected)
				return;
			r = connectedThread;
		}
		// Perform the write unsynchronized
		r.write(out);
	}

	/**
	 * Indicate that the connection attempt failed and notify the UI
	 */
	private void connectionFailed() {
		// Posts the toast through the handler because this runs on ConnectThread, then restarts
		// listening via start().
		Message msg = mhandler.obtainMessage(MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(TOAST, "Unable to connect device");
		msg.setData(bundle);
		mhandler.sendMessage(msg);

		start();
	}

	/**
	 * Indicate that the connection was lost and notify the UI
	 */
	private void connectionLost() {
		Message msg = mhandler.obtainMessage(MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(TOAST, "Device connection was lost");
		msg.setData(bundle);
		mhandler.sendMessage(msg);

		start();
	}

	/**
	 * Set the current state of the Bluetooth
	 * 
	 * @param state
	 *            An integer defining the current State
	 */
	private synchronized void setState(int state) {
		// Each change is posted as MESSAGE_STATE_CHANGE, so each transition produces one toast in
		// STATE_Handler.
		if (D)
			Log.d(DebugTag, "setState() " + mState + " -> " + state);
		mState = state;
		mhandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	private void setAutoSearchNum(String number) {
		this.autoSearchNumber = number;
	}

	private String getAutoSearchNum() {
		return this.autoSearchNumber;
	}

	/**
	 * The toast here is informational; write() then drops the frame itself when not connected.
	 */
	private void sendMessage(byte[] code) {
		// Check that we're actually connect before trying anything
		if (getState() != BluetoothService.State_Connected) {
			Toast.makeText(context, "Not connect device...", Toast.LENGTH_LONG)
					.show();
		}
		// Reaches ConnectedThread.write, which logs write errors and reports none to the caller.
		write(code);
		Log.d(DebugTag, "sendMessage write out...");
	}

	/**
	 * Acts on the hex text of one reply: characters 0-1 are the ID and 2-3 the status. Each test
	 * is a separate if, so every matching branch runs. Text too short for a substring is caught
	 * and logged, but NumberFormatException from the parsing below is not caught.
	 */
	private void getReceviceMsg(String receviceMsg) {
		try {
			// Example: "faf5..." gives ID fa and status f5, the code-setting success case.
			String tempID = receviceMsg.substring(0, 2);
			String tempStatus = receviceMsg.substring(2, 4);
			if (tempID.equals("fa")
					&& (tempStatus.equals("0a") || tempStatus.equals("0b") || tempStatus
							.equals("0c"))) {

				Log.d(DebugTag, "key message:" + receviceMsg);
			}
			// For fa f1 the third byte chooses the toast: ee for entering sleep, aa for leaving
			// it; anything else shows nothing.
			if (tempID.equals("fa") && tempStatus.equals("f1")) {
				String tempSleep = receviceMsg.substring(4, 6);
				if (tempSleep.equals("ee"))
					Toast.makeText(context, "into the sleeping mode",
							Toast.LENGTH_LONG).show();
				else if (tempSleep.equals("aa"))
					Toast.makeText(context, "exit the sleeping mode",
							Toast.LENGTH_LONG).show();
			}
			// After a successful setting, page 3 calls acMode.setViseble, then the Power_TV key is
			// sent for the current page index minus one, so page 1 sends to device 0.
			if (tempID.equals("fa") && tempStatus.equals("f5")) {
				Toast.makeText(context, "Setting Sucess", Toast.LENGTH_SHORT)
						.show();
				Log.d(DebugTag, "codeSetting message sucess:" + receviceMsg);
				if (mainActivity.viewPager.getCurrentItem() == 3)
					acMode.setViseble();
				// This sends from the handler's thread using the two-argument sendCode.
				sendCode(mainActivity.viewPager.getCurrentItem() - 1,
						"Power_TV");
			}

			if (tempID.equals("fb") && tempStatus.equals("f5")) {
				Toast.makeText(context, "Setting failed", Toast.LENGTH_SHORT)
						.show();
				Log.d(DebugTag, "codeSetting message failed:" + receviceMsg);
			}
			// The current page chooses which mode gets afterGetRecevice: 1 tvMode, 9 dvdMode, 8
			// cblMode, 10 learningMode_1, 11 learningMode_2; other pages get none.
			if (tempID.equals("fa") && tempStatus.equals("f7")) {
				Log.d(DebugTag, "learning message:" + receviceMsg);
				learningState = true;
				Toast.makeText(context, "Learning Sucess...", Toast.LENGTH_LONG)
						.show();
				if (mainActivity.viewPager.getCurrentItem() == 1)
					tvMode.afterGetRecevice();
				if (mainActivity.viewPager.getCurrentItem() == 9)
					dvdMode.afterGetRecevice();
				if (mainActivity.viewPager.getCurrentItem() == 8)
					cblMode.afterGetRecevice();
				if (mainActivity.viewPager.getCurrentItem() == 10)
					learningMode_1.afterGetRecevice();
				if (mainActivity.viewPager.getCurrentItem() == 11)
					learningMode_2.afterGetRecevice();

			}
			// Only the flag and a toast change on failure; the mode objects are not notified.
			if (tempID.equals("fb") && tempStatus.equals("f7")) {
				Log.d(DebugTag, "learning message:" + receviceMsg);
				learningState = false;
				Toast.makeText(context, "Learning Failed...", Toast.LENGTH_LONG)
						.show();
			}
			// fb ff and f7 fa both clear inLearning on all five mode objects and call
			// closeLearning.
			if (tempID.equals("fb") && tempStatus.equals("ff")) {
				Log.d(DebugTag, "learning message:" + receviceMsg);
				tvMode.inLearning = false;
				dvdMode.inLearning = false;
				cblMode.inLearning = false;
				learningMode_1.inLearning = false;
				learningMode_2.inLearning = false;
				mainActivity.closeLearning();
				Toast.makeText(context, "The learning container is full!",
						Toast.LENGTH_LONG).show();
			}
			if (tempID.equals("f7") && tempStatus.equals("fa")) {
				Toast.makeText(context, "Leave Learning....", Toast.LENGTH_LONG)
						.show();
				mainActivity.closeLearning();
				tvMode.inLearning = false;
				dvdMode.inLearning = false;
				cblMode.inLearning = false;
				learningMode_1.inLearning = false;
				learningMode_2.inLearning = false;
			}
			// Characters 6-7 and 8-9 hold the code found by auto-search. Example on a page other
			// than 3: "faf6ff012c" gives 01 and 2c, read as hex 1 and 44, shown as "0144". This
			// runs only while settingActivity is set.
			if (((tempID.equals("f6") && tempStatus.equals("fa")) || (tempID
					.equals("fa") && tempStatus.equals("f6")))
					&& settingActivity != null) {
				Log.d(DebugTag, "autoSearch message:" + receviceMsg);
				String tempNumH = "",tempNumL;
				int NumberH, NumberL;
				tempNumH = receviceMsg.substring(6, 8);
				tempNumL = receviceMsg.substring(8, 10);

				
				Log.d(DebugTag, "原始代碼: " + tempNumH + tempNumL);
				
				// Page 3 reads each pair as decimal, so "0125" stays 1 and 25, and a pair with a
				// hex letter there throws NumberFormatException.
				if (mainActivity.viewPager.getCurrentItem() == 3) {
					NumberH = Integer.parseInt(tempNumH);
					NumberL = Integer.parseInt(tempNumL);
				} else {
					NumberH = Integer.parseInt(tempNumH, 16);
					NumberL = Integer.parseInt(tempNumL, 16);
				}

				String tempNumberH = "";
				String tempNumberL = "";
				// Each part is padded to at least two digits, but a hex pair above 63 gives three:
				// ff becomes "255".
				tempNumberH += NumberH;
				tempNumberL += NumberL;
				if (tempNumberH.length() == 0)
					tempNumberH = "00" + tempNumberH;
				if (tempNumberH.length() == 1)
					tempNumberH = "0" + tempNumberH;
				if (tempNumberL.length() == 0)
					tempNumberL = "00" + tempNumberL;
				if (tempNumberL.length() == 1)
					tempNumberL = "0" + tempNumberL;
				Log.d(DebugTag, "原始代碼10進制: " + tempNumberH + tempNumberL);
				setAutoSearchNum(tempNumberH + tempNumberL);
				settingActivity.setEditText(tempNumberH + tempNumberL);
				acMode.setViseble();
				Log.d(DebugTag, "autoSearch end......");
			}
			// Lets a stop request be sent only after the device has answered with f0 fa.
			if (tempID.equals("f0") && tempStatus.equals("fa") && preStop) {
				sendStopAutoSearch(mainActivity.viewPager.getCurrentItem() - 1);
				preStop = false;
			}

			// An fe 1b reply needs at least 14 hex characters; bytes 2 to 6 are turned into 8-bit
			// strings and read bit by bit, index 0 being the most significant bit.
			if ((tempID.equals("fe"))) {
				Log.d(DebugTag, "AC message:" + receviceMsg);
				int num1 = 0;
				int num21 = 0;
				int num22 = 0;
				int num3 = 0;
				int num4 = 0;
				int num5 = 0;
				int num2 = 0;
				int numT2 = 0;
				ArrayList<Integer> returnData = new ArrayList<Integer>();
				// Other fe statuses are only logged above.
				if (tempStatus.equals("1b")) {
					String temp1 = receviceMsg.substring(4, 6);
					String temp2 = receviceMsg.substring(6, 8);
					String temp3 = receviceMsg.substring(8, 10);
					String temp4 = receviceMsg.substring(10, 12);
					String temp5 = receviceMsg.substring(12, 14);
					// padToEightBits keeps each string exactly 8 characters, so charAt(0) to
					// charAt(7) are always in range.
					String temp2_b = padToEightBits(Integer.toBinaryString(Integer
							.parseInt(temp1, 16)));
					String temp3_b = padToEightBits(Integer.toBinaryString(Integer
							.parseInt(temp2, 16)));
					String temp4_b = padToEightBits(Integer.toBinaryString(Integer
							.parseInt(temp3, 16)));
					String temp5_b = padToEightBits(Integer.toBinaryString(Integer
							.parseInt(temp4, 16)));
					String temp6_b = padToEightBits(Integer.toBinaryString(Integer
							.parseInt(temp5, 16)));

					// First match wins: bits 0, 1, 7, 6, 2 of the first byte give 1 to 5, and none
					// set gives 0.
					if (String.valueOf(temp2_b.charAt(0)).equals("1")) {
						num1 = 1;
					} else if (String.valueOf(temp2_b.charAt(1)).equals("1")) {
						num1 = 2;
					} else if (String.valueOf(temp2_b.charAt(7)).equals("1")) {
						num1 = 3;
					} else if (String.valueOf(temp2_b.charAt(6)).equals("1")) {
						num1 = 4;
					} else if (String.valueOf(temp2_b.charAt(2)).equals("1")) {
						num1 = 5;
					}
					if (String.valueOf(temp6_b.charAt(0)).equals("1")) {
						num3 = 1;
					}
					if (String.valueOf(temp6_b.charAt(1)).equals("1")) {
						num4 = 1;
					}

					// The second and fourth bytes are each looked up in a fixed table of 8-bit
					// patterns and become a digit, 0 when no pattern matches; the fourth byte's
					// table has nine entries, the second's three.
					if (temp3_b.equals("01100000")) {
						num21 = 1;
					} else if (temp3_b.equals("10101101")) {
						num21 = 2;
					} else if (temp3_b.equals("11100101")) {
						num21 = 3;
					} else {
						num21 = 0;
					}

					if (temp4_b.equals("01100000")) {
						num22 = 1;
					} else if (temp4_b.equals("10101101")) {
						num22 = 2;
					} else if (temp4_b.equals("11100101")) {
						num22 = 3;
					} else if (temp4_b.equals("01100110")) {
						num22 = 4;
					} else if (temp4_b.equals("11000111")) {
						num22 = 5;
					} else if (temp4_b.equals("11001111")) {
						num22 = 6;
					} else if (temp4_b.equals("01100001")) {
						num22 = 7;
					} else if (temp4_b.equals("11101111")) {
						num22 = 8;
					} else if (temp4_b.equals("11100111")) {
						num22 = 9;
					} else {
						num22 = 0;
					}

					if (String.valueOf(temp6_b.charAt(5)).equals("1")) {
						num2 = 1;
					} else if (String.valueOf(temp6_b.charAt(6)).equals("1")) {
						num2 = 2;
					} else if (String.valueOf(temp6_b.charAt(7)).equals("1")) {
						num2 = 3;
					} else if (String.valueOf(temp6_b.charAt(4)).equals("1")) {
						num2 = 4;
					}

					if (temp5_b.equals("01100000")) {
						numT2 = 1;
					} else if (temp5_b.equals("10101101")) {
						numT2 = 2;
					} else if (temp5_b.equals("11100101")) {
						numT2 = 3;
					} else if (temp5_b.equals("01100110")) {
						numT2 = 4;
					} else if (temp5_b.equals("11000111")) {
						numT2 = 5;
					} else if (temp5_b.equals("11001111")) {
						numT2 = 6;
					} else if (temp5_b.equals("01100001")) {
						numT2 = 7;
					} else if (temp5_b.equals("11101111")) {
						numT2 = 8;
					} else if (temp5_b.equals("11100111")) {
						numT2 = 9;
					} else {
						numT2 = 0;
					}

					if (String.valueOf(temp2_b.charAt(5)).equals("1")) {
						num5 = 1;
					} else if (String.valueOf(temp2_b.charAt(4)).equals("1")) {
						num5 = 2;
					}

					returnData.add(Integer.valueOf(num1));
					returnData.add(Integer.valueOf(num2));
					// The two digits are joined as decimal text: num21 2 and num22 5 give 25, and
					// num21 0 with num22 5 gives 5.
					returnData.add(Integer.parseInt(num21 + "" + num22));
					returnData.add(Integer.valueOf(num3));
					returnData.add(Integer.valueOf(num4));
					returnData.add(Integer.valueOf(numT2));
					returnData.add(Integer.valueOf(num5));

					// acMode always gets seven values, in the order num1, num2, joined digits,
					// num3, num4, numT2, num5.
					acMode.receiveData(returnData);
				}
			}

		} catch (StringIndexOutOfBoundsException e) {
			// A reply shorter than a branch needs is dropped here with only this log.
			Log.d(DebugTag, "String Index Out Of Bounds");
		}

	}

	/**
	 * Left-pads with zeros to 8 characters: "101" becomes "00000101". Longer strings come back
	 * unchanged, which cannot happen for values 0 to 255.
	 */
	private String padToEightBits(String bits) {
		String tempString = bits;
		if (bits.length() < 8) {
			// The bound uses the unchanged bits.length(), so exactly 8 - length zeros are added.
			for (int i = 0; i < 8 - bits.length(); i++) {
				tempString = "0" + tempString;
			}
			return tempString;
		}
		return tempString;
	}

	/**
	 * The mask after the shift keeps a negative byte correct: 0xF0 is -16, widens to 0xFFFFFFF0,
	 * shifts to 0x0FFFFFFF, and & 0x0F gives 0xF.
	 */
	private String byteToHex(byte data) {
		StringBuffer buf = new StringBuffer();
		buf.append(toHexChar((data >>> 4) & 0x0F));
		buf.append(toHexChar(data & 0x0F));
		return buf.toString();
	}

	/**
	 * Expects 0 to 15; 10 to 15 give lowercase 'a' to 'f'.
	 */
	private char toHexChar(int i) {
		if ((0 <= i) && (i <= 9))
			return (char) ('0' + i);
		else
			return (char) ('a' + (i - 10));
	}

	/**
	 * Two lowercase hex characters per byte, dropping trailing zero bytes but keeping at least the
	 * first byte: {FF, 0A, 00, F0, 00} gives "ff0a00f0", and an all-zero array gives "00". An
	 * empty array throws when b[0] is copied.
	 */
	private String byteArrayToHexString(byte[] b) {
		int value = 0;
		StringBuffer hexString = new StringBuffer();
		// Stops at index 1, so index 0 is kept even when it is zero.
		for (int i = b.length - 1; i > 0; i--) {
			if (b[i] != 0) {
				value = i;
				break;
			}
		}
		// value + 1 is the length up to and including the last non-zero byte.
		byte[] tempByte = new byte[value + 1];
		for (int j = 0; j < tempByte.length; j++) {
			tempByte[j] = b[j];
		}
		for (byte element : tempByte) {
			int v = element & 0xff;
			if (v < 16) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(v));
		}
		return hexString.toString();
	}

	/**
	 * This thread runs while listening for incoming connections. It behaves
	 * like a server-side client. It runs until a connection is accepted (or
	 * until cancelled).
	 */
	@SuppressLint("NewApi")
	private class AcceptThread extends Thread {
		// The local server socket
		private final BluetoothServerSocket btServerSocket;
		private String SocketType;

		/**
		 * If listening fails, btServerSocket stays null and run() exits at once without accepting
		 * anything.
		 */
		public AcceptThread(boolean secure) {
			BluetoothServerSocket tmp = null;

			// Create a new listening server socket
			try {

				tmp = btAdapter.listenUsingRfcommWithServiceRecord(
						NAME_SECURE, MY_UUID_SECURE);

			} catch (IOException e) {
				Log.e(DebugTag, "Socket Type: " + SocketType + "listen() failed",
						e);
			}
			// Assigned once here so cancel() can close the socket from another thread.
			btServerSocket = tmp;
		}

		public void run() {
			if (D)
				Log.d(DebugTag, "Socket Type: " + SocketType
						+ "BEGIN mAcceptThread" + this);
			// SocketType is never assigned, so the thread name and logs show "null" in its place.
			setName("AcceptThread" + SocketType);

			BluetoothSocket socket = null;

			// Listen to the server socket if we're not connected and there is one to listen on
			while (mState != State_Connected && btServerSocket != null) {
				try {
					// This is a blocking call and will only return on a
					// successful connection or an exception
					socket = btServerSocket.accept();
				} catch (IOException e) {
					Log.e(DebugTag, "Socket Type: " + SocketType
							+ "accept() failed", e);
					// cancel() closing the server socket makes accept() throw, so this break is
					// also how the thread ends after cancel.
					break;
				}

				// If a connection was accepted
				if (socket != null) {
					// Holding the service lock makes the state check and connected() one step with
					// respect to connect, start and stop.
					synchronized (BluetoothService.this) {
						switch (mState) {
						case State_Listen:
						case State_Connecting:
							// Situation normal. Start the connected thread.
							connected(socket, socket.getRemoteDevice(),
									SocketType);
							break;
						case State_None:
						case State_Connected:
							// Either not ready or already connected. Terminate
							// new socket.
							try {
								socket.close();
							} catch (IOException e) {
								Log.e(DebugTag, "Could not close unwanted socket", e);
							}
							break;
						}
					}
				}
			}
			if (D)
				Log.i(DebugTag, "END AcceptThread, socket Type: " + SocketType);

		}

		/**
		 * Closing the server socket unblocks a pending accept() with an IOException.
		 */
		public void cancel() {
			if (D)
				Log.d(DebugTag, "Socket Type" + SocketType + "cancel " + this);
			try {
				if (btServerSocket != null)
					btServerSocket.close();
			} catch (IOException e) {
				Log.e(DebugTag, "Socket Type" + SocketType
						+ "close() of server failed", e);
			}
		}
	}

	/**
	 * This thread runs while attempting to make an outgoing connection with a
	 * device. It runs straight through; the connection either succeeds or
	 * fails.
	 */
	@SuppressLint("NewApi")
	private class ConnectThread extends Thread {
		private final BluetoothSocket btSocket;
		private final BluetoothDevice btDevice;
		private String SocketType;

		/**
		 * If the socket cannot be created, btSocket stays null and run() reports the failure.
		 */
		public ConnectThread(BluetoothDevice device) {
			btDevice = device;
			BluetoothSocket tmp = null;

			// Get a BluetoothSocket for a connection with the
			// given BluetoothDevice
			try {

				tmp = device
						.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
			} catch (IOException e) {
				Log.e(DebugTag, "Socket Type: " + SocketType + "create() failed", e);
			}
			btSocket = tmp;
		}

		/**
		 * Runs the blocking connect off the caller's thread, then hands the socket to connected()
		 * or reports a failure.
		 */
		public void run() {
			Log.i(DebugTag, "BEGIN ConnectThread SocketType:" + SocketType);
			setName("ConnectThread" + SocketType);
			// Always cancel discovery because it will slow down a connection
			btAdapter.cancelDiscovery();
			// Without a socket (Bluetooth is off, say) the attempt has failed already.
			if (btSocket == null) {
				connectionFailed();
				return;
			}

			// Make a connection to the BluetoothSocket
			try {
				// This is a blocking call and will only return on a
				// successful connection or an exception
				btSocket.connect();
			} catch (IOException e) {
				// The socket is closed before connectionFailed() so that start() can listen again
				// without it.
				try {
					btSocket.close();
				} catch (IOException e2) {
					Log.e(DebugTag, "unable to close() " + SocketType
							+ " socket during connection failure", e2);
				}
				connectionFailed();
				return;
			}
			// Reset the ConnectThread because we're done
			synchronized (BluetoothService.this) {
				// Cleared first so that connected() does not cancel this thread and close the
				// socket it is about to use.
				connectThread = null;
			}
			// Start the connected thread
			connected(btSocket, btDevice, SocketType);
		}

		/**
		 * Closing the socket makes a pending connect() throw, so run() then goes through
		 * connectionFailed().
		 */
		public void cancel() {
			try {
				if (btSocket != null)
					btSocket.close();
			} catch (IOException e) {
				Log.e(DebugTag, "close() of connect " + SocketType
						+ " socket failed", e);
			}
		}
	}

	/**
	 * This thread runs during a connection with a remote device. It handles all
	 * incoming and outgoing transmissions.
	 */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket btSocket;
		private final InputStream inStream;
		private final OutputStream outStream;
		private BufferedReader reader;

		/**
		 * If either stream cannot be obtained it stays null.
		 */
		public ConnectedThread(BluetoothSocket socket, String SocketType) {
			Log.d(DebugTag, "create ConnectedThread: " + SocketType);
			btSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the BluetoothSocket input and output streams
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(DebugTag, "temp sockets not created", e);
			}

			inStream = tmpIn;
			outStream = tmpOut;
		}

		/**
		 * Loops until a read throws; the socket closing, including through cancel(), ends here in
		 * connectionLost(), which calls start() to listen again.
		 */
		public void run() {
			Log.i(DebugTag, "BEGIN ConnectedThread");
			int bytes;

			// Keep listening to the InputStream while connected
			while (true) {
				// Each read gets its own buffer, since the handler may not have read the last one.
				byte[] buffer = new byte[1024];

				try {
					// Waits 20 ms before every read; an interrupt is printed and the read still
					// goes ahead.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					// Read from the InputStream
					bytes = inStream.read(buffer);
					// The buffer is posted by reference; STATE_Handler zeroes it after reading.
					Log.d(DebugTag, "ConnectedThread read bytes:" + bytes);
					// Send the obtained bytes to the UI Activity
					mhandler.obtainMessage(MESSAGE_READ, bytes, -1, buffer)
							.sendToTarget();
				} catch (IOException e) {
					Log.e(DebugTag, "disconnected", e);
					// Notifies the UI through the handler, then start() resets state to
					// State_Listen.
					connectionLost(); 
					break;
				}

			}
		}

		/**
		 * Write to the connected OutStream.
		 *
		 * @param buffer
		 *            The bytes to write
		 */
		public void write(byte[] buffer) {
			// The same array is posted as MESSAGE_WRITE, so the handler logs exactly the bytes
			// written; an IOException is only logged and no message is posted.
			try {
				outStream.write(buffer);
				// Share the sent message back to the UI Activity
				mhandler.obtainMessage(MESSAGE_WRITE, -1, -1, buffer)
						.sendToTarget();
			} catch (IOException e) {
				Log.e(DebugTag, "Exception during write", e);
			}
		}

		/**
		 * Closing the socket makes the blocked read in run() throw, which ends the loop.
		 */
		public void cancel() {
			try {
				btSocket.close();
			} catch (IOException e) {
				Log.e(DebugTag, "close() of connect socket failed", e);
			}
		}
	}

}
