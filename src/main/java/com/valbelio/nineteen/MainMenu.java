/*
 * Runs the game's front menu as an activity. It reads saved progress from the "DefaultPref"
 * preferences, works out how many acts are open, loads images into 512x512 atlases, and builds a
 * root scene whose child scene is swapped between the splash, main menu, act, difficulty and
 * loading scenes. Taps reach accept and a, which switch on the sprite's index: they open another
 * activity, move to the next scene, or store the chosen mission and difficulty and show the
 * loading scene before a listener is registered. j and k must run before f, and f before l and
 * onKeyDown, because each reads fields the earlier one sets.
 */
package com.valbelio.nineteen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valbelio.gameengine.IndexedSprite;
import com.valbelio.gameengine.Predicate;
import com.valbelio.gameengine.ProjectileLauncher;

import org.anddev.andengine.b.a.a.a;
import org.anddev.andengine.c.a.b.b_2;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Main menu.
 */
public class MainMenu extends BaseGameActivity implements Predicate, org.anddev.andengine.c.a.b.a_2 {

	/**
	 * Act index stored under "mission"; after a pick it is selectedLevel minus one, so 0 to 3.
	 */
	private int mission;
	/**
	 * 0 for the sprite with index 7 and 1 for index 8; stored under "difficulty".
	 */
	private int difficulty;
	protected Context context;
	protected org.anddev.andengine.c.a.f scene;
	private org.anddev.andengine.c.a.f loadingScene;
	protected ProjectileLauncher mainMenu;
	private org.anddev.andengine.b.b.a_2 camera;
	private org.anddev.andengine.opengl.c.d titleFont;
	private org.anddev.andengine.opengl.a.a_2 backgroundAtlas;
	private org.anddev.andengine.opengl.a.a.d backgroundRegion;
	/**
	 * Taken from the "skipsplash" intent extra. When true, l shows mainMenu at once and registers
	 * no four-second listener.
	 */
	private boolean skipSplash = false;
	private b_2 splashScene;
	private org.anddev.andengine.opengl.a.a_2 splashAtlas;
	private org.anddev.andengine.opengl.a.a.d splashRegion;
	private org.anddev.andengine.opengl.a.a_2 titleAtlas;
	private org.anddev.andengine.opengl.a.a.d titleRegion;
	private org.anddev.andengine.opengl.a.a.d newGameRegion;
	private org.anddev.andengine.opengl.a.a.d resumeRegion;
	private org.anddev.andengine.opengl.a.a.d highScoreRegion;
	private org.anddev.andengine.opengl.a.a.d buyWeaponsRegion;
	private ProjectileLauncher difficultyScene;
	private org.anddev.andengine.opengl.a.a.d easyRegion;
	private org.anddev.andengine.opengl.a.a.d hardRegion;
	private org.anddev.andengine.c.f.a loadingText = null;
	/**
	 * Set to 1 to 4 when an act is picked; the difficulty handlers subtract one from it to get
	 * mission.
	 */
	private int selectedLevel = 0;
	private ProjectileLauncher actScene;
	private org.anddev.andengine.opengl.a.a_2 actsAtlas;
	private org.anddev.andengine.opengl.a.a.d act1Region;
	private org.anddev.andengine.opengl.a.a.d act2Region;
	private org.anddev.andengine.opengl.a.a.d act3Region;
	private org.anddev.andengine.opengl.a.a.d act4Region;
	private org.anddev.andengine.opengl.a.a.d lockedActIcon;
	/**
	 * -1 means no saved wave. It decides the image at index 2, the loading text and which branch
	 * case 2 of accept takes.
	 */
	private int savedWave = -1;
    /**
     * Defaults to 2.5 when nothing is stored; j compares it with 9.99 and 14.99 to open acts 3 and
     * 4.
     */
    private float highScore = 0;
	/**
	 * Ranges from 0 to 3 and counts the acts past the first that can be chosen; act N needs a
	 * value of at least N-1.
	 */
	private int unlockedMission = 0;
	private org.anddev.andengine.opengl.a.a_2 difficultyAtlas;
	private org.anddev.andengine.opengl.a.a.d shareRegion;
	private org.anddev.andengine.opengl.a.a.d heyzapRegion;
	/**
	 * The share item is spawned only while this is false and tutorialDone is true.
	 */
	private boolean shared = false;
	private boolean tutorialDone = false;
	
