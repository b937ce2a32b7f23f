/*
 * Builds a fixed table that maps key names to one-byte codes, grouped by a device suffix (_TV,
 * _DVD, _AUX, _AC, _OTHER) plus a set of MachineCode_ entries. The constructor fills the whole
 * table once, and getCode then reads it by exact name. A name has to carry its suffix to hit an
 * entry, so "Power_TV" gives 0 while "Power_AC" gives 3. Codes repeat both inside and across
 * groups, so a code by itself does not identify a key. A private helper turns a string of binary
 * digits into a byte.
 */
package nhu.csie.bluetoothremote.bluetooth;

import java.util.HashMap;

public class BluetoothCode {
	/**
	 * Holds name-to-code pairs and is filled only by setCode. Keys are unique but values repeat,
	 * so a reverse lookup from code to name would be ambiguous.
	 */
	private HashMap<String,Byte> codeMap=null;
	
	//bluetooth code 建構子
	public BluetoothCode(){
		codeMap=new HashMap<String,Byte>();
		// The map must exist before setCode runs, because every put in setCode writes into it.
		setCode();
	}
	
	/**
	 * Matches the exact, case-sensitive name, so "power_tv" or a name with no suffix returns null
	 * rather than a code. Callers that unbox the result to a byte need to handle that null.
	 */
	public Byte getCode(String keyname){
		return codeMap.get(keyname);
	}
	
