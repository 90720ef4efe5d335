/*
 * Asks the market service whether billing is supported and reports the answer as a boolean through
 * ResponseHandler, without tracking a request ID.
 */
package com.valbelio.nineteen;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.valbelio.billing.BillingConstants;
import com.valbelio.billing.ResponseCode;
import com.valbelio.billing.ResponseHandler;

// Request billing is supported (internal details)
final class CheckBillingSupported extends BillingRequest {

	// Request attributes	
	private BillingService 		service;

	// Constructor
	public CheckBillingSupported(final BillingService billingService) {
		// The start ID passed to the superclass is fixed at -1 here.
		super(billingService, -1);
		service = billingService;
	}

 	// Execute the request
	@Override final protected long run() throws RemoteException {

		Bundle request 	= makeRequestBundle("CHECK_BILLING_SUPPORTED");
		// Goes through the static BillingService.marketService, not the stored service instance.
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		
		final int responseCode = response.getInt("RESPONSE_CODE");
		
		Log.i("BillingService", "CheckBillingSupported response code: " + ResponseCode.fromOrdinal(responseCode));
		// True only when the code equals RESULT_OK's ordinal, so any other code gives false.
		ResponseHandler.dispatchBoolean(responseCode == ResponseCode.RESULT_OK.ordinal());
		
		// NOT_SET is returned because no request ID is read from this response.
		return BillingConstants.NOT_SET;
	}
}
