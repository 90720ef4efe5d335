/*
 * Returns from the weapons screen to the main menu with the skipsplash extra set to true, then
 * finishes the screen.
 */
package com.valbelio.nineteen;

import android.content.Intent;
import android.view.View;

final class ContinueButtonListener implements View.OnClickListener {

	private BuyWeaponsScreen screen;
	
	ContinueButtonListener(BuyWeaponsScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.continueButton) {
			Intent i = new Intent(screen.context, MainMenu.class);
			// CLEAR_TOP closes activities above an existing MainMenu instead of stacking a new one
			// on top.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("skipsplash", true);
			screen.startActivity(i);
			screen.finish();
		}
	}

}
