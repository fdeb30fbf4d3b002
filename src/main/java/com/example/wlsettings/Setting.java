/*
 * Activity that only inflates R.layout.setting and holds no state or logic of its own.
 */
package com.example.wlsettings;

import android.app.Activity;
import android.os.Bundle;

import com.bluebeenapps.albmartfndr.R;

/**
 * The settings screen that the main menu opens.
 */
public class Setting extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
	}
}
