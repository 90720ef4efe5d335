/*
 * Seven result codes; fromOrdinal maps indexes 0 to 6 onto them and any other, such as -1 or 7, to
 * RESULT_ERROR.
 */
package com.valbelio.billing;

public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    public static ResponseCode fromOrdinal(int i) {
        ResponseCode[] values = values();
        return (i < 0 || i >= values.length) ? RESULT_ERROR : values[i];
    }
}
