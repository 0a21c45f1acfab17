/*
 * Activity that runs only the base creation step and sets no content view.
 */
package com.tz.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the options menu be shown, though nothing is added to it.
		return true;
	}
	

}
