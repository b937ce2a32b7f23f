/*
 * Lets the user pick a device brand from an asset list chosen by the "WhichMode" extra, then pick
 * one of that brand's codes. The asset text is split into alternating names and code strings, kept
 * in two parallel lists so that one list position indexes both. Tapping a code sends it at once
 * over the shared bluetoothService. Done hands the chosen code back to the caller and finishes.
 */
package nhu.csie.bluetoothremote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class SelectActivity extends Activity {
    private ListView listView;
    private ContactAdapter adapter;
    private QuickAlphabeticBar alpha;
    /**
     * Stream for the asset picked by whichMode. Only modes 1 to 9 open one.
     */
    private InputStream file;
    private String res;
    private int whichMode;
    /**
     * Parallel to code: index i in both lists comes from the same entry in the asset.
     */
    private ArrayList<String> nameList = new ArrayList<String>();
    private ArrayList<String> code = new ArrayList<String>();
    /**
     * Code last tapped in the open dialog. Cancel resets it to empty, so the next dialog starts
     * with no selection.
     */
    private String settindCode;
    private AlertDialog addDialog;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_activity);
        getActionBar().hide();
        listView = (ListView) findViewById(R.id.listView);
        alpha   = (QuickAlphabeticBar) findViewById( R.id.fast_scroller );
        // Kept for the whole activity: it picks the asset here and is sent as whichMode-1 when a
        // code is tapped.
        whichMode = getIntent().getExtras().getInt("WhichMode");
        
        if(whichMode == 1 || whichMode ==2 ){
            try {
                file = getAssets().open("tv_list");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(whichMode == 3){
            try {
                file = getAssets().open("ac_list");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(whichMode == 4||whichMode == 5||whichMode==8){
            try {
                file = getAssets().open("tvbox_list");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if (whichMode==6||whichMode==7){
            try {
                file = getAssets().open("aux_list");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(whichMode ==9){
        	try {
                file = getAssets().open("dvd_list");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        try {
            // The buffer is sized from available() and filled with a single read call before
            // decoding as UTF-8.
            int leng = file.available();
            Log.d("leng", String.valueOf(leng));
            byte[] buffer = new byte[leng];
            file.read(buffer);
            file.close();
            res = EncodingUtils.getString(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Entries alternate between a device name and its space-separated codes
        String[] codeList = res.split("[:;]");
        // For text "A:1 2;B:3" the split gives [A, "1 2", B, "3"], so even indices are names and
        // odd indices are code strings.
        for(int i = 0; i< codeList.length;i++){
            if(i%2==0){
                nameList.add(codeList[i]);
            }else{
                code.add(codeList[i]);
            }
           
        }
        // Only names are listed; a click's position is later used to look up the matching code
        // string.
        setAdapter(nameList);
    }

    /**
     * Binds the names to the alphabetic-bar adapter and links the bar to the list. Each name click
     * opens a code-choice dialog built from code at the same position.
     */
    private void setAdapter(List<String> list) {
        adapter = new ContactAdapter(this, list,alpha);
        listView.setAdapter(adapter);
        alpha.init(this);
        alpha.setListView(listView);
        alpha.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                View subView = LayoutInflater.from(SelectActivity.this).inflate(R.layout.mode_others_setting_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectActivity.this);
                builder.setTitle("select a code(Turn on)");
                builder.setView(subView); 
                ListView codeView = (ListView) subView.findViewById(R.id.mode_others_setting_listview);
                // A code string "12 34" becomes ["12","34"], one row per code.
                final String[] codeList = code.get(position).split(" ");
                for(String s: codeList){
                    Log.d("code", s);
                }
                ArrayAdapter<String> adpt = new ArrayAdapter<String>(SelectActivity.this, android.R.layout.simple_list_item_1, codeList);
                codeView.setAdapter(adpt);
                codeView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                        settindCode= codeList[arg2].trim();
                        // Each tap sends immediately, before Done; for mode 3 the first argument
                        // is 2.
                        MainActivity.bluetoothService.sendCodeSetting(whichMode-1, settindCode);
                    }});
                
                // The "cancel" label is on the positive button and "Done" on the negative one.
                addDialog =  builder.setPositiveButton("cancel", 
                        new DialogInterface.OnClickListener() {     
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            settindCode= "";
                        }

                    }).setNegativeButton("Done", 
                        new DialogInterface.OnClickListener() { 
                         @Override
                         public void onClick(DialogInterface arg0, int arg1) {
                             // If no code was tapped, the first code of the list is returned.
                             if(TextUtils.isEmpty(settindCode)){
                                 settindCode= codeList[0].trim();
                             }
                             addDialog.dismiss();  
                             Intent i = new Intent(SelectActivity.this,SettingActivity.class);
                             i.putExtra("setting_code", settindCode);
                             // The caller reads the code from the "setting_code" extra under
                             // result code 4321.
                             setResult(4321, i);
                             finish();
                            } 
                    }).setCancelable(false).create();
                addDialog.show();            
            }});           
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("getHeight", String.valueOf(alpha.getHeight()));
        // Read after the window gains focus, when the bar has been laid out and reports its
        // height.
        alpha.setHight(alpha.getHeight());
        super.onWindowFocusChanged(hasFocus);
    }

}
