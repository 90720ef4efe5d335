/*
 * Runs one level of the game as an activity and feeds input into it. onCreate measures the screen,
 * j copies saved preferences into the shared GameState and picks the starting area, k loads
 * sounds, textures, menu images and a font, and onCreateScene registers the arena and level
 * entities and builds the pause menu. onTouchEvent keeps one record per pointer in touchPointers,
 * and each frame onUpdateStart reads it to turn drags, taps and corner presses into calls on the
 * player entity. onUpdateEnd then moves the camera, and finishWave saves progress and hands off to
 * Interlude.
 */
package com.valbelio.nineteen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valbelio.gameengine.FloatTween;
import com.valbelio.gameengine.GameObjectMaster;
import com.valbelio.gameengine.IntTween;
import com.valbelio.gameengine.PoolableSprite;
import com.valbelio.nineteen.scene.Arena;
import com.valbelio.nineteen.scene.GameState;
import com.valbelio.nineteen.scene.LevelScene;

import java.util.ArrayList;

import org.anddev.andengine.b.b.a.a;
import org.anddev.andengine.c.a.b.b_2;

public class MainGame extends GameObjectMaster implements MediaPlayer.OnCompletionListener, org.anddev.andengine.c.a.b.a_2 {
	
	private org.anddev.andengine.opengl.a.a.d menuItemRegion1, menuItemRegion2, menuItemRegion3;
	private org.anddev.andengine.b.b.a_2 camera;

    private int screenWidth, screenHeight; 
    /**
     * Pixels per second, a quarter of the screen width by integer division, so a width of 854
     * gives 213; onUpdateStart uses it both to cap scrolling and to force it near the edges.
     */
    private float maxScrollSpeed;
    
