/*
 * Shows the weapon purchase screen. It picks a layout by screen size, draws the background and
 * buttons from asset images, and wires a BillingService instance to a purchase listener. Billing
 * replies reach this screen through ResponseHandler only while the listener is registered: it is
 * set in onCreate and onStart and cleared in onStop. The back key returns to the main menu.
 */
package com.valbelio.nineteen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valbelio.billing.ResponseHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BuyWeaponsScreen extends Activity
{
	Context context = this;
	
	private boolean unusedFlag = false;
	private boolean smallScreen = false;
	private boolean tabletScreen = false;
	
	BillingService billingService;
	private Handler handler;
	private BuyWeaponsBillingListener purchaseObserver;
	
	private int weaponTier = 0;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Display display = getWindowManager().getDefaultDisplay(); 		
		int width = display.getWidth();
		int height = display.getHeight();
		// The longer side sets the size class: under 600 pixels is small, over 900 is tablet, and
		// 600 to 900 uses the default layout. For example, 800x480 gives 800, which is the normal
		// layout.
		int max = (width > height? width : height);
		if (max < 600) smallScreen = true;
		if (max > 900) tabletScreen = true;
		
		if (tabletScreen)
			setContentView(R.layout.buyweapon_tablet);
		else
        	setContentView(R.layout.buyweapon);
        
        handler  = new Handler();
        purchaseObserver = new BuyWeaponsBillingListener(this, handler);
        // The service is created directly rather than started, so attachContext must run before
        // any billing call that needs a Context.
        billingService = new BillingService();
        billingService.attachContext(this);
        
        ResponseHandler.setListener(purchaseObserver);
        
        // A false result only shows a toast; the buttons below are still set up.
        if (!billingService.checkBillingSupported())
        	Toast.makeText(this, "In-App purchase not supported. Please update your Android Market!", Toast.LENGTH_LONG).show();
        
        try
        {
        	AssetManager mgr = getAssets();
        	Bitmap bg;        	
        	InputStream bgis;
        	// A failed asset open jumps to the catch and skips every later image and listener, so
        	// a missing background leaves both buttons unset.
        	bgis = new BufferedInputStream(mgr.open("gfx/buyweaponsbg.jpg"));
        	bg = BitmapFactory.decodeStream(bgis);        
        	bgis.close();
        	ImageView img = (ImageView) this.findViewById(R.id.bgImage);
        	img.setImageBitmap(bg);
        	       	
        	Bitmap continuebtn;
        	InputStream continuebtnis;
        	continuebtnis = new BufferedInputStream(mgr.open("gfx/backtomenu.png"));
        	continuebtn = BitmapFactory.decodeStream(continuebtnis);        
        	continuebtnis.close();
        	ImageView continuebtnimg = (ImageView) this.findViewById(R.id.continueButton);
        	continuebtnimg.setImageBitmap(continuebtn);
        	continuebtnimg.setOnClickListener(new ContinueButtonListener(this));
        	// Small screens hide the continue button; the back key still leads to the menu.
        	if (smallScreen) continuebtnimg.setVisibility(View.GONE);
        	
        	// The buy button is wired unless weaponTier is 3; this class leaves weaponTier at its
        	// initial 0.
        	if (weaponTier != 3)
        	{
	        	Bitmap buybtn;
	        	InputStream buybtnis;
	        	buybtnis = new BufferedInputStream(mgr.open("gfx/buy_button.png"));
	        	buybtn = BitmapFactory.decodeStream(buybtnis);        
	        	buybtnis.close();
	        	ImageView buybtnimg = (ImageView) this.findViewById(R.id.marketButton);
	        	buybtnimg.setImageBitmap(buybtn);
	        	buybtnimg.setOnClickListener(new BuyWeaponsMarketListener(this));
        	}        	
        }
        catch (IOException e)
        {
        	e.printStackTrace();	        	
        }
    }
    		    
    @Override
    protected void onStart()
    {
        super.onStart();
        ResponseHandler.setListener(this.purchaseObserver);
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // Because the listener is cleared here, purchase results arriving while the screen is not
        // visible are not delivered to it.
        ResponseHandler.clearListener();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // If no bind took place, the resulting exception is swallowed inside unbindMarketService.
        this.billingService.unbindMarketService();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		switch (keyCode)
        {
		case KeyEvent.KEYCODE_BACK:
			Intent baci = new Intent(context, MainMenu.class);
			// CLEAR_TOP drops the activities above an existing MainMenu instead of stacking a new
			// one. The intent carries skipsplash as true, and finish removes this screen.
			baci.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			baci.putExtra("skipsplash", true);
			startActivity(baci);
			finish();
			return true;
        }

		return super.onKeyDown(keyCode, event);
	}
    
}
