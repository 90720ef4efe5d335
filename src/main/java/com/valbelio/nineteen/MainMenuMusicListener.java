/*
 * Ignores the event argument; its only effect is two calls on the menu's scene, made in the order
 * written.
 */
package com.valbelio.nineteen;

import org.anddev.andengine.b.a.a.a;
import org.anddev.andengine.b.a.a.b;

final class MainMenuMusicListener implements b {

	private MainMenu menu;
	
	MainMenuMusicListener(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public void a(a event) {

		this.menu.scene.b();
		this.menu.scene.a(menu.mainMenu, false, false, true);
        
	}

}
