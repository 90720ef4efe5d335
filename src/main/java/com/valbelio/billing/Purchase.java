package com.valbelio.billing;

/**
 * Plain holder for one purchase record; every field except the order id is public and can be
 * reassigned after construction.
 */
public final class Purchase {
    public String productId;
    public String notificationId;
    public long purchaseTime;
    public PurchaseState state;
    private String orderId;
    public String developerPayload;

    public Purchase(PurchaseState state, String notificationId, String productId, String orderId, long purchaseTime, String developerPayload) {
        this.state = state;
        this.notificationId = notificationId;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }
}
