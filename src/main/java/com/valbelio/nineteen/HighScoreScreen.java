/*
 * Shows the best record saved in DefaultPref as a percentage of a wave, with a continue button and
 * a back key that returns to the menu. The stored float is split into a whole wave number and a
 * fraction that becomes the percentage.
 */
package com.valbelio.nineteen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HighScoreScreen extends Activity
{
	Context context = this;
		
	private boolean smallScreen = false;
	private boolean tabletScreen = false;
	/**
	 * When nothing is saved, the 2.5 default is shown as "50% OF WAVE 2".
	 */
	private float highScore = 0;
	boolean easyWon = false;
	boolean hardWon = false;
	int beatCount = 0;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Display display = getWindowManager().getDefaultDisplay(); 		
		int width = display.getWidth();
		int height = display.getHeight();
		int max = (width > height? width : height);
		if (max < 600) smallScreen = true;
		// Screens whose longer side is under 600 count as small and over 900 as tablet; only the
		// tablet flag changes the layout here.
		if (max > 900) tabletScreen = true;
		
		if (tabletScreen)		
			setContentView(R.layout.highscore_tablet);
		else
        	setContentView(R.layout.highscore);
        
        SharedPreferences settings = getSharedPreferences("DefaultPref", MODE_PRIVATE);
		highScore = settings.getFloat("highscore", 2.5f);		
		easyWon = settings.getBoolean("easywon", false);
		hardWon = settings.getBoolean("hardwon", false);
		beatCount = settings.getInt("beatcount", 0);
		
        // Set text styles
        Typeface font = Typeface.createFromAsset(getAssets(), "gfx/Slackey.ttf");           
        TextView captionText = (TextView) findViewById(R.id.topText);
        captionText.setTypeface(font);
        captionText.setText("Your Best Record:");

        TextView centerText = (TextView) findViewById(R.id.midText);
        centerText.setTypeface(font);
        // Math.round absorbs float error. 4.37f minus 4 is slightly under 0.37, yet rounding still
        // gives 37, where a cast would give 36.
        int percent = Math.round((this.highScore - (int) this.highScore) * 100);
        int wave = (int) this.highScore;
        // A whole number means the previous wave was completed, so 5.0 is shown as "100% OF WAVE
        // 4". A fraction that rounds to 100, such as 4.999, also shows 100% of wave 4.
        if (percent == 0)
        {
        	percent = 100;
        	wave--;
        }
        centerText.setText(percent + "% OF WAVE " + wave);
        
     	TextView lowText = (TextView) findViewById(R.id.lowText);
        lowText.setTypeface(font);
        lowText.setText("Keep beating your best record to power up your spaceship. Increase your ship's HEALTH, MISSLE DAMAGE and even LUCK in getting powerups!");
        
        try
        {
        	AssetManager mgr = getAssets();
        	Bitmap bg;        	
        	InputStream bgis;
        	// An IOException here skips the continue button setup and only prints the stack trace.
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
        	nextimg.setOnClickListener(new HighScoreContinueListener(this));
        }
        catch (IOException e)
        {
        	e.printStackTrace();	        	
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		switch (keyCode)
        {
		case KeyEvent.KEYCODE_BACK:				
			Intent baci = new Intent(context, MainMenu.class);
			// CLEAR_TOP returns to an existing MainMenu by removing the screens above it;
			// skipsplash is passed as true and this screen is finished.
			baci.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			baci.putExtra("skipsplash", true);
			startActivity(baci);
			finish();
			return true;
        }

		return super.onKeyDown(keyCode, event);
	}    
}
