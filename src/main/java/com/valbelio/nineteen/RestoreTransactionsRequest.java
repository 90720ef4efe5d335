/*
 * Sends RESTORE_TRANSACTIONS carrying only the common fields and returns the request id. The code
 * later matched to that id goes to ResponseHandler.dispatchResponseCode on its own. A purchase
 * request, by contrast, passes itself along with its code.
 */
package com.valbelio.nineteen;

import android.os.Bundle;
import android.os.RemoteException;

import com.valbelio.billing.BillingConstants;
import com.valbelio.billing.ResponseCode;
import com.valbelio.billing.ResponseHandler;

// Request to restore the purchases made before (internal details)
final class RestoreTransactionsRequest extends BillingRequest {

	public RestoreTransactionsRequest(final BillingService service) {
		super(service, -1);
	}

	@Override protected final long run() throws RemoteException {
		Bundle response = BillingService.marketService.sendBillingRequest(makeRequestBundle("RESTORE_TRANSACTIONS"));
		logResponseCode("restoreTransactions", response);
		return response.getLong("REQUEST_ID", BillingConstants.NOT_SET);
	}

	@Override protected final void responseCodeReceived(ResponseCode responseCode) {
		ResponseHandler.dispatchResponseCode(responseCode);
	}
}
