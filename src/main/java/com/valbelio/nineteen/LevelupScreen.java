/*
 * Tells the player which ship stat was raised and shows the record passed in the intent, with a
 * continue button. The stat named comes from beatcount in DefaultPref, using the same rule
 * Interlude applies when granting the bonus.
 */
package com.valbelio.nineteen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LevelupScreen extends Activity
{
	private int progress = 0;
	private int lastArea = 0;
	private int spareCounter = 0;
	int beatCount = 0;
	protected boolean hasWeapons = false;
	Context context = this;
	
	private boolean smallScreen = false;
	private boolean tabletScreen = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Display display = getWindowManager().getDefaultDisplay(); 		
		int width = display.getWidth();
		int height = display.getHeight();
		int max = (width > height? width : height);
		if (max < 600) smallScreen = true;
		// Only the tablet flag, set when the longer side exceeds 900, changes the layout here.
		if (max > 900) tabletScreen = true;
		
		if (tabletScreen)
        	setContentView(R.layout.levelup_tablet);
		else
			setContentView(R.layout.levelup);
        
        Bundle extras = getIntent().getExtras();    
        
		// progress is a whole percent and lastarea a wave number; both default to 0.
		this.progress = extras.getInt("progress", 0);		
		this.lastArea = extras.getInt("lastarea", 0);		
		
		SharedPreferences settingsprof = getSharedPreferences("DefaultPref", MODE_PRIVATE);
		this.beatCount = settingsprof.getInt("beatcount", 0);
		
        SharedPreferences settingsff =  getSharedPreferences("Nineteen", MODE_PRIVATE);      
    	// Read from the separate Nineteen preferences file, not from DefaultPref.
    	hasWeapons = settingsff.getBoolean("hasweapons", false);
		
        // Set text styles
        Typeface font = Typeface.createFromAsset(getAssets(), "gfx/Slackey.ttf");           
        TextView captionText = (TextView) findViewById(R.id.topText);
        captionText.setTypeface(font);
        
        TextView centerText = (TextView) findViewById(R.id.midText);
        centerText.setTypeface(font);
        // Interlude chose the bonus from the count before raising it, so this test uses
        // beatCount-1: below 4, or even, means health; otherwise damage. For example, a stored 6
        // gives 5, which is odd and not below 4, so damage is announced.
        if (((this.beatCount-1) < 4)
        		|| (((this.beatCount-1) % 2) == 0))
        	centerText.setText("The HEALTH of your spaceship has been increased!");
        else 
        	centerText.setText("The MISSLE DAMAGE of your spaceship has been increased!");
        
     	TextView lowText= (TextView) findViewById(R.id.lowText);
        lowText.setTypeface(font);
        // For example, lastarea 4 and progress 37 print "Wave 4 - 37% ".
        lowText.setText("Keep beating your best record to power up your spaceship. Your best record is now: Wave " + this.lastArea + " - " + this.progress + "% ");
        
        try
        {
        	AssetManager mgr = getAssets();
        	Bitmap bg;
        	InputStream bgis;
        	// An IOException skips the rest of this block, including the continue button listener.
        	bgis = new BufferedInputStream(mgr.open("gfx/earthbg.jpg"));
        	bg = BitmapFactory.decodeStream(bgis);
        	bgis.close();
        	        
        	ImageView img = (ImageView) this.findViewById(R.id.bgImage);
        	img.setImageBitmap(bg);
        	
        	Bitmap nexttxt;
        	InputStream nexttxtis;
        	nexttxtis = new BufferedInputStream(mgr.open("gfx/continue.jpg"));
        	nexttxt= BitmapFactory.decodeStream(nexttxtis);        
        	nexttxtis.close();
        	ImageView nextimg = (ImageView) this.findViewById(R.id.continueButton);
        	nextimg.setImageBitmap(nexttxt);
        	nextimg.setOnClickListener(new LevelupContinueListener(this));
        }
        catch (IOException e)
        {
        	e.printStackTrace();	        	
        }
    }
}
