/*
 * A Runnable that hands one purchase's state, item id, time and payload to the listener held in
 * ResponseHandler, if one is set when it runs.
 */
package com.valbelio.billing;

final class PurchaseTask implements Runnable {
    private final String itemId;
    private final String payload;
    private final long purchaseTime;
    private final PurchaseState state;

    PurchaseTask(PurchaseState state, String itemId, long purchaseTime, String payload) {
        this.state = state;
        this.itemId = itemId;
        this.purchaseTime = purchaseTime;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // It takes the same class lock as ResponseHandler's synchronized methods, so the listener
        // cannot be cleared between the null check and the call.
        synchronized (ResponseHandler.class) {
            if (ResponseHandler.listener != null) {
                ResponseHandler.listener.onPurchase(state, itemId, purchaseTime, payload);
            }
        }
    }
}
