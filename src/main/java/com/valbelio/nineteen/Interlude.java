/*
 * Runs after a wave ends. It reads the wave's progress from the intent, then updates the best
 * record, the health and damage bonuses, and the unlocked missions in DefaultPref. The record is
 * saved only when the new value beats it and the run ended in a game over or reached a boss area;
 * each such gain grants one bonus and raises beatcount. All writes go through one Editor committed
 * once. Only after the commit is the intro variant chosen and continueTask posted one second
 * later.
 */
package com.valbelio.nineteen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Interlude extends Activity
{
	/**
	 * Overwritten with 0 or 1 in onCreate before continueTask is posted.
	 */
	int introVariant = 2;
	
	boolean gameOver = false;
	int progressPercent = 0;
	int lastArea = 0;
	float progressWave = 0;
	boolean easyBossReached = false;
	boolean hardBossReached = false;
	int textStep = 0;
	boolean smallScreen = false;
	private boolean tabletScreen = false;
	int difficulty = 0;
	int mission = 0;
	private int unlockedMission = 0;
	float highScore = 0;
	int beatCount = 0;
	private int bonusHealth = 0;
	private int bonusDamage = 0;
	private boolean easyWon = false;
	private boolean hardWon = false;
	protected boolean hasWeapons = false;
	
	Handler handler   = new Handler();
	Context context = this;
	
	Runnable continueTask = new InterludeTextStepper(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Display display = getWindowManager().getDefaultDisplay(); 		
		int width = display.getWidth();
		int height = display.getHeight();
		int max = (width > height? width : height);
		if (max < 600) smallScreen = true;
		if (max > 900) tabletScreen = true;
		
		if (tabletScreen)
        	setContentView(R.layout.interlude_tablet);
		else
			setContentView(R.layout.interlude);
        
        Bundle extras = getIntent().getExtras();                        
        if (extras != null) 
        {
        	this.gameOver = extras.getBoolean("gameover", false);  
        	// Progress arrives as a fraction and is truncated to a percent, so 0.376 becomes 37. A
        	// missing extra gives 1.
        	this.progressPercent = (int)(extras.getFloat("progress", 0.01f) * 100);
        	if (this.gameOver == true) 
        	{ 
        		// On a game over the percent is capped at 95, so a loss never records a full wave.
        		if (this.progressPercent >= 100)
        		{
        			this.progressPercent = 95;
        		}
        	}
        	this.lastArea = extras.getInt("lastarea", 0);
        	// For example, lastarea 4 with progress 0.37 gives 4.37, the same wave-plus-fraction
        	// form as the stored record.
        	this.progressWave = this.lastArea + (0.01f * this.progressPercent);
        }        
        
        SharedPreferences settings = getSharedPreferences("DefaultPref", MODE_PRIVATE);        
        this.difficulty = settings.getInt("difficulty", 0);  
        this.mission = settings.getInt("mission", 0);
        this.unlockedMission = settings.getInt("unlockedmission", 0);  
        
        // Areas 5, 10, 15 and 21 count as boss areas. Difficulty 0 sets the easy flag, 1 sets the
        // hard flag, and any other value sets neither.
        boolean bossArea = (this.lastArea == 5);
        if (this.lastArea == 10) bossArea = true;
        if (this.lastArea == 15) bossArea = true;
        if (this.lastArea == 21) bossArea = true;
        if ((bossArea == true) && (this.difficulty == 0)) this.easyBossReached = true;
        else if ((bossArea == true) && (this.difficulty == 1)) this.hardBossReached = true;
                
        this.highScore = settings.getFloat("highscore", 1.0f);
        this.beatCount = settings.getInt("beatcount", 0);
        this.bonusHealth = settings.getInt("bonushealth", 0);
		this.bonusDamage = settings.getInt("bonusdamage", 0);
		this.easyWon = settings.getBoolean("easywon", false);
		this.hardWon = settings.getBoolean("hardwon", false);
		
        SharedPreferences settingsff =  getSharedPreferences("Nineteen", MODE_PRIVATE);      
    	hasWeapons = settingsff.getBoolean("hasweapons", false);
        
        try
        {
        	AssetManager mgr = getAssets();
        	Bitmap bg;
        	InputStream bgis;
        	bgis = new BufferedInputStream(mgr.open("gfx/earthbg.jpg"));
        	bg = BitmapFactory.decodeStream(bgis);        
        	bgis.close();
        	ImageView img = (ImageView) this.findViewById(R.id.bgImage);
        	img.setImageBitmap(bg);
        	
        	Bitmap nexttxt;
        	InputStream nexttxtis;
        	if (this.gameOver == true)
        	{
        		nexttxtis = new BufferedInputStream(mgr.open("gfx/tryagain.jpg"));
        		nexttxt= BitmapFactory.decodeStream(nexttxtis);
        	}
        	else
        	{
        		nexttxtis = new BufferedInputStream(mgr.open("gfx/continue.jpg"));
        		nexttxt= BitmapFactory.decodeStream(nexttxtis);
        	}
        	nexttxtis.close();
        	ImageView nextimg = (ImageView) this.findViewById(R.id.continueButton);
        	nextimg.setImageBitmap(nexttxt);
        	nextimg.setOnClickListener(new InterludeContinueListener(this));
        }
        catch (IOException e)
        {
        	e.printStackTrace();	        	
        }
                      
        // Save hiscore and update bonuses
        Editor editor = settings.edit();
        if (this.gameOver == false)
        {
        	// Finishing area 0 without a game over marks the tutorial as done.
        	if (this.lastArea == 0)
        	{
        		editor.putBoolean("tutorialdone", true);
        	}        	
        }        
        // Holds the record as it will stand after the commit, so the mission thresholds below see
        // the new value when one is written.
        float savedHighScore = this.highScore;
        if (this.progressWave > this.highScore)
        {
	        if ((this.gameOver == true)|| (this.easyBossReached == true) || (this.hardBossReached == true))
	        {	        
		        editor.putFloat("highscore", this.progressWave); 
		        savedHighScore = this.progressWave;
		        // The first four gains each add health. After that, even counts add health and odd
		        // counts add damage: beatCount 5 grants damage and saves beatcount 6.
		        if (this.beatCount < 4)
		        {
		        	editor.putInt("bonushealth", this.bonusHealth+1);
		        }
		        else 
		        {
		        	if  ((this.beatCount % 2) == 0)
		        	{
		        		editor.putInt("bonushealth", this.bonusHealth+1);
		        	}
		        	else
		        	{
		        		editor.putInt("bonusdamage", this.bonusDamage+1);
		        	}
		        }
		        editor.putInt("beatcount", this.beatCount + 1);
	        }
        }
        if ((this.easyBossReached == true) || (this.hardBossReached == true))
        {
        	// Reset saved game
            editor.putInt("savedwave", -1);
            // Reaching a boss resets the saved wave and health to -1. It also unlocks the next
            // mission when the current one is at or past the highest unlocked.
            editor.putInt("savedhealth", -1);
            if (this.mission >= this.unlockedMission) editor.putInt("unlockedmission", this.mission+1);
        }
        // Records of at least 9.99 and 14.99 unlock missions 2 and 3. Both tests compare against
        // unlockedMission as read at the start, not against writes made above.
        if (savedHighScore >= 9.99f) 
        {        	
        	if (this.unlockedMission < 2) 
        	{
        		editor.putInt("unlockedmission", 2);
        	}
        }
        if (savedHighScore >= 14.99f) 
        {        	
        	if (this.unlockedMission < 3) 
        	{
        		editor.putInt("unlockedmission", 3);        		
        	}
        }
        
        editor.commit();
        
        this.introVariant = 0;
        // A game over always uses variant 1; otherwise 0 or 1 is chosen with even odds.
        if (this.gameOver == true)
        {
        	this.introVariant = 1;
        }
        else if (Math.random() > 0.5) this.introVariant = 1;
        
        this.handler.postDelayed(continueTask, 1000);        
    } 
}
