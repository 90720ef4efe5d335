/*
 * Runs the store screen and BillingService end to end on Robolectric, with Host answering the
 * market bind and delivering the service commands the app starts. Tests check the outcome through
 * logs, toasts, started activities and the Nineteen preferences.
 */
package com.valbelio.nineteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.vending.billing.MarketBillingService;
import com.valbelio.billing.PurchaseState;
import com.valbelio.billing.PurchaseVerifier;
import com.valbelio.billing.ResponseCode;
import com.valbelio.billing.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** BuyWeaponsScreen and BillingService against the market's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private static final String NOT_SUPPORTED = "In-App purchase not supported. Please update your Android Market!";

	private MarketBillingService market;

	@Before
	public void connectTheMarket() {
		// BillingService's binder, queue and id map are static and outlive a test, so they are
		// reset here. Otherwise a request from an earlier test could answer in this one.
		BillingService.marketService = null;
		BillingService.pendingRequests.clear();
		BillingService.requestsById.clear();
		ResponseHandler.clearListener();
		// prepare returns the market object that bindService will hand out, so tests can make it
		// report purchases.
		market = Host.prepare();
	}

	private static SharedPreferences nineteen() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Nineteen", 0);
	}

	/** Opens the store and lets the market connect and answer. */
	private static BuyWeaponsScreen store() {
		// 10 ms of main-thread time lets the bind finish and the queued requests go out.
		// Delivering commands then runs the replies that were started as service intents.
		BuyWeaponsScreen screen = Host.start(BuyWeaponsScreen.class, new Intent());
		Host.run(10);
		Host.deliverServiceCommands();
		return screen;
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	private static void respond(long requestId, int responseCode) {
		// A response code reaches the app as a RESPONSE_CODE service intent carrying request_id
		// and response_code. It is handled only once it is delivered.
		RuntimeEnvironment.getApplication().startService(new Intent("com.android.vending.billing.RESPONSE_CODE")
				.setPackage("com.valbelio.nineteen").putExtra("request_id", requestId).putExtra("response_code", responseCode));
		Host.deliverServiceCommands();
	}

	@Test
	public void theStoreChecksBillingRestoresOnceAndOpensTheBuyPage() {
		BuyWeaponsScreen screen = store();
		// The logged line shows that billing is supported. The stored flag shows that the
		// first-run restore was done.
		assertTrue(logs("BILLING").contains("supported: true"));
		assertTrue(nineteen().getBoolean("purchaseinfofetched", false));
		assertNull(ShadowToast.getLatestToast());

		screen.findViewById(R.id.marketButton).performClick();
		Intent buyPage = shadowOf(screen).getNextStartedActivity();
		// The click only opens the buy page for weapons001. hasweapons stays false until a
		// verified purchase arrives.
		assertEquals("market://purchase?item=weapons001", buyPage.getDataString());
		assertFalse(nineteen().getBoolean("hasweapons", false));

		screen.findViewById(R.id.continueButton).performClick();
		assertEquals(".MainMenu", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void restoringStopsOnceThePurchaseInfoIsFetched() {
		nineteen().edit().putBoolean("purchaseinfofetched", true).commit();
		store();
		assertTrue(logs("BILLING").contains("supported: true"));
		// With purchaseinfofetched already set, no restore reply is logged, so the restore is not
		// sent again.
		assertFalse(logs("BillingService").contains("restoreTransactions received RESULT_OK"));
	}

	@Test
	public void aStoreWithoutTheMarketSaysSo() {
		// Without a bindable market, the store shows the same toast both on opening and on a buy
		// click.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
		BuyWeaponsScreen screen = store();
		assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		screen.findViewById(R.id.marketButton).performClick();
		assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(".MainMenu", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
	}

	@Test
	public void theWeaponsPackIsNotBoughtTwice() {
		nineteen().edit().putBoolean("hasweapons", true).commit();
		BuyWeaponsScreen screen = store();
		screen.findViewById(R.id.marketButton).performClick();
		assertEquals("You already have the weapons pack!", ShadowToast.getTextOfLatestToast());
		// The owned pack is checked before the market is asked, so no buy page is started.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void theServiceConfirmsNotificationsAndFetchesPurchaseInfoThroughTheMarket() {
		store();
		RuntimeEnvironment.getApplication().startService(new Intent("com.example.dungeons.CONFIRM_NOTIFICATION")
				.setPackage("com.valbelio.nineteen").putExtra("notification_id", new String[] {"n1"}));
		RuntimeEnvironment.getApplication().startService(new Intent("com.example.dungeons.GET_PURCHASE_INFORMATION")
				.setPackage("com.valbelio.nineteen").putExtra("notification_id", "n2"));
		Host.deliverServiceCommands();
		assertTrue(logs("BillingService").contains("confirmNotifications received RESULT_OK"));
		assertTrue(logs("BillingService").contains("getPurchaseInformation received RESULT_OK"));
		assertTrue(logs("BillingService").contains("ConfirmNotificationsRequest: RESULT_OK"));
		assertTrue(logs("BillingService").contains("GetPurchaseInfoRequest: RESULT_OK"));
		// The empty map shows that both requests got their codes and were dropped from it.
		assertTrue(BillingService.requestsById.isEmpty());
	}

	@Test
	public void aPurchaseReportIsRefusedWithoutTheAppsSignature() throws Exception {
		store();
		// The market sends a purchase notice that the app cannot verify, so nothing is granted and
		// nothing is confirmed.
		market.reportPurchase("com.valbelio.nineteen", "weapons001");
		Host.deliverServiceCommands();
		Host.run(10);
		assertFalse(nineteen().getBoolean("hasweapons", false));
		assertFalse(logs("BillingService").contains("confirmNotifications received RESULT_OK"));

		String data = "{\"orders\":[{\"productId\":\"weapons001\",\"purchaseTime\":1,\"purchaseState\":0}]}";
		// verify gives null for a missing signature, for one that does not verify, and for missing
		// data.
		assertNull(PurchaseVerifier.verify(data, null));
		assertNull(PurchaseVerifier.verify(data, "bm90IGEgc2lnbmF0dXJl"));
		assertNull(PurchaseVerifier.verify(null, "bm90IGEgc2lnbmF0dXJl"));
	}

	/** What the screen stores when a verified purchase is dispatched to it. */
	private static boolean grants(PurchaseState state, String itemId) throws InterruptedException {
		nineteen().edit().clear().commit();
		ResponseHandler.dispatchPurchase(state, itemId, 1L, null);
		// The loop sleeps in 10 ms steps while the main looper is still idle, giving up after 5000
		// ms. This waits for the dispatch to be posted, and idle() then runs what was posted.
		for (int waited = 0; waited < 5000 && shadowOf(Looper.getMainLooper()).isIdle(); waited += 10) Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		return nineteen().getBoolean("hasweapons", false);
	}

	@Test
	public void onlyAPurchasedWeaponsPackGrantsTheWeapons() throws Exception {
		store();
		// Only a PURCHASED state for weapons001 sets hasweapons.
		assertFalse(grants(PurchaseState.CANCELED, "weapons001"));
		assertFalse(grants(PurchaseState.PURCHASED, "other"));
		assertTrue(grants(PurchaseState.PURCHASED, "weapons001"));
	}

	@Test
	public void responseCodesGoToTheRequestThatAskedAndUnknownCodesAreErrors() {
		BuyWeaponsScreen screen = store();
		screen.findViewById(R.id.marketButton).performClick();
		// Taking the first key as the purchase's id relies on the map then holding only that
		// request.
		long purchase = BillingService.requestsById.keySet().iterator().next();
		// Code 1 is logged as a user cancel and takes the request out of the map.
		respond(purchase, 1);
		assertTrue(logs("BILLING").contains("user canceled purchase"));
		assertTrue(BillingService.requestsById.isEmpty());

		screen.findViewById(R.id.marketButton).performClick();
		// 9 is not a known code, so it is handled as an error and logged as a failed purchase.
		respond(BillingService.requestsById.keySet().iterator().next(), 9);
		assertTrue(logs("BILLING").contains("purchase failed"));

		nineteen().edit().clear().commit();
		screen.billingService.restoreTransactions();
		// Clearing the started services means respond delivers only its own code, 2, which is
		// logged as RESULT_SERVICE_UNAVAILABLE.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		respond(BillingService.requestsById.keySet().iterator().next(), 2);
		assertTrue(logs("BILLING").contains("RestoreTransactions error: RESULT_SERVICE_UNAVAILABLE"));
		// After a restore error, purchaseinfofetched stays unset, so a later store visit restores
		// again.
		assertFalse(nineteen().getBoolean("purchaseinfofetched", false));

		assertEquals(ResponseCode.RESULT_ERROR, ResponseCode.fromOrdinal(-1));
		assertEquals(PurchaseState.CANCELED, PurchaseState.fromOrdinal(3));
	}
}
