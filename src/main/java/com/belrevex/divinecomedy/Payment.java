package com.belrevex.divinecomedy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.infiplay.demonslayer.android.R;

/**
 * Activity that shows a single text tip. The back key finishes it, and onDestroy sets
 * RESULT_FIRST_USER with the string extras a1 = "1000" and a2 = "2000".
 */
public class Payment extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView tipview = new TextView(this);
		tipview.setText(getString(R.string.tc_donw_tip05));
		setContentView(tipview);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Intent mIntent = new Intent();
		mIntent.putExtra("a1","1000");
		mIntent.putExtra("a2", "2000");
	
		setResult(RESULT_FIRST_USER, mIntent);
		Log.i("belrevex--Payment", "onDestroy");
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		
		//如果点击返回键
		if(KeyEvent.KEYCODE_BACK ==keyCode ){
			// Finishes the activity, then still passes the key on to the default handling.
			finish();
		}
		
		return 	super.onKeyDown(keyCode, event);	
	}

}
