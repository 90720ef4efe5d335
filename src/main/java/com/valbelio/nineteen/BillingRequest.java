/*
 * Base for every billing request. makeRequestBundle builds the fields all requests share, and the
 * subclass's run sends them. runIfConnected records any returned request id in the static
 * BillingService.requestsById, which is where a later response code finds responseCodeReceived.
 * The connection, the queue and the id map all live in BillingService's static fields, so every
 * request shares one market connection.
 */
package com.valbelio.nineteen;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.valbelio.billing.ResponseCode;

/**
 * One request to the market's billing service. runRequest sends it at once when the market service
 * is bound, else queues it and binds the service, which sends the queue once it connects. A request
 * that gets a request id waits in BillingService.requestsById for its response code.
 */
abstract class BillingRequest {
	private final BillingService service;
	/**
	 * Subclasses that are not tied to a service start, purchase and restore, pass -1.
	 */
	private final int startId;
	protected long requestId;

	BillingRequest(BillingService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	int getStartId() {
		return startId;
	}

	/** Returns false only when the request can be neither sent nor queued. */
	boolean runRequest() {
		if (runIfConnected()) {
			return true;
		}
		if (service.bindMarketService()) {
			BillingService.pendingRequests.add(this);
			return true;
		}
		return false;
	}

	boolean runIfConnected() {
		if (BillingService.marketService == null) {
			return false;
		}
		try {
			requestId = run();
			// Only non-negative ids are recorded. A request whose id is negative is never found
			// when response codes arrive.
			if (requestId >= 0) {
				BillingService.requestsById.put(requestId, this);
			}
			return true;
		} catch (RemoteException e) {
			Log.w("BillingService", "remote billing service crashed: " + e);
			// Dropping the binder makes the next attempt bind again instead of calling the dead
			// service. runRequest then queues this same request behind that bind.
			BillingService.marketService = null;
			return false;
		}
	}

	/** Sends the request and returns its request id, or BillingConstants.NOT_SET. */
	protected abstract long run() throws RemoteException;

	protected void responseCodeReceived(ResponseCode responseCode) {}

	protected Bundle makeRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", service.getPackageName());
		return request;
	}

	protected void logResponseCode(String method, Bundle response) {
		// The raw RESPONSE_CODE int goes through ResponseCode.fromOrdinal. The tests show that -1
		// comes out as RESULT_ERROR.
		Log.i("BillingService", method + " received " + ResponseCode.fromOrdinal(response.getInt("RESPONSE_CODE")));
	}
}
