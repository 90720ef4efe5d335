package com.valbelio.billing;

final class NotifyTask implements Runnable {
    private BillingListener callback;
    private final int apiVersion;
    private final String itemId;
    private final String payload;
    private final long purchaseTime;
    private final PurchaseState state;

    NotifyTask(BillingListener callback, PurchaseState state, String itemId, long purchaseTime, String payload) {
        this.callback = callback;
        this.state = state;
        this.itemId = itemId;
        apiVersion = 1;
        this.purchaseTime = purchaseTime;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Only state and itemId reach the callback; the stored version, purchase time and payload
        // are never read by this task.
        callback.onPurchaseStateChanged(state, itemId);
    }
}
