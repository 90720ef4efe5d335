/*
 * Shows a message screen chosen by the specialmessage extra: a request for support, a
 * mission-unlocked note, a follow-up note, or praise with a hint to try harder content. For every
 * message except 3 it adds a market button and a facebook button, each with its own listener. The
 * continue button and the back key both return to the main menu.
 */
package com.valbelio.nineteen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LikeUsScreen extends Activity
{
	private int specialMessage = 0;
	
	Context context = this;
	
	private boolean smallScreen = false;
	private boolean tabletScreen = false;
	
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
		// The longer side decides the size: under 600 hides the continue button below, and over
		// 900 picks the tablet layout.
		if (max > 900) tabletScreen = true;
		
		if (tabletScreen)
        	setContentView(R.layout.likeus_tablet);
		else
			setContentView(R.layout.likeus);
        
        Bundle extras = getIntent().getExtras();                        
        if (extras != null) 
        {        	        
            // Without extras or without the key, the value stays 0, the support request.
            this.specialMessage = extras.getInt("specialmessage", 0);  
        }                       
              
        getSharedPreferences("DefaultPref", MODE_PRIVATE);
        
        // Set text styles
        Typeface font = Typeface.createFromAsset(getAssets(), "gfx/Slackey.ttf");           
        TextView captionText = (TextView) findViewById(R.id.topText);
        captionText.setTypeface(font);
        // Values outside 0 to 3 leave the caption as the layout defines it.
        if (this.specialMessage == 0) captionText.setText("Please Support Us!");
        else if (this.specialMessage == 1) captionText.setText("Your next mission has been unlocked!");
        else if (this.specialMessage == 2) captionText.setText("Wait! That's not all!");
        else if (this.specialMessage == 3) captionText.setText("Wow you got skills!");

        TextView centerText = (TextView) findViewById(R.id.midText);
        centerText.setTypeface(font);
        // Only message 3 gets the challenge hint; every other value shares the support text.
        if (specialMessage == 3)
        {	
            centerText.setText("Try new missions or the 'Real Deal' difficulty for more challenging levels and enemies!");
        }
        else
        {
	        centerText.setText("We are working to add more levels and fun to this game! " +
	        		"It would be a great encouragement if you could LIKE us on facebook" +
	        		" or gives us 5 STARS in the Market. Thank you for your support.");
        }
	
        try
        {
        	AssetManager mgr = getAssets();
        	Bitmap bg;
        	InputStream bgis;
        	// Any IOException skips the remaining images and listeners, including the two like
        	// buttons.
        	bgis = new BufferedInputStream(mgr.open("gfx/specialbg.jpg"));
    		bg = BitmapFactory.decodeStream(bgis);
    		bgis.close();
        	
        	ImageView img = (ImageView) this.findViewById(R.id.bgImage);
        	img.setImageBitmap(bg);
        	
        	Bitmap nexttxt;
        	InputStream nexttxtis;
        	nexttxtis = new BufferedInputStream(mgr.open("gfx/backtomenu.png"));
        	nexttxt= BitmapFactory.decodeStream(nexttxtis);        
        	nexttxtis.close();
        	ImageView nextimg = (ImageView) this.findViewById(R.id.continueButton);
        	nextimg.setImageBitmap(nexttxt);
        	nextimg.setOnClickListener(new LikeUsContinueListener(this));
        	// On small screens the back key is the only way back to the menu.
        	if (smallScreen) nextimg.setVisibility(View.GONE);
        	
        	// For message 3 neither like button gets an image or click listener here, so they keep
        	// what the layout gives them.
        	if (specialMessage != 3)
        	{
	        	Bitmap markettxt;
	        	InputStream markettxtis;
	        	markettxtis = new BufferedInputStream(mgr.open("gfx/likebutton2.png")); 
	        	markettxt= BitmapFactory.decodeStream(markettxtis);        
	        	markettxtis.close();
	        	ImageView marketimg = (ImageView) this.findViewById(R.id.marketButton);
	        	marketimg.setImageBitmap(markettxt);
	        	marketimg.setOnClickListener(new LikeUsMarketListener(this));
	        	
	        	Bitmap facebooktxt;
	        	InputStream facebooktxtis;
	        	facebooktxtis = new BufferedInputStream(mgr.open("gfx/likebutton1.png")); 
	        	facebooktxt= BitmapFactory.decodeStream(facebooktxtis);        
	        	facebooktxtis.close();
	        	ImageView facebookimg = (ImageView) this.findViewById(R.id.facebookButton);
	        	facebookimg.setImageBitmap(facebooktxt);
	        	facebookimg.setOnClickListener(new LikeUsFacebookListener(this));
        	}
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
			// CLEAR_TOP removes the screens above an existing MainMenu; skipsplash is passed as
			// true and this screen is finished.
			baci.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			baci.putExtra("skipsplash", true);
			startActivity(baci);
			finish();
			return true;
        }

		return super.onKeyDown(keyCode, event);
	}
    
}
