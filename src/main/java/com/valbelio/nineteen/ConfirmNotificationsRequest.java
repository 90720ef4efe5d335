/*
 * Sends a CONFIRM_NOTIFICATIONS request carrying the given notification IDs to the market service,
 * logs the response code and returns the request ID the response reports.
 */
package com.valbelio.nineteen;

import android.os.Bundle;
import android.os.RemoteException;

import com.valbelio.billing.BillingConstants;

// Confirm notifications request (internal details)
final class ConfirmNotificationsRequest extends BillingRequest {

	// Request attributes	
	private BillingService 		billingService;
	private String[] 			notificationIds;

	// Constructor
	public ConfirmNotificationsRequest(final BillingService service, final int startId, String[] ids) {
		super(service, startId);
		billingService 	= service;
		// The array is kept by reference, so its contents at run time are what get sent.
		notificationIds = ids;
	}

 	// Execute the request
	@Override protected final long run() throws RemoteException {

		Bundle request 				= makeRequestBundle("CONFIRM_NOTIFICATIONS");
		request.putStringArray("NOTIFY_IDS", notificationIds);
		Bundle response 			= BillingService.marketService.sendBillingRequest(request);
		logResponseCode("confirmNotifications", response);
		// Falls back to NOT_SET when the response has no REQUEST_ID.
		return response.getLong("REQUEST_ID", BillingConstants.NOT_SET);
	}
}
