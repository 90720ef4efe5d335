/*
 * Reveals the interlude's texts one stage per run, and each stage schedules the next run through
 * the interlude's handler. The stages read the interlude's shared fields. gameOver and the boss
 * flags pick the wording, and lastArea with difficulty picks a rank title. smallScreen sets the
 * longer delays. introVariant decides whether the ad stage appears and whether a last fast-forward
 * is posted.
 */
package com.valbelio.nineteen;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * One step per run, chosen by interlude.textStep. Each step raises textStep before posting
 * continueTask, so the next run shows the following step.
 */
final class InterludeTextStepper implements Runnable {

	// Constructor params
	private Interlude interlude;

	// Constructor
	InterludeTextStepper(Interlude inter) {
		interlude = inter;
	}

    // run - show the interlude texts one step at a time
    @Override
    public final void run() {

    	// The font is loaded from assets again on every run and set on each view the stage shows.
    	Typeface tfs = Typeface.createFromAsset(interlude.getAssets(), "gfx/Slackey.ttf");

    	// ************* STEP 1
    	if(interlude.textStep == 0) {

			TextView topText = ((TextView) interlude.findViewById(R.id.topText));
			topText.setTypeface(tfs);

			// Top text: result or mission outcome
			if(interlude.gameOver) {
				String areaName = " WAVE ";
				// Area 0 reads as the tutorial; e.g. lastArea 4 gives " WAVE 4".
				if(interlude.lastArea == 0) {
					areaName = " TUTORIAL";
				} else {
					areaName = areaName + interlude.lastArea;
				}
				topText.setText("YOUR RESULT: " + interlude.progressPercent + "% of " + areaName);
			} else if(interlude.easyBossReached) {
				topText.setText("YOU HAVE BEATEN THE MISSION!");
			} else if(interlude.hardBossReached) {
				topText.setText("YOU HAVE BEATEN THE MISSION WITH MAD SKILLZ!");
			} else {
				topText.setText("Saving...done.");
			}
			topText.setVisibility(TextView.VISIBLE);

			interlude.textStep++;
			interlude.handler.postDelayed(interlude.continueTask, 1000);

		// ************* STEP 2
    	} else if(interlude.textStep == 1) {

			// Mid text: lead-in to the title
			TextView midText = ((TextView) interlude.findViewById(R.id.midText));
			midText.setTypeface(tfs);
			if(interlude.gameOver || interlude.easyBossReached || interlude.hardBossReached) {
				midText.setText("You will be remembered as:");
			} else {
				midText.setText("Good Job, Rookie!");
			}
			midText.setVisibility(TextView.VISIBLE);

			interlude.textStep++;
			// A finished game waits 2.5 s before the title, other outcomes 0.8 s.
			interlude.handler.postDelayed(interlude.continueTask, interlude.gameOver ? 2500 : 800);

		// ************* STEP 3
    	} else if(interlude.textStep == 2) {

			// Big text: Title based on area achieved
			TextView bigText = ((TextView) interlude.findViewById(R.id.bigText));
			bigText.setTypeface(tfs);
			// Reaching a boss counts one area more and difficulty 1 adds 5; e.g. lastArea 3 with a
			// boss on difficulty 1 gives 9, shown as SUPER ROOKIE.
			int lastArea = interlude.lastArea + ((interlude.easyBossReached || interlude.hardBossReached) ? 1 : 0);
			if(interlude.difficulty == 1) lastArea += 5;
			// The rank ladder is used for game over or a beaten mission; a plain save shows
			// DEFENCE SUCCESS instead.
			if(interlude.gameOver || interlude.easyBossReached || interlude.hardBossReached) {
				if(lastArea <= 1) {
					bigText.setText("THE ROOKIE");
				} else if(lastArea <= 3) {
					bigText.setText("ANOTHER ROOKIE");
				} else if(lastArea <= 5) {
					bigText.setText("ROOKIE-WHO-TRIED");
				} else if(lastArea <= 7) {
					bigText.setText("ROOKIE-OF-PROMISE");
				} else if(lastArea <= 9) {
					bigText.setText("SUPER ROOKIE");
				} else if(lastArea <= 11) {
					bigText.setText("AWESOME ROOKIE");
				} else if(lastArea <= 13) {
					bigText.setText("AMAZING ROOKIE");
				} else if(lastArea <= 16) {
					bigText.setText("ROOKIE WONDER");
				} else if(lastArea <= 19) {
					bigText.setText("ROOKIE INCREDIBLE");
				} else if(lastArea <= 21) {
					bigText.setText("EPIC ROOKIE");
				} else if(lastArea <= 23) {
					bigText.setText("ROOKIE LEGEND");
				} else if(lastArea <= 25) {
					bigText.setText("ROOKIE HERO");
				} else {
					// Any value above 25 ends here.
					bigText.setText("THE SAVIOR ROOKIE");
				}
			} else {
				bigText.setTypeface(tfs);
				bigText.setText("DEFENCE SUCCESS");
			}
			bigText.setVisibility(TextView.VISIBLE);

			// When introVariant is not 1 a second increment follows below, so the next run shows
			// step 5 and the ad text stays hidden.
			interlude.textStep++;
			// Small screens wait longer before the next step.
			if(interlude.smallScreen) {
				interlude.handler.postDelayed(interlude.continueTask, interlude.gameOver ? 4500 : 4000);
			} else {
				interlude.handler.postDelayed(interlude.continueTask, interlude.gameOver ? 2000 : 1200);
			}

			// Skip the ad step unless ads are shown
			if(interlude.introVariant != 1) interlude.textStep++;

		// ************* STEP 4
    	} else if(interlude.textStep == 3) {

			// Ad text: Take a break?
			TextView adText = ((TextView) interlude.findViewById(R.id.adText));
			adText.setTypeface(tfs);
			adText.setText("Take a break?");
			adText.setVisibility(TextView.VISIBLE);

			// Ad box
			if(interlude.introVariant == 1) {
				AdRequest ar = new AdRequest();
				AdSize as = AdSize.a;
				// The interlude's context is cast to Activity here, so it must be an Activity when
				// ads are shown.
				AdView ad = new AdView((Activity) interlude.context, as, "YOUR_ADMOB_PUBLISHER_ID");
				LinearLayout adContainer = (LinearLayout) interlude.findViewById(R.id.adContainer);
				adContainer.addView(ad);
				ad.loadAd(ar);
			}

			interlude.textStep++;
			interlude.handler.postDelayed(interlude.continueTask, 2000);

		// ************* STEP 5
    	} else if(interlude.textStep == 4) {

			// Continue button
			TextView adText = ((TextView) interlude.findViewById(R.id.adSubtext));
			adText.setTypeface(tfs);
			if(interlude.introVariant == 1) {
				// "or" is shown only with ads; without them the subtext is set empty but still
				// made visible.
				adText.setText("or");
			} else {
				adText.setText("");
			}
			adText.setVisibility(TextView.VISIBLE);

			((ImageView) interlude.findViewById(R.id.continueButton)).setVisibility(ImageView.VISIBLE);

			// Turn off top messages on small screen
			if(interlude.smallScreen && interlude.introVariant != 0) {
				// This applies only when introVariant is not 0, so variant 0 keeps the top and mid
				// texts even on small screens.
				TextView topText = ((TextView) interlude.findViewById(R.id.topText));
				topText.setTypeface(tfs);
				topText.setVisibility(TextView.GONE);
				TextView midText = ((TextView) interlude.findViewById(R.id.midText));
				midText.setTypeface(tfs);
				midText.setVisibility(TextView.GONE);
			}

			// - fast forward
			if(interlude.introVariant == 2) {
				// With introVariant 2 textStep becomes 5, which no branch matches, so the run
				// posted 0.8 s later shows nothing more; other variants stop here without posting.
				interlude.textStep++;
				interlude.handler.postDelayed(interlude.continueTask, 800);
			}

    	}

	}

}
