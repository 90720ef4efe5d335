/*
 * Sends the like-us screen's continue button back to the main menu, asking it to skip its splash,
 * and closes the like-us screen.
 */
package com.valbelio.nineteen;

import android.content.Intent;
import android.view.View;

final class LikeUsContinueListener implements View.OnClickListener {

	// Constructor params
	private LikeUsScreen screen;

	// Constructor
	LikeUsContinueListener(LikeUsScreen scr) {
		screen = scr;
	}

	// Continue button press
	@Override
	public final void onClick(View v) {

		// Go back to main menu
		if(v.getId() == R.id.continueButton) {
			Intent intent = new Intent(screen.context, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("skipsplash", true);
			screen.startActivity(intent);
			screen.finish();
		}
	}
}
