package com.valbelio.billing;

/**
 * Plain holder for one purchase record; every field except the token is public and can be
 * reassigned after construction.
 */
public final class Purchase {
    public String orderId;
    public String productId;
    public long purchaseTime;
    public PurchaseState state;
    private String token;
    public String signature;

    public Purchase(PurchaseState state, String productId, String orderId, String token, long purchaseTime, String signature) {
        this.state = state;
        this.productId = productId;
        this.orderId = orderId;
        this.token = token;
        this.purchaseTime = purchaseTime;
        this.signature = signature;
    }
}
