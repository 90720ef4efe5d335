package com.valbelio.nineteen;

import android.content.Intent;
import android.view.View;

final class HighScoreContinueListener implements View.OnClickListener {

	// Constructor params
	private HighScoreScreen screen;

	// Constructor
	HighScoreContinueListener(HighScoreScreen scr) {
		screen = scr;
	}

	// Continue button press
	@Override
	public final void onClick(View v) {

		// Go to like us screen or back to main menu
		if(v.getId() == R.id.continueButton) {

			// Shows the like-us screen only when beatCount is exactly 3 or 9 and neither easyWon
			// nor hardWon is set. Any other case goes to the main menu.
			if((screen.beatCount == 3 || screen.beatCount == 9) && !screen.easyWon && !screen.hardWon) {
				Intent intent = new Intent(screen.context, LikeUsScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("specialmessage", 0); // Came from HighScore
				screen.startActivity(intent);
				screen.finish();
			} else {
				// Go to main menu
				Intent intent = new Intent(screen.context, MainMenu.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("skipsplash", true);
				screen.startActivity(intent);
				screen.finish();
			}
		}
	}

}
