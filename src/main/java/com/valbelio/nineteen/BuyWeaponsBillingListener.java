/*
 * Receives billing callbacks for the weapons screen and stores their outcome in the "Nineteen"
 * preferences file. A supported-billing callback starts a restore of past transactions, guarded by
 * the "purchaseinfofetched" flag that a successful restore response sets. A purchased state for
 * "weapons001" sets "hasweapons", the flag the market button checks before offering the purchase.
 */
package com.valbelio.nineteen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.valbelio.billing.BillingListener;
import com.valbelio.billing.PurchaseState;
import com.valbelio.billing.ResponseCode;

final class BuyWeaponsBillingListener extends BillingListener {

	private BuyWeaponsScreen screen;
	
	public BuyWeaponsBillingListener(BuyWeaponsScreen screen, Handler handler) {
        super(screen, handler);
        this.screen = screen;
    }

	
    @Override
    public void onBillingSupported(boolean supported) {
        Log.i("BILLING","supported: " + supported);
        if (supported) {
        	SharedPreferences settings = screen.getSharedPreferences("Nineteen", Activity.MODE_PRIVATE);
        	boolean purchaseinfofetched = settings.getBoolean("purchaseinfofetched", false);
        	// A restore is requested on every supported callback until one succeeds; a failed
        	// restore leaves the flag false, so the next supported callback tries again.
        	if (!purchaseinfofetched) {
        		screen.billingService.restoreTransactions();
        	}
        }
    }

    @Override
    public void onPurchaseStateChanged(PurchaseState purchaseState, String itemId) {
        Log.i("BILLING","onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
        // Putting the constant first keeps the comparison null-safe for itemId. Other states are
        // only logged and never clear "hasweapons", so once set it stays true.
        if (purchaseState == PurchaseState.PURCHASED && "weapons001".equals(itemId)) {
        	SharedPreferences settings = screen.getSharedPreferences("Nineteen", Activity.MODE_PRIVATE);
        	SharedPreferences.Editor editor = settings.edit();
        	editor.putBoolean("hasweapons", true);
            editor.commit();    
        } 
    }

    @Override
    public void onRequestPurchaseResponse(RequestPurchaseRequest request, ResponseCode responseCode) {
        Log.d("BILLING",request.requestId + ": " + responseCode);
        
        // Only logs the response; the weapons flag is set solely through onPurchaseStateChanged,
        // never here.
        if (responseCode == ResponseCode.RESULT_OK) {
            Log.i("BILLING","purchase was successfully sent to server");
        } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
            Log.i("BILLING","user canceled purchase");
        } else {
            Log.i("BILLING","purchase failed");
       }
    }

    @Override
    public void onRestoreResponse(ResponseCode responseCode) {
    	if (responseCode == ResponseCode.RESULT_OK) {
            Log.d("BILLING","completed RestoreTransactions request");
            // Update the shared preferences so that we don't perform
            // a RestoreTransactions again.
            SharedPreferences settings = screen.getSharedPreferences("Nineteen", Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();
            edit.putBoolean("purchaseinfofetched", true);
            edit.commit();
        } else {
            Log.d("BILLING","RestoreTransactions error: " + responseCode);
        }
    }
}
