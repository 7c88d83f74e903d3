package com.brivonor.aliqama;

import Utills.Shared;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The main view once a masjid is chosen: shows the stored masjid's name and address.
 */
public class BridgeView extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Name and address come from Shared, not the intent, so they must be stored before this
		// screen starts.
		setContentView(R.layout.activity_bridge_view);
		((TextView) findViewById(R.id.name)).setText(Shared.getMasjidName());
		((TextView) findViewById(R.id.address)).setText(Shared.getMasjidAddress());
	}
}
