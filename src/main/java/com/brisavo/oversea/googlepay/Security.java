/*
 * Checks a Google Play purchase by verifying its RSA signature over the original JSON, using the
 * app's Base64 public key. Every failure, whether input is missing, Base64 is malformed, the key
 * is invalid or the signature does not match, returns false after logging; no exception reaches
 * the caller.
 */
package com.brisavo.oversea.googlepay;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Google Play 购买签名校验：originalJson 以 SHA1withRSA 签名，签名与公钥均为 Base64
 */
public class Security {
    private static final String TAG = "IABUtil/Security";

    /**
     * 校验购买数据的签名
     *
     * @param base64PublicKey Google Play 应用公钥（Base64 X.509）
     * @param signedData      购买的 originalJson
     * @param signature       购买的签名（Base64）
     * @return 签名有效返回 true
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Rejects null or empty inputs up front, so the crypto code never sees them.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // The key is decoded from Base64 and parsed as an X.509 SubjectPublicKeyInfo
            // structure; malformed text throws here and is caught below.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The exact bytes signed must be hashed, so the JSON is encoded as UTF-8; changing
            // even its whitespace breaks verification.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }
}
