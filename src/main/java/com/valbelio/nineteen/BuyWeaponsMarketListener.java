/*
 * Handles the market button on the weapons screen. It starts a purchase of "weapons001" unless
 * "hasweapons" in the "Nineteen" preferences, which the billing listener sets, is already true.
 */
package com.valbelio.nineteen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

final class BuyWeaponsMarketListener implements View.OnClickListener {

	private BuyWeaponsScreen screen;
	
	BuyWeaponsMarketListener(BuyWeaponsScreen screen) {
		this.screen = screen;	
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.marketButton) {
        	SharedPreferences settings = screen.getSharedPreferences("Nineteen", Activity.MODE_PRIVATE);
        	boolean hasweapons = settings.getBoolean("hasweapons", false);
        	if (!hasweapons) {
				// A false return from requestPurchase is shown to the player as in-app billing
				// being unavailable.
				if (!screen.billingService.requestPurchase("weapons001")) {
		        	Toast.makeText(screen.context, "In-App purchase not supported. Please update your Android Market!", Toast.LENGTH_LONG).show();
		        }        			
        	} else {
        		Toast.makeText(screen.context, "You already have the weapons pack!", Toast.LENGTH_LONG).show();
        	}
		}
	}

}
