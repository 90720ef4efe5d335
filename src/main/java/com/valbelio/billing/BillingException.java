/*
 * A checked exception that can carry an optional message, which goes to Exception.
 */
package com.valbelio.billing;

public final class BillingException extends Exception {

    public BillingException() {}

    public BillingException(String message) {
        super(message);
    }
}
