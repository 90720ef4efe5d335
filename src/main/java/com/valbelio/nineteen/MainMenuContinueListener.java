/*
 * When its a method runs, ignores the event, starts MainGame with CLEAR_TOP, and finishes the menu
 * so it leaves the back stack.
 */
package com.valbelio.nineteen;

import android.content.Intent;

import org.anddev.andengine.b.a.a.a;
import org.anddev.andengine.b.a.a.b;

final class MainMenuContinueListener implements b {

	private MainMenu menu;
	
	MainMenuContinueListener(MainMenu menu) {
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
