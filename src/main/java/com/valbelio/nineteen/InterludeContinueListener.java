/*
 * Handles the interlude's continue button by picking the next screen from the interlude's state
 * and replacing the interlude with it. A finished game goes to the level-up screen on a new best
 * wave. Failing that, it goes to the weapon offer after more than two beats without weapons, and
 * otherwise to the main menu. A game still running goes to the like-us screen once a boss is
 * reached, with a message number set by the mission and beat count. Otherwise it returns to the
 * game.
 */
package com.valbelio.nineteen;

import android.content.Intent;
import android.view.View;

final class InterludeContinueListener implements View.OnClickListener {

	// Constructor params
	private Interlude interlude;

	// Constructor
	InterludeContinueListener(Interlude inter) {
		interlude = inter;
	}

	// Continue button press
	@Override
	public final void onClick(View v) {

		// Clicks on any other view are ignored.
		if(v.getId() == R.id.continueButton) {

			if(interlude.gameOver) {
				// Death: Land at level up screen, weapon offer or main menu
				if(interlude.progressWave > interlude.highScore) {
					// new high score
					Intent intent = new Intent(interlude.context, LevelupScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The level-up screen gets the new wave, the last area and the progress
					// percent.
					intent.putExtra("newscore", interlude.progressWave);
					intent.putExtra("lastarea", interlude.lastArea);
					intent.putExtra("progress", interlude.progressPercent);
					interlude.startActivity(intent);
					// Each branch calls finish() after launching, so the interlude does not stay
					// behind the next screen.
					interlude.finish();
				} else if(interlude.beatCount > 2 && !interlude.hasWeapons) {
					// no weapons, suggest it
					Intent intent = new Intent(interlude.context, BuyWeaponsScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					interlude.startActivity(intent);
					interlude.finish();
				} else {
					// Go to main menu
					Intent intent = new Intent(interlude.context, MainMenu.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("skipsplash", true);
					interlude.startActivity(intent);
					interlude.finish();
				}
			} else {

				// Mission 1 or lower gives message 1 when beatCount is above 1 and 3 otherwise;
				// e.g. beatCount 1 gives 3 and beatCount 2 gives 1.
				if((interlude.easyBossReached || interlude.hardBossReached) && interlude.mission <= 1) {

					// Finished mission 1, like us screen
					Intent intent = new Intent(interlude.context, LikeUsScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(interlude.beatCount > 1) {
						intent.putExtra("specialmessage", 1);
					} else {
						intent.putExtra("specialmessage", 3);
					}
					interlude.startActivity(intent);
					interlude.finish();
				} else {

					// Mission is above 1 here, so reaching either boss always gives message 2.
					if(interlude.easyBossReached || interlude.hardBossReached) {
						// Finished a later mission, like us screen
						Intent intent = new Intent(interlude.context, LikeUsScreen.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("specialmessage", 2);
						interlude.startActivity(intent);
						interlude.finish();
					} else {
						// Continue game
						Intent intent = new Intent(interlude.context, MainGame.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						interlude.startActivity(intent);
						interlude.finish();
					}
				}
			}

		}
	}

}
