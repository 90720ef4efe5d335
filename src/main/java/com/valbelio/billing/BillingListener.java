/*
 * Links the billing code to one activity and its handler. ResponseHandler gives onIntent a buy
 * page, which is started from the activity. It gives onPurchase a report, which is queued for the
 * handler's thread. The four abstract callbacks are left for a subclass to fill in.
 */
package com.valbelio.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import com.valbelio.nineteen.RequestPurchaseRequest;

/**
 * The UI's side of billing, which ResponseHandler calls: the market's buy page is opened from the
 * activity, and purchases reach the UI thread through the handler.
 */
public abstract class BillingListener {
    private final Activity activity;
    private final Handler handler;

    public BillingListener(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChanged(PurchaseState purchaseState, String itemId);

    public abstract void onRequestPurchaseResponse(RequestPurchaseRequest request, ResponseCode responseCode);

    public abstract void onRestoreResponse(ResponseCode responseCode);

    void onIntent(PendingIntent pendingIntent, Intent intent) {
        try {
            // The three zeros are flagsMask, flagsValues and extraFlags, so the empty fill-in
            // intent changes no flags. A SendIntentException is only logged, and the caller gets
            // no sign that the page did not open.
            activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e("BillingListener", "error starting the buy page", e);
        }
    }

    void onPurchase(PurchaseState state, String itemId, long purchaseTime, String payload) {
        // The report is packed into a NotifyTask and only posted. Whatever NotifyTask does runs
        // later on the handler's thread, never inside this call.
        handler.post(new NotifyTask(this, state, itemId, purchaseTime, payload));
    }
}
