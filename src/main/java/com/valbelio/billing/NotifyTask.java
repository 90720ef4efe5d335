package com.valbelio.billing;

final class NotifyTask implements Runnable {
    private BillingListener callback;
    private final int apiVersion;
    private final String orderId;
    private final String payload;
    private final long nonce;
    private final PurchaseState state;

    NotifyTask(BillingListener callback, PurchaseState state, String orderId, long purchaseTime, String signedData) {
        this.callback = callback;
        this.state = state;
        this.orderId = orderId;
        apiVersion = 1;
        nonce = purchaseTime;
        payload = signedData;
    }

    @Override
    public final void run() {
        // Only state and orderId reach the callback; the stored version, nonce and payload are
        // never read by this task.
        callback.onPurchaseStateChanged(state, orderId);
    }
}
