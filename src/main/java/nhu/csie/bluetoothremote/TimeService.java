package nhu.csie.bluetoothremote;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Background service that checks once a minute whether the stored hour and minute has been reached
 * since the last check. On a match it shows an open or close toast, depending on the stored mode.
 */
public class TimeService extends Service{
	public static final String PREF = "BlueTooth_TimeSet";
	public static final String PREF_Mode = "BlueTooth_TimeSet_Mode";
	public static final String PREF_h = "BlueTooth_TimeSet_Hour";
	public static final String PREF_m = "BlueTooth_TimeSet_Minute";
	
	private String whichSettingMode;
	/**
	 * The handler is bound to the thread that creates the service, so the toasts are posted on
	 * that thread.
	 */
	private Handler handler = new Handler();
	
	private int hour = 0;
	private int minute = 0;
	private int hour_now = 0;
	private int minute_now = 0;
	// minute of the day at the previous check; -1 before the first
	private int minute_last = -1;
	
	public static final String PREF_Mode_Arlam = "BlueTooth_TimeSet_Mode_Arlam";
	public static final String PREF_Mode_Sleep = "BlueTooth_TimeSet_Mode_Sleep";
	
	// checks once a minute whether the stored time has been reached
	private Runnable setTime = new Runnable() {
		
		@Override
		public void run() {
			// Preferences are read again on every tick, so a changed time or mode takes effect
			// without a restart.
			SharedPreferences settings = getSharedPreferences(PREF, 0);
			// The default "NoCode" matches neither mode, so no toast is shown.
			whichSettingMode = settings.getString(PREF_Mode, "NoCode");
			hour = settings.getInt(PREF_h, 0);
			minute = settings.getInt(PREF_m, 0);
			
			Calendar c = Calendar.getInstance();
		    hour_now = c.get(Calendar.HOUR_OF_DAY);
		    minute_now = c.get(Calendar.MINUTE);
		    // Ticks are a little over 60 s apart and stop while the device sleeps, so one can land
		    // minutes after the last. The stored minute matches when it lies after the previous
		    // check's minute and not after now; the first check and a repeat within the same
		    // minute take the current minute alone.
		    int now = hour_now * 60 + minute_now;
		    int since = minute_last < 0 ? 1 : Math.max(1, (now - minute_last + 1440) % 1440);
		    minute_last = now;
		    if((now - (hour * 60 + minute) + 1440) % 1440 < since){
		    	if(whichSettingMode.equals(PREF_Mode_Arlam)){
		    		Toast.makeText(TimeService.this, "Auto Open...", Toast.LENGTH_LONG).show();
		    	}
		    	else if(whichSettingMode.equals(PREF_Mode_Sleep)){
		    		Toast.makeText(TimeService.this, "Auto Close...", Toast.LENGTH_LONG).show();
		    	}
		    }
		    
			handler.postDelayed(this, 60000);
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override  
    public void onStart(Intent intent, int startId) {  
		// The first check runs 1 s after start. onDestroy removes every pending run.
		handler.postDelayed(setTime, 1000);
        
        super.onStart(intent, startId);  
          
    }  
	
	 @Override  
     public void onDestroy() {  
		 handler.removeCallbacks(setTime);
         super.onDestroy();  
           
     }

}
