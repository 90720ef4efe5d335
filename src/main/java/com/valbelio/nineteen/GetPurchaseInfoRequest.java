/*
 * run sends GET_PURCHASE_INFORMATION with the notification ids under NOTIFY_IDS. It logs the
 * immediate response code and returns the request id, or NOT_SET when the response carries none.
 */
package com.valbelio.nineteen;

import android.os.Bundle;
import android.os.RemoteException;

import com.valbelio.billing.BillingConstants;

// Request for the purchase information behind notifications (internal details)
final class GetPurchaseInfoRequest extends BillingRequest {

	private final String[] notificationIds;

	public GetPurchaseInfoRequest(final BillingService service, final int startId, String[] ids) {
		super(service, startId);
		// The array is stored as given, without a copy.
		notificationIds = ids;
	}

	@Override protected final long run() throws RemoteException {
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		request.putStringArray("NOTIFY_IDS", notificationIds);
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		logResponseCode("getPurchaseInformation", response);
		return response.getLong("REQUEST_ID", BillingConstants.NOT_SET);
	}
}
