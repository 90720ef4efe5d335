/*
 * Turns the market's signed purchase data into Purchase objects, but only after signatureVerifies
 * accepts the signature against PUBLIC_KEY. verify then reads the JSON's orders array one order at
 * a time. Any failure gives null rather than a partial list, whether it is missing input, a bad
 * signature or bad JSON.
 */
package com.valbelio.billing;

import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the market's signed purchase data against the app's public key and reads its orders.
 */
public final class PurchaseVerifier {
    /**
     * The app's public key (base64, X.509) from the market's publisher account. The project does
     * not hold it, so every signature is refused.
     */
    private static final String PUBLIC_KEY = "";

    /**
     * Returns null unless the signature verifies.
     */
    public static ArrayList<Purchase> verify(String signedData, String signature) {
        // Null data and a null signature return null before any crypto work. A failed signature
        // gets the same null, so callers cannot tell these cases apart.
        if (signedData == null || signature == null || !signatureVerifies(signedData, signature)) {
            Log.w("PurchaseVerifier", "signature does not verify");
            return null;
        }
        ArrayList<Purchase> purchases = new ArrayList<Purchase>();
        try {
            JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
            // Signed data with no orders array is not an error: the loop never runs and an empty
            // list comes back.
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                // productId, purchaseTime and purchaseState are required, because getString,
                // getLong and getInt throw JSONException when a key is absent. notificationId and
                // developerPayload fall back to null, and orderId falls back to an empty string.
                purchases.add(new Purchase(PurchaseState.fromOrdinal(order.getInt("purchaseState")),
                        order.optString("notificationId", null), order.getString("productId"),
                        order.optString("orderId", ""), order.getLong("purchaseTime"),
                        order.optString("developerPayload", null)));
            }
        } catch (JSONException e) {
            Log.e("PurchaseVerifier", "bad signed data", e);
            // One bad order discards the whole batch, including orders already read before it.
            return null;
        }
        return purchases;
    }

    private static boolean signatureVerifies(String signedData, String signature) {
        try {
            // The key is rebuilt on every call. A key that fails to decode or parse throws
            // IllegalArgumentException or a GeneralSecurityException, and the catch turns either
            // into false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            // The signature is base64-decoded the same way. Text that will not decode also ends in
            // false rather than an exception.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
