/*
 * Ignores the event, opens MainGame with CLEAR_TOP, and finishes the menu so pressing back from
 * the game does not return to it.
 */
package com.valbelio.nineteen;

import android.content.Intent;

import org.anddev.andengine.b.a.a.a;
import org.anddev.andengine.b.a.a.b;

final class MainMenuNewGameListener implements b {

	private MainMenu menu;
	
	MainMenuNewGameListener(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public void a(a event) {
		Intent i = new Intent(menu.context, MainGame.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menu.startActivity(i);
		menu.finish();
	}

}