	//設定controller code的hashmap
	private void setCode(){
		//STB機型
		codeMap.put("Power_TV", (byte) 0);
		// Every value in this table is from 0 to 87, so each (byte) cast keeps its number
		// unchanged and nothing wraps negative.
		codeMap.put("Mute_TV", (byte) 17);
		codeMap.put("Volplus_TV", (byte) 13);
		codeMap.put("Volsub_TV", (byte) 14);
		codeMap.put("CHplus_TV", (byte) 15);
		codeMap.put("CHsub_TV", (byte) 16);
		codeMap.put("Input_TV", (byte) 12);
		codeMap.put("Subtitle_TV", (byte) 41);
		
		//TV主機side key
		codeMap.put("MainFun_Menu_TV", (byte) 18);
		codeMap.put("MainFun_Back_TV", (byte) 39);
		codeMap.put("MainFun_Guide_TV", (byte) 36);
		codeMap.put("MainFun_Info_TV", (byte) 37);
		codeMap.put("MainFun_Up_TV", (byte) 19);
		codeMap.put("MainFun_Down_TV", (byte) 20);
		codeMap.put("MainFun_Left_TV", (byte) 21);
		codeMap.put("MainFun_Right_TV", (byte) 22);
		codeMap.put("MainFun_Ok_TV", (byte) 23);
		//key pad
		codeMap.put("Num_0_TV", (byte) 10);
		codeMap.put("Num_1_TV", (byte) 1);
		codeMap.put("Num_2_TV", (byte) 2);
		codeMap.put("Num_3_TV", (byte) 3);
		codeMap.put("Num_4_TV", (byte) 4);
		codeMap.put("Num_5_TV", (byte) 5);
		codeMap.put("Num_6_TV", (byte) 6);
		codeMap.put("Num_7_TV", (byte) 7);
		codeMap.put("Num_8_TV", (byte) 8);
		codeMap.put("Num_9_TV", (byte) 9);
		// Shares code 12 with Input_TV, so both names produce the same byte.
		codeMap.put("Num_Enter_TV", (byte) 12);
		codeMap.put("Num_Retun_TV", (byte) 11);
		//其他功能
		codeMap.put("Subfun_R_TV", (byte) 32);
		codeMap.put("Subfun_G_TV", (byte) 33);
		codeMap.put("Subfun_B_TV", (byte) 35);
		codeMap.put("Subfun_Y_TV", (byte) 34);
		codeMap.put("Subfun_F_TV", (byte) 43);
		codeMap.put("Subfun_ppv_TV", (byte) 40);
		codeMap.put("Subfun_radio_TV", (byte) 42);
		//錄影功能
		codeMap.put("Record_Start_TV", (byte) 25);
		codeMap.put("Record_Pause_TV", (byte) 26);
		codeMap.put("Record_Stop_TV", (byte) 29);
		codeMap.put("Record_FastForward_TV", (byte) 27);
		codeMap.put("Record_Rewind_TV", (byte) 24);
		codeMap.put("Record_Rec_TV", (byte) 30);
		codeMap.put("Record_Save_TV", (byte) 38);
		
		
		//DVD機型
		codeMap.put("Power_DVD", (byte) 0);
		codeMap.put("Mute_DVD", (byte) 17);
		codeMap.put("Volplus_DVD", (byte) 13);
		codeMap.put("Volsub_DVD", (byte) 14);
		codeMap.put("SECplus_DVD", (byte) 15);
		codeMap.put("SECsub_DVD", (byte) 16);
		codeMap.put("Stop_DVD", (byte) 29);
		codeMap.put("Quit_DVD", (byte) 51);
		codeMap.put("Start_DVD", (byte) 25);
		codeMap.put("Pause_DVD", (byte) 26);
		codeMap.put("Rewind_DVD", (byte) 24);
		codeMap.put("FastForward_DVD", (byte) 27);
		
		//機器side key
		codeMap.put("MainFun_Menu_DVD", (byte) 18);
		codeMap.put("MainFun_Back_DVD", (byte) 39);
		codeMap.put("MainFun_Guide_DVD", (byte) 36);
		codeMap.put("MainFun_Subtitle_DVD", (byte) 41);
		codeMap.put("MainFun_Up_DVD", (byte) 19);
		codeMap.put("MainFun_Down_DVD", (byte) 20);
		codeMap.put("MainFun_Left_DVD", (byte) 21);
		codeMap.put("MainFun_Right_DVD", (byte) 22);
		codeMap.put("MainFun_Ok_DVD", (byte) 23);
		//key pad
		codeMap.put("Num_0_DVD", (byte) 10);
		codeMap.put("Num_1_DVD", (byte) 1);
		codeMap.put("Num_2_DVD", (byte) 2);
		codeMap.put("Num_3_DVD", (byte) 3);
		codeMap.put("Num_4_DVD", (byte) 4);
		codeMap.put("Num_5_DVD", (byte) 5);
		codeMap.put("Num_6_DVD", (byte) 6);
		codeMap.put("Num_7_DVD", (byte) 7);
		codeMap.put("Num_8_DVD", (byte) 8);
		codeMap.put("Num_9_DVD", (byte) 9);
		// Reuses 23, the same code as MainFun_Ok_DVD, whereas Num_Enter_TV uses 12.
		codeMap.put("Num_Enter_DVD", (byte) 23);
		//其他功能
		codeMap.put("Subfun_R_DVD", (byte) 32);
		codeMap.put("Subfun_G_DVD", (byte) 33);
		codeMap.put("Subfun_B_DVD", (byte) 35);
		codeMap.put("Subfun_Y_DVD", (byte) 34);
		//錄影功能
		codeMap.put("Record_Rec_DVD", (byte) 30);
		
		
		//AUX機型
		codeMap.put("Power_AUX", (byte) 0);
		codeMap.put("Mute_AUX", (byte) 17);
		codeMap.put("Volplus_AUX", (byte) 13);
		codeMap.put("Volsub_AUX", (byte) 14);
		// Repeat and Random reuse 20 and 21, the values MainFun_Down and MainFun_Right hold in the
		// TV and DVD groups. The suffix in the name is the only thing that tells them apart.
		codeMap.put("Repeat_AUX", (byte) 20);
		codeMap.put("Random_AUX", (byte) 21);
		codeMap.put("Input_AUX", (byte) 12);
		codeMap.put("Stop_AUX", (byte) 29);
		codeMap.put("Quit_AUX", (byte) 51);
		codeMap.put("Play_Pause_AUX", (byte) 25);
		codeMap.put("Pre_AUX", (byte) 24);
		codeMap.put("Next_AUX", (byte) 27);
		//key pad
		codeMap.put("Num_0_AUX", (byte) 10);
		codeMap.put("Num_1_AUX", (byte) 1);
		codeMap.put("Num_2_AUX", (byte) 2);
		codeMap.put("Num_3_AUX", (byte) 3);
		codeMap.put("Num_4_AUX", (byte) 4);
		codeMap.put("Num_5_AUX", (byte) 5);
		codeMap.put("Num_6_AUX", (byte) 6);
		codeMap.put("Num_7_AUX", (byte) 7);
		codeMap.put("Num_8_AUX", (byte) 8);
		codeMap.put("Num_9_AUX", (byte) 9);
		//radio
		codeMap.put("Radio_OK_AUX", (byte) 49);
		codeMap.put("Radio_Dot_AUX", (byte) 50);
		codeMap.put("Radio_AM_AUX", (byte) 52);
		codeMap.put("Radio_FM_AUX", (byte) 53);
		codeMap.put("Radio_Scan_AUX", (byte) 54);
		//high / low
		codeMap.put("Highplus_AUX", (byte) 84);
		codeMap.put("Highsub_AUX", (byte) 85);
		codeMap.put("Lowplus_AUX", (byte) 86);
		codeMap.put("Lowsub_AUX", (byte) 87);
		
		
		//AC機型
		codeMap.put("Power_AC", (byte) 3);	
		codeMap.put("WindDirection_AC", (byte) 4);
		codeMap.put("WindDirection_Auto_AC", (byte) 5);
		codeMap.put("Timer_AC", (byte) 12);
		codeMap.put("WindVelocity_AC", (byte) 2);	
		codeMap.put("Tempplus_AC", (byte) 1);
		codeMap.put("Tempsub_AC", (byte) 10);
		codeMap.put("Mode_AC", (byte) 7);
		codeMap.put("Frugal_AC", (byte) 33);
		codeMap.put("Turbo_AC", (byte) 34);
		codeMap.put("Sleep_AC", (byte) 35);
		codeMap.put("Fresh_AC", (byte) 36);
		codeMap.put("Exchange_AC", (byte) 37);
		codeMap.put("Health_AC", (byte) 38);
		
		//其他機型
		codeMap.put("Power_OTHER", (byte) 0);
		codeMap.put("Mode_OTHER", (byte) 1);
		codeMap.put("Pro_OTHER", (byte) 2);
		codeMap.put("Select1plus_OTHER", (byte) 3);
		codeMap.put("Select1sub_OTHER", (byte) 4);
		codeMap.put("Select2plus_OTHER", (byte) 5);
		codeMap.put("Select2sub_OTHER", (byte) 6);
		codeMap.put("Ok_OTHER", (byte) 7);
		// Btn1 through Btn8 reuse 0 to 7, the same codes as Power through Ok in this group. For
		// example, Btn4_OTHER and Select1plus_OTHER both give 3.
		codeMap.put("Btn1_OTHER", (byte) 0);
		codeMap.put("Btn2_OTHER", (byte) 1);
		codeMap.put("Btn3_OTHER", (byte) 2);
		codeMap.put("Btn4_OTHER", (byte) 3);
		codeMap.put("Btn5_OTHER", (byte) 4);
		codeMap.put("Btn6_OTHER", (byte) 5);
		codeMap.put("Btn7_OTHER", (byte) 6);
		codeMap.put("Btn8_OTHER", (byte) 7);
		codeMap.put("Btn9_OTHER", (byte) 8);
		codeMap.put("Btn10_OTHER", (byte) 9);
		codeMap.put("Btn11_OTHER", (byte) 10);
		codeMap.put("Btn12_OTHER", (byte) 11);
		codeMap.put("Btn13_OTHER", (byte) 12);
		codeMap.put("Btn14_OTHER", (byte) 13);
		codeMap.put("Btn15_OTHER", (byte) 14);
		codeMap.put("Btn16_OTHER", (byte) 15);
		codeMap.put("Btn17_OTHER", (byte) 16);
		codeMap.put("Btn18_OTHER", (byte) 17);
		codeMap.put("Btn19_OTHER", (byte) 18);
		codeMap.put("Btn20_OTHER", (byte) 19);
		
		//設定機型編號
		codeMap.put("MachineCode_TV", (byte) 10);	
		codeMap.put("MachineCode_TV2", (byte) 26);
		codeMap.put("MachineCode_DVD", (byte) 11);
		codeMap.put("MachineCode_CBL", (byte) 12);
		codeMap.put("MachineCode_SAT", (byte) 29);
		codeMap.put("MachineCode_DVB", (byte) 30);
		codeMap.put("MachineCode_AUX", (byte) 15);
		codeMap.put("MachineCode_AUX2", (byte) 28);
		codeMap.put("MachineCode_AC", (byte) 27);
		codeMap.put("MachineCode_LEARNING1", (byte) 13);
		codeMap.put("MachineCode_LEARNING2", (byte) 14);
	}
	
	//二進位字串轉換為byte
	private Byte binaryStringToByte(String binary){
		byte b=0;
		// Parses the digits in base 2. Characters other than 0 and 1, or an empty string, throw
		// NumberFormatException. For example, "1101" gives 13.
		Integer k=Integer.valueOf(binary,2);
		// Round-trips the value through hex text and back, which yields the same int. For example,
		// 13 becomes "d" and parses back to 13.
		String inttohex=Integer.toHexString(k);
		Integer h=Integer.valueOf(inttohex,16);
		// byteValue keeps only the low 8 bits. For example, "11111111" gives 255, which becomes
		// -1, and "100000001" gives 257, which becomes 1.
		b=h.byteValue();
		return b;
	}

}
