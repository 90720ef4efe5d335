package com.valbelio.nineteen;

import android.content.Intent;
import android.view.View;

final class LevelupContinueListener implements View.OnClickListener {

	// Constructor params
	private LevelupScreen screen;

	// Constructor
	LevelupContinueListener(LevelupScreen scr) {
		screen = scr;
	}

	// Continue button press
	@Override
	public final void onClick(View v) {

		// Go to weapon offer or back to main menu
		if(v.getId() == R.id.continueButton) {
			// This is the interlude's weapon-offer rule: more than 2 beats and no weapons.
			// Otherwise it goes to the main menu with skipsplash set.
			if(screen.beatCount > 2 && !screen.hasWeapons) {
				// no weapons, suggest it
				Intent intent = new Intent(screen.context, BuyWeaponsScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				screen.startActivity(intent);
				// finish() removes the level-up screen so Back cannot return to it.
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
