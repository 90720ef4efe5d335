/*
 * Three purchase states; fromOrdinal maps ordinals 0 to 2 onto them and any other, such as -1 or
 * 3, to CANCELED.
 */
package com.valbelio.billing;

public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    public static PurchaseState fromOrdinal(int ordinal) {
        PurchaseState[] values = values();
        return (ordinal < 0 || ordinal >= values.length) ? CANCELED : values[ordinal];
    }
}
