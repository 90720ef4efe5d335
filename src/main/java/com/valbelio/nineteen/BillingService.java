/*
 * Drives in-app purchases by running billing requests against the Market billing service and
 * routing its broadcast replies back to the game. Requests are built per call and run through
 * runRequest. Requests waiting for a connection sit in the static pendingRequests queue, and
 * requests awaiting a reply are looked up by id in requestsById; both are shared by every
 * instance, along with marketService. When the binding connects, onServiceConnected drains the
 * queue and stops the service for the highest start id it handled. onStart decodes incoming
 * intents and, after verification, hands purchases to ResponseHandler.
 */
package com.valbelio.nineteen;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.valbelio.billing.ResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection {
  /**
   * Static, so requests queued through an instance made by an activity are still seen by the
   * connection callback; they are taken in first-in, first-out order.
   */
  static LinkedList<BillingRequest> pendingRequests = new LinkedList();
  /**
   * An entry is removed in onStart once its response code arrives, even when no request was stored
   * under that id.
   */
  static HashMap<Long, BillingRequest> requestsById = new HashMap();
  static IMarketBillingService marketService;

  private boolean confirmNotifications(int startId, String[] notifyIds)
  {
    return new ConfirmNotificationsRequest(this, startId, notifyIds).runRequest();
  }

  final public boolean checkBillingSupported() { return new CheckBillingSupported(this).runRequest(); }

  final public boolean requestPurchase(String productId)
  {
    return new RequestPurchaseRequest(this, productId).runRequest();
  }

  final public boolean restoreTransactions()
  {
    return new RestoreTransactionsRequest(this).runRequest();
  }

  private void handlePurchaseStateChanged(int startId, String signedData, String signature)
  {
    // A null result means verification rejected the data, so nothing is dispatched and nothing is
    // confirmed.
    ArrayList<com.valbelio.billing.Purchase> purchases = com.valbelio.billing.PurchaseVerifier.verify(signedData, signature);
    if (purchases == null) {
      return;
    }

    // Every verified purchase is dispatched, but only purchases with a notification id are
    // confirmed. They are confirmed in one batch request, which is skipped when the list is empty.
    ArrayList<String> notifyIds = new ArrayList();
    for (com.valbelio.billing.Purchase purchase : purchases) {
      if (purchase.notificationId != null) {
        notifyIds.add(purchase.notificationId);
      }
      com.valbelio.billing.ResponseHandler.dispatchPurchase(purchase.state, purchase.productId, purchase.purchaseTime, purchase.developerPayload);
    }

    if (!notifyIds.isEmpty())
      confirmNotifications(startId, notifyIds.toArray(new String[notifyIds.size()]));
  }

  final boolean bindMarketService()
  {
    try
    {
      Log.i("BillingService", "binding to Market billing service");
      // The intent is pinned to the Market app package, and BIND_AUTO_CREATE starts the remote
      // service if it is not running. The method returns false both when the bind is refused and
      // on SecurityException.
      boolean bindResult = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);

      if (bindResult) {
        return true;
      }
      Log.e("BillingService", "Could not bind to service.");
    } catch (SecurityException e) {
      Log.e("BillingService", "Security exception: " + e);
    }
    return false;
  }

  final public void unbindMarketService()
  {
    try
    {
      // unbindService throws IllegalArgumentException when this connection is not bound, so
      // calling this before any bind, or twice, does nothing.
      unbindService(this);
    }
    catch (IllegalArgumentException e)
    {
    }
  }

  final public void attachContext(Context con) {
    // Lets an instance created with new, rather than started by the system, use the given context
    // for bindService and other Context calls.
    attachBaseContext(con);
  }

  public void onStart(Intent intent, int startId) {
    if (intent != null) {
      String action = intent.getAction();
      Log.i("BillingService", "handleCommand() action: " + action);
      if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action)) {
        String[] notifyIds = intent.getStringArrayExtra("notification_id");
        confirmNotifications(startId, notifyIds);
      } else if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action)) {
        String notifyId = intent.getStringExtra("notification_id");
        // Wraps the single id in a one-element array; a missing extra leaves a null element.
        String[] notifyIds = { notifyId };
        new GetPurchaseInfoRequest(this, startId, notifyIds).runRequest();
      } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
        String signedData = intent.getStringExtra("inapp_signed_data");
        String signature = intent.getStringExtra("inapp_signature");
        handlePurchaseStateChanged(startId, signedData, signature);
      } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
        // Missing extras fall back to id -1 and RESULT_ERROR, so a malformed broadcast only
        // reaches a request registered under -1.
        long requestId = intent.getLongExtra("request_id", -1L);
        ResponseCode responseCode = ResponseCode.fromOrdinal(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal()));
        BillingRequest request = requestsById.get(Long.valueOf(requestId));
        if (request != null) {
          Log.d("BillingService", request.getClass().getSimpleName() + ": " + responseCode);
          request.responseCodeReceived(responseCode);
        }
        requestsById.remove(Long.valueOf(requestId));
      }
    }
  }

  public IBinder onBind(Intent arg0)
  {
    // Returning null means no client can bind; the service works only through start intents.
    return null;
  }

  public void onServiceConnected(ComponentName name, IBinder service) {
    Log.d("BillingService", "Billing service connected");
    marketService = IMarketBillingService.Stub.asInterface(service);

    int maxStartId = -1;
    while (true)
    {
      // peek before remove keeps a request queued if it cannot run; the service then rebinds and
      // returns, and the next connection retries from that same request.
      BillingRequest request = pendingRequests.peek();
      if (request == null) {
        break;
      }
      if (request.runIfConnected()) {
        pendingRequests.remove();
        if (maxStartId < request.getStartId())
          maxStartId = request.getStartId();
      }
      else {
        bindMarketService();
        return;
      }
    }

    // maxStartId stays -1 when nothing ran, so the service stops only after at least one request
    // succeeded.
    if (maxStartId >= 0) {
      Log.i("BillingService", "stopping service, startId: " + maxStartId);
      stopSelf(maxStartId);
    }
  }

  public void onServiceDisconnected(ComponentName name) {
    Log.w("BillingService", "Billing service disconnected");
    marketService = null;
  }

}
