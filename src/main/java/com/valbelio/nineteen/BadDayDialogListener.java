/*
 * Shows one long toast on the menu whenever the attached dialog button is pressed; the dialog and
 * the button index are ignored.
 */
package com.valbelio.nineteen;

import android.content.DialogInterface;
import android.widget.Toast;

final class BadDayDialogListener implements DialogInterface.OnClickListener {

	private MainMenu menu;
	
	BadDayDialogListener(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(this.menu, "Ah, bad day for me!", Toast.LENGTH_LONG).show();
	}

}
