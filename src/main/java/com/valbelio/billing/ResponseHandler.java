/*
 * A static hub that forwards billing events to a single BillingListener. Each dispatch method
 * except dispatchPurchase holds the class lock and drops the event when no listener is set;
 * dispatchIntent logs it instead. dispatchPurchase starts a thread whose PurchaseTask takes that
 * same lock later, so it reaches whatever listener is set when that thread runs.
 */
package com.valbelio.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.valbelio.nineteen.RequestPurchaseRequest;

public class ResponseHandler {
    /**
     * Package-visible so that PurchaseTask can read it; the setters here write it under the
     * ResponseHandler.class lock.
     */
    static BillingListener listener;

    public static synchronized void setListener(BillingListener listener) {
        ResponseHandler.listener = listener;
    }

    public static synchronized void clearListener() {
        listener = null;
    }


    public static synchronized void dispatchBoolean(boolean result) {
        if (listener != null) {
            listener.onBillingSupported(result);
        }
    }

    public static synchronized void dispatchIntent(PendingIntent pendingIntent, Intent intent) {
        if (listener == null) {
            Log.d("ResponseHandler", "UI is not running");
        } else {
            listener.onIntent(pendingIntent, intent);
        }
    }

    public static void dispatchPurchase(PurchaseState state, String itemId, long purchaseTime, String payload) {
        // Returns at once and starts one thread per purchase, so two purchases may reach the
        // listener in either order.
        new Thread(new PurchaseTask(state, itemId, purchaseTime, payload)).start();
    }

    public static synchronized void dispatchResult(RequestPurchaseRequest source, ResponseCode responseCode) {
        if (listener != null) {
            listener.onRequestPurchaseResponse(source, responseCode);
        }
    }

    public static synchronized void dispatchResponseCode(ResponseCode result) {
        if (listener != null) {
            listener.onRestoreResponse(result);
        }
    }

}
