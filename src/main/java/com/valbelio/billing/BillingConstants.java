/*
 * Holds NOT_SET, a shared long sentinel whose value is -1.
 */
package com.valbelio.billing;

public final class BillingConstants {
    public static long NOT_SET = -1;
}