    /**
     * True when the longer side is over 900 px, so 1280x720 qualifies and 800x480 does not; it
     * raises the horizontal drag scale from 3 to 4 and moves the right scroll edge inward.
     */
    private boolean largeScreen;
    private a hud;
    private FloatTween cameraX;
    private FloatTween cameraY;
    private b_2 pauseMenu;
    private org.anddev.andengine.opengl.c.d font; 
    private org.anddev.andengine.e.b.c music; 
    private org.anddev.andengine.opengl.a.a_2 menuTexture;

	

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		maxScrollSpeed = screenWidth/4;
		int longer = screenWidth > screenHeight ? screenWidth : screenHeight;
		if (longer > 900) {
			largeScreen = true;
		}
		GameState.largeScreen = largeScreen;
	}
	
	@Override
	public final org.anddev.andengine.b.b_2 j() {
	
		camera = new org.anddev.andengine.b.b.a_2();

		Intent i = getIntent();
		i.getExtras();

		SharedPreferences prefs = getSharedPreferences("DefaultPref", MODE_PRIVATE);	
		int difficulty = prefs.getInt("difficulty", 0);
		int mission = prefs.getInt("mission", 0);
		boolean shared = prefs.getBoolean("shared", false);

		// Read from the "Nineteen" preference file, unlike the other values, which come from
		// "DefaultPref".
		boolean hasWeapons = getSharedPreferences("Nineteen", MODE_PRIVATE).getBoolean("hasweapons", false);

		
		GameState.mission = mission;
		GameState.bonusHealth = prefs.getInt("bonushealth", 0);
		// Stored as an integer step, so 5 becomes a bonus damage of 0.5.
		GameState.bonusDamage = prefs.getInt("bonusdamage", 0)* 0.1f;
		GameState.shared = shared;

		// -1 means no saved wave; finishWave writes -1 after a game over and the next area
		// otherwise.
		int savedWave = prefs.getInt("savedwave", -1);
		int savedHealth = prefs.getInt("savedhealth", -1);
		boolean tutorialDone = prefs.getBoolean("tutorialdone", false);
		
		// A saved wave of 0 or more resumes there. Otherwise, once the tutorial is done, mission 0
		// to 3 starts at area 1, 6, 11 or 16. Any other mission value leaves the area unchanged.
		if (savedWave >= 0) {
			GameState.area = savedWave;
		} else if (tutorialDone || hasWeapons) {
			if (mission == 0) {
				GameState.area = 1;
			} else if (mission == 1) {
				GameState.area = 6;
			} else if (mission == 2) {
				GameState.area = 11;
			} else if (mission == 3) {
				GameState.area = 16;
			}
		} else {
			GameState.area = 0;	// Tutorial
		}
		
		GameState.difficulty = difficulty;
		GameState.hasWeapons = hasWeapons;
		GameState.camera = camera;
		// Stays -1 when no health has been saved.
		GameState.savedHealth = savedHealth;
		GameState.elapsed = 0;
		// GameState.area set above is what onCreateScene passes to Arena.
		return new org.anddev.andengine.b.b_2(new org.anddev.andengine.b.c.c(org.anddev.andengine.b.c.a_2.LANDSCAPE,
				new org.anddev.andengine.b.c.a.c(), camera).j().l());
	    
	}

	@Override
	public final void k() {
		GameState.soundManager = SoundManager.getInstance();
		GameState.soundManager.loadSounds(this, a);
		GameState.textureManager = TextureManager.getInstance();
		GameState.textureManager.loadResources(this, a);
		// The sound and texture singletons are loaded before the menu and font textures below.
		PoolableSprite.clearPools();

	    // The three menu images share one 256x256 texture, stacked at y offsets 0, 74 and 150.
	    this.menuTexture = new org.anddev.andengine.opengl.a.a_2(256, 256, org.anddev.andengine.opengl.a.b_2.b, (byte) 0);
	    this.menuItemRegion1 = org.anddev.andengine.opengl.a.a.a_2.a(this.menuTexture, this, "gfx/ingame_menu_01.png", 0, 0);
	    this.menuItemRegion2 = org.anddev.andengine.opengl.a.a.a_2.a(this.menuTexture, this, "gfx/ingame_menu_02.png", 0, 74);
	    this.menuItemRegion3 = org.anddev.andengine.opengl.a.a.a_2.a(this.menuTexture, this, "gfx/ingame_menu_03.png", 0, 150);
	    a.g().a(menuTexture);

	    
	    org.anddev.andengine.opengl.a.a_2 fontTexture = new org.anddev.andengine.opengl.a.a_2(256, 256, org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
	    this.font = org.anddev.andengine.opengl.c.e.a(fontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 16f);
	    a.g().a(fontTexture);
		a.h().a(this.font);

		
		// Sound 0 opens the music sequence that onCompletion continues.
		music = GameState.soundManager.getSound(0);
		music.a(this);
		music.a();

	}
	
	private int playCount = 0;
	
	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Completions 1 and 2 replay sound 0. From the third on, (playCount-3)%2 alternates: 3
		// gives sound 1, 4 gives sound 2, 5 gives sound 1 again.
		playCount++;
		if (playCount < 3) {
			music = GameState.soundManager.getSound(0);
			music.a();
		} else {
			if ((playCount-3)%2 == 0) {
				music = GameState.soundManager.getSound(1);
				music.a(this);
				music.a();
			} else {
				music = GameState.soundManager.getSound(2);
				music.a(this);
				music.a();
			}
		}
	}

	@Override
	public final void pauseMusic() {
		// music is null until k assigns it.
		if (this.music != null) {
			this.music.c();
		}
	}

	@Override
	public final void resumeMusic() {
		if (this.music != null) {
			this.music.a();
		}
	}
	
	@Override
	public final void onCreateScene() {		
		Arena bg = new Arena(GameState.area);

		bg.secondaryTween.setImmediate(333);
		registerEntity(bg);
		
		LevelScene game = new LevelScene();

		game.secondaryTween.setImmediate(752);
		registerEntity(game);
		// player is read by onUpdateStart and onUpdateEnd; finishWave casts it to LevelScene to
		// read health.
		player = game;

		
		cameraX = new FloatTween(-10);
		cameraY = new FloatTween(1060);
		cameraY.setOver(560, 1000, 3000);
		camera.a(cameraX.getValue(), cameraY.getValue());
		// The first constructor arguments 0, 1 and 2 of the items below are the values switched on
		// in a(pMenuItem).
		pauseMenu = new b_2(this.camera, (byte) 0);
		org.anddev.andengine.c.a.b.a.a menuItem1 = new org.anddev.andengine.c.a.b.a.a(0, this.menuItemRegion1);
		menuItem1.b(770);
		this.pauseMenu.a(menuItem1);
		org.anddev.andengine.c.a.b.a.a menuItem2 = new org.anddev.andengine.c.a.b.a.a(1, this.menuItemRegion2);
		menuItem2.b(770);
		this.pauseMenu.a(menuItem2);
		org.anddev.andengine.c.a.b.a.a menuItem3 = new org.anddev.andengine.c.a.b.a.a(2, this.menuItemRegion3);
		menuItem3.b(770);
		this.pauseMenu.a(menuItem3);
		this.pauseMenu.d();
		pauseMenu.h();
		pauseMenu.a(this);
	}
	
	@Override
	public final a onCreateHud() {
		hud = new a((byte) 0);
		camera.a(hud);
		a().a(new MainGameTask(this));
	    return hud;
	}

	@Override
	public final void l() {
	    
	}
	
	/**
	 * Both are per-frame displacements in pixels, not speeds; scrollVelY reaches the player only
	 * while scrollVelX is nonzero.
	 */
	private float scrollVelX = 0, scrollVelY = 0;
	private boolean wasTapping = false, tapped = false, menuPressed = false;
	private boolean pausePressed = false;

	/**
	 * One record per active pointer, filled by onTouchEvent. Removals there and the indexed read
	 * in onUpdateStart both lock the list.
	 */
	private ArrayList touchPointers = new ArrayList<>();
	private boolean touching = false;
	
	@Override
	public final void onUpdateStart(int lastFrameTime) {
		if (lastFrameTime > 0) {
			int gesture = -1;
			try {
				// the bottom-left quarter of the screen acts as a drag pad
				gesture = findTouchIndex(0, screenHeight/2, screenWidth/2, screenHeight);
			} catch (Exception e) {
				
			}
			if (gesture != -1) {
				// Re-checked under the list's lock because onTouchEvent can shrink the list after
				// findTouchIndex returned.
				GameObjectState entry = null;
				synchronized (touchPointers) {
					if (gesture < touchPointers.size()) entry = (GameObjectState) touchPointers.get(gesture);
				}
				if (entry != null) {

					// dragX and usedDragX hold the total and the already-used drag.
					// lastFrameTime/100 is integer division, so below 100 ms the whole remaining
					// drag is used this frame, and from 100 to 199 ms half of it is.
					float dx = (float)((entry.dragX-entry.usedDragX) * Math.pow(0.5,lastFrameTime/100));
					// Cap example: with maxScrollSpeed 200 and a 16 ms frame, 10 px of pending
					// drag is 625 px/s, so dx becomes 200*16/1000 = 3.2 px. Only that part counts
					// as used, and the rest carries over to later frames.
					if (Math.abs(dx*1000/lastFrameTime) > maxScrollSpeed) {
						dx = Math.signum(dx) * maxScrollSpeed * lastFrameTime/1000;
					}
					entry.usedDragX += dx;
					scrollVelX = dx;

					float dy = (float)((entry.dragY-entry.usedDragY) * Math.pow(0.5,lastFrameTime/100));
					if (Math.abs(dy*1000/lastFrameTime) > maxScrollSpeed) {
						dy = Math.signum(dy) * maxScrollSpeed* lastFrameTime/1000;
					}
					entry.usedDragY += dy;
					scrollVelY = dy;
					
					// Once the finger sits in the bottom tenth of the screen and barely moves
					// (under an eighth of the cap), the view scrolls at the full cap in the +y
					// direction.
					if (entry.posY > screenHeight*9/10 && Math.abs(dy) < maxScrollSpeed*0.125f*lastFrameTime/1000) {
						scrollVelY = maxScrollSpeed* lastFrameTime/1000;
					}
					// Edge scrolling on a width of 800: a finger left of 57 px scrolls left at 80%
					// of the cap, and one right of 177 px (4/18 of the width, or 3/18 on a large
					// screen) scrolls right.
					if (entry.posX < screenWidth/14) {
						if (Math.abs(dx) < maxScrollSpeed*0.125f*lastFrameTime/1000) {
							scrollVelX = -maxScrollSpeed*0.8f* lastFrameTime/1000;
						}
					} else if (entry.posX > (largeScreen? 3*screenWidth/18:4*screenWidth/18)) {
						if (Math.abs(dx) < maxScrollSpeed*0.125f*lastFrameTime/1000) {
							scrollVelX = maxScrollSpeed*0.8f* lastFrameTime/1000;
						}	
					}
				}
			} else{
				scrollVelX = 0;
				scrollVelY = 0;
			}
			
			// Tap zone is the right third of the lower two thirds. tapped is true only on the
			// first frame of a press, so a press held for three frames gives true, false, false.
			if (findTouchIndex(2*screenWidth/3, screenHeight/3, screenWidth, screenHeight) != -1) {
				if (wasTapping == false) {
					tapped = true;
				}
				else {
					tapped = false;
				}
				wasTapping = true;
			} else {
				wasTapping = false;
				tapped = false;
			}
			
			// Pause zone is the top quarter of the rightmost quarter; the flag holds until it is
			// consumed below.
			if (findTouchIndex(3*screenWidth/4, 0, screenWidth, screenHeight/4) != -1) {
				pausePressed = true;
			}
		}
		if (Math.abs(scrollVelX) > 0) {
			// Horizontal motion is amplified by 4 or 3 and vertical by 1.4.
			player.getPairAttribute(scrollVelX * (largeScreen ? 4f : 3f), scrollVelY * 1.4f);
		}
		// A fresh tap and the menu keys both lead to getAttribute(50001), and menuPressed is
		// cleared once used.
		if (tapped || menuPressed) {
			player.getAttribute(50001);
			menuPressed = false;
		}
		if (pausePressed) {
			player.getAttribute(50005);
			pausePressed = false;
		}
	}
	

	@Override
	public final void onUpdateEnd(int lastFrameTime) {
		// The player's primaryTween value is clamped to ±100 and added to -10 as the camera x
		// target, so 250 gives a target of 90.
		float offset = player.primaryTween.getValue();
		if (Math.abs(offset) > 100) {
			offset = Math.signum(offset) * 100;
		}
		cameraX.setOver(-10 + offset, 0, 100);
		cameraX.advance(lastFrameTime);
		cameraY.advance(lastFrameTime);
		shakeCount.advance(lastFrameTime);

		shakeOffsetX.advance(lastFrameTime);
		shakeOffsetY.advance(lastFrameTime);
		
		// camera shake: jump to a new random offset until the counter runs out
		if (shakeCount.getValue() > 0 && !shakeOffsetX.isRunning()) {
			if (shakeCount.getValue() != 1) {
				shakeOffsetX.setOver((float) (Math.random() - 0.5) * 60, 0, 100);
				shakeOffsetY.setOver((float) (Math.random() - 0.5) * 60, 0, 100);
			} else {
				shakeOffsetX.setOver(0, 0, 100);
				shakeOffsetY.setOver(0, 0, 100);
			}
			shakeCount.setImmediate(shakeCount.getValue() - 1);
		}

		// Shake offsets are added to the tweened base position, not stored in it.
		camera.a(cameraX.getValue() + shakeOffsetX.getValue(), cameraY.getValue() + shakeOffsetY.getValue());
	}

	@Override
	public final void finishWave(boolean gameOver) {

		SharedPreferences.Editor editor = getSharedPreferences("DefaultPref", MODE_PRIVATE).edit();
		if (gameOver) {
			editor.putInt("savedwave", -1);
		} else {
			editor.putInt("savedwave", GameState.area + 1);
		}
		// Read back as GameState.savedHealth on the next start.
		editor.putInt("savedhealth", ((LevelScene) player).health);
		editor.commit();

		Intent intent = new Intent(this, Interlude.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("gameover", gameOver);
		intent.putExtra("progress", GameState.elapsed);
		intent.putExtra("lastarea", GameState.area);
		intent.putExtra("difficulty", GameState.difficulty);
		startActivity(intent);
		finish();
	}
	
	private IntTween shakeCount = new IntTween();
	private FloatTween shakeOffsetY = new FloatTween(0f);
	private FloatTween shakeOffsetX = new FloatTween(0f);

	@Override
	public final void shakeCamera(int shakes) {
		shakeCount.setImmediate(shakes);		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event ) {
		boolean result = true;
		switch (keyCode) {
		    case KeyEvent.KEYCODE_MENU:
		    case KeyEvent.KEYCODE_DPAD_CENTER:
				menuPressed = true;
				break;
			case KeyEvent.KEYCODE_BACK:
				if (GameState.scene == null) {
					result = false;
				} else {
					if (GameState.scene.i()) {
						GameState.hud.a(true);
						GameState.scene.b();
					} else {
						pauseMenu.a();
						GameState.hud.a(false);
						GameState.scene.a(pauseMenu, false, true, true);
					}
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
	    }
		return result;
	}
	
	@Override
	public final boolean a(org.anddev.andengine.c.a.b.a.b pMenuItem) {
		boolean result = true;
		switch (pMenuItem.f()) {
			case 0:
				finish();
				break;
			case 1:
				GameState.hud.a(true);
				GameState.scene.b();
				break;
			case 2:
				GameState.hud.a(true);
				GameState.scene.b();
				break;
			default:
				result = false;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		touching = true;
		int eventType = event.getAction();
		final int pointerCount = event.getPointerCount();
		int touchedIndex;
		GameObjectState object = null;
		for (int i = 0; i < pointerCount; i++ ) { // == number of current touch events
			int pointerId = event.getPointerId(i);
			touchedIndex = -1;
			object = null;
			// Pointers are matched by pointer id. seen marks a record as seen during this
			// event.
			for (int j = 0; j < touchPointers.size(); ++j) { // search object
				GameObjectState candidate;
				if (j < touchPointers.size()) {
					candidate = (GameObjectState) touchPointers.get(j);
				} else {
					candidate = null;
				}
				if (candidate.pointerId == pointerId) {				
					candidate.seen = true;
					touchedIndex = j;
					object = candidate;
				}
			}
			if (touchedIndex == -1) {
				// A new pointer starts at its current position with zero drag, so its first MOVE
				// adds only the real displacement.
				object = new GameObjectState(this);
				object.pointerId = pointerId;
				object.posX = event.getX(i);
				object.posY = event.getY(i);
				object.timeMillis = System.currentTimeMillis();
				object.dragX = 0f;
				object.dragY = 0f;
				object.usedDragX = 0f;
				object.usedDragY = 0f;		
				object.seen = true;	
				touchPointers.add(object);
			}
			switch (eventType) {
				case MotionEvent.ACTION_MOVE:		
					float dx = event.getX(i) - object.posX;
					float dy = event.getY(i) - object.posY;
					object.posX = event.getX(i);
					object.posY = event.getY(i);
					// Drag accumulates here and is used up gradually by onUpdateStart through
					// usedDragX and usedDragY.
					object.dragX += dx;
					object.dragY += dy;
					System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					object.seen = false;
					break;
			}
		}
		int j = 0;
		synchronized (touchPointers) {
			// j advances only when a record is kept, because remove shifts later records down by
			// one.
			while (j < touchPointers.size()) {
				object = (GameObjectState) touchPointers.get(j);
				if (object.seen == false) {
					touchPointers.remove(object);
				} else {				
					++j;
				}
			}
		}
		// Cleared so that the next event must mark each record again, or the record is dropped.
		for (int i = 0; i < touchPointers.size(); ++i) {
			object = (GameObjectState) touchPointers.get(i);
			object.seen = false;
		}
		touching = false;
		return true;
	}

	/**
	 * Returns the index of the first record lying strictly inside the rectangle from (x, y) to
	 * (x2, y2), or -1 if there is none. Callers must re-check the index, since the list can shrink
	 * afterwards.
	 */
	private int findTouchIndex(int x, int y, int x2, int y2) {
		int result = -1;
		GameObjectState entry = null;
		if (touchPointers != null) {
			for (int i = 0; i < touchPointers.size(); i++) {
				try {					
					if (i < touchPointers.size()) {
						entry = (GameObjectState) touchPointers.get(i);
					} else {
						entry = null;
					}
					if (entry != null) {
						if (entry.posY > y && entry.posY < y2 && entry.posX > x && entry.posX < x2) {
							result = i;
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	
}