	private boolean easyWon = false;
	private boolean hardWon = false;
	private boolean unusedFlag = false;

	@Override
	public void onCreate(Bundle arg0){
        super.onCreate(arg0);

		com.heyzap.sdk.p.a(this);
	}
	
	
	/*
	 * Reads the saved options and progress and sets up the engine.
	 */
	@Override
	public final org.anddev.andengine.b.b_2 j() {
		// The camera is built here and passed to every menu scene and to the engine options, so f
		// depends on j having run.
		camera = new org.anddev.andengine.b.b.a_2();
		context = this;

		// get options
		Bundle extras = getIntent().getExtras();
		// Extras are null when the activity starts without any, and skipSplash then stays false.
		if (extras != null) {
			skipSplash = extras.getBoolean("skipsplash", false);
		}

		// This is the same preference file the difficulty handlers write mission and difficulty
		// to.
		SharedPreferences pref = getSharedPreferences("DefaultPref",
                    Context.MODE_PRIVATE);
		mission = pref.getInt("mission", 0);
		difficulty = pref.getInt("difficulty", 0);
		savedWave = pref.getInt("savedwave", -1);
		highScore = pref.getFloat("highscore", 2.5f);
		unlockedMission = pref.getInt("unlockedmission", 0);
		shared = pref.getBoolean("shared", false);
		tutorialDone = pref.getBoolean("tutorialdone", false);
		easyWon = pref.getBoolean("easywon", false);
		hardWon = pref.getBoolean("hardwon", false);
		
		
		// Unlock acts according to the progress already made.
		if ((easyWon || hardWon) && (unlockedMission<1)) {
			unlockedMission = 1;
		}
		// The score checks assign the value instead of raising it. A score of 12 sets 2 and a
		// score of 15 passes both checks and ends at 3, whatever was stored.
		if ((highScore>=9.99f)) {
			unlockedMission = 2;
		}
		if ((highScore>=14.99f)) {
			unlockedMission = 3;
		}

		return new org.anddev.andengine.b.b_2(new org.anddev.andengine.b.c.c(
                org.anddev.andengine.b.c.a_2.LANDSCAPE, new org.anddev.andengine.b.c.a.c(), camera).j());
	}
	

