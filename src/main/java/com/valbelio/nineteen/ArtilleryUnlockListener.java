/*
 * Handles a dialog button press by saving an unlock flag and announcing it with two toasts. The
 * dialog and the button index are ignored, so every button wired to this listener unlocks.
 */
package com.valbelio.nineteen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

final class ArtilleryUnlockListener implements DialogInterface.OnClickListener {

	private MainMenu menu;
	
	ArtilleryUnlockListener(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Writes to "DefaultPref", not the "Nineteen" file the weapon purchase code uses, so
		// anything reading "shared" must open this same file.
		SharedPreferences settings = menu.getSharedPreferences("DefaultPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("shared", true);
        editor.commit();
		
		Toast.makeText(this.menu, "Good, good! 'Artillery Support' ability unlocked.", Toast.LENGTH_LONG).show();
		Toast.makeText(this.menu, "Once every mission, you can call for support fire by pressing the button in the upper-right corner!", Toast.LENGTH_LONG).show();
	}

}
