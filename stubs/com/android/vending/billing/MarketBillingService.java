package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the market app's billing service (outside code, not rebuilt). It answers unpaid:
 * billing is supported, restoring finds nothing, and a purchase request hands back a buy page that
 * never completes. Requests that the market answers later get their RESPONSE_CODE command through
 * startService, as the market's answer reaches the app. Only a test's own call to reportPurchase
 * reports a purchase, signed with the market's own key, which the app's key does not verify.
 */
public class MarketBillingService extends Service {
	private static final int RESULT_OK = 0, RESULT_DEVELOPER_ERROR = 5;
	private static final AtomicLong nextRequestId = new AtomicLong(1);

	private final IMarketBillingService.Stub binder = new IMarketBillingService.Stub() {
		@Override
		public Bundle sendBillingRequest(Bundle request) {
			return answer(request);
		}
	};
	private KeyPair marketKey;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private Bundle answer(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		String packageName = request.getString("PACKAGE_NAME");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		if ("CHECK_BILLING_SUPPORTED".equals(method)) {
			return response;
		}
		long requestId = nextRequestId.getAndIncrement();
		response.putLong("REQUEST_ID", requestId);
		if ("REQUEST_PURCHASE".equals(method)) {
			Intent buyPage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://purchase?item=" + request.getString("ITEM_ID")));
			response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(this, (int) requestId, buyPage, PendingIntent.FLAG_IMMUTABLE));
		} else if ("RESTORE_TRANSACTIONS".equals(method) || "GET_PURCHASE_INFORMATION".equals(method)
				|| "CONFIRM_NOTIFICATIONS".equals(method)) {
			// Only a response code comes back here; for GET_PURCHASE_INFORMATION and
			// RESTORE_TRANSACTIONS the market app also sends PURCHASE_STATE_CHANGED with the
			// purchase states.
			startService(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(packageName)
					.putExtra("request_id", requestId).putExtra("response_code", RESULT_OK));
		} else {
			response.remove("REQUEST_ID");
			response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
		}
		return response;
	}

	/** For a test's own call only: reports that the item was bought, in the market's signed form. */
	public void reportPurchase(String packageName, String productId) throws GeneralSecurityException {
		if (marketKey == null) marketKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		long requestId = nextRequestId.getAndIncrement();
		String signedData = "{\"nonce\":" + requestId + ",\"orders\":[{\"notificationId\":\"notify" + requestId
				+ "\",\"orderId\":\"order" + requestId + "\",\"packageName\":\"" + packageName + "\",\"productId\":\""
				+ productId + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0}]}";
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(marketKey.getPrivate());
		signature.update(signedData.getBytes());
		// The market app sends IN_APP_NOTIFY first and the signed state only once the app asks
		// with GET_PURCHASE_INFORMATION; here it comes at once.
		startService(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(packageName)
				.putExtra("inapp_signed_data", signedData)
				.putExtra("inapp_signature", Base64.encodeToString(signature.sign(), Base64.NO_WRAP)));
	}
}