	/*
	 * Loads the textures and the font.
	 */
	@Override
	public final void k() {

		// Each region is placed at the given pixel offset inside its atlas, so a new image needs a
		// free area there that is large enough to hold it.
		backgroundAtlas = new org.anddev.andengine.opengl.a.a_2(512, 512,
				org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
		backgroundRegion = org.anddev.andengine.opengl.a.a.a_2.a(backgroundAtlas, this, "gfx/earthbg.jpg",
                0, 0);
		lockedActIcon = org.anddev.andengine.opengl.a.a.a_2.a(backgroundAtlas, this,
				"gfx/acts_05.png", 0, 240);
		heyzapRegion = org.anddev.andengine.opengl.a.a.a_2.a(backgroundAtlas, this,
				"gfx/heyzap_button_mdpi.png", 0, 359);
    	a.g().a(backgroundAtlas);

		splashAtlas = new org.anddev.andengine.opengl.a.a_2(512, 512,
				org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
		splashRegion = org.anddev.andengine.opengl.a.a.a_2.a(splashAtlas, this,
				"gfx/startscreen.png", 0, 0);
    	a.g().a(splashAtlas);
				
		titleAtlas = new org.anddev.andengine.opengl.a.a_2(512, 512,
				org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
		titleRegion = org.anddev.andengine.opengl.a.a.a_2.a(titleAtlas, this, "gfx/large-title.png",
				0, 0);
		newGameRegion = org.anddev.andengine.opengl.a.a.a_2.a(titleAtlas, this,
				"gfx/title-menu_01.png", 0, 256);
		resumeRegion = org.anddev.andengine.opengl.a.a.a_2.a(titleAtlas, this,
				"gfx/title-menu_02.png", 0, 330);
		highScoreRegion = org.anddev.andengine.opengl.a.a.a_2.a(titleAtlas, this,
				"gfx/options-menu_01.png", 0, 406);
		buyWeaponsRegion = org.anddev.andengine.opengl.a.a.a_2.a(titleAtlas, this,
				"gfx/options-menu_02.png", 256, 256);
		shareRegion = org.anddev.andengine.opengl.a.a.a_2.a(titleAtlas, this,
				"gfx/shareme.png", 256, 358);
    	a.g().a(titleAtlas);

		difficultyAtlas = new org.anddev.andengine.opengl.a.a_2(512, 512,
				org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
		easyRegion = org.anddev.andengine.opengl.a.a.a_2.a(difficultyAtlas, this,
				"gfx/difficulty-menu_01.png", 0, 0);
		hardRegion = org.anddev.andengine.opengl.a.a.a_2.a(difficultyAtlas, this,
				"gfx/difficulty-menu_02.png", 0, 256);
    	a.g().a(difficultyAtlas);

		actsAtlas = new org.anddev.andengine.opengl.a.a_2(512, 512,
				org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
		act1Region = org.anddev.andengine.opengl.a.a.a_2.a(actsAtlas, this,
				"gfx/acts_01.png", 0, 0);
		act2Region = org.anddev.andengine.opengl.a.a.a_2.a(actsAtlas, this,
				"gfx/acts_02.png", 0, 120);
		act3Region = org.anddev.andengine.opengl.a.a.a_2.a(actsAtlas, this,
				"gfx/acts_03.png", 0, 240);
		act4Region = org.anddev.andengine.opengl.a.a.a_2.a(actsAtlas, this,
				"gfx/acts_04.png", 0, 360);
    	a.g().a(actsAtlas);

    	// Create the font and add it to the font library
    	org.anddev.andengine.opengl.a.a_2 tAtlas = new org.anddev.andengine.opengl.a.a_2(512, 512,
				org.anddev.andengine.opengl.a.b_2.a, (byte) 0);
    	// A 36-point font loaded from the Slackey.ttf asset; f uses it for the loading text.
    	this.titleFont = org.anddev.andengine.opengl.c.e.a(tAtlas, Typeface.createFromAsset(this.getAssets(), "gfx/Slackey.ttf"), 36.0F);
    	a.g().a(tAtlas);
    	a.h().a(titleFont);

	}


	/*
	 * Builds the splash, menu, act, difficulty and loading scenes
	 * and returns the root scene.
	 */
	@Override
	public final org.anddev.andengine.c.a.f f() {

		a.a(new org.anddev.andengine.c.e.c((byte) 0));

		this.splashScene = new b_2(camera, (byte) 0);
		org.anddev.andengine.c.a.b.a.a splashSprite = new org.anddev.andengine.c.a.b.a.a(0, splashRegion);
		splashSprite.b(770);
		splashScene.a(splashSprite);
		splashScene.d();
		
		// The first spawn argument matches the values accept switches on (2, 4, 5, 100 and 101),
		// so changing one means changing the other.
		this.mainMenu = new ProjectileLauncher(0, camera, this);
		this.mainMenu.spawn(1, 1, 0.1F, titleRegion);
		// The same index 2 serves both new game and resume; only the image changes with savedWave.
		this.mainMenu.spawn(2, 0, 0.3F, (savedWave==-1)?newGameRegion:resumeRegion);
		this.mainMenu.spawn(4, 0, 0.0F, highScoreRegion);
		this.mainMenu.spawn(5, 0, 0.0F, buyWeaponsRegion);
		if (!shared &&  tutorialDone) {
			this.mainMenu.spawn(100, 3, 0.0F, shareRegion);
		}
		this.mainMenu.spawn(101, 2, 0.0F, heyzapRegion);
		this.mainMenu.a();

		// Locked acts keep their index but show lockedActIcon. The handlers check unlockedMission
		// again, so a tap on a locked act changes nothing but still counts as handled.
		this.actScene = new ProjectileLauncher(1, camera, this);
		this.actScene.spawn(9, 0, 0.0F, act1Region);
		this.actScene.spawn(10, 0, 0.0F, (unlockedMission>0)?act2Region:lockedActIcon);
		this.actScene.spawn(11, 0, 0.0F, (unlockedMission>=2)?act3Region:lockedActIcon);
		this.actScene.spawn(12, 0, 0.0F, (unlockedMission>=3)?act4Region:lockedActIcon);
		this.actScene.a();

		// Index 7 is easy and index 8 is hard; these values become difficulty 0 and 1.
		this.difficultyScene = new ProjectileLauncher(1, camera, this);
		this.difficultyScene.spawn(7, 0, 0.0F, easyRegion);
		this.difficultyScene.spawn(8, 0, 0.0F, hardRegion);
		this.difficultyScene.a();

		this.loadingScene = new org.anddev.andengine.c.a.f(1);
		// The text is fixed when f runs, so with savedWave 7 it reads "Resuming from Wave 7..."
		// and does not change afterwards.
		this.loadingText = new org.anddev.andengine.c.f.a(100.0F,
				200.0F, titleFont, ((savedWave==-1)?"Sending in the Rookie...":("Resuming from Wave "+savedWave+"...")));
		this.loadingScene.g().a(this.loadingText);
		this.loadingScene.h();
		
		/* The root scene with the background. */
		this.scene = new org.anddev.andengine.c.a.f(2);
		
		this.scene.a(new org.anddev.andengine.c.a.a.a(0.0F, 0.0F, 0.0F));

		org.anddev.andengine.c.d.c e = new org.anddev.andengine.c.d.c(backgroundRegion);
		e.e(2.25f);
		e.a(200.0F, 120.0F);

		this.scene.f().a(e);
		e.a(new org.anddev.andengine.c.b.a.d());

    	return this.scene;

}


	@Override
	public final void l() {

		// Bring up the splash screen
    	if (!skipSplash) {
    		// With the splash shown, the four-second listener registered below is the only code
    		// here that moves on from it.
    		this.scene.a(splashScene, false, true, true);
    	} else {
    		this.scene.a(mainMenu, false, true, true);
    	}

		/*
		 * After the splash, a timer fires once four seconds have passed.
		 */
    	if (!skipSplash) {
			// Registered only when the splash is shown; the listener receives this activity and
			// runs after 4.0 seconds.
			a().a(
					this.splashTimer = new a(
							4.0f, new MainMenuMusicListener(this)));
    	}
		
	}

	
	private a splashTimer;
	
	
	/*
	 * Back returns to the main menu from any other scene.
	 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		boolean pressed = false;
		
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			// check if the current scene isn't the main menu
			if (this.scene.e() != this.mainMenu) {
				this.scene.b();
				this.scene.a(mainMenu, false, false, true);
				pressed = true;
			}
		}
		
		// everything else calls super
		if (!pressed)
			pressed = super.onKeyDown(pKeyCode, pEvent);
		
		// return whether we pressed the key or not
		return pressed;
	}
	

	/**
	 * Switches on entity.f() with the act and difficulty cases that accept also has, but it
	 * registers MainMenuNewGameListener after a difficulty pick. It has no cases for the menu
	 * items 2, 4, 5, 100 and 101.
	 */
	@Override
	public final boolean a(org.anddev.andengine.c.a.b.a.b entity) {
		boolean touched = false;
		
		switch(entity.f()) {
		
		case 9:
			this.selectedLevel = 1;
			this.scene.b();
			this.scene.a(difficultyScene, false, false, true);
			touched = true;
			break;
		case 10:
			if (unlockedMission>0) {
				this.selectedLevel = 2;
				this.scene.b();
				this.scene.a(difficultyScene, false, false, true);
			}
			touched = true;
			break;
		case 11:
			if (unlockedMission>=2) {
				this.selectedLevel = 3;
				this.scene.b();
				this.scene.a(difficultyScene, false, false, true);
			}
			touched = true;
			break;
		case 12:
			if (unlockedMission>=3) {
				this.selectedLevel = 4;
				this.scene.b();
				this.scene.a(difficultyScene, false, false, true);
			}
			touched = true;
			break;
		case 7:
		case 8:
			// Example: after the third act is tapped, selectedLevel is 3, so mission is 2.
			mission = selectedLevel-1;
			difficulty = (entity.f()==7)?0:1;
			
			/* Make it stick. */
			SharedPreferences pref = getSharedPreferences("DefaultPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			e.putInt("difficulty", difficulty);
			e.putInt("mission", mission);
			// commit writes both values synchronously, before the loading scene is shown and the
			// listener is registered.
			e.commit();

			this.scene.b();
			this.scene.a(loadingScene, false, false, true);
			// The listener is registered with 2.0 while the loading scene is on screen.
			a().a(new a(2.0f, new MainMenuNewGameListener(this)));
			touched = true;
			break;
			
		default:
			break;
		}
		
		return touched;
	}

	
	/*
	 * Handles clicks on the menu items.
	 */
	@Override
	public final boolean accept(IndexedSprite ref) {
		// Returns true when the tap was handled. Index 101 runs its SDK call but leaves the result
		// false.
		boolean touched = false;
		
		switch (ref.index) {
		case 5: // Weapons store
		{
			Intent gameIntentBackIntent = new Intent(context, BuyWeaponsScreen.class);
			// With CLEAR_TOP set and finish called, the menu activity ends after starting the
			// store; the high score case at 405 does the same.
			gameIntentBackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(gameIntentBackIntent);
			finish();
			touched = true;
		} break;
		case 4: // high score
		{
			Intent gameIntentBackIntent = new Intent(context, HighScoreScreen.class);
			gameIntentBackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(gameIntentBackIntent);
			finish();
			touched = true;
		} break;
		case 100: // share the fun
		{
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Alien Defense 101 - Old School Shoot'em'up fun on Android!");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, "Enjoying retro shoot-em-up game Alien Defense 101 on my Android: http://goo.gl/EqiEo");
			// Request code 1 is the only one onActivityResult reacts to.
			startActivityForResult(Intent.createChooser(sharingIntent, "Share the Fun!"), 1);
			
			touched = true;
		} break;
		case 101: // Heyzap
		{
			com.heyzap.sdk.p.b(context);
		} break;
		case 2:  // New game/continue
		{
			// With no saved wave the player picks an act; otherwise the loading scene appears and
			// MainMenuContinueListener is registered after 2.0.
			if (savedWave == -1) {  // new game
				this.scene.b();
				this.scene.a(actScene, false, false, true);
				touched = true;
			}
			else {
				this.scene.b();
				this.scene.a(loadingScene, false, false, true);
				a().a(new a(2.0f, new MainMenuContinueListener(this)));
				touched = true;
			}
		} break;
		case 9:
			this.selectedLevel = 1;
			this.scene.b();
			this.scene.a(difficultyScene, false, false, true);
			touched = true;
			break;
		case 10:
			if (unlockedMission>0) {
				this.selectedLevel = 2;
				this.scene.b();
				this.scene.a(difficultyScene, false, false, true);
			}
			touched = true;
			break;
		case 11:
			if (unlockedMission>=2) {
				this.selectedLevel = 3;
				this.scene.b();
				this.scene.a(difficultyScene, false, false, true);
			}
			touched = true;
			break;
		case 12:
			if (unlockedMission>=3) {
				this.selectedLevel = 4;
				this.scene.b();
				this.scene.a(difficultyScene, false, false, true);
			}
			touched = true;
			break;
		case 7:
		case 8:
			mission = selectedLevel-1;
			// Same mapping as in a, but this path registers MainMenuPlayListener rather than
			// MainMenuNewGameListener.
			difficulty = (ref.index==7)?0:1;
			
			/* Make it stick. */
			SharedPreferences pref = getSharedPreferences("DefaultPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			e.putInt("difficulty", difficulty);
			e.putInt("mission", mission);
			e.commit();

			this.scene.b();
			this.scene.a(loadingScene, false, false, true);
			a().a(new a(2.0f, new MainMenuPlayListener(this)));
			touched = true;
			break;
		default:
			break;
		}

		return touched;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
		// resultCode and data are not read, so the dialog appears however the share chooser was
		// closed. "Yes!" runs ArtilleryUnlockListener and "No." runs BadDayDialogListener.
		if (requestCode==1)
			{
            new AlertDialog.Builder(this)  
            .setTitle("Captain Cody")  
            .setIcon(R.drawable.cody)  
            .setMessage("Did you just spread the word? Got more recruits for me?")  
            .setPositiveButton("Yes!",  
                    new ArtilleryUnlockListener(this))
            .setNegativeButton("No.",  
                    new BadDayDialogListener(this))
            .show();			
			}
		

    }

}
