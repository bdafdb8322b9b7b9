package com.pelrolio.agentry.client.android.ui.builtin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrolio.agentry.client.android.R;

/**
 * Splash screen CORE brings up while it (re)starts, e.g. before the restart that follows the last
 * activity closing. It is started from the application in a new task and nothing closes it, so it
 * finishes itself once the next screen covers it.
 */
public class SplashActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.startup);
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	/*
	 * Purpose : Disable Back Button.
	 */
	public void onBackPressed(){

	}
}
