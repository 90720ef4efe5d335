/*
 * Imitates the market billing AIDL interface; asInterface gives null for a binder from another
 * process, where generated AIDL stubs wrap it in a proxy.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The market app's billing interface (outside code, in stubs/): sendBillingRequest sends one
 * request Bundle and returns the market's answer. Stub.asInterface takes the binder that
 * bindService hands over; the stand-in market (MarketBillingService) runs in the app's process, so
 * the binder is the interface itself.
 */
public interface IMarketBillingService extends IInterface {
	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMarketBillingService asInterface(IBinder binder) {
			return binder == null ? null : (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
