package com.brivonor.aliqama;

import Model.MasjidInfo;

import Utills.Shared;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: sets up Shared before a screen reads it and holds the chosen masjid.
 */
public class MyActivity extends AppCompatActivity {
	/**
	 * Null until a screen sets it.
	 */
	MasjidInfo masjidinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Before super.onCreate, so Shared is ready before the superclass and every subclass body
		// run.
		Shared.init(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	public boolean isNetworkAvailable() {
		return InternetActivity.isNetworkAvailable(this);
	}
}
