/*
 * run sends REQUEST_PURCHASE for productId and hands the returned buy page to ResponseHandler for
 * the UI to open. It then returns the request id. When the market's code for that id arrives,
 * responseCodeReceived passes it, together with this request, to ResponseHandler.dispatchResult.
 */
package com.valbelio.nineteen;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.valbelio.billing.BillingConstants;
import com.valbelio.billing.ResponseCode;
import com.valbelio.billing.ResponseHandler;

// Request to buy one item: the market's buy page goes to the UI (internal details)
public final class RequestPurchaseRequest extends BillingRequest {

	private final String productId;

	public RequestPurchaseRequest(final BillingService service, final String productId) {
		super(service, -1);
		this.productId = productId;
	}

	@Override protected final long run() throws RemoteException {
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		PendingIntent buyPage = response.getParcelable("PURCHASE_INTENT");
		if (buyPage == null) {
			Log.e("BillingService", "Error with requestPurchase");
			// With no PURCHASE_INTENT nothing is opened, and any REQUEST_ID in the response is
			// ignored.
			return BillingConstants.NOT_SET;
		}
		ResponseHandler.dispatchIntent(buyPage, new Intent());
		return response.getLong("REQUEST_ID", BillingConstants.NOT_SET);
	}

	@Override protected final void responseCodeReceived(ResponseCode responseCode) {
		ResponseHandler.dispatchResult(this, responseCode);
	}
}
